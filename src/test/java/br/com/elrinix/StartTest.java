/*
 * Launches the app as a new user would and checks the result once the splash has stored the
 * contact settings. The first screen must be the login fragment, showing "Entrar", and the stored
 * email, phone, product type and address must hold the expected values.
 */
package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.view.LoginFragment;
import br.com.elrinix.view.MainActivity;

import org.junit.Test;

/** The launcher's splash fetches the contact settings and opens MainActivity on the login screen. */
public class StartTest extends AppRunner {

    @Test
    public void newUserStartsOnLoginWithContactSettingsStored() {
        MainActivity activity = launch();
        // The stored contact email turning non-empty is the sign that the settings have arrived,
        // so the remaining values are read only after it.
        waitUntil(() -> !AppPreferences.getEmailContato(activity).isEmpty());

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
        assertTrue(visibleTexts(activity).contains("Entrar"));
        assertEquals("atendimento@capitalizacao.example", AppPreferences.getEmailContato(activity));
        assertEquals("(69) 3224-0000", AppPreferences.getTelefoneContato(activity));
        assertEquals("Título", AppPreferences.getTipoProduto(activity));
        assertTrue(AppPreferences.getEnderecoContato(activity).startsWith("Av. Sete de Setembro"));
    }
}
