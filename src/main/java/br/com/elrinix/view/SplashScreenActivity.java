/*
 * Shows the splash screen. It asks the server for contact settings in the background, fades the
 * logo in, then plays an exit animation picked at random and opens MainActivity. The launch intent
 * is read before the animation runs: a logout flag and, for a password-reset link, the raw query
 * as a token are both passed on to MainActivity. The parsed settings are kept in a static list,
 * and when the server reports them as not current, four values are written to AppPreferences.
 * Navigation does not wait for the request to finish.
 */
package br.com.elrinix.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.api.PlataformaAPI;
import br.com.elrinix.model.Configuracao;
import br.com.elrinix.model.InformacaoConfiguracoes;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.InternetConnection;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends Activity {

    /**
     * Gson instance that maps the response's Data member onto InformacaoConfiguracoes.
     */
    public Gson GSON = new GsonBuilder().create();
    /**
     * Copied from the isLogOut intent extra, false when absent, and forwarded to MainActivity,
     * where a true value also adds FLAG_ACTIVITY_SINGLE_TOP.
     */
    public boolean isLogOut = false;
    /**
     * Set only when the opening link's last path segment is RedefinirSenha and the link has a
     * query string.
     */
    public boolean isRedefinindoSenha = false;
    /**
     * Holds the link's query still URL-encoded; for example, a link ending in RedefinirSenha?abc
     * gives abc.
     */
    public String tokenSenha = "";
    /**
     * Static, so the last parsed list outlives this activity instance. It stays null until a
     * response has been parsed, and only buscaValorPorChave reads it.
     */
    private static List<Configuracao> CONFIGURACAO;
    private PlataformaAPI api;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come first, because splashAnimationView looks up the logo in the layout that
        // initialSetting installs.
        initialSetting();
        splashAnimationView();

        super.onCreate(savedInstanceState);
    }

    private void initialSetting() {
        // Sends the request first. With no connection it returns at once, leaving the cached list
        // and the preferences as they were.
        buscarConfiguracao("23112015");

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // The no-title feature has to be requested before setContentView, or the window rejects it
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void splashAnimationView() {
        //setup view
        final ImageView splashImageViewLogo = findViewById(R.id.app_splashscreen_logo);


        // Verifica se é necessário refazer o login
        isLogOut = getIntent().getBooleanExtra("isLogOut", false);

        // A link to the reset-password path is the only link data that changes navigation; any
        // other link is ignored.
        Uri data = getIntent().getData();
        if (data != null) {
            String tipo = data.getLastPathSegment();
            if (tipo != null && !tipo.isEmpty()) {
                if (tipo.equals("RedefinirSenha") && data.getEncodedQuery() != null) {
                    isRedefinindoSenha = true;
                    tokenSenha = data.getEncodedQuery();
                }
            }

        }

        splashImageViewLogo.setVisibility(View.VISIBLE);

        Animation appearAnimation = AnimationUtils.loadAnimation(this, R.anim.appear);
        splashImageViewLogo.startAnimation(appearAnimation);

        final SplashScreenActivity splashScreen = this;

        appearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Math.random() is in [0,1), so this gives 1 to 6. For example, 0.9 gives 6.4,
                // cast to 6, which has no case and keeps slide_out_right. So values 4 and 6 both
                // slide right, and 2 and 5 both push down.
                int valorAleatorio = (int) (Math.random() * 6 + 1);
                int animId = R.anim.slide_out_right;

                switch (valorAleatorio) {
                    case 1:
                        animId = R.anim.fade_out;
                        break;
                    case 2:
                        animId = R.anim.push_down_out;
                        break;

                    case 3:
                        animId = R.anim.disappear;
                        break;

                    case 4:
                        animId = R.anim.slide_out_right;
                        break;
                    case 5:
                        animId = R.anim.push_down_out;
                        break;
                }

                Animation exitAnimation = AnimationUtils.loadAnimation(SplashScreenActivity.this, animId);
                splashImageViewLogo.startAnimation(exitAnimation);
                // A view animation does not change the view's real visibility, and an animating
                // child is still drawn while invisible. So the logo is hidden here to keep it from
                // showing again once the exit animation ends.
                splashImageViewLogo.setVisibility(View.INVISIBLE);

                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The splash finishes itself, so pressing Back in MainActivity does not
                        // return here.
                        finish();

                        Intent intent = new Intent();
                        intent.setClass(splashScreen, MainActivity.class);
                        intent.putExtra("isLogOut", isLogOut);

                        // The reset extras are added only for a reset link, so otherwise
                        // MainActivity gets no token key at all.
                        if (isRedefinindoSenha) {
                            intent.putExtra("isRedefinindoSenha", true);
                            intent.putExtra("tokenSenha", tokenSenha);
                        }

                        if (isLogOut) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }

                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }

    /**
     * Sends the request for the settings tied to the given code and handles the reply
     * asynchronously through the two callbacks. PlataformaAPI is built even when offline, but then
     * no request is sent.
     */
    private void buscarConfiguracao(final String contato) {
        api = new PlataformaAPI(getApplication());
        InternetConnection ic = new InternetConnection();

        if (!ic.hasConnectionAvailable(SplashScreenActivity.this))
            return;

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject resposta) {
                try {
                    InformacaoConfiguracoes informacao = null;

                    // Only the Data member is parsed. A missing member gives a null result, and
                    // the next use of it throws; the catch below turns that into a Crashlytics log
                    // and a generic toast.
                    informacao = GSON.fromJson(
                            resposta.getAsJsonObject().get("Data"),
                            InformacaoConfiguracoes.class);

                    CONFIGURACAO = new ArrayList<>();
                    CONFIGURACAO = informacao.getConfiguracoes();

                    // Preferences are rewritten only when the server reports the settings as not
                    // current. A key absent from the list is stored as an empty string.
                    if (!informacao.isConfigsAtualizadas()) {
                        String email = buscaValorPorChave("EmailContato");
                        AppPreferences.setEmailContato(getApplication(), email);

                        String endereco = buscaValorPorChave("EnderecoContato");
                        AppPreferences.setEnderecoContato(getApplication(), endereco);

                        String telefone = buscaValorPorChave("TelefoneContato");
                        AppPreferences.setTelefoneContato(getApplication(), telefone);

                        String tipoProduto = buscaValorPorChave("TipoProduto");
                        AppPreferences.setTipoProduto(getApplication(), tipoProduto);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    Toast.makeText(getApplication(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Failures reported by PlataformaAPI show its message text as is.
        Callback<String> erroCallback = new Callback<String>() {
            @Override
            public void call(String message) {
                Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
            }
        };

        api.BuscarContato(contato, callback, erroCallback);
    }

    /**
     * Linear search of the cached list: the first entry whose key equals chave wins, and no match
     * gives an empty string. It is called only from the response callback after CONFIGURACAO is
     * set, so a null list or a null key throws into that callback's catch.
     */
    private String buscaValorPorChave(String chave) {

        for (int i = 0; i < CONFIGURACAO.size(); i++) {
            if (CONFIGURACAO.get(i).getChave().equals(chave)) {
                return CONFIGURACAO.get(i).getValor();
            }
        }

        return "";
    }
}
