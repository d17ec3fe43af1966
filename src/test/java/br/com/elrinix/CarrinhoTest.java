/*
 * Drives the Surpresinha quantity picker and the cart screen through Robolectric, with the
 * backend's shared Estado serving both as the data source and as what the tests assert on.
 * noCarrinho writes titles straight into that state under its lock, as an accepted add would, so a
 * test can start with a filled cart. abrirCarrinho then taps the toolbar count and waits until the
 * list is laid out. Each test checks the toolbar counter, the list rows and the Situacao the
 * backend ends with after a removal, a checkout, a background and foreground cycle, or a rotation
 * during a request.
 */
package br.com.elrinix;

import static br.com.elrinix.CautelaTest.abrirTitulos;
import static br.com.elrinix.CautelaTest.clicar;
import static br.com.elrinix.CautelaTest.numero;
import static br.com.elrinix.CautelaTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.backend.Estado;
import br.com.elrinix.backend.Estado.Cautela;
import br.com.elrinix.backend.Estado.Situacao;
import br.com.elrinix.view.CarrinhoFragment;
import br.com.elrinix.view.CompraFragment;
import br.com.elrinix.view.DetalheCautelaFragment;
import br.com.elrinix.view.HistoricoFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PremioFragment;
import br.com.elrinix.view.SurpresinhaFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Surpresinha and the cart (a title's detail, removals, the toolbar's count). */
public class CarrinhoTest extends AppRunner {

    /** Puts the stand-in's titles with these ids in Maria's cart, as an add would. */
    private List<Cautela> noCarrinho(long... ids) {
        List<Cautela> cautelas = new ArrayList<>();
        // Estado is shared with the backend's request handling, so every read and write in these
        // tests happens inside its monitor.
        synchronized (backend.estado) {
            Estado.Usuario maria = backend.estado.usuarios.get(1L);
            // 900_000 ms is 15 minutes, which is why the cart countdown later reads 14:xx or 15:xx
            // and why idling the looper for 15 minutes ends it.
            maria.carrinhoExpira = backend.estado.agora() + 900_000;
            for (long id : ids) {
                Cautela c = backend.estado.cautelas.get(id);
                c.situacao = Situacao.CARRINHO;
                // Each title takes user 1 as owner and the cart's expiry, so it matches what an
                // add would have stored for that user.
                c.dono = maria.id;
                c.expira = maria.carrinhoExpira;
                cautelas.add(c);
            }
        }
        // The list holds the very Cautela objects kept in the state, so later assertions on
        // situacao see the changes the app makes through the backend.
        return cautelas;
    }

    /** Taps the toolbar's cart count; returns the cart's list once it holds that many titles. */
    private static ListView abrirCarrinho(MainActivity a, int titulos) {
        // clicar idles the main looper after the tap, so the fragment transaction has already run
        // before the wait starts.
        clicar(a.findViewById(R.id.tvCarrinho));
        // The wait needs three things: the cart fragment is current, the adapter holds exactly
        // titulos entries, and at least one row exists; before layout, getChildAt(0) would return
        // null.
        waitUntil(() -> current(a) instanceof CarrinhoFragment && quantos(a) == titulos
                && ((ListView) a.findViewById(R.id.lvItensCarrinho)).getChildCount() > 0);
        return a.findViewById(R.id.lvItensCarrinho);
    }

    /**
     * Returns -1 when the list or its adapter is not there yet, and no expected count equals -1,
     * so waits keep polling instead of throwing a NullPointerException.
     */
    private static int quantos(MainActivity a) {
        ListView lista = a.findViewById(R.id.lvItensCarrinho);
        return lista == null || lista.getAdapter() == null ? -1 : lista.getAdapter().getCount();
    }

    @Test
    public void surpresinhaAddsTheChosenQuantityAndOpensTheCheckout() {
        MainActivity a = abrirTitulos();
        // view_click is the tappable banner on the titles screen that leads to Surpresinha.
        clicar(a.findViewById(R.id.view_click));
        waitUntil(() -> current(a) instanceof SurpresinhaFragment && a.findViewById(R.id.layout_surpresinha).isShown());
        RecyclerView quantidades = a.findViewById(R.id.recycler_surpresinha);
        // The picker offers four quantities, and the fourth shows 50.
        waitUntil(() -> quantidades.getChildCount() == 4);
        assertEquals("50", texto(quantidades.getChildAt(3), R.id.surpresinhaValor));

        // The first option sets the counter to 5; one increment and two decrements then give 5 + 1
        // - 2 = 4.
        clicar(quantidades.getChildAt(0));
        assertEquals("5", texto(a, R.id.tv_counter));
        clicar(a.findViewById(R.id.btn_increment));
        clicar(a.findViewById(R.id.btn_decrement));
        clicar(a.findViewById(R.id.btn_decrement));
        assertEquals("4", texto(a, R.id.tv_counter));

        clicar(a.findViewById(R.id.btn_add_carrinho));
        // Adding moves straight to checkout; the toolbar and the backend must then agree on 4
        // titles in the cart.
        waitUntil(() -> current(a) instanceof CompraFragment && texto(a, R.id.tvCarrinho).equals("4"));
        synchronized (backend.estado) {
            assertEquals(4, backend.estado.doUsuario(backend.estado.usuarios.get(1L), Situacao.CARRINHO).size());
        }
    }

    @Test
    public void theToolbarCountFollowsFinalizarFromTheAddPopupAndAFinishedOrder() {
        // Three titles are already in the cart; adding the title on screen from the popup makes 3
        // + 1 = 4, and Finalizar opens checkout.
        noCarrinho(10001, 10002, 10003);
        MainActivity a = abrirTitulos();
        waitUntil(() -> texto(a, R.id.tvCarrinho).equals("3"));
        clicar(a.findViewById(R.id.iBtnCarrinho));
        Dialog popup = ShadowDialog.getLatestDialog();
        waitUntil(() -> popup.findViewById(R.id.btnFinalizar).isShown());
        clicar(popup.findViewById(R.id.btnFinalizar));
        waitUntil(() -> current(a) instanceof CompraFragment && texto(a, R.id.tvCarrinho).equals("4"));

        // pagamento returns the payment view. Choosing Pix and finishing the purchase raises the
        // order dialog.
        View f = CompraTest.pagamento(a);
        f.findViewById(R.id.rbPix).performClick();
        f.findViewById(R.id.btnFinalizarCompra).performClick();
        // The wait reads the latest dialog again on each poll, because the order dialog may only
        // appear after the click returns.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnClosePedidoDialog) != null);
        clicar(ShadowDialog.getLatestDialog().findViewById(R.id.btnClosePedidoDialog));
        // Closing the order dialog lands on the order history, and the counter drops to 0 once the
        // cart has been bought.
        waitUntil(() -> current(a) instanceof HistoricoFragment && texto(a, R.id.tvCarrinho).equals("0"));
    }

    @Test
    public void cartListsItsTitlesAndRemovalsFromDetailAndRowReachTheEmptyCart() {
        List<Cautela> carrinho = noCarrinho(10001, 10002);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        waitUntil(() -> texto(a, R.id.tvCarrinho).equals("2"));
        ListView lista = abrirCarrinho(a, 2);
        assertEquals(numero(carrinho.get(0)), texto(lista.getChildAt(0), R.id.tvNroCertificado));
        assertEquals(carrinho.get(0).Titulos.get(1).NumeroSorte, texto(lista.getChildAt(0), R.id.tvNroSorte2));
        // At 10 each, two titles total 20.0. String.format uses the JVM's default locale, so the
        // decimal separator is whatever that locale produces.
        assertEquals("Finalizar (" + String.format("R$ %.2f", 20.0) + ")", texto(a, R.id.btnFinalizarCompra));
        assertEquals("Sorteio 27/12/2026", texto(a, R.id.tvHeaderSubtitulo));
        // The countdown starts at 15:00 (900_000 ms), and some time may already have passed, so
        // both 14:xx and 15:xx are accepted.
        assertTrue(texto(a, R.id.tvTempoRestante).matches("1[45]:\\d\\d"));

        // The first title's detail, removed from there: back on the cart with the other one.
        clicar(lista.getChildAt(0).findViewById(R.id.rootCarrinho));
        assertTrue(current(a) instanceof DetalheCautelaFragment);
        View detalhe = a.findViewById(R.id.llCautelaDetalhe);
        assertEquals(numero(carrinho.get(0)), texto(detalhe, R.id.tvNumeroTitulo));
        assertEquals(carrinho.get(0).Titulos.get(1).NumeroSorte, texto(detalhe, R.id.tvNumeroSorte2));
        // In the detail screen, BtnIncludeAcao is the remove action; btnSecundarioAlertDialog
        // below confirms it.
        clicar(a.findViewById(R.id.BtnIncludeAcao));
        Dialog confirma = ShadowDialog.getLatestDialog();
        assertEquals("Deseja remover este produto do carrinho?", texto(confirma.getWindow().getDecorView(), R.id.alertButtonDialogContent));
        clicar(confirma.findViewById(R.id.btnSecundarioAlertDialog));
        waitUntil(() -> current(a) instanceof CarrinhoFragment && quantos(a) == 1 && texto(a, R.id.tvCarrinho).equals("1"));
        // The removal reached the backend: the title is LIVRE again, not only gone from the list.
        assertEquals(Situacao.LIVRE, carrinho.get(0).situacao);

        // The last one removed from its row: the empty cart.
        ListView restante = a.findViewById(R.id.lvItensCarrinho);
        waitUntil(() -> restante.getChildCount() == 1);
        assertEquals(numero(carrinho.get(1)), texto(restante.getChildAt(0), R.id.tvNroCertificado));
        // The row's own remove button asks with a different confirmation text than the detail
        // screen does.
        clicar(restante.getChildAt(0).findViewById(R.id.BtnIncludeAcao));
        Dialog remover = ShadowDialog.getLatestDialog();
        assertEquals("Tem certeza que deseja remover o título?", texto(remover.getWindow().getDecorView(), R.id.alertButtonDialogContent));
        clicar(remover.findViewById(R.id.btnSecundarioAlertDialog));
        // The empty state has four signs: the empty layout shows, the toolbar reads 0, the dialog
        // is closed and Finalizar is hidden.
        waitUntil(() -> a.findViewById(R.id.llSemCarrinho).isShown() && texto(a, R.id.tvCarrinho).equals("0"));
        assertFalse(remover.isShowing());
        assertFalse(a.findViewById(R.id.btnFinalizarCompra).isShown());
        assertEquals("Seu carrinho está vazio.", texto(a, R.id.tvHeaderSubtitulo));
        assertEquals(Situacao.LIVRE, carrinho.get(1).situacao);
    }

    @Test
    public void rowsScrolledIntoViewShowOnlyTheirOwnLuckyNumbers() {
        // Six titles are more than the list lays out at once (asserted below), so scrolling must
        // reuse row views.
        List<Cautela> carrinho = noCarrinho(10001, 10002, 10003, 10004, 10005, 10006);
        // A third Titulo that shares the first title's certificate number turns the first cautela
        // into a tripla.
        Estado.Titulo terceiro = new Estado.Titulo();
        terceiro.Numero = carrinho.get(0).Titulos.get(0).Numero;
        terceiro.NumeroSorte = "0004242";
        terceiro.Dezenas = "0102030405060708091011121314151617181920";
        synchronized (backend.estado) {
            carrinho.get(0).Titulos.add(terceiro);
        }
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        waitUntil(() -> texto(a, R.id.tvCarrinho).equals("6"));
        ListView lista = abrirCarrinho(a, 6);
        assertTrue(lista.getChildCount() < 6);
        // Only row 0 is a tripla, so only that row shows a third lucky number.
        assertEquals("0004242", texto(lista.getChildAt(0), R.id.tvNroSorte3));
        assertTrue(lista.getChildAt(0).findViewById(R.id.tvNroSorte3).isShown());

        // Scrolled down row by row, the rows reuse the views of the ones that left, the tripla's among them.
        for (int topo = 1; topo < 6; topo++) {
            // setSelection(topo) puts entry topo at the top, so visible row i must show cautela
            // topo + i; for example, with topo 2, row 1 shows the fourth cautela.
            lista.setSelection(topo);
            int esperado = topo;
            waitUntil(() -> lista.getFirstVisiblePosition() == esperado);
            for (int i = 0; i < lista.getChildCount(); i++) {
                View linha = lista.getChildAt(i);
                Cautela c = carrinho.get(topo + i);
                assertEquals(numero(c), texto(linha, R.id.tvNroCertificado));
                assertEquals(c.Titulos.get(1).NumeroSorte, texto(linha, R.id.tvNroSorte2));
                // Every cautela except the first is a dupla, so a row view reused from the tripla
                // must hide both the third number and its label.
                assertFalse(linha.findViewById(R.id.tvNroSorte3).isShown());
                assertFalse(linha.findViewById(R.id.tvNumeroSorte3Text).isShown());
            }
        }
    }

    @Test
    public void backFromTheBackgroundTheCartsCountdownRunsOnToTheDrawsHome() {
        noCarrinho(10001);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        waitUntil(() -> texto(a, R.id.tvCarrinho).equals("1"));
        abrirCarrinho(a, 1);
        // Pausing and stopping, then restarting and resuming, runs the same lifecycle as leaving
        // the app and coming back.
        controle(a).pause().stop();
        controle(a).restart().resume();
        // The wait lets the dialog shown on resume close before the clock moves.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Advancing 15 minutes reaches the expiry noCarrinho set (now + 900_000 ms); the countdown
        // must still be running after the resume and must send the app to PremioFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitUntil(() -> current(a) instanceof PremioFragment);
    }

    @Test
    public void aCartLoadThatFailsAfterThePhoneTurnedLeavesTheOldScreenAlone() {
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // The cart load will answer with INDISPONIVEL.
        backend.falhas.put("Cautela/BuscarCautelasCarrinho", INDISPONIVEL);
        backend.retencao = new CountDownLatch(1);   // the stand-in answers once the screen is rebuilt
        clicar(a.findViewById(R.id.tvCarrinho));
        // girar rotates while the request is held, so the failure arrives only after the activity
        // has been rebuilt.
        MainActivity nova = girar(a);
        backend.retencao.countDown();
        // The new activity must still show the cart fragment with its empty layout, and the
        // failure must not disturb that screen.
        waitUntil(() -> current(nova) instanceof CarrinhoFragment && nova.findViewById(R.id.llSemCarrinho).isShown());
    }
}
