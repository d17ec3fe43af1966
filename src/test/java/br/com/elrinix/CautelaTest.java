/*
 * Drives the draw's home (PremioFragment), the title browser (CautelaFragment) and the number
 * filter from a logged-in launch, comparing what the screens show with the backend's Estado. The
 * static helpers texto, numero, clicar and abrirTitulos are also imported by CarrinhoTest. Every
 * read of Estado goes through its monitor, and one test holds that monitor across taps to delay
 * the backend's answer. Screens with a glowing ball are waited on with passoAPasso instead of
 * waitUntil, and semJanela resets the floating-window singleton before a home screen needs a
 * window of its own.
 */
package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import br.com.elrinix.backend.Estado;
import br.com.elrinix.backend.Estado.Cautela;
import br.com.elrinix.backend.Estado.Situacao;
import br.com.elrinix.util.SimpleFloatingWindow;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.CarrinhoFragment;
import br.com.elrinix.view.CautelaFragment;
import br.com.elrinix.view.CompraFragment;
import br.com.elrinix.view.FiltroDezenasFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PremioFragment;
import br.com.elrinix.view.ResultadoFragment;
import br.com.elrinix.view.SurpresinhaFragment;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The draw's home and the titles (browse, filter by numbers, add to cart), run from the login on. */
public class CautelaTest extends AppRunner {

    static String texto(View root, int id) {
        // The cast means that an id belonging to another view type throws ClassCastException, and
        // an id that is missing throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String texto(Activity tela, int id) {
        // Searching from the decor view reaches the toolbar's views too, not only those of the
        // current fragment.
        return texto(tela.getWindow().getDecorView(), id);
    }

    /** The certificate number as the screen shows it. */
    static String numero(Cautela c) {
        // Parsing and printing again drops leading zeros, so a Numero of "000123" is shown as 123.
        return String.valueOf(Integer.parseInt(c.Titulos.get(0).Numero));
    }

    /** Maria's titles in one situation in the stand-in, in the order it answers them (by id). */
    List<Cautela> daMaria(Situacao situacao) {
        synchronized (backend.estado) {
            return backend.estado.doUsuario(backend.estado.usuarios.get(1L), situacao);
        }
    }

    /** Logs in and taps "Comprar"; returns once the first title shows. */
    static MainActivity abrirTitulos() {
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // performClick here does not idle the looper; the waitUntil below lets the transaction and
        // the load run.
        a.findViewById(R.id.btnComprar).performClick();
        waitUntil(() -> current(a) instanceof CautelaFragment && a.findViewById(R.id.tvNumeroTitulo) != null);
        return a;
    }

    static void clicar(View view) {
        view.performClick();
        // idle() runs every task queued on the main looper, so the UI updates a click posts are
        // applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every view under root with that id, in screen order. */
    static List<View> porId(View root, int id, List<View> achadas) {
        // The search is depth-first with the parent before its children, and one list is filled
        // across the recursion, so matches come in layout order.
        if (root.getId() == id) {
            achadas.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                porId(((ViewGroup) root).getChildAt(i), id, achadas);
            }
        }
        return achadas;
    }

    /** A number grid's rows, each as its numbers run together. */
    static List<String> linhas(View grade) {
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) grade).getChildCount(); i++) {
            // Each child of the grid is a row of TextViews; a row showing 01 through 10 comes out
            // as "01020304050607080910".
            ViewGroup linha = (ViewGroup) ((ViewGroup) grade).getChildAt(i);
            StringBuilder numeros = new StringBuilder();
            for (int j = 0; j < linha.getChildCount(); j++) {
                numeros.append(((TextView) linha.getChildAt(j)).getText());
            }
            linhas.add(numeros.toString());
        }
        return linhas;
    }

    /**
     * The live window is one per process and keeps the context it was first made with: drops the
     * one made before (by an earlier test in this JVM or screen), so the next home screen makes its own.
     */
    static void semJanela() throws ReflectiveOperationException {
        // Clears the static field simpleFloatingWindow by reflection, so this depends on that
        // exact field name.
        Field unica = SimpleFloatingWindow.class.getDeclaredField("simpleFloatingWindow");
        unica.setAccessible(true);
        unica.set(null, null);
    }

    @Test
    public void premioShowsTheDrawAndOpensTheLiveVideoOnceOverlaysAreAllowed() throws Exception {
        semJanela();
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        waitUntil(() -> texto(a, R.id.tvDataSorteio).length() > 0);
        assertEquals("27/12", texto(a, R.id.tvDataSorteio));
        assertTrue(a.findViewById(R.id.btnAoVivo).isShown());

        // Not allowed yet: the system's overlay settings open for this app; allowed there, the window opens with the video.
        clicar(a.findViewById(R.id.btnAoVivo));
        // Without overlay permission, the tap starts the system's overlay settings for a result,
        // aimed at this package.
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pedido.intent.getAction());
        assertEquals("package:br.com.elrinix", pedido.intent.getDataString());
        SimpleFloatingWindow janela = SimpleFloatingWindow.Companion.getSimpleFloatingWindow(a);
        assertFalse(janela.isShowing());
        // The permission is granted in the shadow settings first; then RESULT_OK is delivered and
        // the activity's result handling opens the window.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        assertTrue(janela.isShowing());
        // Reads the private player field by reflection, since the window exposes no getter for it.
        Field player = SimpleFloatingWindow.class.getDeclaredField("youTubePlayerView");
        player.setAccessible(true);
        assertNotNull("the live video was handed to the player", player.get(janela));
        // Back from the settings the home resumes and reloads: the button stays hidden under the window.
        Fragment premio = current(a);
        // Capping the fragment at STARTED and then at RESUMED runs onPause and onResume without
        // leaving the screen, as returning from the settings would.
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(premio, Lifecycle.State.STARTED).commitNow();
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(premio, Lifecycle.State.RESUMED).commitNow();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.findViewById(R.id.btnAoVivo).isShown());

        clicar(a.findViewById(R.id.btnResultado));
        assertTrue(current(a) instanceof ResultadoFragment);

        // Already allowed (home reopened from the drawer): a tap opens the window at once and the button goes.
        semJanela();
        ListView drawer = a.findViewById(R.id.left_drawer);
        // Telas.PREMIO is passed as both the position and the id of the drawer item.
        drawer.performItemClick(null, Telas.PREMIO, Telas.PREMIO);
        waitUntil(() -> current(a) instanceof PremioFragment && a.findViewById(R.id.btnAoVivo).isShown());
        clicar(a.findViewById(R.id.btnAoVivo));
        assertTrue(SimpleFloatingWindow.Companion.getSimpleFloatingWindow(a).isShowing());
        assertFalse(a.findViewById(R.id.btnAoVivo).isShown());

        // Without a live media the button stays hidden.
        synchronized (backend.estado) {
            // Removes each media whose Tipo is 3 from the current draw. Iterator.remove is used
            // because removing from the array while looping over it would throw
            // ConcurrentModificationException.
            Iterator<JsonElement> midias = backend.estado.sorteioVigente().getAsJsonArray("Midias").iterator();
            while (midias.hasNext()) {
                if (midias.next().getAsJsonObject().get("Tipo").getAsInt() == 3) {
                    midias.remove();
                }
            }
        }
        // Keeps the current instance so the wait can require a different PremioFragment, which
        // means the assertion reads the reloaded screen and not the old one.
        Fragment comVideo = current(a);
        drawer.performItemClick(null, Telas.PREMIO, Telas.PREMIO);
        waitUntil(() -> current(a) != comVideo && current(a) instanceof PremioFragment && texto(a, R.id.tvDataSorteio).length() > 0);
        assertFalse(a.findViewById(R.id.btnAoVivo).isShown());
    }

    @Test
    public void browsingAddingAndContinuingShowsTheNextTitleThenNewOnes() {
        MainActivity a = abrirTitulos();
        // Opening the browser gives user 1 ten allocated titles, and the browser shows them in
        // this order.
        List<Cautela> alocadas = daMaria(Situacao.ALOCADA);
        assertEquals(10, alocadas.size());
        assertEquals(numero(alocadas.get(0)), texto(a, R.id.tvNumeroTitulo));
        assertEquals(alocadas.get(0).Titulos.get(0).NumeroSorte, texto(a, R.id.tvNumeroSorte1));
        assertEquals(alocadas.get(0).Titulos.get(1).NumeroSorte, texto(a, R.id.tvNumeroSorte2));
        assertEquals("27/12/2026", texto(a, R.id.tvData));
        assertEquals("R$ 10,00", texto(a, R.id.tvValorCautela));
        // The reservation countdown starts at 10:00, and a moment may pass before this read, so
        // 09:5x is accepted too.
        assertTrue(texto(a, R.id.tvTempoRestante).matches("09:5\\d|10:00"));

        clicar(a.findViewById(R.id.iBtnSetaDireita));
        assertEquals(numero(alocadas.get(1)), texto(a, R.id.tvNumeroTitulo));
        clicar(a.findViewById(R.id.iBtnSetaEsquerda));
        assertEquals(numero(alocadas.get(0)), texto(a, R.id.tvNumeroTitulo));

        // Add the first: the popup confirms, the stand-in holds it in the cart, Continuar shows the second.
        clicar(a.findViewById(R.id.iBtnCarrinho));
        Dialog popup = ShadowDialog.getLatestDialog();
        waitUntil(() -> texto(popup.getWindow().getDecorView(), R.id.alertDialogTitle).equals("Produto adicionado ao carrinho!"));
        // The add went through the backend: the first title is now CARRINHO in the state.
        assertEquals(Situacao.CARRINHO, alocadas.get(0).situacao);
        assertTrue(popup.findViewById(R.id.btnFinalizar).isShown());
        clicar(popup.findViewById(R.id.btnContinuar));
        assertFalse(popup.isShowing());
        assertEquals(numero(alocadas.get(1)), texto(a, R.id.tvNumeroTitulo));
        waitUntil(() -> texto(a, R.id.tvCarrinho).equals("1"));

        // Past the last title the right arrow offers new ones.
        for (int i = 2; i < 10; i++) {
            clicar(a.findViewById(R.id.iBtnSetaDireita));
        }
        assertEquals(numero(alocadas.get(9)), texto(a, R.id.tvNumeroTitulo));
        // One more right tap past the tenth title asks whether to fetch new titles; the secondary
        // button accepts.
        clicar(a.findViewById(R.id.iBtnSetaDireita));
        Dialog pergunta = ShadowDialog.getLatestDialog();
        assertEquals("Deseja buscar novos títulos?", texto(pergunta.getWindow().getDecorView(), R.id.alertButtonDialogContent));
        clicar(pergunta.findViewById(R.id.btnSecundarioAlertDialog));
        waitUntil(() -> !texto(a, R.id.tvNumeroTitulo).equals(numero(alocadas.get(9))));
        List<Cautela> novas = daMaria(Situacao.ALOCADA);
        assertEquals(10, novas.size());
        // The fetch replaces the allocation with ten other titles, so the old tenth title is no
        // longer among them.
        assertFalse(novas.contains(alocadas.get(9)));
        assertEquals(numero(novas.get(0)), texto(a, R.id.tvNumeroTitulo));

        // Finalizar leads to the checkout.
        clicar(a.findViewById(R.id.iBtnCarrinho));
        Dialog outro = ShadowDialog.getLatestDialog();
        waitUntil(() -> outro.findViewById(R.id.btnFinalizar).isShown());
        clicar(outro.findViewById(R.id.btnFinalizar));
        assertTrue(current(a) instanceof CompraFragment);
        // Two titles are in the cart: the one added earlier and the first of the new batch.
        assertEquals(2, daMaria(Situacao.CARRINHO).size());
    }

    @Test
    public void aDrawThatFailedToLoadCanBeBoughtOnceItLoads() {
        // With the current-draw request failing, the home disables Comprar.
        backend.falhas.put("Sorteio/BuscarSorteioVigente", INDISPONIVEL);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        waitUntil(() -> !a.findViewById(R.id.btnComprar).isEnabled());
        backend.falhas.clear();
        Fragment premio = current(a);
        // After the failures are cleared, pausing and resuming makes the home load the draw again;
        // the load now succeeds and re-enables Comprar.
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(premio, Lifecycle.State.STARTED).commitNow();
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(premio, Lifecycle.State.RESUMED).commitNow();
        waitUntil(() -> texto(a, R.id.tvDataSorteio).equals("27/12"));
        assertTrue(a.findViewById(R.id.btnComprar).isEnabled());
    }

    @Test
    public void continuarTappedBeforeTheAddIsAnsweredKeepsTheTitlesNotAdded() {
        MainActivity a = abrirTitulos();
        List<Cautela> alocadas = daMaria(Situacao.ALOCADA);
        Dialog popup;
        // While this thread holds the monitor, the add cannot be answered, so Continuar moves to
        // title 2 while the add is still pending.
        synchronized (backend.estado) {   // the stand-in answers once the taps are done
            clicar(a.findViewById(R.id.iBtnCarrinho));
            popup = ShadowDialog.getLatestDialog();
            clicar(popup.findViewById(R.id.btnContinuar));
            assertEquals(numero(alocadas.get(1)), texto(a, R.id.tvNumeroTitulo));
        }
        // Once the lock is released, the popup still receives the answer and the title goes into
        // the cart, and browsing carries on from title 2 without a jump.
        waitUntil(() -> texto(popup.getWindow().getDecorView(), R.id.alertDialogTitle).equals("Produto adicionado ao carrinho!"));
        assertEquals(Situacao.CARRINHO, alocadas.get(0).situacao);
        clicar(a.findViewById(R.id.iBtnSetaDireita));
        assertEquals(numero(alocadas.get(2)), texto(a, R.id.tvNumeroTitulo));
        clicar(a.findViewById(R.id.iBtnSetaEsquerda));
        assertEquals(numero(alocadas.get(1)), texto(a, R.id.tvNumeroTitulo));
    }

    @Test
    public void theTitlesCountdownStopsOnceTheScreenIsLeft() {
        MainActivity a = abrirTitulos();
        // The browser is left for the empty cart before its reservation runs out.
        clicar(a.findViewById(R.id.tvCarrinho));
        waitUntil(() -> current(a) instanceof CarrinhoFragment && a.findViewById(R.id.llSemCarrinho).isShown());
        // 600 s is the full 10-minute reservation, and the browser's timeout must not pull the app
        // away from the cart screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertTrue(current(a) instanceof CarrinhoFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void onAPhoneTheTitleItsGridAndTheButtonsShowUnderTheTappableBanner() {
        MainActivity a = abrirTitulos();
        for (int id : new int[] {R.id.tvNumeroTitulo, R.id.llDezenas, R.id.iBtnCarrinho, R.id.iBtnSetaEsquerda, R.id.iBtnSetaDireita}) {
            // getGlobalVisibleRect returns false when no part of the view is visible on screen, so
            // each listed view must show at least partly at this phone size; the resource name
            // labels any failure.
            assertTrue(a.getResources().getResourceEntryName(id), a.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        clicar(a.findViewById(R.id.view_click));
        waitUntil(() -> current(a) instanceof SurpresinhaFragment);
    }

    @Test
    public void anAddTheServerRefusesShowsItsMessageAndLeavesTheTitle() {
        MainActivity a = abrirTitulos();
        Cautela primeira = daMaria(Situacao.ALOCADA).get(0);
        synchronized (backend.estado) {
            // Marking the first title VENDIDA without going through the app makes the backend
            // refuse the add.
            primeira.situacao = Situacao.VENDIDA;
        }

        clicar(a.findViewById(R.id.iBtnCarrinho));
        Dialog popup = ShadowDialog.getLatestDialog();
        waitUntil(() -> texto(popup.getWindow().getDecorView(), R.id.alertDialogTitle)
                .equals("Este título não está mais disponível. Escolha outro."));
        // The refusal popup offers only Continuar; the same title stays on screen and the cart
        // stays empty.
        assertFalse(popup.findViewById(R.id.btnFinalizar).isShown());
        assertTrue(popup.findViewById(R.id.btnContinuar).isShown());
        clicar(popup.findViewById(R.id.btnContinuar));
        assertFalse(popup.isShowing());
        assertEquals(numero(primeira), texto(a, R.id.tvNumeroTitulo));
        assertTrue(daMaria(Situacao.CARRINHO).isEmpty());
    }

    /**
     * waitUntil for screens where a chosen ball glows: the glow restarts itself on every end, so
     * idle() would follow it forever. Runs the main looper's tasks one at a time instead.
     */
    static void passoAPasso(BooleanSupplier condicao) throws InterruptedException {
        // The limit is 15 s of wall-clock time, so a condition that never holds fails the test
        // instead of looping forever.
        long fim = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < fim);
            // runOneTask runs only when a task is queued; the sleep gives time to backend threads
            // that post their answers to the looper.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(1);
        }
    }

    @Test
    public void filterCountsFromThreeNumbersAndReloadsTheTitlesHoldingThem() throws Exception {
        MainActivity a = abrirTitulos();
        assertTrue(a.mBtnFiltrarDezenas.isShown());
        clicar(a.mBtnFiltrarDezenas);
        FiltroDezenasFragment filtro = (FiltroDezenasFragment) current(a);
        // The filter screen hides the app bar, and it is shown again once the filter is applied.
        assertFalse(a.findViewById(R.id.app_bar_layout).isShown());
        assertEquals(60, filtro.listTvBolinhas.size());

        // Two numbers ask nothing; the third asks the count; a tap again takes a number out.
        filtro.listTvBolinhas.get(32).performClick();
        filtro.listTvBolinhas.get(4).performClick();
        // With only two numbers chosen, no dialog opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        filtro.listTvBolinhas.get(11).performClick();
        filtro.listTvBolinhas.get(11).performClick();
        filtro.listTvBolinhas.get(40).performClick();
        // The expected count is computed from the backend's state with the same three numbers, not
        // hard-coded.
        String esperado = String.valueOf(disponiveis(List.of("33", "05", "41")));
        passoAPasso(() -> texto(a, R.id.tvQtdTitulosEncontrados).equals(esperado) && !ShadowDialog.getLatestDialog().isShowing());

        // Paused and resumed (e.g. the app sent to the background), the grid keeps its 60 balls and the choice.
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(filtro, Lifecycle.State.STARTED).commitNow();
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(filtro, Lifecycle.State.RESUMED).commitNow();
        // After the pause and resume the grid still holds 60 balls, neither emptied nor doubled.
        assertEquals(60, filtro.bolinhas.size());

        a.findViewById(R.id.btnFiltrar).performClick();
        // The filter reaches the backend as the numbers in tap order joined by ';', which gives
        // "33;05;41".
        passoAPasso(() -> current(a) instanceof CautelaFragment && "33;05;41".equals(backend.estado.usuarios.get(1L).filtroAlocacao));
        List<Cautela> filtradas = daMaria(Situacao.ALOCADA);
        passoAPasso(() -> a.findViewById(R.id.tvNumeroTitulo) != null && texto(a, R.id.tvNumeroTitulo).equals(numero(filtradas.get(0))));
        assertTrue(a.findViewById(R.id.app_bar_layout).isShown());
        // Every title in the new allocation must contain all three numbers, as judged by
        // Estado.contem.
        for (Cautela c : filtradas) {
            assertTrue(Estado.contem(c, List.of("33", "05", "41")));
        }

        // Filtrar with no number chosen lifts the filter.
        a.mBtnFiltrarDezenas.performClick();
        passoAPasso(() -> current(a) instanceof FiltroDezenasFragment && a.findViewById(R.id.btnFiltrar) != null);
        a.findViewById(R.id.btnFiltrar).performClick();
        passoAPasso(() -> current(a) instanceof CautelaFragment && backend.estado.usuarios.get(1L).filtroAlocacao.isEmpty());
    }

    private int disponiveis(List<String> dezenas) {
        int n = 0;
        synchronized (backend.estado) {
            for (Cautela c : backend.estado.cautelas.values()) {
                // A title is counted if it is LIVRE or already ALOCADA to user 1 (dono == 1), and
                // it must also contain the numbers according to Estado.contem.
                boolean livre = c.situacao == Situacao.LIVRE || (c.situacao == Situacao.ALOCADA && c.dono == 1);
                if (livre && Estado.contem(c, dezenas)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void duplaAndTriplaTitlesShowTheirLuckyNumbersAndGridsAndTheCountdownEndsOnPremio() {
        MainActivity a = abrirTitulos();
        Cautela c = daMaria(Situacao.ALOCADA).get(0);
        LinearLayout cautela = a.findViewById(R.id.llCautela);

        // Dupla: two lucky numbers; per prize the two titles' grids side by side, rows of 5 (QtdBolinhasLinha).
        assertTrue(a.findViewById(R.id.tvNumeroSorte2).isShown());
        assertFalse(a.findViewById(R.id.tvNumeroSorte3).isShown());
        List<View> premios = porId(cautela, R.id.llDezenas, new ArrayList<>());
        // The title screen has three prize blocks.
        assertEquals(3, premios.size());
        assertTrue(visibleTexts(a).containsAll(List.of("1º Prêmio", "Carro 0 km", "3º Prêmio", "R$ 5.000,00 em dinheiro")));
        for (View p : premios) {
            LinearLayout grades = (LinearLayout) p;
            assertEquals(LinearLayout.HORIZONTAL, grades.getOrientation());
            String d1 = c.Titulos.get(0).Dezenas, d2 = c.Titulos.get(1).Dezenas;
            // The regex (?<=\G.{10}) splits the string every 10 characters, which is five
            // two-digit numbers per row. Children 0 and 2 are the two titles' grids; child 1
            // between them is not checked.
            assertEquals(List.of(d1.split("(?<=\\G.{10})")), linhas(grades.getChildAt(0)));
            assertEquals(List.of(d2.split("(?<=\\G.{10})")), linhas(grades.getChildAt(2)));
        }

        // Tripla: the third lucky number too, and the three grids stacked.
        Estado.Titulo terceiro = new Estado.Titulo();
        terceiro.Numero = c.Titulos.get(0).Numero;
        terceiro.NumeroSorte = "0004242";
        terceiro.Dezenas = "0102030405060708091011121314151617181920";
        synchronized (backend.estado) {
            c.Titulos.add(terceiro);
        }
        // Going back home and tapping Comprar again rebuilds the title screen with the added
        // Titulo.
        a.onBackPressed();
        waitUntil(() -> current(a) instanceof PremioFragment);
        a.findViewById(R.id.btnComprar).performClick();
        waitUntil(() -> current(a) instanceof CautelaFragment && a.findViewById(R.id.tvNumeroSorte3) != null
                && a.findViewById(R.id.tvNumeroSorte3).isShown());
        assertEquals("0004242", texto(a, R.id.tvNumeroSorte3));
        for (View p : porId(a.findViewById(R.id.llCautela), R.id.llDezenas, new ArrayList<>())) {
            LinearLayout grades = (LinearLayout) p;
            assertEquals(LinearLayout.VERTICAL, grades.getOrientation());
            // Each prize block has five children, and the third title's grid is child 4.
            assertEquals(5, grades.getChildCount());
            // The added Dezenas has 20 characters, which makes two rows of ten characters each.
            assertEquals(List.of("01020304050607080910", "11121314151617181920"), linhas(grades.getChildAt(4)));
        }

        // At the end of the reservation time the draw's home opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        waitUntil(() -> current(a) instanceof PremioFragment);
        assertFalse(a.mBtnFiltrarDezenas.isShown());
    }
}
