/*
 * Hosts every screen of the app in one content frame and keeps the toolbar and drawer in step with
 * the session. onCreate wires the views, builds the drawer, opens the first screen and asks the
 * server whether this version must be updated. Every screen change ends in
 * openFragment(BaseFragment, ...), which hides the image panel and filter button, refreshes the
 * cart count and balance for a logged-in user and replaces the content frame; the int overload
 * maps Telas ids onto fragments. Being logged in is read each time from the stored user token, so
 * the drawer, cart and balance follow it without a shared flag.
 */
package br.com.elrinix.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.elrinix.BuildConfig;
import br.com.elrinix.R;
import br.com.elrinix.adapter.DataBaseAdapter;
import br.com.elrinix.adapter.DrawerAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.api.PlataformaAPI;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.drawer.MenuDrawer;
import br.com.elrinix.model.FireBaseToken;
import br.com.elrinix.model.InformacaoQuantidadeCautelasCarrinho;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.InternetConnection;
import br.com.elrinix.util.Logs;
import br.com.elrinix.util.Telas;
import br.com.elrinix.util.Theme;
import br.com.elrinix.view.acompsorteio.AcompSorteioFragment;
import br.com.elrinix.view.alterasenha.RecuperarSenhaFragment;
import br.com.elrinix.view.boleto.interfaces.FragmentNavigation;
import br.com.elrinix.view.boleto.interfaces.UserProfileManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The app's single host: toolbar (cart count, balance, number filter), the drawer whose row index is
 * the Telas id it opens, the content frame and the "nothing here" image panel laid over it.
 */
public class MainActivity extends AppCompatActivity implements FragmentNavigation, UserProfileManager {

    /**
     * Public so other code can reach them through the activity; they are null until onCreate has
     * run.
     */
    public Dialogs dialogs;
    public PlataformaAPI api;
    public Logs logs;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * openFragment hides this on every screen change, so a screen that needs it must show it again
     * after it is opened.
     */
    public View mBtnFiltrarDezenas;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private View layoutImage;
    private View contentFrame;
    private TextView tvCarrinho;
    private TextView tvSaldoUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views inflated below
        // take it.
        Theme.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dialogs = new Dialogs(this);
        api = new PlataformaAPI(this);
        // Logs is given the api built on the line before, so the order of these two lines matters.
        logs = new Logs(this, new DataBaseAdapter(this), api);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);
        layoutImage = findViewById(R.id.layoutImage);
        contentFrame = findViewById(R.id.content_frame);
        mBtnFiltrarDezenas = findViewById(R.id.btnFiltrarDezenas);
        tvCarrinho = findViewById(R.id.tvCarrinho);
        tvSaldoUsuario = findViewById(R.id.tvSaldoUsuario);

        // The cart opens with the back stack, so back returns to the screen it was opened from.
        tvCarrinho.setOnClickListener(v -> openFragment(Telas.CARRINHO, null, true));
        // The row position goes straight through as a Telas id, so the drawer's item order must
        // match the Telas numbering.
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            openFragment(position, null, true);
        });

        // The drawer is set up before the first screen so it already matches the stored login.
        setNavigationView();
        // Only on a fresh start: after recreation the fragment manager restores the screens
        // itself, and opening one here would stack a second screen over them.
        if (savedInstanceState == null) {
            openFirstScreen(getIntent());
        }
        // Runs on every creation, recreation included.
        verificarVersaoApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent reaching the running activity picks the first screen again from its extras, as
        // a fresh launch does.
        openFirstScreen(intent);
    }

    private void openFirstScreen(Intent intent) {
        // The isLogOut extra forces the login screen even when a token is found; either first
        // screen opens without the back stack, clearing it.
        if (isUserLoggedIn() && !intent.getBooleanExtra("isLogOut", false)) {
            openFragment(new PremioFragment(), null, false);
        } else {
            openFragment(new LoginFragment(), null, false);
        }
        // The reset screen goes over the first one: when done it leaves through onBackPressed.
        if (intent.getBooleanExtra("isRedefinindoSenha", false)) {
            Bundle args = new Bundle();
            args.putString("tokenSenha", intent.getStringExtra("tokenSenha"));
            openFragment(new RecuperarSenhaFragment(), args, true);
        }
    }

    /**
     * Sends the version code; when the server says the app is outdated the update screen is shown.
     */
    private void verificarVersaoApp() {
        api.ValidarVersaoApp(BuildConfig.VERSION_CODE, new Callback<JsonObject>() {
            @Override
            public void call(JsonObject resposta) {
                // A missing "Data" object leaves the current screen as it is.
                JsonObject data = resposta.getAsJsonObject("Data");
                if (data != null && data.get("AtualizacaoObrigatoria").getAsBoolean()) {
                    // Opened without the back stack, so the update screen replaces everything and
                    // no earlier screen is left to go back to.
                    openFragment(Telas.ATUALIZAR_APP, null, false);
                }
            }
        }, new Callback<String>() {
            @Override
            public void call(String mensagem) {
                // A failed check is only logged as a warning; the app goes on as if no update were
                // needed.
                logs.generateLog(null, "Versionamento/VerificarVersaoAplicativo", mensagem, null, "WARNING");
            }
        });
    }

    @Override
    public void openFragment(BaseFragment fragment, Bundle bundle, boolean addToBackstack) {
        // With a null bundle any arguments already set on the fragment are kept.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        hideLayoutImage();
        mBtnFiltrarDezenas.setVisibility(View.GONE);
        // Cart and balance decide by the type of the screen being opened, not the one on display,
        // so they run with the new fragment before it is committed.
        manageCart(fragment);
        manageUserToolbar(fragment);

        // A screen opened without the back stack starts it over, so no earlier screen comes back over it;
        // reordering lets the screens popped on the way skip being shown again.
        if (!addToBackstack) {
            getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.content_frame, fragment);
        if (addToBackstack) {
            transaction.addToBackStack(null);
        }
        // Commits even after the activity state is saved, for example when an asynchronous server
        // answer opens a screen, instead of throwing; such a change can be lost when the activity
        // is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void openFragment(BaseFragment fragment, Bundle bundle, boolean addToBackstack, UserProfileManager userProfileManager) {
        // The manager is set before delegating, so it is in place before the transaction commits.
        fragment.userProfileManager = userProfileManager;
        openFragment(fragment, bundle, addToBackstack);
    }

    /**
     * Opens the screen of a Telas id (a drawer row's index is its Telas id); ids without a screen,
     * such as the drawer's section titles, do nothing.
     */
    public void openFragment(int tela, Bundle bundle, boolean addToBackstack) {
        BaseFragment fragment;
        switch (tela) {
            case Telas.PERFIL: fragment = new PerfilFragment(); break;
            // TITULO_COMPRA and COMPRA open the same screen, as do HISTORICO and COMPRA_HISTORICO;
            // only the bundle can tell them apart.
            case Telas.TITULO_COMPRA:
            case Telas.COMPRA: fragment = new CautelaFragment(); break;
            case Telas.CARRINHO: fragment = new CarrinhoFragment(); break;
            case Telas.HISTORICO:
            case Telas.COMPRA_HISTORICO: fragment = new HistoricoFragment(); break;
            case Telas.RESULTADO: fragment = new ResultadoFragment(); break;
            case Telas.PREMIO: fragment = new PremioFragment(); break;
            case Telas.ACOMP_SORTEIO: fragment = new AcompSorteioFragment(); break;
            case Telas.EDITAR_PERFIL: fragment = new EditarCadastroFragment(); break;
            case Telas.EDITAR_SENHA: fragment = new AlterarSenhaFragment(); break;
            case Telas.INFORMACOES_LEGAIS: fragment = new InfoLegalFragment(); break;
            case Telas.REGULAMENTO: fragment = new RegulamentoFragment(); break;
            case Telas.CONTATO: fragment = ContatoFragment.newInstance(false); break;
            case Telas.SOBRE: fragment = new HelpFragment(); break;
            // Logging off starts another activity, so no transaction is made here.
            case Telas.SAIR: logOff(); return;
            case Telas.PRE_CADASTRO: fragment = new PreCadastroFragment(); break;
            case Telas.CARRINHO_CAUTELA_DETALHES: fragment = new DetalheCautelaFragment(); break;
            case Telas.FINALIZAR_COMPRA: fragment = new CompraFragment(); break;
            case Telas.RESULTADO_DETALHES: fragment = new DetalheResultadoFragment(); break;
            case Telas.HISTORICO_DETALHES: fragment = new DetalheHistoricoFragment(); break;
            case Telas.LOGIN: fragment = new LoginFragment(); break;
            case Telas.CADASTRO: fragment = new CadastroFragment(); break;
            case Telas.IMAGEM_CARTELA: fragment = new ImagemCartelaFragment(); break;
            case Telas.ACOMP_SORTEIO_DETALHE: fragment = new AcompSorteioDetalheFragment(); break;
            case Telas.ATUALIZAR_APP: fragment = new AtualizacaoFragment(); break;
            default: return;
        }
        openFragment(fragment, bundle, addToBackstack);
    }

    /**
     * The panel stays over the content until the next openFragment hides it; the content frame
     * itself is not hidden here.
     */
    public void showLayoutImage(String titulo, String subTitulo, Drawable imagem) {
        ((TextView) findViewById(R.id.tvLayoutImageTitulo)).setText(titulo);
        ((TextView) findViewById(R.id.tvLayoutImageSubtitulo)).setText(subTitulo);
        ((ImageView) findViewById(R.id.ivLayoutImage)).setImageDrawable(imagem);
        layoutImage.setVisibility(View.VISIBLE);
    }

    public void hideLayoutImage() {
        layoutImage.setVisibility(View.GONE);
    }

    public boolean isConnected() {
        return new InternetConnection().hasConnectionAvailable(this);
    }

    public boolean isUserLoggedIn() {
        // Only the presence of the token is checked, not its value.
        return AppPreferences.getValue(this, AppPreferences.USUARIO_TOKEN) != null;
    }

    /**
     * Rebuilds the drawer from the stored user (name on its header row); logged out, it stays shut.
     */
    public void setNavigationView() {
        boolean logado = isUserLoggedIn();
        // A null adapter empties the list when logged out.
        mDrawerList.setAdapter(logado ? new DrawerAdapter(this, R.layout.drawer_list_item, MenuDrawer.addItensToDrawerMenu(this)) : null);
        mDrawerLayout.setDrawerLockMode(logado ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getSupportActionBar() != null) {
            // The home button appears only when logged in; its tap opens the drawer in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(logado);
        }
        if (logado) {
            buildCart();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the session and starts over from the splash, which brings the login screen back.
     */
    public void logOff() {
        AppPreferences.clearValues(this);
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // The extra makes openFirstScreen pick the login screen; finish keeps back from returning
        // to this logged-out activity.
        intent.putExtra("isLogOut", true);
        startActivity(intent);
        finish();
    }

    public void setupFirebase() {
        FirebaseMessaging.getInstance().subscribeToTopic(BuildConfig.FIREBASE_TOPIC);
    }

    /**
     * Sends the push token once; it is sent again only when the token changes.
     */
    public void verifyFirebaseTokenToUpdate() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, token -> {
            // Example: saved flag true and stored token "A": a new token "A" returns here, a new
            // token "B" is sent. The token and flag are stored only after the server answers, so a
            // failed send is tried again on the next call.
            if (AppPreferences.getValueBoolean(this, AppPreferences.KEY_FIREBASE_SAVE_TOKEN)
                    && token.equals(AppPreferences.getValue(this, AppPreferences.KEY_FIREBASE_TOKEN))) {
                return;
            }
            FireBaseToken fireBaseToken = new FireBaseToken();
            fireBaseToken.Token = token;
            api.AtualizarTokenFirebase(new Gson().toJsonTree(fireBaseToken).getAsJsonObject(), new Callback<JsonObject>() {
                @Override
                public void call(JsonObject resposta) {
                    AppPreferences.setValue(MainActivity.this, AppPreferences.KEY_FIREBASE_TOKEN, token);
                    AppPreferences.setValue(MainActivity.this, AppPreferences.KEY_FIREBASE_SAVE_TOKEN, true);
                }
            });
        });
    }

    public void createAccountFIREBASE(String email, String senha) {
        // Only failures are handled, logged with the email; a successful creation changes nothing
        // here.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, senha)
                .addOnFailureListener(this, e -> logs.generateLog(e, "FirebaseAuth", e.getMessage(), email, "WARNING"));
    }

    @Override
    public void buildCart() {
        // The guard keeps a logged-out session from asking the server for a cart.
        if (!isUserLoggedIn()) {
            return;
        }
        api.BuscarQuantidadeCautelasCarrinho(new Callback<JsonObject>() {
            @Override
            public void call(JsonObject resposta) {
                // The cart label shows the reserved count from "Data" as a plain number.
                InformacaoQuantidadeCautelasCarrinho info = new Gson().fromJson(resposta.get("Data"), InformacaoQuantidadeCautelasCarrinho.class);
                tvCarrinho.setText(String.valueOf(info.getQuantidadeCautelasReservadas()));
            }
        });
    }

    @Override
    public void loadUserData() {
        api.BuscarSaldoUsuario(new Callback<JsonObject>() {
            @Override
            public void call(JsonObject resposta) {
                // The balance is shown exactly as the server sends it, after the fixed "Saldo: R$
                // " prefix.
                tvSaldoUsuario.setText("Saldo: R$ " + resposta.get("Data").getAsString());
            }
        });
    }

    /**
     * The cart count shows, brought up to date, on every screen of a logged-in user.
     */
    @Override
    public void manageCart(BaseFragment fragment) {
        // The login screen hides the count even when a token is stored.
        boolean mostrar = isUserLoggedIn() && !(fragment instanceof LoginFragment);
        tvCarrinho.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        if (mostrar) {
            buildCart();
        }
    }

    @Override
    public void manageUserToolbar(BaseFragment fragment) {
        // Same rule as the cart; the balance is fetched again from the server on each screen
        // change.
        if (isUserLoggedIn() && !(fragment instanceof LoginFragment)) {
            tvSaldoUsuario.setVisibility(View.VISIBLE);
            loadUserData();
        } else {
            hideUserSaldo();
        }
    }

    @Override
    public void hideUserSaldo() {
        tvSaldoUsuario.setVisibility(View.GONE);
    }

    @Override
    public void hideLayoutContent() {
        // openFragment does not make the frame visible again, so whatever hides it must call
        // displayLayoutContent.
        contentFrame.setVisibility(View.GONE);
    }

    @Override
    public void displayLayoutContent() {
        contentFrame.setVisibility(View.VISIBLE);
    }
}
