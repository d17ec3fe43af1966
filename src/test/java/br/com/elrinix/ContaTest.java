/*
 * Drives the app's account screens under Robolectric by typing into fields and clicking views,
 * then checks the outcome in the fake backend state, the stored preferences, toasts and on-screen
 * dialogs. Each test launches a MainActivity through the base runner and performs UI steps. Before
 * asserting, it waits for a given fragment to become current or for the wait dialog to close. The
 * static helpers at the end read widgets and dialogs: click idles the main looper so posted work
 * runs before the next step, while type does not. The backend's falhas map makes named endpoints
 * answer with a chosen failure body.
 */
package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.textfield.TextInputLayout;

import br.com.elrinix.backend.Estado;
import br.com.elrinix.backend.Estado.Usuario;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.CadastroFragment;
import br.com.elrinix.view.ComplementoCadastroFragment;
import br.com.elrinix.view.LoginFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PremioFragment;
import br.com.elrinix.view.SplashScreenActivity;
import br.com.elrinix.view.alterasenha.RecuperarSenhaFragment;
import br.com.elrinix.view.alterasenha.RequisitarTokenFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Account jobs: log in, sign up, first access, password reset, log out. */
public class ContaTest extends AppRunner {

    // ---- log in

    @Test
    public void logsInByCpfStoringSessionAndShowingUserInDrawer() {
        MainActivity a = launch();
        // The CPF is typed with punctuation, but the stored client data is expected to hold the
        // bare digits.
        type(a, R.id.etEmailLogin, "529.982.247-25");
        type(a, R.id.etSenhaLogin, MARIA_SENHA);
        click(a, R.id.btnLogar);
        // A single click idles the looper only once, so the login answer is awaited by polling
        // until the prize screen is current.
        waitUntil(() -> current(a) instanceof PremioFragment);

        // The token kept in preferences must map to user id 1 in the backend's sessions, so the
        // app stores the session the server issued.
        String token = AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN);
        assertEquals(1L, (long) backend.estado.sessoes.get(token));
        assertEquals("Olá, Maria Aparecida Souza.", ShadowToast.getTextOfLatestToast());
        assertEquals("52998224725", AppPreferences.getClienteData(a).CPF);
        // Searches the whole preferences dump as one string, so the password may not appear in any
        // key or value.
        assertFalse("the password is not stored", storedPreferences(a).contains(MARIA_SENHA));
        // Builds the drawer's first row straight from its adapter, without opening the drawer.
        View header = ((ListView) a.findViewById(R.id.left_drawer)).getAdapter().getView(0, null, null);
        assertTrue(((TextView) header.findViewById(R.id.nomeUsuario)).getText().toString().startsWith("Maria"));
    }

    @Test
    public void failedLoginsShowServerMessageAndEveryThirdTheReminder() {
        MainActivity a = launch();
        // With both fields empty the login field is flagged locally.
        click(a, R.id.btnLogar);
        assertEquals("Preencha com seu email ou CPF.", error(a, R.id.layout_etlogin));
        type(a, R.id.etEmailLogin, MARIA_EMAIL);
        type(a, R.id.etSenhaLogin, "123");
        click(a, R.id.btnLogar);
        // A three-character password is rejected before any request, with the short-password text
        // on the password layout.
        assertEquals(a.getString(R.string.VALSenhaCurta), error(a, R.id.layout_etsenha));

        type(a, R.id.etSenhaLogin, "Errada@1");
        // Three wrong-password attempts; failure dialogs stay open, so after attempt i exactly i
        // dialogs must be open and no wait shown, which pins each answer to its own dialog.
        for (int i = 1; i <= 3; i++) {
            click(a, R.id.btnLogar);
            int n = i;
            waitUntil(() -> dialogs().size() == n && !progressShowing());
        }
        // Index 1 is the second failure's dialog and carries the server's plain message; the third
        // failure gets the reminder instead.
        assertEquals("E-mail, CPF ou senha inválidos.", message(dialogs().get(1)));
        assertTrue(message(dialogs().get(2)).startsWith("Você fez 3 tentativas de login sem sucesso."));
        assertNull(AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN));

        ((AlertDialog) dialogs().get(2)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(a) instanceof RequisitarTokenFragment);
    }

    // ---- sign up

    @Test
    public void signsUpFromCepWithKnownCpfAndIsLoggedIn() {
        // The CEP lookup runs first; the CPF lookup then fills name, e-mail and phone from the
        // backend's data.
        MainActivity a = openCadastro("76801-000");
        lookUpCpf(a, "39053344705");
        assertEquals("Ana Clara Ribeiro", text(a, R.id.etNome));
        assertEquals("ana.ribeiro@exemplo.com.br", text(a, R.id.etEmail));
        assertEquals("(69)9934-56789", text(a, R.id.etTelefone));

        type(a, R.id.etSenhaCadastro, "Nova@2026");
        type(a, R.id.etConfirmacaoSenha, "Nova@2026");
        // The age checkbox must be ticked, otherwise finishing only shows a toast, as the
        // form-check test shows.
        a.findViewById(R.id.cbMaiorDe16).performClick();
        click(a, R.id.btnFinalizarCadastro);
        // Finishing first asks to confirm the e-mail; its secondary button goes on with the
        // sign-up.
        assertEquals("Confirme se o seu e-mail está correto.\nE-mail: ana.ribeiro@exemplo.com.br", message(dialogs().get(0)));
        dialogs().get(0).findViewById(R.id.btnSecundarioAlertDialog).performClick();
        waitUntil(() -> current(a) instanceof PremioFragment);

        // The address comes from the CEP lookup: the city is expected uppercase and the CEP
        // without the hyphen.
        Usuario ana = backend.estado.porCpf("39053344705");
        assertEquals("PORTO VELHO", ana.endereco.Cidade);
        assertEquals("Avenida Sete de Setembro", ana.endereco.Logradouro);
        assertEquals("76801000", ana.endereco.CEP);
        assertTrue(ana.cpfValidado);
        assertTrue(backend.estado.senhaConfere(ana, "Nova@2026"));
        // The new account's id must be the one the stored token maps to in the backend sessions.
        assertEquals(ana.id, (long) backend.estado.sessoes.get(AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN)));
        assertEquals("Olá, Ana Clara Ribeiro.", ShadowToast.getTextOfLatestToast());
        assertFalse("the password is not stored", storedPreferences(a).contains("Nova@2026"));
    }

    @Test
    public void signUpRefusesTakenCpfAndEmail() {
        // Filled by hand with a CPF that already belongs to an account.
        MainActivity a = openCadastro("76804-120");
        type(a, R.id.etNome, "Carlos Lima");
        type(a, R.id.etCPF, "52998224725");
        type(a, R.id.etTelefone, "69991112222");
        type(a, R.id.etEmail, "carlos@exemplo.com.br");
        type(a, R.id.etSenhaCadastro, "Carlos@1");
        type(a, R.id.etConfirmacaoSenha, "Carlos@1");
        a.findViewById(R.id.cbMaiorDe16).performClick();
        submitCadastro(a);
        // submitCadastro confirms the e-mail dialog and waits, so the newest dialog holds the
        // server's refusal.
        assertEquals("O CPF informado já está cadastrado", message(last()));

        // Closes the refusal so that only the next answer's dialog is open.
        last().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(a, R.id.etCPF, "86288366757");
        type(a, R.id.etEmail, MARIA_EMAIL);
        submitCadastro(a);
        assertEquals("O endereço de e-mail informado já está cadastrado", message(last()));
        // Neither refusal may create the account or a session.
        assertNull(backend.estado.porCpf("86288366757"));
        assertNull(AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN));
    }

    @Test
    public void cpfLookupSendsKnownClientsToRecoveryOrFirstAccess() {
        MainActivity a = openCadastro("76801-000");
        // An unknown CPF gives a toast and leaves the name field empty.
        lookUpCpf(a, "86288366757");
        assertEquals("Não encontrado. Preencha os dados manualmente.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.etNome));

        lookUpCpf(a, "52998224725");
        // A CPF whose account already has a password is sent to password recovery; closing the
        // dialog opens the token request screen.
        assertEquals("Cliente já cadastrado, utilize a recuperação de senha.", message(last()));
        last().findViewById(R.id.btnCloseAlertDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(a) instanceof RequisitarTokenFragment);

        // A fresh activity, since the first one has left the sign-up form.
        MainActivity b = openCadastro("76801-000");
        lookUpCpf(b, "11144477735");
        waitUntil(() -> current(b) instanceof ComplementoCadastroFragment && !progressShowing());
        // A CPF still awaiting first access lands on the first-access screen, which shows the CPF
        // masked.
        assertEquals("***.444.777-**", text(b, R.id.tv_cpf));
    }

    @Test
    public void signUpFormChecksShowTheirMessages() {
        MainActivity a = launch();
        click(a, R.id.btnNovoCadastro);
        type(a, R.id.etCEP_precadastro, "7680");
        // Four digits fail local CEP validation, with no request.
        click(a, R.id.btnBuscarCEP);
        assertEquals(a.getString(R.string.VALCepInvalido), error(a, R.id.layout_cep_precadastro));
        type(a, R.id.etCEP_precadastro, "01001000");
        click(a, R.id.btnBuscarCEP);
        // A well-formed CEP the backend does not know is answered with a dialog, awaited until the
        // wait closes.
        waitUntil(() -> !dialogs().isEmpty() && !progressShowing());
        assertEquals("CEP NÃO ENCONTRADO.", message(last()));
        last().findViewById(R.id.btnCloseAlertDialog).performClick();

        a = openCadastro("76801-000");
        type(a, R.id.etCPF, "12345678900");
        // type does not idle, yet the error is already set, so CPF validation runs synchronously
        // as the text changes.
        assertEquals(a.getString(R.string.VALCPFInvalido), error(a, R.id.layout_cpf));
        type(a, R.id.etSenhaCadastro, "Senha@123");
        type(a, R.id.etConfirmacaoSenha, "Senha@12");
        assertEquals(a.getString(R.string.VALSenhasDiferentes), error(a, R.id.layout_confirma_senha));
        type(a, R.id.etConfirmacaoSenha, "Senha@123");
        // Typing a matching confirmation clears the error back to null.
        assertNull(error(a, R.id.layout_confirma_senha));

        type(a, R.id.etNome, "Carlos Lima");
        type(a, R.id.etCPF, "86288366757");
        type(a, R.id.etTelefone, "69991112222");
        type(a, R.id.etEmail, "carlos@exemplo.com.br");
        // Everything is filled except the age checkbox, so finishing shows only a toast and opens
        // no confirmation dialog.
        click(a, R.id.btnFinalizarCadastro);
        assertEquals(a.getString(R.string.VALMaiorDe16), ShadowToast.getTextOfLatestToast());
        assertTrue(dialogs().isEmpty());
    }

    // ---- first access

    @Test
    public void firstAccessConfirmsMaskedDataAndSetsPassword() {
        MainActivity a = openFirstAccess();
        // Before confirmation the CPF and phone are shown masked.
        assertEquals("***.444.777-**", text(a, R.id.tv_cpf));
        assertEquals("(69) *****-4567", text(a, R.id.tv_telefone));
        confirmFirstAccessData(a, "11144477735", "69981234567");
        // Entering the full CPF and phone that match reveals the password section.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_cadastro_senha).getVisibility());

        type(a, R.id.etSenha, "Joao@2026");
        type(a, R.id.etConfirmarSenha, "Joao@2026");
        click(a, R.id.btnCadastrarSenha);
        waitUntil(() -> current(a) instanceof PremioFragment);

        Usuario joao = backend.estado.porCpf("11144477735");
        assertTrue(backend.estado.senhaConfere(joao, "Joao@2026"));
        // The stored token must map to user id 2 in the backend sessions.
        assertEquals(2L, (long) backend.estado.sessoes.get(AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN)));
        assertEquals("Olá, João Batista Ferreira.", ShadowToast.getTextOfLatestToast());
        assertFalse("the password is not stored", storedPreferences(a).contains("Joao@2026"));
    }

    @Test
    public void failedAnswersCloseTheWaitAndShowAMessage() {
        // a 501 whose body is not the platform's JSON
        backend.falhas.put("Acesso/Login", "<html><body>501 Not Implemented</body></html>");
        MainActivity a = launch();
        type(a, R.id.etEmailLogin, "111.444.777-35");
        type(a, R.id.etSenhaLogin, "qualquer1");
        click(a, R.id.btnLogar);
        // The wait dialog must close even though the body is not JSON.
        waitUntil(() -> !progressShowing());
        // For a body without the platform's message, the shown text ends with the HTTP status.
        assertEquals("Ops, serviço indisponível. XXX-501", message(last()));

        // the first access's masked data can't be had
        backend.falhas.clear();
        // Only the masked-data endpoint fails: the login still routes to first access, and that
        // failure's Message is shown in a dialog.
        backend.falhas.put("Acesso/BuscarDadosClientePrimeiroAcesso", "{\"Message\":\"Serviço em manutenção.\"}");
        click(a, R.id.btnLogar);
        waitUntil(() -> current(a) instanceof ComplementoCadastroFragment && !progressShowing());
        assertEquals("Serviço em manutenção.", message(last()));
    }

    @Test
    public void firstAccessRejectsMismatchesAndReportsServerRefusal() {
        MainActivity a = openFirstAccess();
        // The CPF differs in its last digit, so the CPF comparison error appears.
        confirmFirstAccessData(a, "11144477736", "69981234567");
        assertEquals(a.getString(R.string.MSGComparacaoCPF), error(a, R.id.layout_cpf));
        confirmFirstAccessData(a, "11144477735", "69981234560");
        assertEquals(a.getString(R.string.MSGComparacaoTelefone), error(a, R.id.layout_telefone));
        // After a mismatch the password section stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.cl_cadastro_senha).getVisibility());
        // A correct confirmation reopens the password section for the steps below.
        confirmFirstAccessData(a, "11144477735", "69981234567");

        type(a, R.id.etSenha, "Joao@2026");
        type(a, R.id.etConfirmarSenha, "Joao@2027");
        // A mismatched confirmation is caught locally, with no request.
        click(a, R.id.btnCadastrarSenha);
        assertEquals(a.getString(R.string.VALSenhasDiferentes), error(a, R.id.layout_confirmar_senha));

        // the first access was completed meanwhile on another device
        backend.estado.definirSenha(backend.estado.porCpf("11144477735"), "Outra@123");
        // Now matching, the request goes out, but the backend no longer has an account awaiting
        // first access for this login, so the refusal is shown and no session is stored.
        type(a, R.id.etConfirmarSenha, "Joao@2026");
        click(a, R.id.btnCadastrarSenha);
        waitUntil(() -> !progressShowing());
        assertEquals("Não encontramos um cadastro aguardando primeiro acesso para este login.", message(last()));
        assertNull(AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN));
    }

    /**
     * Logs in with the first-access CPF and a password long enough to pass local checks, which the
     * backend routes to first access rather than rejecting.
     */
    private MainActivity openFirstAccess() {
        MainActivity a = launch();
        type(a, R.id.etEmailLogin, "111.444.777-35");
        type(a, R.id.etSenhaLogin, "qualquer1");
        click(a, R.id.btnLogar);
        waitUntil(() -> current(a) instanceof ComplementoCadastroFragment && !progressShowing());
        return a;
    }

    /**
     * The two types do not idle; only the final click does.
     */
    private static void confirmFirstAccessData(MainActivity a, String cpf, String telefone) {
        type(a, R.id.etCPF, cpf);
        type(a, R.id.etTelefone, telefone);
        click(a, R.id.btnContinuar);
    }

    // ---- forgot password

    @Test
    public void resetsPasswordFromEmailedLink() {
        MainActivity a = launch();
        click(a, R.id.btnRecuperarSenha);
        type(a, R.id.etEmailCPF, MARIA_EMAIL);
        click(a, R.id.btnPedirToken);
        waitUntil(() -> current(a) instanceof LoginFragment);
        assertEquals("Você receberá um e-mail com as instruções para recuperação de senha!", ShadowToast.getTextOfLatestToast());
        // The fake backend records sent e-mails; the newest holds the reset link.
        Estado.Email email = backend.estado.emails.get(backend.estado.emails.size() - 1);
        assertEquals(MARIA_EMAIL, email.para);

        // The link must resolve to the splash activity through the app's intent filter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(email.link));
        assertEquals(SplashScreenActivity.class.getName(),
                a.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Launching with the link opens the new-password screen, which setNewPassword asserts.
        MainActivity b = launch(link);
        setNewPassword(b, "Nova@2026");
        waitUntil(() -> current(b) instanceof LoginFragment && !progressShowing());
        assertEquals("Senha redefinida com sucesso. Entre com a nova senha.", message(last()));
        // After the reset the activity stays open on the login screen.
        assertFalse(b.isFinishing());

        type(b, R.id.etEmailLogin, MARIA_EMAIL);
        type(b, R.id.etSenhaLogin, MARIA_SENHA);
        click(b, R.id.btnLogar);
        // The old password must now fail; polling waits until that refusal is the newest dialog's
        // message.
        waitUntil(() -> "E-mail, CPF ou senha inválidos.".equals(lastMessage()));
        type(b, R.id.etSenhaLogin, "Nova@2026");
        click(b, R.id.btnLogar);
        waitUntil(() -> current(b) instanceof PremioFragment);
    }

    @Test
    public void passwordResetRefusesUnknownLoginAndBadToken() {
        MainActivity a = launch();
        click(a, R.id.btnRecuperarSenha);
        // With the field empty only a toast appears and no request is sent.
        click(a, R.id.btnPedirToken);
        assertEquals("Informe um Email ou CPF", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etEmailCPF, "ninguem@exemplo.com.br");
        click(a, R.id.btnPedirToken);
        waitUntil(() -> !progressShowing());
        assertEquals("Não encontramos um cadastro com o e-mail ou CPF informado.", ShadowToast.getTextOfLatestToast());
        // An unknown login keeps the user on the token request screen.
        assertTrue(current(a) instanceof RequisitarTokenFragment);

        // A link whose token the backend does not hold.
        MainActivity b = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://capitalizacao.example/Acesso/RedefinirSenha?token=0badc0de")));
        setNewPassword(b, "Nova@2026");
        waitUntil(() -> !progressShowing());
        assertEquals("Link de redefinição de senha inválido ou expirado. Solicite um novo.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(b) instanceof RecuperarSenhaFragment);
        // The refused reset leaves the old password in place.
        assertTrue(backend.estado.senhaConfere(backend.estado.porEmail(MARIA_EMAIL), MARIA_SENHA));
    }

    private static void setNewPassword(MainActivity a, String senha) {
        // Precondition: the link must have opened the new-password screen.
        assertTrue(current(a) instanceof RecuperarSenhaFragment);
        type(a, R.id.etNovaSenhaAlterarSenha, senha);
        type(a, R.id.etConfirmarSenhaAlterarSenha, senha);
        click(a, R.id.btnRedefinirSenha);
    }

    // ---- log out

    @Test
    public void logsOutFromDrawerBackToLogin() {
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        ListView drawer = a.findViewById(R.id.left_drawer);
        // Telas.SAIR serves as the row index, the position and the id of the log-out item.
        drawer.performItemClick(drawer.getAdapter().getView(Telas.SAIR, null, drawer), Telas.SAIR, Telas.SAIR);

        // Logging out finishes the activity, clears the token and user preferences, and restarts
        // the splash with isLogOut set.
        assertTrue(a.isFinishing());
        assertNull(AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN));
        assertNull(AppPreferences.getValue(a, AppPreferences.USUARIO));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogOut", false));

        // Relaunched with that intent, the app shows login with no drawer adapter, the drawer
        // locked closed and the cart hidden.
        MainActivity b = launch(next);
        assertTrue(current(b) instanceof LoginFragment);
        assertNull(((ListView) b.findViewById(R.id.left_drawer)).getAdapter());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) b.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        assertEquals(View.GONE, b.findViewById(R.id.tvCarrinho).getVisibility());
    }

    /** Launches logged out, taps "novo cadastro" and looks the CEP up, landing on the sign-up form. */
    private MainActivity openCadastro(String cep) {
        MainActivity a = launch();
        click(a, R.id.btnNovoCadastro);
        type(a, R.id.etCEP_precadastro, cep);
        click(a, R.id.btnBuscarCEP);
        // Waits for the sign-up form and for the CEP wait to close.
        waitUntil(() -> current(a) instanceof CadastroFragment && !progressShowing());
        return a;
    }

    /** Types a CPF and leaves the field, which looks it up; returns once the answer is handled. */
    private static void lookUpCpf(MainActivity a, String cpf) {
        // getShownDialogs keeps every dialog shown so far, closed ones included, unlike dialogs();
        // any new dialog, even the wait dialog, ends the wait once no wait is visible.
        int antes = ShadowDialog.getShownDialogs().size();
        type(a, R.id.etCPF, cpf);
        // Focus moves into the CPF field and then away to the name field, and losing focus is what
        // starts the lookup.
        a.findViewById(R.id.etCPF).requestFocus();
        a.findViewById(R.id.etNome).requestFocus();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > antes && !progressShowing());
    }

    private static void submitCadastro(MainActivity a) {
        click(a, R.id.btnFinalizarCadastro);
        // Takes the newest dialog to be the e-mail confirmation and goes on through its secondary
        // button.
        last().findViewById(R.id.btnSecundarioAlertDialog).performClick();
        waitUntil(() -> !progressShowing());
    }

    // ---- helpers

    static void type(MainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String storedPreferences(MainActivity a) {
        // Dumps every entry of the app's preferences file as one map string, for substring checks.
        return a.getSharedPreferences(AppPreferences.PREFS_FILE, Context.MODE_PRIVATE).getAll().toString();
    }

    static AlertDialog last() {
        // Throws when no dialog is open, and the cast fails if the newest is not an AlertDialog.
        List<Dialog> l = dialogs();
        return (AlertDialog) l.get(l.size() - 1);
    }

    /** The message of the newest dialog on screen, null when none. */
    static String lastMessage() {
        List<Dialog> l = dialogs();
        return l.isEmpty() ? null : message(l.get(l.size() - 1));
    }

    static String error(MainActivity a, int layoutId) {
        // Null when the layout shows no error.
        CharSequence e = ((TextInputLayout) a.findViewById(layoutId)).getError();
        return e == null ? null : e.toString();
    }

    /** The dialogs on screen, oldest first. */
    static List<Dialog> dialogs() {
        List<Dialog> l = new ArrayList<>();
        // Keeps only the dialogs still showing, so indices count open dialogs alone.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) l.add(d);
        return l;
    }

    static boolean progressShowing() {
        for (Dialog d : dialogs()) {
            // A dialog counts as the wait while it holds a visible progressBar_wait view.
            View p = d.findViewById(R.id.progressBar_wait);
            if (p != null && p.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** A dialog's message: the platform message view or the app's custom content views. */
    static String message(Dialog d) {
        // The platform message view is tried first, then the app's content views; the first
        // non-empty text wins.
        for (int id : new int[] {android.R.id.message, R.id.alertDialogContent, R.id.alertButtonDialogContent, R.id.alertProgressDialogContent}) {
            TextView t = d.findViewById(id);
            if (t != null && t.getText().length() > 0) return t.getText().toString();
        }
        return null;
    }
}
