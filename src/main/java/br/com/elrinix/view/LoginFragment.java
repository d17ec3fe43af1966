/*
 * Signs the user in with an email or CPF plus a password, and sends them to other screens for
 * sign-up, password recovery and contact. onCreateView opens CautelaFragment at once if
 * MainActivity reports a logged-in user. authenticationOnServer checks the form and connectivity,
 * shows a progress dialog and calls api.Autenticar with two callbacks. The success callback parses
 * Data into a Cliente, saves it to AppPreferences, turns on MainActivity's navigation and Firebase
 * setup, and opens PremioFragment. The message callback counts failed attempts and either opens
 * ComplementoCadastroFragment or shows the server's message or a hint through AlterarSenhaDialog.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.dialogs.AlterarSenhaDialog;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.ManageKeyBoard;
import br.com.elrinix.util.RegisterTextWatcher;
import br.com.elrinix.util.ValidateForm;
import br.com.elrinix.view.alterasenha.RequisitarTokenFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

public class LoginFragment extends BaseFragment {
    private TextInputEditText etLogin;
    private TextInputEditText etSenha;
    private TextInputLayout etLayoutLogin;
    private TextInputLayout etLayoutSenha;
    private Button btnLogin;
    private Button btnCadastro;
    private Button btnRecuperarSenha;
    private Button btnContato;
    private ValidateForm validateForm;

    private ManageKeyBoard manageKeyBoard;

    /**
     * Holds the trimmed login input. It is set both in isFormValid and in authenticationOnServer,
     * and the message callback reads it to pass to ComplementoCadastroFragment.
     */
    private String login = "";

    /**
     * Incremented on every message callback and never reset while this fragment instance lives, so
     * the count keeps running across repeated attempts.
     */
    private int numeroTentativas = 0;

    private AlterarSenhaDialog alterarSenhaDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caso o usuário já esteja logado, o mesmo será redirecionado para o CautelaFragment
        if (isUserLoggedIn()) {
            // Only the navigation is requested here; execution continues, so the login layout is
            // still inflated and wired.
            navigationManager.openFragment(new CautelaFragment(), null, true);
        }

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // init builds the helpers that the click handlers and callbacks use later;
        // AlterarSenhaDialog needs navigationManager to be available at this point.
        init();
        findElementsInView(view);
        setOnClickEvents();
        return view;
    }

    // Método responsável pela inicialização de variáveis
    private void init() {
        validateForm     = new ValidateForm(getActivity());
        manageKeyBoard   = new ManageKeyBoard(getActivity());
        alterarSenhaDialog = new AlterarSenhaDialog(getActivity(), navigationManager);
    }

    // Método responsável pelo mapeamento dos elementos XML
    private void findElementsInView(View view) {
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        validateForm = new ValidateForm(getActivity());

        etLogin = view.findViewById(R.id.etEmailLogin);
        etSenha = view.findViewById(R.id.etSenhaLogin);
        etLayoutLogin = view.findViewById(R.id.layout_etlogin);
        etLayoutSenha = view.findViewById(R.id.layout_etsenha);

        btnLogin = view.findViewById(R.id.btnLogar);
        btnCadastro = view.findViewById(R.id.btnNovoCadastro);
        btnRecuperarSenha = view.findViewById(R.id.btnRecuperarSenha);
        btnContato = view.findViewById(R.id.btnContato);

        etSenha.addTextChangedListener(
                new RegisterTextWatcher(
                        getActivity(), etSenha, etLayoutSenha));
    }


    private void setOnClickEvents() {
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticationOnServer();
            }
        });

        //SetOnClick do botão de Recuperar senha
        this.btnRecuperarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoveryPassword();
            }
        });

        //SetOnClick do botão de Novo cadastro
        this.btnCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationManager.openFragment(new PreCadastroFragment(), null, false);
            }
        });

        btnContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContatoFragment contatoFragment = ContatoFragment.newInstance(true);
                navigationManager.openFragment(contatoFragment, null, true);
            }
        });
    }

    // Elemento responsável pela autenticação do usuário
    public void authenticationOnServer() {
        // Verifica se o formulário é válido
        if (isFormValid() && hasConnectionAvailable()) {

            // The password is sent exactly as typed, while the login is trimmed, so surrounding
            // spaces stay part of the password.
            final String senhaValue = this.etSenha.getText().toString();
            this.login = this.etLogin.getText().toString().trim();

            // The progress dialog is closed by whichever callback runs: at the end of the message
            // callback, or in the finally block of the success callback.
            this.dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIABuscandoDados));

            Callback<String> callbackMensagem = new Callback<String>() {
                @Override
                public void call(String mensagem) {

                    // Every message outcome counts, including the first-access case.
                    numeroTentativas++;

                    // This is a case-sensitive substring test on the server's text: any message
                    // containing "primeiro acesso" opens the registration completion screen with
                    // the login under the key "login".
                    if(mensagem.contains("primeiro acesso")){

                        manageKeyBoard.disableKeyboard();
                        Bundle args = new Bundle();
                        args.putString("login", login);
                        navigationManager.openFragment(new ComplementoCadastroFragment(), args, false);

                    }else {

                        // Example: the 3rd, 6th and 9th messages show the hint with the running
                        // count, and the 1st, 2nd, 4th and 5th show the server's own message.
                        if (numeroTentativas % 3 == 0) {
                            String mensagemAmigavel = "Você fez "+numeroTentativas+" tentativas de login sem sucesso. Lembre-se, você pode utilizar o e-mail ou CPF para acessar sua conta.";
                            alterarSenhaDialog.showDialogAlterarSenha(mensagemAmigavel);
                        } else {
                            alterarSenhaDialog.showDialogAlterarSenha(mensagem);
                        }

                    }

                    dialogs.closeProgressDialog();

                }
            };

            // The api receives both callbacks and decides which one runs: the JsonObject one on
            // success, callbackMensagem with a server message otherwise.
            this.api.Autenticar(this.login, senhaValue, new Callback<JsonObject>() {
                @Override
                public void call(JsonObject jsonObject) {
                    try {
                        // Data must be a JSON object that maps to Cliente; if it is missing or
                        // malformed, this throws and the catch block handles it.
                        Cliente cliente = GSON.fromJson(jsonObject.getAsJsonObject().get("Data"), Cliente.class);
                        // The full Cliente is stored first, then selected fields. String.valueOf
                        // turns a null field into the text "null", while NomeSocial is passed as
                        // it is.
                        AppPreferences.setClienteData(getContext(), cliente);

                        AppPreferences.setUserCommonData(getContext(), cliente.NomeSocial, String.valueOf(cliente.Nome), String.valueOf(cliente.CPF),
                                String.valueOf(cliente.TokenAcesso), String.valueOf(cliente.Email));

                        //Seta o botão para mostrar na action bar
                        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        //Seta o botão para clicavel ou não
                        ((MainActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
                        ((MainActivity) getActivity()).setNavigationView();
                        ((MainActivity) getActivity()).verifyFirebaseTokenToUpdate();
                        ((MainActivity) getActivity()).setupFirebase();

                        // The greeting uses the social name when it is present and non-empty and
                        // falls back to Nome, the same rule PerfilFragment uses for its name
                        // field.
                        if (cliente.NomeSocial != null && !cliente.NomeSocial.isEmpty()){
                            Toast.makeText(getActivity(), String.format("Olá, %s.", cliente.NomeSocial), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), String.format("Olá, %s.", cliente.Nome), Toast.LENGTH_LONG).show();
                        }

                        manageKeyBoard.disableKeyboard();
                        // The keyboard is dismissed before leaving the login screen.
                        navigationManager.openFragment(new PremioFragment(), null, false);

                    } catch (Exception e) {
                        /* Trata algum erro que tenha ocorrido no consumo da API */
                        FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                        // Parse or UI failures are logged under the Acesso/Login route and shown
                        // as the default API error.
                        logs.generateLog(e, getFullRoute("Acesso/Login"), "authenticationOnServer()", null, "ERROR");
                        Toast.makeText(getActivity(),getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    } finally {
                        // Runs on both success and exception, so the progress dialog never stays
                        // open after this callback.
                        dialogs.closeProgressDialog();
                    }
                }
            }, callbackMensagem);
        }
    }

    // Muda o Fragment para tela de recuperar senha
    public void recoveryPassword() {
        navigationManager.openFragment(new RequisitarTokenFragment(), null, true);
    }

    // Função responsável por validar os campos do formulário
    private boolean isFormValid() {
        // Stores the trimmed value in the field, so the value checked here is the same one sent to
        // Autenticar.
        login = etLogin.getText().toString().trim();
        // Verifica se usuário digitou algo
        if (login.isEmpty()) {
            // Only the empty case takes focus and forces the keyboard open; the other failures
            // just show an error.
            etLayoutLogin.setError("Preencha com seu email ou CPF.");
            requestFocus(etLogin);
            return false;
        }

        // Verifica se usuário digitou um e-mail ou CPF válido
        if(!ValidateForm.isValidEmail(login) && !ValidateForm.isValidCPF(login)) {
            // The input passes if either the email check or the CPF check accepts it.
            etLayoutLogin.setError("Preencha com seu email ou CPF.");
            return false;
        }

        // Verifica se a senha é válida
        if (!validateForm.validatePassword(this.etSenha, this.etLayoutSenha)) {
            // Rejects the form when ValidateForm rejects the password; it receives both the field
            // and its layout.
            return false;
        }
        return true;
    }

    // Coloca o foco no campo e exibe o teclado
    private void requestFocus(View view) {
        // The soft input mode is changed only when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean isUserLoggedIn() {
        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException.
        return ((MainActivity)getActivity()).isUserLoggedIn();
    }


}
