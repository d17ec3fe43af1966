/*
 * Wraps each endpoint of a remote platform in one method that joins a base URL with a fixed route,
 * sometimes an id or a JSON body, and passes the request to HttpRequest. HttpRequest.Get and Post
 * are used for calls made before login, and the WithToken variants for calls that need the
 * session. Each constructor builds a default error callback; methods that take no error parameter
 * use it, while the others let the caller handle failures. The payment call encrypts its payload
 * before posting, and the log call chooses its route from a type string.
 */
package br.com.elrinix.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import br.com.elrinix.R;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.Cryptography;
import br.com.elrinix.view.BaseFragment;
import br.com.elrinix.view.MainActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Holds no request state between calls, so one instance can issue any number of requests; each
 * method only formats a URL and delegates. Results and failures arrive through the Callback
 * objects passed to HttpRequest.
 */
public class PlataformaAPI {

    /**
     * Passed to every HttpRequest call, and used by the default error callback to find a
     * MainActivity whose progress dialog must close.
     */
    private Context context;
    /**
     * Read once at construction from the AMBIENTE_APP preference, and not refreshed afterwards.
     */
    private String ambiente;
    /**
     * Prefix for every route; a route such as Acesso/Login becomes urlBase + "/Acesso/Login".
     */
    private String urlBase;

    /**
     * Default failure handler for methods without their own error parameter; each constructor sets
     * it, so it is never null after construction.
     */
    private Callback<String> apiErrorCallback;

    /**
     * Use this constructor from an activity or another Context; the dialog is closed only when
     * that Context is a MainActivity.
     */
    public PlataformaAPI(Context ctx) {
        this.context = ctx;
        this.ambiente = AppPreferences.getValue(ctx, "AMBIENTE_APP");
        // The JVM system property plataforma.url overrides the base URL, and without it the
        // hard-coded default is used, so changing the server needs no code change.
        this.urlBase = System.getProperty("plataforma.url", "https://capitalizacao.example/api");

        // Shows the server or network message as a long toast, then dismisses any progress dialog
        // so the screen is not left blocked after a failure.
        this.apiErrorCallback = new Callback<String>() {
            @Override
            public void call(String mensagem) {

                Toast.makeText(ctx, mensagem,
                        Toast.LENGTH_LONG).show();

                // Other Context types, such as a service or the application context, have no
                // dialogs field here, so only the toast is shown.
                if(context instanceof MainActivity) {
                    ((MainActivity)context).dialogs.closeProgressDialog();
                }
            }
        };
    }

    /**
     * The Context stored here is the fragment's activity at construction time, and the preference
     * is read through that same activity.
     */
    public PlataformaAPI(final BaseFragment fragment) {
        this.context = fragment.getActivity();
        this.ambiente = AppPreferences.getValue(fragment.getActivity(), "AMBIENTE_APP");
        this.urlBase = System.getProperty("plataforma.url", "https://capitalizacao.example/api");

        // Unlike the Context version, this handler asks the fragment for its activity at failure
        // time, not at construction, because the fragment may have been detached meanwhile.
        this.apiErrorCallback = new Callback<String>() {

            @Override
            public void call(String mensagem) {

                // A fragment that has left its activity shows no message.
                if (fragment.getActivity() != null)
                    Toast.makeText(fragment.getActivity(), mensagem,
                            Toast.LENGTH_LONG).show();

                // Runs whether or not a toast was shown, so the fragment's progress dialog is
                // closed even when its activity is gone.
                fragment.dialogs.closeProgressDialog();
            }
        };
    }

    /**
     * Sends an empty JSON object as the body without a token, and failures go to the default toast
     * handler.
     */
    public void deletaUsuarioTeste(Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/ExcluirUsuarioTeste");

        JsonObject body = new JsonObject();

        HttpRequest.Post(this.context, url, body, response, this.apiErrorCallback);
    }


    /**
     * Uses plain Post with no token, since login is what produces the session; the body always
     * carries Origem=ANDROID next to the credentials, and the caller supplies the error handling.
     */
    public void Autenticar(String login, String senha, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/Login");

        JsonObject body = new JsonObject();
        body.addProperty("Login", login);
        body.addProperty("Senha", senha);
        body.addProperty("Origem", "ANDROID");

        HttpRequest.Post(this.context, url, body, response, error);
    }

    /**
     * Token-authenticated GET with no parameters; the server works out the user from the session.
     */
    public void BuscarSaldoUsuario(Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/BuscarSaldoCredito");

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    public void EnviarBoletoNovamente(Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/EnviarEmailBoletoSegundaVia");

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    /**
     * The caller builds the whole body, so the field names it must contain are decided by the
     * caller, not here.
     */
    public void Atualizar(JsonObject body, Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/Editar");

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    /**
     * Takes a caller error callback so the purchase screen can react to failure itself instead of
     * only seeing a toast.
     */
    public void ComprarCreditosSelecionadoUsuario(JsonObject body, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/InserirCreditos");

        HttpRequest.PostWithToken(this.context, url, body, response, error);
    }

    public void BuscarValoresCreditos(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Configuracao/BuscarValoresCompraCreditos");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void BuscarQtdSurpresinha(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Configuracao/BuscarQtdSurpresinha");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    /**
     * Posts the caller's body, which is expected to hold the push-notification token, under the
     * logged-in session.
     */
    public void AtualizarTokenFirebase(JsonObject body, Callback<JsonObject> response) {
        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/AtualizarTokenPushNotification");
        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    public void BuscarCreditosAdquiridosUsuario(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/BuscarExtrato");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void BuscarBoletoAberto(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/BuscarUltimoBoletoEmAberto");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    /**
     * Sends the new password and the reset code under the keys NovaSenha and Token, through the
     * token-authenticated POST.
     */
    public void RedefinirSenha(String novaSenha, String codigoToken, Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/RedefinirSenha");

        JsonObject body = new JsonObject();

        body.addProperty("NovaSenha", novaSenha);
        body.addProperty("Token", codigoToken);

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    /**
     * The password travels in the query string while the body stays an empty JSON object.
     */
    public void ExcluirConta(String senha, Callback<JsonObject> response) {

        // The password goes into the query string, so it has to be URL-encoded
        String senhaParam = senha;
        // Form encoding makes the value safe in a URL; for example "a b&c" becomes "a+b%26c", so
        // the & cannot start a second parameter.
        try {
            // A null password skips encoding and String.format later writes it as the text "null".
            if (senha != null) {
                senhaParam = URLEncoder.encode(senha, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this branch falls back to the raw value
            // only in theory.
            senhaParam = senha;
        }

        // The slash before the question mark gives URLs such as
        // base/Acesso/ExcluirConta/?senha=a+b%26c.
        String url = String.format("%s/%s/?senha=%s",
                this.urlBase,
                "Acesso/ExcluirConta",
                senhaParam);

        JsonObject body = new JsonObject();

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    /**
     * A POST with an empty body; the session token alone identifies the user being checked.
     */
    public void VerificarUsuarioBloqueado(Callback<JsonObject> response, Callback<String> error){
        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/VerificarUsuarioBloqueado");

        JsonObject body = new JsonObject();

        HttpRequest.PostWithToken(this.context, url, body, response, error);
    }

    /**
     * Registration happens before login, so plain Post is used without a token.
     */
    public void Cadastrar(JsonObject body, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/Cadastrar");

        HttpRequest.Post(this.context, url, body, response, error);
    }

    /**
     * The postal code is appended as a path segment exactly as given, with no formatting or
     * encoding, and needs no token.
     */
    public void BuscarEnderecoPorCep(String cep, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Endereco/BuscarPorCEP",
                cep);

        HttpRequest.Get(this.context, url, response, error);
    }

    /**
     * Sends only the login to fetch masked contact data for a first access, without a token.
     */
    public void BuscarDadosMascarados(String login, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/BuscarDadosClientePrimeiroAcesso");

        JsonObject body = new JsonObject();
        body.addProperty("Login", login);

        HttpRequest.Post(this.context, url, body, response, error);
    }

    /**
     * Completes registration for a client who has no password yet, so it uses the unauthenticated
     * POST.
     */
    public void CadastrarSenhaComplementoCadastro(JsonObject body, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/AcessoClienteSemSenha");

        HttpRequest.Post(this.context, url, body, response, error);
    }

    /**
     * Public lookup of participating cities with no token.
     */
    public void BuscarCidadesParticipantes(Callback<JsonObject> response, Callback<String> error) {
        String url = String.format("%s/%s",
                this.urlBase,
                "CidadeComercializacao/BuscarTodos");

        HttpRequest.Get(this.context, url, response, error);
    }

    /**
     * %s formats the int in decimal, so id 42 gives base/Cautela/AdicionarCautelaCarrinho/42; the
     * body is empty because the id is in the path.
     */
    public void AdicionarCautelaCarrinho(int idCautela, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Cautela/AdicionarCautelaCarrinho",
                idCautela);

        JsonObject body = new JsonObject();

        HttpRequest.PostWithToken(this.context, url, body, response, error);
    }

    /**
     * Same path scheme as adding by id, but the number is a quantity; a qtd of 3 gives
     * .../AdicionarCautelaCarrinhoPorQtd/3.
     */
    public void AdicionarCautelaCarrinhoPorQtd(int qtd, Callback<JsonObject> response, Callback<String> error) {
        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Cautela/AdicionarCautelaCarrinhoPorQtd",
                qtd);

        JsonObject body = new JsonObject();

        HttpRequest.PostWithToken(this.context, url, body, response, error);
    }

    /**
     * Failures here always show the default toast, because no error parameter is accepted.
     */
    public void RemoverCautelaCarrinho(int idCautela, Callback<JsonObject> response) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Cautela/RemoverCautelaCarrinho",
                idCautela);

        JsonObject body = new JsonObject();

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    public void BuscarPremiosSorteioVigente(Callback<JsonObject> response) {
        String url = String.format("%s/%s",
                this.urlBase,
                "Premio/BuscarPremiosSorteioVigente");

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    public void BuscarPremiosUltimoSorteio(Callback<JsonObject> response, Callback<String> error) {
        String url = String.format("%s/%s",
                this.urlBase,
                "Premio/BuscarPremiosUltimoSorteio");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void BuscarCautelasCarrinho(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Cautela/BuscarCautelasCarrinho");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    /**
     * Logs the URL at verbose level before the call; this overload has no filter.
     */
    public void BuscarCautelasAlocadas(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Cautela/BuscarCautelasAlocadas");

        Log.v("API", "calling " + url);

        HttpRequest.GetWithToken(this.context, url, response, error);
    }


    /**
     * The dezenas string goes into the query unencoded, so it must already be URL-safe; "05,12"
     * yields ...?dezenas=05,12.
     */
    public void BuscarCautelasAlocadas(String dezenas, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s?dezenas=%s",
                this.urlBase,
                "Cautela/BuscarCautelasAlocadas",
                dezenas);

        Log.v("API", "calling " + url);

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void BuscarNovasCautelasAlocadas(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Cautela/BuscarNovasCautelasAlocadas");

        Log.v("API", "calling " + url);

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    /**
     * Here the same dezenas string is a path segment rather than a query parameter.
     */
    public void BuscarQtdCautelasPorDezenas(String dezenas, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Cautela/BuscarQtdCautelasPorDezenas",
                dezenas);

        Log.v("API", "calling " + url);

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    /**
     * %s renders the long id in decimal, the same result %d gives elsewhere in this class.
     */
    public void BuscarCompra(long idFatura, Callback<JsonObject> response) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Compra/BuscarCompra",
                idFatura);

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    public void CancelarFatura(JsonObject body, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/CancelarFatura");

        HttpRequest.PostWithToken(this.context, url, body, response, error);
    }

    /**
     * The login is placed in the path as given.
     */
    public void BuscarContato(String login, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Configuracao/BuscarConfiguracoesCliente",
                login);

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void BuscarTodasCompras(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/BuscarTodasComprasPorUsuario");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void BuscarSorteiosFiltro(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Sorteio/BuscarSorteiosFiltro");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    /**
     * %d needs an integral argument; idSorteio 7 gives base/Compra/BuscarComprasPorSorteio/7.
     */
    public void BuscarComprasPorSorteio(long idSorteio, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s/%d",
                this.urlBase,
                "Compra/BuscarComprasPorSorteio",
                idSorteio);

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    /**
     * Any crypto or encoding exception is thrown to the caller before a request is made, so
     * nothing reaches the server on failure.
     */
    public void EfetuarPagamentoCompra(JsonObject pagamento, Callback<JsonObject> response) throws NoSuchPaddingException, InvalidAlgorithmParameterException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/EfetuarPagamento");

        Cryptography cryptography = new Cryptography();

        // Serializes the payment object with Gson, then encrypts the JSON text with a key read
        // from a string resource; the order matters because only text is encrypted.
        String dados = cryptography.encrypt(new Gson().toJson(pagamento), this.context.getString(R.string.payment_crypto_key));

        JsonObject body = new JsonObject();

        // The server receives a single property, dados, holding the encrypted text instead of the
        // payment fields.
        body.addProperty("dados", dados);

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    /**
     * Fire-and-forget: success is only logged locally, and failures use the default toast handler.
     */
    public void EnviarLog(JsonObject body, String logType) {

        String url;

        // Switching on a null string throws NullPointerException in Java, so logType must not be
        // null.
        switch (logType) {
            case "ERROR":
                url = String.format("%s/%s",
                        this.urlBase,
                        "Log/GerarLogError");
                break;
            case "INFORMATION":
                url = String.format("%s/%s",
                        this.urlBase,
                        "Log/GerarLogInformation");
                break;
            case "WARNING":
                url = String.format("%s/%s",
                        this.urlBase,
                        "Log/GerarLogWarning");
                break;
            // Any unknown type, including a lowercase "error", falls back to the error route.
            default:
                url = String.format("%s/%s",
                        this.urlBase,
                        "Log/GerarLogError");
                break;
        }

        // The success callback discards the server reply and writes a verbose log entry.
        HttpRequest.PostWithToken(this.context, url, body, new Callback<JsonObject>() {
            @Override
            public void call(JsonObject data) {
                Log.v("Controle de Logs", "LogApp salvo com sucesso no servidor");
            }
        }, this.apiErrorCallback);
    }

    public void BuscarComprasSorteioVigente(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Compra/BuscarComprasUltimoSorteio");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void EnviarFaleConoscoLogado(JsonObject body, Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "FaleConosco/EnviarEmailFaleConosco");

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    public void EnviarFaleConosco(JsonObject body, Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "FaleConosco/EnviarEmailFaleConoscoSite");

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    public void BuscarConfiguracaoPorChave(String chave, Callback<JsonObject> response) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Configuracao/BuscarConfiguracaoPorChave",
                chave);

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    /**
     * Version check runs before login, posting the numeric version with Plataforma fixed to
     * Android.
     */
    public void ValidarVersaoApp(long sequenciaVersaoApp, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Versionamento/VerificarVersaoAplicativo");

        JsonObject body = new JsonObject();

        body.addProperty("Versao", sequenciaVersaoApp);
        body.addProperty("Plataforma", "Android");

        HttpRequest.Post(this.context, url, body, response, error);
    }

    public void BuscarSorteioVigente(Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Sorteio/BuscarSorteioVigente");

        HttpRequest.GetWithToken(this.context, url, response, error);
    }

    public void BuscarQuantidadeCautelasCarrinho(Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Cautela/BuscarQuantidadeCautelasCarrinho");

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    /**
     * Path id plus an empty JSON body; for example idFatura 15 posts to
     * base/Compra/PagarNovamente/15.
     */
    public void PagarNovamente(long idFatura, Callback<JsonObject> response) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Compra/PagarNovamente",
                idFatura);

        HttpRequest.PostWithToken(this.context, url, new JsonObject(), response, this.apiErrorCallback);
    }

    /**
     * The value passed in is sent under the key Email, without a token.
     */
    public void EsqueciMinhaSenha(String cpf, Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/EsqueciMinhaSenha");

        JsonObject body = new JsonObject();
        body.addProperty("Email", cpf);

        HttpRequest.Post(this.context, url, body, response, this.apiErrorCallback);
    }

    /**
     * Current and new passwords travel under the keys OldPassword and NewPassword.
     */
    public void AlterarSenha(String senhaAtual, String novaSenha, Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/AlterarSenha");

        JsonObject body = new JsonObject();
        body.addProperty("OldPassword", senhaAtual);
        body.addProperty("NewPassword", novaSenha);

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    /**
     * Unauthenticated lookup with the CPF placed in the path as given.
     */
    public void BuscarCadastroPorCPF(String cpf, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Acesso/BuscarCadastroPorCPF",
                cpf);

        HttpRequest.Get(this.context, url, response, error);
    }

    /**
     * Public media lookup with no token; failures show the default toast.
     */
    public void BuscarMidiasSorteioVigente(Callback<JsonObject> response) {
        String url = String.format("%s/%s",
                this.urlBase,
                "Sorteio/BuscarMidiasSorteioVigente");

        HttpRequest.Get(this.context, url, response, this.apiErrorCallback);
    }

    public void BuscarPerguntasFrequentes(Callback<JsonObject> response) {
        String url = String.format("%s/%s",
                this.urlBase,
                "FaleConosco/BuscarPerguntasFrequentes");

        HttpRequest.Get(this.context, url, response, this.apiErrorCallback);
    }

    /**
     * The id string is appended as a path segment, unencoded.
     */
    public void VerificarSituacaoFaturaPorId(String id, Callback<JsonObject> response) {
        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Compra/VerificarSituacaoFatura",
                id);

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    /**
     * Same route as the lookup by id but with nothing after the trailing slash, giving
     * base/Compra/VerificarSituacaoFatura/.
     */
    public void VerificarSituacaoUltimaFatura(Callback<JsonObject> response) {

        String url = String.format("%s/%s/",
                this.urlBase,
                "Compra/VerificarSituacaoFatura");

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);
    }

    /**
     * The trailing slash is part of the requested URL.
     */
    public void BuscarPresenteados(Callback<JsonObject> response) {

        String url = String.format("%s/%s/",
                this.urlBase,
                "Acesso/BuscarPresenteados");

        HttpRequest.GetWithToken(this.context, url, response, this.apiErrorCallback);

    }

    public void CadastrarPresenteado(JsonObject body, Callback<JsonObject> response, Callback<String> error) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/CadastrarPresenteado");

        HttpRequest.PostWithToken(this.context, url, body, response, error);
    }

    /**
     * The id is sent in the body under IdUsuario rather than in the path.
     */
    public void RemoverPresenteado(long idPresenteado, Callback<JsonObject> response) {

        String url = String.format("%s/%s",
                this.urlBase,
                "Acesso/RemoverPresenteado");

        JsonObject body = new JsonObject();
        body.addProperty("IdUsuario", idPresenteado);

        HttpRequest.PostWithToken(this.context, url, body, response, this.apiErrorCallback);
    }

    //VENDEDOR

    public void BuscarClientePorCPF(String CPF, Callback<JsonObject> response, Callback<String> error) {
        // Seller lookup without a token, with the CPF placed in the path as given and failures
        // sent to the caller's callback.
        String url = String.format("%s/%s/%s",
                this.urlBase,
                "Vendedor/BuscarClientePorCPF",
                CPF);

        HttpRequest.Get(this.context, url, response, error);
    }
}
