/*
 * Robolectric tests that drive MainActivity through buying credits by PIX and reading the credit
 * statement, checking both what the screens show and what `backend.estado` records. Most tests
 * begin with comprarCreditos, which seeds a cart, logs in, picks the credit balance at checkout
 * and waits on telaDeCreditos. fatura then waits for the invoice dialog, which it finds by its
 * fragment tag "realizaCompraCreditos()". Tests change `backend.estado` directly to steer the
 * app's next request: marking an invoice paid, inserting another invoice, or removing the credit
 * values. View lookup, tapping and dialog reading come from CompraTest's static helpers.
 */
package br.com.elrinix;

import static br.com.elrinix.CompraTest.comTexto;
import static br.com.elrinix.CompraTest.dialogo;
import static br.com.elrinix.CompraTest.texto;
import static br.com.elrinix.CompraTest.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import br.com.elrinix.backend.Estado;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.CompraCreditoFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PerfilFragment;
import br.com.elrinix.view.boleto.ViewPagerBoletoFragment;
import br.com.elrinix.view.boleto.view.BoletoFAQFragment;
import br.com.elrinix.view.boleto.view.BoletoHistoricoFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Credits by PIX and the credit statement, reached from the checkout and the profile. */
public class CreditoTest extends AppRunner {

    /** Checkout, "Saldo de créditos", "Comprar créditos": the credit values, once the open-invoice check has run. */
    private MainActivity comprarCreditos() {
        // Seeds the cart through CompraTest.carrinho so checkout has something to pay. The 1 is
        // passed on as it stands.
        CompraTest.carrinho(backend, 1);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // The balance option is picked before "Comprar créditos" is tapped, in the same order a
        // user follows on the payment view.
        View f = CompraTest.pagamento(a);
        f.findViewById(R.id.rbSaldoDeCredito).performClick();
        f.findViewById(R.id.btnComprarCreditos).performClick();
        telaDeCreditos(a);
        return a;
    }

    /** The credit screen, once its four values and the open-invoice check have come. */
    static void telaDeCreditos(MainActivity a) {
        // The credit screen counts as ready only when it is the current fragment, llOpcoes exists
        // and llOpcoes holds exactly four options. Any other number of values never satisfies this
        // wait.
        waitUntil(() -> current(a) instanceof CompraCreditoFragment && a.findViewById(R.id.llOpcoes) != null
                && ((ViewGroup) a.findViewById(R.id.llOpcoes)).getChildCount() == 4);
        // Moving the main looper one second ahead runs work the screen posted with a delay, before
        // the wait on the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> a.findViewById(R.id.btnFinalizarCompra).isEnabled());
    }

    /** The invoice dialog (CreditoCompraFinalizadaFragment), once its success card is filled. */
    private static View fatura(MainActivity a) {
        // The dialog can exist before its window does, so the tag lookup, the Dialog and the
        // visible success card are checked in that order. An error card never satisfies this wait.
        waitUntil(() -> {
            DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("realizaCompraCreditos()");
            return d != null && d.getDialog() != null && d.getDialog().findViewById(R.id.card_view_sucess).isShown();
        });
        // The fragment is looked up again because the polling lambda returns only a boolean. The
        // decor view gives access to views inside the dialog's own window.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("realizaCompraCreditos()")).getDialog().getWindow().getDecorView();
    }

    private static View alerta() {
        // Waits until the latest dialog is the alert layout, since another dialog may still be the
        // latest when this is called.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogContent) != null);
        return dialogo().getWindow().getDecorView();
    }

    @Test
    public void faturaPixDeCreditosCopiaReenviaReabreEConfirmaOPagamento() {
        MainActivity a = comprarCreditos();
        ViewGroup valores = a.findViewById(R.id.llOpcoes);
        // The four values are expected exactly as labelled, each found anywhere under llOpcoes.
        for (String valor : new String[] {"R$20", "R$50", "R$100", "R$200"}) {
            assertNotNull(comTexto(valores, valor));
        }
        // Child 1 is the second option, R$50, so the invoice below is for 50.
        valores.getChildAt(1).findViewById(R.id.rbValor).performClick();
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        View fatura = fatura(a);
        // On a fresh state the first generated invoice is stored under id 1L.
        Estado.Fatura f = backend.estado.faturas.get(1L);
        // `valor` is whole reais. The balance check at the end expects 5000 because 50 reais is
        // 5000 centavos.
        assertEquals(50, f.valor);
        assertEquals("CREDITO", f.tipo);
        // The dialog shows two spaces after "R$" and a dot for decimals, unlike the statement's
        // "R$ 20,00".
        assertEquals("R$  50.00", texto(fatura, R.id.textValorConteudo));
        assertEquals("Aguardando pagamento", texto(fatura, R.id.textSituacaoConteudo));
        // The due date must read as day/month/year with hours and minutes, for example 05/03/2030
        // 14:07.
        assertTrue(texto(fatura, R.id.textVencimentoConteudo).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        assertEquals(f.qrTexto, texto(fatura, R.id.textCodigoBarraConteudo));
        assertNotNull(((ImageView) fatura.findViewById(R.id.ivQrCode)).getDrawable());

        fatura.findViewById(R.id.btnCodigoBarraCopiar).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(f.qrTexto, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Texto copiado com sucesso!", ShadowToast.getTextOfLatestToast());
        // The email count is taken before resending, so the new email is the one at index
        // `emails`.
        int emails = backend.estado.emails.size();
        fatura.findViewById(R.id.btnBoletoEnviarNovamente).performClick();
        waitUntil(() -> CompraTest.dialogoCom("E-mail enviado com sucesso."));
        assertTrue(backend.estado.emails.get(emails).assunto.startsWith("Segunda via da fatura PIX"));
        dialogo().dismiss();
        fatura.findViewById(R.id.btnFecharCompraCredito).performClick();

        // The open invoice shows a banner; "Gerar PIX" now offers to open it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> a.findViewById(R.id.headerComprarNovamente).isShown());
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        View pergunta = dialogo().getWindow().getDecorView();
        assertEquals("Você possui uma fatura em aberto. Deseja abri-la?", texto(pergunta, R.id.alertButtonDialogContent));
        tocar(pergunta, "Abrir fatura");
        // fatura is called again because reopening shows a new dialog, and the same QR text proves
        // it is the same invoice.
        assertEquals(f.qrTexto, texto(fatura(a), R.id.textCodigoBarraConteudo));
        fatura(a).findViewById(R.id.btnFecharCompraCredito).performClick();
        // Reopening generated nothing new: still one invoice.
        assertEquals(1, backend.estado.faturas.size());

        // While the invoice is unpaid, the payment check answers with a warning instead of
        // confirming.
        a.findViewById(R.id.btnPagamentoRealizado).performClick();
        View atencao = alerta();
        assertEquals("Atenção", texto(atencao, R.id.alertDialogTitle));
        assertTrue(texto(atencao, R.id.alertDialogContent).startsWith("O pagamento ainda não foi identificado."));
        atencao.findViewById(R.id.btnCloseAlertDialog).performClick();

        // Marking the invoice paid in the backend is what the next check reads.
        f.paga = true;
        a.findViewById(R.id.btnPagamentoRealizado).performClick();
        // Retries alerta until the success alert replaces the earlier one.
        waitUntil(() -> "Sucesso".equals(texto(alerta(), R.id.alertDialogTitle)));
        assertEquals("Pagamento confirmado. Seus créditos já estão disponíveis.", texto(alerta(), R.id.alertDialogContent));
        assertFalse(a.findViewById(R.id.headerComprarNovamente).isShown());
        // 50 reais credited as 5000 centavos, and the open-invoice banner is gone.
        assertEquals(5000, backend.estado.porEmail(MARIA_EMAIL).saldoCentavos);
    }

    @Test
    public void cancelarFaturaEComoFunciona() {
        MainActivity a = comprarCreditos();
        // No value is chosen, so the invoice uses the screen's default selection.
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        fatura(a).findViewById(R.id.btnCancelarPedido).performClick();
        // Cancelling both marks invoice 1 cancelled and returns to the credit screen.
        // telaDeCreditos then waits for the reload and its open-invoice check.
        waitUntil(() -> backend.estado.faturas.get(1L).cancelada && current(a) instanceof CompraCreditoFragment);
        telaDeCreditos(a);
        assertFalse(a.findViewById(R.id.headerComprarNovamente).isShown());

        a.findViewById(R.id.btnComoFunciona).performClick();
        // The help pager replaces the credit screen and hides the app bar.
        waitUntil(() -> current(a) instanceof ViewPagerBoletoFragment && current(a).getView() != null);
        assertFalse(a.findViewById(R.id.app_bar_layout).isShown());
        String[] titulos = {"Como funciona a compra de créditos por PIX?", "1. Escolha o valor", "2. Pague pelo seu banco", "3. Use o seu saldo"};
        // One "Próximo" tap per page. The tap on the last page leaves the pager and brings back
        // the credit screen and its app bar.
        for (String titulo : titulos) {
            waitUntil(() -> comTexto(a.findViewById(R.id.vpBoleto), titulo) != null);
            a.findViewById(R.id.btnProximo).performClick();
        }
        waitUntil(() -> current(a) instanceof CompraCreditoFragment);
        assertTrue(a.findViewById(R.id.app_bar_layout).isShown());
        voltarDeixaUmaTela(a);
    }

    @Test
    public void comoFuncionaMostraSuasPaginasComOAparelhoGirado() {
        MainActivity a = comprarCreditos();
        a.findViewById(R.id.btnComoFunciona).performClick();
        waitUntil(() -> current(a) instanceof ViewPagerBoletoFragment && current(a).getView() != null);
        // girar gives the recreated activity, and the first help page must be rebuilt in it.
        MainActivity girada = girar(a);
        waitUntil(() -> comTexto(girada.findViewById(R.id.vpBoleto), "Como funciona a compra de créditos por PIX?") != null);
    }

    @Test
    public void comoFuncionaFechadoNaoDeixaSuasPaginasNaAtividade() {
        MainActivity a = comprarCreditos();
        a.findViewById(R.id.btnComoFunciona).performClick();
        waitUntil(() -> current(a) instanceof ViewPagerBoletoFragment && current(a).getView() != null);
        a.onBackPressed();
        waitUntil(() -> current(a) instanceof CompraCreditoFragment);
        // Leaving the pager with back must also remove its page fragments, not only the pager.
        assertTrue(a.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BoletoFAQFragment));
    }

    @Test
    public void semValoresDeCreditoGerarPixNaoAbreFatura() {
        // Without "ValoresCreditosPix" no value options appear, so telaDeCreditos, which needs
        // four, would never finish. The same steps are repeated here without it.
        backend.estado.dados.remove("ValoresCreditosPix");
        CompraTest.carrinho(backend, 1);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View f = CompraTest.pagamento(a);
        f.findViewById(R.id.rbSaldoDeCredito).performClick();
        f.findViewById(R.id.btnComprarCreditos).performClick();
        waitUntil(() -> current(a) instanceof CompraCreditoFragment && a.findViewById(R.id.btnFinalizarCompra) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> a.findViewById(R.id.btnFinalizarCompra).isEnabled());
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        // Runs what the tap queued, so any invoice request would have reached the backend before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.estado.faturas.isEmpty());
    }

    @Test
    @Config(qualifiers = "h800dp")   // a phone tall enough to lay out the profile's option list
    public void extratoDoPerfilComEntradasESaidas() {
        Estado.Usuario maria = backend.estado.porEmail(MARIA_EMAIL);
        // `true` records an entry and `false` an exit, with amounts in centavos: 5000 in and 2000
        // out.
        backend.estado.lancar(maria, true, 5000, "Compra de créditos via PIX - fatura 7");
        backend.estado.lancar(maria, false, 2000, "Compra de 2 título(s) - pedido 00000003");
        // The balance is set to agree with the two entries, 5000 − 2000 = 3000.
        maria.saldoCentavos = 3000;
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, Telas.PERFIL, Telas.PERFIL);
        waitUntil(() -> current(a) instanceof PerfilFragment && comTexto(current(a).getView(), "Extrato de Créditos") != null);
        tocar(current(a).getView(), "Extrato de Créditos");
        // The statement is ready when both entries are rows of the list.
        waitUntil(() -> current(a) instanceof BoletoHistoricoFragment && ((ListView) a.findViewById(R.id.boletoHistoricoList)).getChildCount() == 2);
        View extrato = current(a).getView();
        assertEquals("Extrato", texto(extrato, R.id.tvHeaderTitulo));
        ListView lista = extrato.findViewById(R.id.boletoHistoricoList);
        // The exit, recorded second, is row 0, so the list shows the latest entry first.
        View saida = lista.getChildAt(0);
        assertEquals("Compra de 2 título(s) - pedido 00000003", texto(saida, R.id.boletoDescricacao));
        assertEquals("Saída", texto(saida, R.id.boletoValorSaidaTitulo));
        // 2000 centavos show as "R$ 20,00", with a comma for decimals. The entry column of an exit
        // row stays empty, and the reverse holds for the entry row.
        assertEquals("R$ 20,00", texto(saida, R.id.boletoValorSaidaConteudo));
        assertEquals("", texto(saida, R.id.boletoValorEntradaConteudo));
        View entrada = lista.getChildAt(1);
        assertEquals("Entrada", texto(entrada, R.id.boletoValorEntradaTitulo));
        assertEquals("R$ 50,00", texto(entrada, R.id.boletoValorEntradaConteudo));
        assertEquals("", texto(entrada, R.id.boletoValorSaidaTitulo));
    }

    @Test
    public void extratoVazioPelaFatura() {
        MainActivity a = comprarCreditos();
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        // The statement opened from the invoice dialog has no entries for this user, so the
        // empty-state layout shows.
        fatura(a).findViewById(R.id.btnVerExtrato).performClick();
        waitUntil(() -> current(a) instanceof BoletoHistoricoFragment && a.findViewById(R.id.layoutImage).isShown());
        assertEquals("Informação não disponível no momento.", texto(a.findViewById(R.id.layoutImage), R.id.tvLayoutImageSubtitulo));
    }

    @Test
    public void faturaRecusadaMostraOErro() {
        MainActivity a = comprarCreditos();
        // This invoice is added after the credit screen ran its open-invoice check, so the screen
        // still lets the user generate one. It belongs to user 1, is of type CREDITO and falls due
        // 3_600_000 ms (one hour) later.
        Estado.Fatura outra = new Estado.Fatura();   // opened elsewhere after this screen looked
        outra.id = 9;
        outra.usuario = 1;
        outra.tipo = "CREDITO";
        outra.vencimento = backend.estado.agora() + 3_600_000;
        backend.estado.faturas.put(9L, outra);
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        // The backend refuses a second open invoice, so the same tagged dialog shows its error
        // card instead of the success card.
        waitUntil(() -> {
            DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("realizaCompraCreditos()");
            return d != null && d.getDialog() != null && d.getDialog().findViewById(R.id.card_view_error).isShown();
        });
        DialogFragment erro = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("realizaCompraCreditos()");
        View card = erro.getDialog().getWindow().getDecorView();
        assertEquals("Não foi possível gerar a fatura.", texto(card, R.id.alertDialogTitleCompraFinalizada));
        card.findViewById(R.id.btnFecharCompraCredito).performClick();
        // Closing dismisses the dialog, which the fragment reports as a null Dialog. Only the
        // inserted invoice 9 exists afterwards.
        waitUntil(() -> erro.getDialog() == null);
        assertEquals(1, backend.estado.faturas.size());
    }
}
