/*
 * Drives a logged-in MainActivity under Robolectric through the profile area. The drawer opens the
 * profile or the change-password screen, and rows in the profile list open "Sobre", edit profile
 * and delete account. Each test types into fields with ContaTest's static helpers and taps. It
 * then waits until a dialog message, a toast or the hidden progress indicator shows the backend's
 * reply, and checks both the screen and backend.estado. openPerfil, openDrawerRow, clickRow and
 * lookUpCep chain these steps, and each tap is followed by idling the main looper so posted UI
 * work runs before the next assertion.
 */
package br.com.elrinix;

import static br.com.elrinix.ContaTest.click;
import static br.com.elrinix.ContaTest.error;
import static br.com.elrinix.ContaTest.last;
import static br.com.elrinix.ContaTest.lastMessage;
import static br.com.elrinix.ContaTest.message;
import static br.com.elrinix.ContaTest.progressShowing;
import static br.com.elrinix.ContaTest.text;
import static br.com.elrinix.ContaTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elrinix.backend.Estado.Usuario;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.AlterarSenhaFragment;
import br.com.elrinix.view.DeleteAccountFragment;
import br.com.elrinix.view.EditarCadastroFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PerfilFragment;
import br.com.elrinix.view.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Profile, "Sobre", change password, edit profile, delete account. */
public class PerfilTest extends AppRunner {

    @Test
    public void profileShowsStoredClientAndAboutShowsVersion() {
        // openPerfil has already logged in as Maria and asserted that the profile screen is
        // current, so these fields come from the stored client.
        MainActivity a = openPerfil();
        assertEquals("Maria Aparecida Souza", text(a, R.id.fragment_perfil_text_nome));
        assertEquals(MARIA_EMAIL, text(a, R.id.fragment_perfil_text_email));
        assertEquals("12/03/1980", text(a, R.id.fragment_perfil_text_data_nasc));
        assertEquals("(69) 99234-5678", text(a, R.id.fragment_perfil_text_telefone));
        assertEquals("Avenida Sete de Setembro 250 - Centro\nPorto Velho - RO, 76801-000", text(a, R.id.fragment_perfil_text_endereco));

        // "Sobre" only shows a dialog, so the test reads the newest dialog's message and checks
        // that no other screen was opened.
        clickRow(a, "Sobre");
        assertEquals("Versão: 1.8.3 - Release: 38", message(last()));
        assertTrue(current(a) instanceof PerfilFragment);
    }

    @Test
    public void changesPasswordFromDrawer() {
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // The drawer row is chosen by its Telas index, not by its title.
        openDrawerRow(a, Telas.EDITAR_SENHA);
        assertTrue(current(a) instanceof AlterarSenhaFragment);
        type(a, R.id.etSenhaAtualAlterarSenha, MARIA_SENHA);
        type(a, R.id.etNovaSenhaAlterarSenha, "Nova@2026");
        type(a, R.id.etConfirmarSenhaAlterarSenha, "Nova@2026");
        click(a, R.id.btnAlterarSenha);
        // Both conditions are awaited so that the dialog's close button is tapped only after the
        // request has finished.
        waitUntil(() -> "Senha alterada com sucesso.".equals(lastMessage()) && !progressShowing());

        // Closing the success dialog is what returns to the profile, and the idle lets that
        // fragment change run before current(a) is read.
        last().findViewById(R.id.btnCloseAlertDialog).performClick();
        idle();
        assertTrue(current(a) instanceof PerfilFragment);
        // The new password is checked against the backend's stored user, not the screen.
        assertTrue(backend.estado.senhaConfere(backend.estado.porEmail(MARIA_EMAIL), "Nova@2026"));
    }

    @Test
    public void changePasswordChecksConfirmationAndCurrentPassword() {
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        openDrawerRow(a, Telas.EDITAR_SENHA);
        type(a, R.id.etSenhaAtualAlterarSenha, "Errada@1");
        type(a, R.id.etNovaSenhaAlterarSenha, "Nova@2026");
        type(a, R.id.etConfirmarSenhaAlterarSenha, "Nova@2027");
        // The mismatch is flagged on the confirmation layout while typing, before any tap.
        assertEquals(a.getString(R.string.VALSenhasDiferentes), error(a, R.id.layout_confirma_nova_senha));
        click(a, R.id.btnAlterarSenha);
        // With the mismatch still present, the tap starts no request.
        assertTrue(!progressShowing());

        type(a, R.id.etConfirmarSenhaAlterarSenha, "Nova@2026");
        click(a, R.id.btnAlterarSenha);
        waitUntil(() -> !progressShowing());
        assertEquals("A senha atual está incorreta.", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the stored password as it was.
        assertTrue(backend.estado.senhaConfere(backend.estado.porEmail(MARIA_EMAIL), MARIA_SENHA));

        // the screen is turned while the refusal is on its way: the old screen has left
        backend.retencao = new CountDownLatch(1);
        click(a, R.id.btnAlterarSenha);
        girar(a);
        backend.retencao.countDown();
        waitUntil(() -> !progressShowing());
    }

    @Test
    public void editsProfileWithCepLookup() {
        MainActivity a = openPerfil();
        clickRow(a, "Editar perfil");
        assertTrue(current(a) instanceof EditarCadastroFragment);
        assertEquals("12/03/1980", text(a, R.id.etDataNascimento_editarperfil));
        assertEquals("76801-000", text(a, R.id.etCEP_editarperfil));

        // requestFocus returning false shows the city field cannot take focus, so its value can
        // only come from the CEP lookup.
        assertFalse("the city follows the CEP", a.findViewById(R.id.etCidade_editarperfil).requestFocus());
        // The lookup fills both city and street, checked on the next two lines.
        lookUpCep(a, "76963000");
        assertEquals("Cacoal", text(a, R.id.etCidade_editarperfil));
        assertEquals("Avenida Brasil", text(a, R.id.etLogradouro_editarperfil));
        type(a, R.id.etNumero_editar_perfil, "77");
        type(a, R.id.etTelefone_editarperfil, "69999887766");
        click(a, R.id.btnFinalizarCadastro);
        // Saving returns to the profile screen, which the wait uses as its end condition.
        waitUntil(() -> current(a) instanceof PerfilFragment);

        assertEquals("Atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
        // The profile joins street, number and district, then city - state and the masked CEP on a
        // second line, e.g. "Avenida Brasil 77 - Centro" and "Cacoal - RO, 76963-000".
        assertEquals("Avenida Brasil 77 - Centro\nCacoal - RO, 76963-000", text(a, R.id.fragment_perfil_text_endereco));
        Usuario maria = backend.estado.porEmail(MARIA_EMAIL);
        assertEquals("Cacoal", maria.endereco.Cidade);
        assertEquals("77", maria.endereco.Numero);
        assertEquals("69999887766", maria.telefone);
        voltarDeixaUmaTela(a);
    }

    @Test
    public void editProfileReportsUnknownCepAndTakenEmail() {
        MainActivity a = openPerfil();
        clickRow(a, "Editar perfil");
        // An unknown CEP is reported by a toast.
        lookUpCep(a, "01001000");
        assertEquals("CEP não encontrado.", ShadowToast.getTextOfLatestToast());

        // This email belongs to another registered user, so saving must be refused.
        type(a, R.id.etEmail_editarperfil, "joao.ferreira@exemplo.com.br");
        click(a, R.id.btnFinalizarCadastro);
        waitUntil(() -> !progressShowing());
        assertEquals("O endereço de e-mail informado já está cadastrado", ShadowToast.getTextOfLatestToast());
        // The user stored under key 1L still has Maria's email, so the refused save changed
        // nothing.
        assertEquals(MARIA_EMAIL, backend.estado.usuarios.get(1L).email);
    }

    @Test
    public void deletesAccountAfterPasswordTwiceAndLogsOff() {
        MainActivity a = openPerfil();
        clickRow(a, "Excluir Perfil");
        assertTrue(current(a) instanceof DeleteAccountFragment);
        type(a, R.id.text_edit_password, MARIA_SENHA);
        type(a, R.id.text_edit_password_repeat, "Senha@124");
        click(a, R.id.button_delete);
        assertEquals(a.getString(R.string.VALSenhasDiferentes), error(a, R.id.text_input_layout_password_repeat));

        type(a, R.id.text_edit_password, "Errada@1");
        type(a, R.id.text_edit_password_repeat, "Errada@1");
        click(a, R.id.button_delete);
        waitUntil(() -> "Senha incorreta. A conta não foi excluída.".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.text_edit_password, MARIA_SENHA);
        type(a, R.id.text_edit_password_repeat, MARIA_SENHA);
        click(a, R.id.button_delete);
        waitUntil(() -> "Sua conta foi excluída com sucesso.".equals(lastMessage()));
        assertNull(backend.estado.porEmail(MARIA_EMAIL));

        // Confirming the success dialog finishes the activity, clears the stored token and starts
        // the splash with isLogOut set.
        last().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertNull(AppPreferences.getValue(a, AppPreferences.USUARIO_TOKEN));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogOut", false));
    }

    private MainActivity openPerfil() {
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        openDrawerRow(a, Telas.PERFIL);
        assertTrue(current(a) instanceof PerfilFragment);
        return a;
    }

    /**
     * Builds the row's view from the drawer's own adapter and passes the row as both position and
     * id, as a real tap on that row would.
     */
    static void openDrawerRow(MainActivity a, int row) {
        ListView drawer = a.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        idle();
    }

    /** Taps the profile option whose title is shown. */
    private static void clickRow(MainActivity a, String titulo) {
        // Only the children the list currently holds are searched, and the first row whose title
        // matches is tapped.
        ViewGroup lista = a.findViewById(R.id.fragment_perfil_list_items);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View row = lista.getChildAt(i);
            if (titulo.equals(((TextView) row.findViewById(R.id.item_titulo)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reaching here means no row carried that title.
        throw new AssertionError("no row " + titulo);
    }

    /** Types a CEP and leaves the field, which looks the address up. */
    private static void lookUpCep(MainActivity a, String cep) {
        // Focus is put on the CEP field explicitly so that moving it to the number field is a real
        // focus loss, which is what triggers the lookup.
        type(a, R.id.etCEP_editarperfil, cep);
        a.findViewById(R.id.etCEP_editarperfil).requestFocus();
        a.findViewById(R.id.etNumero_editar_perfil).requestFocus();
        waitUntil(() -> !progressShowing());
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work finishes before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
