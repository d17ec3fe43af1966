/*
 * Exercises the screens reached from the drawer: order history and its detail, the last draw's
 * results, the draw-following screen with marks kept per prize, a title's detail, and the card
 * image. Orders are created without the checkout UI through comprar, which calls the app's own API
 * and then polls backend.estado, under its lock, for the new order. comTitulosPagos then marks the
 * PIX invoice paid so the titles count as bought. Expected values on the following screen are
 * recomputed from backend.estado by acertos and dezenas rather than hard-coded, so they hold
 * whatever numbers the titles were given.
 */
package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elrinix.api.Callback;
import br.com.elrinix.backend.Estado;
import br.com.elrinix.repository.AcompSorteioRepository;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.AcompSorteioDetalheFragment;
import br.com.elrinix.view.CautelaFragment;
import br.com.elrinix.view.CompraFragment;
import br.com.elrinix.view.DetalheHistoricoFragment;
import br.com.elrinix.view.DetalheResultadoFragment;
import br.com.elrinix.view.HistoricoFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PremioFragment;
import br.com.elrinix.view.ResultadoFragment;
import br.com.elrinix.view.acompsorteio.AcompSorteioFragment;
import br.com.elrinix.view.acompsorteio.AcompSorteioTituloModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Consulting: order history, the last draw's results, following the draw, a title's
 * detail with the drawn numbers and the draw's card image.
 */
public class ConsultaTest extends AppRunner {

    /**
     * Callback that only records it was called. It is volatile so a write from whichever thread
     * runs the callback is seen by the lambda polled in waitUntil.
     */
    static class Sinal<T> extends Callback<T> {
        volatile boolean feito;

        @Override
        public void call(T result) {
            feito = true;
        }
    }

    /** Taps a drawer row (its index is the Telas id it opens). */
    static void drawer(MainActivity activity, int linha) {
        ListView lista = activity.findViewById(R.id.left_drawer);
        // The row view is built from the adapter, because performItemClick needs a view and the
        // drawer may not have laid its rows out; position and id are both the Telas value.
        lista.performItemClick(lista.getAdapter().getView(linha, null, lista), linha, linha);
    }

    /** Puts qtd titles in Maria's cart and pays them (6 PIX, 1 card) through the app's API; returns the order id. */
    long comprar(MainActivity activity, int qtd, int forma) throws Exception {
        Sinal<JsonObject> noCarrinho = new Sinal<>();
        // Only the first callback's firing is awaited; the second is passed and never checked.
        activity.api.AdicionarCautelaCarrinhoPorQtd(qtd, noCarrinho, new Sinal<>());
        waitUntil(() -> noCarrinho.feito);
        JsonObject compra = new JsonObject();
        JsonArray ids = new JsonArray();
        long pedido;
        synchronized (backend.estado) {
            // Reads the cart's cautelas and the next order id under the same lock, so the id
            // matches the order the payment below will create.
            for (Estado.Cautela c : backend.estado.doUsuario(backend.estado.usuarios.get(1L), Estado.Situacao.CARRINHO)) ids.add(c.IdCautela);
            // Taken before the payment call, it is the id that payment will get; the wait below
            // stops once it appears.
            pedido = backend.estado.proximoPedido;
        }
        compra.add("Cautelas", ids);
        compra.addProperty("FormaPagamento", forma);
        // A card number is sent even for PIX, so one payload serves both formas.
        compra.addProperty("NumeroCartao", "4111111111111111");
        compra.addProperty("VencimentoCartao", "12/30");
        activity.api.EfetuarPagamentoCompra(compra, new Sinal<>());
        waitUntil(() -> {
            synchronized (backend.estado) {
                return backend.estado.pedidos.containsKey(pedido);
            }
        });
        return pedido;
    }

    /** Maria, logged in, with qtd titles paid by PIX (the test marks the invoice paid). */
    MainActivity comTitulosPagos(int qtd) throws Exception {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        long pedido = comprar(activity, qtd, 6);
        // Follows order to invoice through faturaId and marks it paid directly, with no payment
        // flow.
        backend.estado.faturas.get(backend.estado.pedidos.get(pedido).faturaId).paga = true;
        return activity;
    }

    static View linha(ListView lista, int i) {
        return lista.getAdapter().getView(i, null, lista);
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ order history

    @Test
    public void historicoAbreDetalheDoPedidoComImagensDosTitulos() throws Exception {
        MainActivity activity = comTitulosPagos(2);
        TextView saldo = activity.findViewById(R.id.tvSaldoUsuario);
        // Cleared so the wait below sees the balance written again after opening the history, not
        // the old text.
        saldo.setText("");
        drawer(activity, Telas.HISTORICO);
        waitUntil(() -> current(activity) instanceof HistoricoFragment && saldo.length() > 0
                && ((ListView) activity.findViewById(R.id.lvItensHistorico)).getAdapter() != null);
        assertFalse("the balance is hidden on the history", saldo.isShown());
        ListView lista = activity.findViewById(R.id.lvItensHistorico);
        View pedido = linha(lista, 0);
        assertEquals("2 títulos", texto(pedido, R.id.tvQtdCertificado));
        // Formatted with the default locale, as the app's label is, so the decimal separator
        // matches on any machine.
        assertEquals(String.format("R$ %.2f", 20.0), texto(pedido, R.id.tvValorTotal));
        assertEquals("27/12/2026", texto(pedido, R.id.tvData));
        assertEquals("Pagamento aprovado", texto(pedido, R.id.tvStatus));
        assertEquals(activity.getColor(R.color.plataforma_color), ((TextView) pedido.findViewById(R.id.tvStatus)).getCurrentTextColor());

        // Two titles in the order give two image rows in the detail, which the wait counts.
        lista.performItemClick(pedido, 0, 0);
        waitUntil(() -> current(activity) instanceof DetalheHistoricoFragment
                && ((ViewGroup) activity.findViewById(R.id.llDetalheHistorico1)).getChildCount() == 2);
        assertEquals("00000001", texto(activity.getWindow().getDecorView(), R.id.tvNumeroPedidoHistorico));
        // The authorisation code of a PIX order is "PIX" followed by its eight-digit number.
        assertEquals("PIX00000001", texto(activity.getWindow().getDecorView(), R.id.tvCodigoAutorizacaoHistorico));
        assertEquals(String.format("R$ %.2f", 20.0), texto(activity.getWindow().getDecorView(), R.id.tvValorTotalHistorico));
        ViewGroup imagens = activity.findViewById(R.id.llDetalheHistorico1);
        ImageView segunda = imagens.getChildAt(1).findViewById(R.id.ivCertificado);
        // The image loads asynchronously, so the tap is deferred until it has a drawable.
        waitUntil(() -> segunda.getDrawable() != null);

        segunda.performClick();
        Dialog visor = ShadowDialog.getLatestDialog();
        assertTrue(visor.isShowing());
        // The full-screen viewer's content description is the certificate URL of the second
        // title's first number.
        String numero = backend.estado.cautelas.get(backend.estado.pedidos.get(1L).cautelas.get(1)).Titulos.get(0).Numero;
        View tela = ((ViewGroup) visor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(backend.url() + "/Certificado/" + numero + ".png", tela.getContentDescription());
    }

    @Test
    public void pedidoPixCopiaOCodigoEPedidoRecusadoVoltaAoCarrinho() throws Exception {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        long pix = comprar(activity, 2, 6);
        long cartao = comprar(activity, 1, 1);
        drawer(activity, Telas.HISTORICO);
        waitUntil(() -> current(activity) instanceof HistoricoFragment && ((ListView) activity.findViewById(R.id.lvItensHistorico)).getAdapter() != null);
        ListView lista = activity.findViewById(R.id.lvItensHistorico);

        // The history lists the newest order first: the PIX order, placed first, is row 1 and the
        // card order row 0.
        View aguardando = linha(lista, 1);
        assertEquals("Aguardando pagamento do PIX", texto(aguardando, R.id.tvStatus));
        // An unpaid PIX order uses the rejected-payment color.
        assertEquals(activity.getColor(R.color.cor_pagto_rejeitado), ((TextView) aguardando.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertFalse(aguardando.findViewById(R.id.btnComprarNovamente).isShown());
        aguardando.findViewById(R.id.btnCodigoBarraCopiar).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(backend.estado.faturas.get(backend.estado.pedidos.get(pix).faturaId).qrTexto, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("PIX copiado com sucesso!", ShadowToast.getTextOfLatestToast());

        View recusado = linha(lista, 0);
        assertEquals("Pagamento não autorizado", texto(recusado, R.id.tvStatus));
        // Only PIX orders show the copy button; a refused card order hides it.
        assertEquals(View.GONE, recusado.findViewById(R.id.btnCodigoBarraCopiar).getVisibility());
        // "Comprar novamente" puts the refused order's titles back in the cart and opens the
        // checkout.
        recusado.findViewById(R.id.btnComprarNovamente).performClick();
        waitUntil(() -> current(activity) instanceof CompraFragment);
        long idCautela = backend.estado.pedidos.get(cartao).cautelas.get(0);
        assertEquals(Estado.Situacao.CARRINHO, backend.estado.cautelas.get(idCautela).situacao);
    }

    @Test
    public void semPedidosMostraOAvisoDeHistoricoVazio() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        drawer(activity, Telas.HISTORICO);
        waitUntil(() -> activity.findViewById(R.id.layoutImage).isShown());
        assertEquals("Você ainda não fez nenhum pedido.", texto(activity.getWindow().getDecorView(), R.id.tvLayoutImageSubtitulo));
        // With no orders the list never receives an adapter and the empty-state layout shows
        // instead.
        assertNull(((ListView) activity.findViewById(R.id.lvItensHistorico)).getAdapter());
    }

    // ------------------------------------------------------------------ results of the last draw

    /** The numbers painted as drawn under a view (cells with the drawn background), top to bottom. */
    static List<String> pintadas(View v) {
        List<String> lista = new ArrayList<>();
        // A TextView with any background counts as painted; views with no background are skipped.
        if (v instanceof TextView && v.getBackground() != null) lista.add(((TextView) v).getText().toString());
        // Recurses in child order, so the list follows the on-screen order of the cells.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lista.addAll(pintadas(((ViewGroup) v).getChildAt(i)));
        return lista;
    }

    @Test
    public void resultadoMostraGanhadoresEAsDezenasDeUmPremio() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        drawer(activity, Telas.RESULTADO);
        waitUntil(() -> current(activity) instanceof ResultadoFragment && ((ListView) activity.findViewById(R.id.lvResultados)).getAdapter() != null);
        assertTrue(visibleTexts(activity).contains("Sorteio 20/12/2026"));
        ListView lista = activity.findViewById(R.id.lvResultados);
        // Three rows: one per prize plus the grouped row checked in the next test.
        assertEquals(3, lista.getAdapter().getCount());
        View moto = linha(lista, 1);
        assertEquals("2º Prêmio", texto(moto, R.id.tvOrdemSorteio));
        assertEquals("Moto 0 km", texto(moto, R.id.tvDescricaoPremio));
        assertEquals("Raimundo Nonato Alves", texto(moto, R.id.tvNomeGanhador));
        assertEquals("Nº: 88710", texto(moto, R.id.tvNumeroSorteGanhador));

        lista.performItemClick(moto, 1, 1);
        waitUntil(() -> current(activity) instanceof DetalheResultadoFragment);
        assertTrue(visibleTexts(activity).containsAll(List.of("20/12/2026 - 2º SORTEIO", "Moto 0 km")));
        // The twenty drawn numbers of the second prize, in the order the grid paints them.
        assertEquals(dezenas("0102040608101213151820232527293134353840"), pintadas(activity.findViewById(R.id.llDezenasSorteadas)));
    }

    @Test
    public void premiosSemDestaqueSeJuntamEPremioSemGanhadorAvisaQueNaoHaResultado() {
        ((JsonObject) backend.estado.dados.getAsJsonObject("UltimoSorteio").getAsJsonArray("Premios").get(0))
                .add("Contemplados", new JsonArray());
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        drawer(activity, Telas.RESULTADO);
        waitUntil(() -> current(activity) instanceof ResultadoFragment && ((ListView) activity.findViewById(R.id.lvResultados)).getAdapter() != null);
        ListView lista = activity.findViewById(R.id.lvResultados);

        View giros = linha(lista, 2);
        assertEquals("Giros da Sorte", texto(giros, R.id.tvOrdemSorteio));
        ViewGroup ganhadores = giros.findViewById(R.id.llGanhadores);
        // The lesser prizes are grouped in one row with one child per winner.
        assertEquals(2, ganhadores.getChildCount());
        assertEquals("2º Prêmio - nº 0067321", texto(ganhadores.getChildAt(1), R.id.tvNumeroSorteGanhador));
        // Tapping the grouped row does not open a detail; the screen stays on ResultadoFragment.
        lista.performItemClick(giros, 2, 2);
        waitUntil(() -> true);
        assertTrue(current(activity) instanceof ResultadoFragment);

        lista.performItemClick(linha(lista, 0), 0, 0);
        waitUntil(() -> true);
        assertTrue(current(activity) instanceof ResultadoFragment);
        Dialog alerta = ShadowDialog.getLatestDialog();
        assertTrue(alerta.isShowing());
        // An empty winners list shows this alert text, whose wording is compared exactly.
        assertEquals("Os resultado para esse prêmio não estão disponíveis.", texto(alerta.getWindow().getDecorView(), R.id.alertDialogContent));
    }

    @Test
    public void falhaDoResultadoQueChegaDepoisDeSairDaTelaEIgnorada() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        backend.falhas.put("Premio/BuscarPremiosUltimoSorteio", INDISPONIVEL);
        // Holds the backend's reply until the latch opens, so the failure arrives only after the
        // user has left the screen.
        backend.retencao = new CountDownLatch(1);
        drawer(activity, Telas.RESULTADO);
        waitUntil(() -> current(activity) instanceof ResultadoFragment);
        activity.onBackPressed();
        waitUntil(() -> current(activity) instanceof PremioFragment);
        // Releases the held reply; the test passes once erroRecebido reports the message and the
        // app has not crashed on the gone fragment.
        backend.retencao.countDown();
        waitUntil(() -> erroRecebido("Serviço indisponível."));
    }

    static List<String> dezenas(String texto) {
        // The \G lookbehind splits after every two characters, so "091516" becomes [09, 15, 16]; a
        // string of odd length leaves one single-digit piece at the end.
        return Arrays.asList(texto.split("(?<=\\G..)"));
    }

    // ------------------------------------------------------------------ following the draw

    /** Opens "Acompanhe o sorteio" from the drawer and lets its 2 s painting run. */
    static AcompSorteioFragment acompanhar(MainActivity activity) {
        Object antes = current(activity);
        drawer(activity, Telas.ACOMP_SORTEIO);
        // Checks the fragment changed, because acompanhar is also called while a previous
        // AcompSorteioFragment is current; info is set once the draw data has arrived.
        waitUntil(() -> current(activity) != antes && ((AcompSorteioFragment) current(activity)).info != null);
        AcompSorteioFragment tela = (AcompSorteioFragment) current(activity);
        // Three seconds cover the 2-second delay before the grid and titles are painted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return tela;
    }

    /** Balls of the 01-60 grid shown as marked. */
    static Set<String> marcadas(AcompSorteioFragment tela) {
        Set<String> lista = new HashSet<>();
        // A ball counts as marked when its text color differs from black.
        for (TextView t : tela.listTvBolinhas) if (t.getCurrentTextColor() != Color.BLACK) lista.add(t.getText().toString());
        return lista;
    }

    /** The titles as listed on the screen (certificate numbers, top first). */
    static List<String> titulosListados(MainActivity activity) {
        ViewGroup lista = activity.findViewById(R.id.llCautelas);
        List<String> numeros = new ArrayList<>();
        // Rows of llCautelas in display order, so index 0 is the title listed on top.
        for (int i = 0; i < lista.getChildCount(); i++) numeros.add(texto(lista.getChildAt(i), R.id.tvNumeroTitulo));
        return numeros;
    }

    /** How many of the numbers the stand-in's cautela holds, counting both of its titles. */
    int acertos(String certificado, Set<String> numeros) {
        int n = 0;
        for (Estado.Cautela c : backend.estado.cautelas.values())
            if (Integer.parseInt(c.Titulos.get(0).Numero) == Integer.parseInt(certificado))
                for (Estado.Titulo t : c.Titulos) for (String d : dezenas(t.Dezenas)) if (numeros.contains(d)) n++;
        return n;
    }

    /** "Mudar sorteio", then the prize on that row of its dialog. */
    static void escolherPremio(MainActivity activity, int linha) {
        activity.findViewById(R.id.btnMudarSorteio).performClick();
        ViewGroup premios = ShadowDialog.getLatestDialog().findViewById(R.id.llPremios);
        premios.getChildAt(linha).performClick();
        // Choosing a prize repaints after the same 2-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void acompanharMarcaDezenasEPoeNoTopoOTituloComMaisAcertos() throws Exception {
        MainActivity activity = comTitulosPagos(3);
        AcompSorteioFragment tela = acompanhar(activity);
        Dialog aviso = ShadowDialog.getLatestDialog();
        // The dialog shown on entry names the draw date and how many titles Maria holds for it.
        assertEquals("Último sorteio: 27/12/2026", texto(aviso.getWindow().getDecorView(), R.id.tvUltimoSorteio));
        assertEquals("Você possui 3 títulos para o último sorteio", texto(aviso.getWindow().getDecorView(), R.id.tvCertificados));
        aviso.findViewById(R.id.btnContinuar).performClick();
        // The screen opens on the third prize, index 2 in the stored state.
        assertEquals("R$ 5.000,00 em dinheiro", texto(activity.getWindow().getDecorView(), R.id.tvPremioTitulo));
        List<String> antes = titulosListados(activity);
        assertEquals(3, antes.size());

        // The numbers of the last title that the others hold least.
        String ultimo = antes.get(2);
        List<String> escolha = new ArrayList<>();
        for (Estado.Cautela c : backend.estado.cautelas.values())
            if (Integer.parseInt(c.Titulos.get(0).Numero) == Integer.parseInt(ultimo)) for (Estado.Titulo t : c.Titulos) escolha.addAll(dezenas(t.Dezenas));
        // Orders the last title's numbers by how often the other two titles hold them, fewest
        // first. Marking the first four then makes the last title score highest and move to the
        // top.
        escolha.sort((x, y) -> Integer.compare(acertos(antes.get(0), Set.of(x)) + acertos(antes.get(1), Set.of(x)), acertos(antes.get(0), Set.of(y)) + acertos(antes.get(1), Set.of(y))));
        Set<String> marcadas = new HashSet<>(escolha.subList(0, 4));
        StringBuilder ordem = new StringBuilder();
        for (String d : escolha.subList(0, 4)) {
            // The balls list holds 01 to 60 in order, so number d sits at index d - 1.
            tela.listTvBolinhas.get(Integer.parseInt(d) - 1).performClick();
            ordem.append(d);
        }

        assertEquals(marcadas, marcadas(tela));
        List<String> depois = titulosListados(activity);
        // The list is re-sorted by score after the marks, and the title that was last now leads.
        assertEquals(ultimo, depois.get(0));
        for (AcompSorteioTituloModel m : tela.listAcompSorteioTituloModel)
            assertEquals(acertos(m.cautela.getTitulos().get(0).getNumero(), marcadas), m.score);
        assertTrue(acertos(depois.get(0), marcadas) > Math.max(acertos(depois.get(1), marcadas), acertos(depois.get(2), marcadas)));
        View topo = ((ViewGroup) activity.findViewById(R.id.llCautelas)).getChildAt(0);
        assertTrue(marcadas.containsAll(pintadas(topo)));
        assertEquals(acertos(ultimo, marcadas), pintadas(topo).size());
        // The marks are stored as a string of the two-digit numbers in click order, under the
        // prize shown.
        assertEquals("marks are kept for the prize shown", ordem.toString(), new AcompSorteioRepository(activity).getState().getPremios().get(2).getDezenas());

        assertTrue(activity.findViewById(R.id.btnAoVivo).isShown());
        activity.findViewById(R.id.btnAoVivo).performClick();
        // The live button asks for the overlay permission through the system settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void marcasFicamGuardadasPorPremioEntreVisitas() throws Exception {
        MainActivity activity = comTitulosPagos(3);
        AcompSorteioFragment tela = acompanhar(activity);
        // Clicking 11 twice unmarks it, leaving 21 and 13; the stored string keeps click order,
        // hence "2113".
        for (int d : new int[]{21, 13, 11, 11}) tela.listTvBolinhas.get(d - 1).performClick();
        assertEquals(Set.of("13", "21"), marcadas(tela));
        assertEquals("removing 11 keeps 21 and 13", "2113", new AcompSorteioRepository(activity).getState().getPremios().get(2).getDezenas());

        // Another prize starts with no marks of its own; 05 is marked for it before switching
        // back.
        escolherPremio(activity, 0);
        assertEquals("Carro 0 km", texto(activity.getWindow().getDecorView(), R.id.tvPremioTitulo));
        assertEquals(Set.of(), marcadas(tela));
        tela.listTvBolinhas.get(4).performClick();
        escolherPremio(activity, 2);
        assertEquals(Set.of("13", "21"), marcadas(tela));

        // Leaving and re-entering restores both the default prize and its marks from the
        // repository.
        AcompSorteioFragment volta = acompanhar(activity);
        assertEquals("R$ 5.000,00 em dinheiro", texto(activity.getWindow().getDecorView(), R.id.tvPremioTitulo));
        assertEquals(Set.of("13", "21"), marcadas(volta));
        for (AcompSorteioTituloModel m : volta.listAcompSorteioTituloModel)
            assertEquals(acertos(m.cautela.getTitulos().get(0).getNumero(), Set.of("13", "21")), m.score);
        // Prize 0 keeps the 05 marked for it earlier.
        assertEquals("05", new AcompSorteioRepository(activity).getState().getPremios().get(0).getDezenas());
    }

    @Test
    public void resultadoOficialMarcaAsDezenasETravaAGrade() throws Exception {
        MainActivity activity = comTitulosPagos(3);
        JsonArray premios = backend.estado.sorteioVigente().getAsJsonArray("Premios");
        String oficial3 = "0306091215182124273033363942454851545760", oficial1 = "0102030405060708091011121314151617181920";
        ((JsonObject) premios.get(2)).addProperty("Dezenas", oficial3);
        ((JsonObject) premios.get(0)).addProperty("Dezenas", oficial1);
        // A title whose second grid is shorter than its first.
        Estado.Titulo segundo = backend.estado.cautelas.get(backend.estado.pedidos.get(1L).cautelas.get(0)).Titulos.get(1);
        // The first 30 characters keep 15 of the 20 numbers, so the two grids differ in length.
        segundo.Dezenas = segundo.Dezenas.substring(0, 30);

        AcompSorteioFragment tela = acompanhar(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinuar).performClick();
        assertEquals(3, titulosListados(activity).size());
        assertEquals(new HashSet<>(dezenas(oficial3)), marcadas(tela));
        for (AcompSorteioTituloModel m : tela.listAcompSorteioTituloModel)
            assertEquals(acertos(m.cautela.getTitulos().get(0).getNumero(), marcadas(tela)), m.score);

        tela.listTvBolinhas.get(0).performClick();
        // With an official result, tapping a ball changes nothing.
        assertFalse("the grid is locked", marcadas(tela).contains("01"));
        // Clearing is refused with an alert and the marks stay.
        activity.findViewById(R.id.btnLimparDezenas).performClick();
        assertEquals("Não é possível limpar as dezenas com o resultado oficial já divulgado.",
                texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertProgressDialogContent));
        assertEquals(new HashSet<>(dezenas(oficial3)), marcadas(tela));

        escolherPremio(activity, 0);
        // Switching prizes shows that prize's official numbers.
        assertEquals(new HashSet<>(dezenas(oficial1)), marcadas(tela));
        for (AcompSorteioTituloModel m : tela.listAcompSorteioTituloModel)
            assertEquals(acertos(m.cautela.getTitulos().get(0).getNumero(), marcadas(tela)), m.score);
    }

    @Test
    public void girarOAparelhoAntesDeAsDezenasSeremPintadas() throws Exception {
        MainActivity activity = comTitulosPagos(1);
        drawer(activity, Telas.ACOMP_SORTEIO);
        waitUntil(() -> current(activity) instanceof AcompSorteioFragment && ((AcompSorteioFragment) current(activity)).info != null);
        // girar rotates the device, which rebuilds the activity; the new instance is the one
        // checked after this.
        MainActivity girada = girar(activity); // within the 2 s before the numbers are painted
        waitUntil(() -> ((AcompSorteioFragment) current(girada)).info != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The rebuilt screen shows the dialog once the delayed painting runs, with the singular
        // "título".
        assertEquals("Você possui 1 título para o último sorteio", texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvCertificados));
    }

    @Test
    public void semTitulosNoSorteioAvisaEVolta() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        acompanhar(activity);
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("Último sorteio: 27/12/2026", texto(aviso.getWindow().getDecorView(), R.id.tvUltimoSorteio));
        // With no titles for the draw the dialog states that, and continuing leaves the screen.
        assertEquals("O acompanhamento não está disponível: você não possui títulos para este sorteio.", texto(aviso.getWindow().getDecorView(), R.id.tvAlertTitle));
        assertTrue(titulosListados(activity).isEmpty());
        aviso.findViewById(R.id.btnContinuar).performClick();
        waitUntil(() -> current(activity) instanceof PremioFragment);
        assertFalse(aviso.isShowing());
    }

    @Test
    public void limparDezenasApagaAsMarcasGuardadasDoPremioMostrado() throws Exception {
        MainActivity activity = comTitulosPagos(3);
        AcompSorteioFragment tela = acompanhar(activity);
        escolherPremio(activity, 0);
        tela.listTvBolinhas.get(4).performClick();
        escolherPremio(activity, 2);
        // Marks for the shown prize, index 2; prize 0 keeps its own 05.
        for (int d : new int[]{9, 15, 16}) tela.listTvBolinhas.get(d - 1).performClick();
        assertEquals("091516", new AcompSorteioRepository(activity).getState().getPremios().get(2).getDezenas());

        // Clearing succeeds without an official result and empties only the prize shown.
        activity.findViewById(R.id.btnLimparDezenas).performClick();
        assertEquals("Limpeza realizada com sucesso", texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvAlertTitle));
        assertEquals(Set.of(), marcadas(tela));
        AcompSorteioFragment volta = acompanhar(activity);
        assertEquals(Set.of(), marcadas(volta));
        assertEquals("", new AcompSorteioRepository(activity).getState().getPremios().get(2).getDezenas());
        assertEquals("the other prizes keep theirs", "05", new AcompSorteioRepository(activity).getState().getPremios().get(0).getDezenas());
    }

    // ------------------------------------------------------------------ a title's detail; the card image

    @Test
    public void tituloTocadoMostraSeuDetalheComAsDezenasMarcadasEVoltaComElas() throws Exception {
        MainActivity activity = comTitulosPagos(3);
        AcompSorteioFragment tela = acompanhar(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinuar).performClick();
        AcompSorteioTituloModel modelo = tela.listAcompSorteioTituloModel.get(1);
        Estado.Cautela cautela = backend.estado.cautelas.get(modelo.cautela.getIdCautela());
        String primeira = dezenas(cautela.Titulos.get(0).Dezenas).get(0);
        // A number from the second grid different from the first one picked, so the two marks are
        // distinct.
        String segunda = dezenas(cautela.Titulos.get(1).Dezenas).stream().filter(d -> !d.equals(primeira)).findFirst().get();
        Set<String> sorteadas = Set.of(primeira, segunda);
        for (String d : sorteadas) tela.listTvBolinhas.get(Integer.parseInt(d) - 1).performClick();
        // Another prize and back: the marks return painted, no longer glowing (a glow never lets the looper idle).
        escolherPremio(activity, 0);
        escolherPremio(activity, 2);
        String numero = texto(modelo.cell, R.id.tvNumeroTitulo);

        modelo.cell.performClick();
        waitUntil(() -> current(activity) instanceof AcompSorteioDetalheFragment && activity.findViewById(R.id.llCautelaDetalhe) != null);
        assertTrue(visibleTexts(activity).containsAll(List.of("título", "Números Sorteados", numero,
                cautela.Titulos.get(0).NumeroSorte, cautela.Titulos.get(1).NumeroSorte)));
        // The detail reached from the following screen hides the title's action buttons.
        assertFalse(activity.findViewById(R.id.llBotaoTitulo).isShown());
        List<String> esperadas = new ArrayList<>();
        // Numbers painted in the detail follow grid order, both grids, duplicates included.
        for (Estado.Titulo t : cautela.Titulos) for (String d : dezenas(t.Dezenas)) if (sorteadas.contains(d)) esperadas.add(d);
        assertEquals(esperadas, pintadas(activity.findViewById(R.id.llCautelaDetalhe)));

        activity.onBackPressed();
        // the purchases are fetched again, and their marks painted 2 s after they arrive
        waitUntil(() -> {
            // Idles inside the condition, because the purchases are fetched again on return and
            // the marks are painted 2 seconds after they arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return current(activity) == tela && tela.getView() != null && marcadas(tela).equals(sorteadas);
        });
    }

    /** Every number cell of the two-grid blocks under root is whole at 25 dp and inside the screen's width. */
    static void gradesInteiras(MainActivity activity, View root) {
        int largura = activity.getResources().getDisplayMetrics().widthPixels;
        // 25 dp in pixels; at xhdpi the density is 2, so each cell must be 50 px wide.
        int celula = Math.round(25 * activity.getResources().getDisplayMetrics().density);
        List<View> blocos = CautelaTest.porId(root, R.id.llDezenas, new ArrayList<>());
        assertFalse(blocos.isEmpty());
        for (View v : blocos) {
            // Its first and last children are the two grids (a separator may stand between them), each a column of rows.
            ViewGroup bloco = (ViewGroup) v;
            List<View> celulas = new ArrayList<>();
            for (View grade : new View[]{bloco.getChildAt(0), bloco.getChildAt(bloco.getChildCount() - 1)})
                for (int i = 0; i < ((ViewGroup) grade).getChildCount(); i++) {
                    ViewGroup linha = (ViewGroup) ((ViewGroup) grade).getChildAt(i);
                    for (int j = 0; j < linha.getChildCount(); j++) celulas.add(linha.getChildAt(j));
                }
            // Two grids of 20 numbers give 40 cells per block.
            assertEquals("both grids of 20", 40, celulas.size());
            int[] onde = new int[2];
            for (View c : celulas) {
                c.getLocationOnScreen(onde);
                assertEquals(celula, c.getWidth());
                // Fails when a cell is cut by either screen edge; the message gives left edge,
                // width and screen width.
                assertTrue(onde[0] + " + " + celula + " in " + largura, onde[0] >= 0 && onde[0] + c.getWidth() <= largura);
            }
        }
    }

    @Test
    public void asDuasGradesDoTituloCabemInteirasNaTelaDoCelular() throws Exception {
        comTitulosPagos(1);
        // A common phone size and a narrow 320 dp one at xhdpi, to check the grids fit on both.
        for (String tela : new String[]{"w360dp-h720dp", "w320dp-h470dp-xhdpi"}) {
            RuntimeEnvironment.setQualifiers(tela);
            // Relaunching keeps the login from the first launch, so it lands on the draw's home.
            MainActivity activity = launch(); // still logged in: the draw's home
            waitUntil(() -> current(activity) instanceof PremioFragment);
            activity.findViewById(R.id.btnComprar).performClick();
            waitUntil(() -> current(activity) instanceof CautelaFragment && activity.findViewById(R.id.tvNumeroTitulo) != null);
            gradesInteiras(activity, activity.findViewById(R.id.llCautela));

            AcompSorteioFragment acompanhe = acompanhar(activity);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnContinuar).performClick();
            acompanhe.listAcompSorteioTituloModel.get(0).cell.performClick();
            waitUntil(() -> current(activity) instanceof AcompSorteioDetalheFragment && activity.findViewById(R.id.llCautelaDetalhe) != null);
            gradesInteiras(activity, activity.findViewById(R.id.llCautelaDetalhe));
        }
    }

    /** The draw's home, "Ver cartela". */
    static void verCartela(MainActivity activity) {
        activity.findViewById(R.id.btnVerCartela).performClick();
        waitUntil(() -> activity.findViewById(R.id.ivCartela) != null);
    }

    @Test
    public void verCartelaCarregaAImagemDoSorteioAtual() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // Points the current draw's image at a file the backend serves, so its request can be seen
        // in imagensServidas.
        backend.estado.sorteioVigente().addProperty("Imagem", backend.url() + "/Imagens/cartela-atual.png");
        verCartela(activity);
        // Ion fetches the image once its view is drawn.
        View cartela = activity.findViewById(R.id.ivCartela);
        waitUntil(() -> ((ImageView) cartela).getDrawable() != null);
        // Drawing the view once, on any canvas, is what makes Ion fetch the image.
        cartela.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> backend.imagensServidas.contains("Imagens/cartela-atual.png"));
        // The wait dialog has closed once the image was served.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imagemDaCartelaComErroDoServidorFechaOAguarde() throws Exception {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // A server that answers every request with a business error.
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", troca -> {
            byte[] corpo = "{\"Message\":\"Sorteio indisponível.\"}".getBytes(StandardCharsets.UTF_8);
            // Status 501 with a JSON Message: the app is expected to toast that message and close
            // the wait dialog.
            troca.sendResponseHeaders(501, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        servidor.start();
        try {
            // The app's API then talks to this local server.
            System.setProperty("plataforma.url", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/api");
            verCartela(activity);
            waitUntil(() -> "Sorteio indisponível.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port open for the next
            // test.
            servidor.stop(0);
        }
    }
}
