/*
 * Drives checkout end to end under Robolectric. Each test first seeds Maria's cart in
 * backend.estado, then logs in through MainActivity and goes cart badge, CompraFragment, payment
 * form. From there it taps buttons and checks toasts, dialogs, and the orders, invoices and users
 * the backend recorded. The helpers assume a fixed order: the cart is seeded before login, and the
 * checkout's cart and balance are loaded before "Finalizar pedido" is tapped. Orders are read back
 * by id, and the first order a test places is 1, so each assertion depends on how many orders came
 * before it. Gift tests detour through the recipients' list and the add-person form, then return
 * to the checkout with a recipient set.
 */
package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import br.com.elrinix.adapter.AmigosAdapter;
import br.com.elrinix.backend.Estado;
import br.com.elrinix.backend.PlataformaStub;
import br.com.elrinix.model.Amigo;
import br.com.elrinix.model.Cartao;
import br.com.elrinix.repository.CartaoRepository;
import br.com.elrinix.util.Mask;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.AdicionarAmigoFragment;
import br.com.elrinix.view.CarrinhoFragment;
import br.com.elrinix.view.CompraFragment;
import br.com.elrinix.view.HistoricoFragment;
import br.com.elrinix.view.ListaDeAmigosFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PremioFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Checkout (card, auxílio card, balance, PIX) and gifts, from the cart through MainActivity. */
public class CompraTest extends AppRunner {

    /**
     * A card number that passes the check-digit test and whose brand the app accepts. The backend
     * still refuses it, which is why RECUSADO follows each card payment below.
     */
    static final String VISA = "4111111111111111";
    /**
     * Exact toast the app shows when the backend refuses a card payment; compared whole, so any
     * wording change breaks every card test.
     */
    static final String RECUSADO = "Pagamento não autorizado pela operadora do cartão. Escolha outra forma de pagamento.";

    /** Puts n free titles (R$ 10 each) into Maria's cart in the stand-in, as the title screens do. */
    static void carrinho(PlataformaStub backend, int n) {
        // Takes backend.estado's monitor, the same lock the tests hold when reading it, so a
        // request handled meanwhile never sees a half-filled cart.
        synchronized (backend.estado) {
            Estado.Usuario u = backend.estado.porEmail(MARIA_EMAIL);
            // 900_000 ms is a 15-minute reservation. That is why the checkout timer reads 14:59
            // down to 10:00 in one test and why idling 15 minutes empties the cart.
            u.carrinhoExpira = backend.estado.agora() + 900_000;
            for (Estado.Cautela c : backend.estado.cautelas.values()) {
                // Claims free titles in map iteration order until n reaches zero. If fewer than n
                // are free, the cart silently holds fewer, and later count or total assertions
                // would fail.
                if (n > 0 && c.situacao == Estado.Situacao.LIVRE) {
                    c.situacao = Estado.Situacao.CARRINHO;
                    c.dono = u.id;
                    c.expira = u.carrinhoExpira;
                    n--;
                }
            }
        }
    }

    /** Cart badge, then the cart's "Finalizar": the checkout, once its cart and balance are loaded. */
    static View abrirCompra(MainActivity a) {
        // Opening the cart needs the badge in MainActivity's toolbar, so this works from any
        // screen that shows it.
        a.findViewById(R.id.tvCarrinho).performClick();
        waitUntil(() -> current(a) instanceof CarrinhoFragment && a.findViewById(R.id.lvItensCarrinho).isShown());
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        // Waiting only for CompraFragment is not enough: its buttons act on cart and balance data
        // that arrive later, so formaCarregada must also be true.
        waitUntil(() -> current(a) instanceof CompraFragment && formaCarregada((CompraFragment) current(a)));
        return current(a).getView();
    }

    /**
     * True only after the fragment's private isLoadingForm flag is false and a dialog has been
     * shown and then hidden. Before any loading dialog appears it returns false, so waitUntil
     * keeps polling.
     */
    private static boolean formaCarregada(CompraFragment f) {
        try {
            // Reflection on a private field: if the field is renamed, the
            // ReflectiveOperationException below turns into an AssertionError and fails the test
            // instead of hanging.
            Field carregando = CompraFragment.class.getDeclaredField("isLoadingForm");
            carregando.setAccessible(true);
            return !carregando.getBoolean(f) && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** "Finalizar pedido": the payment form. */
    static View pagamento(MainActivity a) {
        View f = abrirCompra(a);
        f.findViewById(R.id.btnFinalizarPedido).performClick();
        // include_cartao becoming visible is the sign that the payment form, with the card fields,
        // has replaced the summary.
        waitUntil(() -> f.findViewById(R.id.include_cartao).isShown());
        return f;
    }

    /**
     * Reads a TextView's current text, masks included, so callers compare the formatted form such
     * as "4111-1111-1111-1111".
     */
    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * setText triggers the field's text watchers, so masks apply just as they would for typed
     * input.
     */
    static void escrever(View raiz, int id, String texto) {
        ((EditText) raiz.findViewById(id)).setText(texto);
    }

    /** Taps the shown view with this text, or the clickable row around it. */
    static void tocar(View raiz, String texto) {
        View v = comTexto(raiz, texto);
        assertNotNull("no view shows " + texto, v);
        // Climbs to the nearest clickable ancestor, so a label inside a row or dialog button still
        // fires the row's or button's listener.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs work the click posted to the main looper, such as closing a dialog, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order, returning the first shown TextView whose whole text
     * equals texto. Hidden views and partial matches are skipped, so a gone button with the same
     * label is never returned.
     */
    static View comTexto(View v, String texto) {
        if (v.isShown() && v instanceof TextView && texto.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achado = comTexto(((ViewGroup) v).getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Whether the latest dialog is showing this text. */
    static boolean dialogoCom(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Searches the dialog's decor view, so text in its title, content or buttons all count.
        return d != null && d.isShowing() && comTexto(d.getWindow().getDecorView(), texto) != null;
    }

    static Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once when no dialog exists or the latest one is already dismissed, rather than
        // letting callers hit a null.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /**
     * Fills all four card fields in form order; each write passes through the field's mask, for
     * example "1239" shows as "12/39".
     */
    private void cartao(View f, String titular, String numero, String validade, String cvv) {
        escrever(f, R.id.etNomeTitular, titular);
        escrever(f, R.id.etNumeroCartao, numero);
        escrever(f, R.id.etValidade, validade);
        escrever(f, R.id.etCodigoSeguranca, cvv);
    }

    private void concluirAte(View f, int pedidos) {
        f.findViewById(R.id.btnFinalizarCompra).performClick();
        // Waits for the backend to hold exactly pedidos orders and for the progress dialog to
        // close, so the toast checked next is the payment's result.
        waitUntil(() -> backend.estado.pedidos.size() == pedidos && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cartaoRecusadoFicaSalvoEVoltaMascaradoEAlteravel() {
        carrinho(backend, 2);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View f = pagamento(a);
        assertTrue(((RadioButton) f.findViewById(R.id.rbCartaoDeCredito)).isChecked());
        cartao(f, "MARIA A SOUZA", VISA, "1239", "123");
        // The number mask groups the 16 digits in fours with hyphens.
        assertEquals("4111-1111-1111-1111", texto(f, R.id.etNumeroCartao));
        ((CheckBox) f.findViewById(R.id.chkSaveCard)).setChecked(true);
        // Save card is ticked before paying, so the card is stored even though the payment is
        // refused.
        concluirAte(f, 1);

        assertEquals(RECUSADO, ShadowToast.getTextOfLatestToast());
        // First order of the test, so id 1. Paid with the credit-card radio, it records forma 1;
        // refused, it records situacao 4; it keeps both carted titles.
        Estado.Pedido recusado = backend.estado.pedidos.get(1L);
        assertEquals(1, recusado.forma);
        assertEquals(4, recusado.situacao);
        assertEquals(2, recusado.cautelas.size());
        Cartao salvo = new CartaoRepository(a).getCartaoCredito();
        // The repository keeps the number as a long and the expiry in the masked MM/YY form typed
        // as "1239".
        assertEquals(4111111111111111L, salvo.getNumero());
        assertEquals("12/39", salvo.getValidade());
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, Telas.HISTORICO, 0);
        waitUntil(() -> current(a) instanceof HistoricoFragment && comTexto(current(a).getView(), "Pagamento não autorizado") != null);

        // A new checkout picks the stored card first, masked and locked; only the CVV is asked.
        View f2 = pagamento(a);
        assertTrue(((RadioButton) f2.findViewById(R.id.rbCartaoDeCredito)).isChecked());
        // Only the last four digits stay visible; the others become X in the same 4-4-4-4
        // grouping.
        assertEquals("XXXX-XXXX-XXXX-1111", texto(f2, R.id.etNumeroCartao));
        assertEquals("12/39", texto(f2, R.id.etValidade));
        assertEquals("MARIA A SOUZA", texto(f2, R.id.etNomeTitular));
        assertFalse(f2.findViewById(R.id.etNumeroCartao).isEnabled());
        assertTrue(((CheckBox) f2.findViewById(R.id.chkSaveCard)).isChecked());
        escrever(f2, R.id.etCodigoSeguranca, "321");
        concluirAte(f2, 2);   // the stand-in records no order for a card number shorter than 12 digits
        assertEquals(RECUSADO, ShadowToast.getTextOfLatestToast());

        // tocar finds the link by its text and walks up to its clickable parent.
        tocar(f2, "Alterar dados do cartão");
        assertTrue(f2.findViewById(R.id.etNumeroCartao).isEnabled());
        assertEquals("", texto(f2, R.id.etNumeroCartao));
        // Changing the card also wipes the stored one: the repository now reports number 0.
        assertEquals(0, new CartaoRepository(a).getCartaoCredito().getNumero());
        // The change-card link hides once the fields are editable again.
        assertFalse(f2.findViewById(R.id.changeDataCard).isShown());
        // A second card number that passes the check digit; "0741" becomes expiry 07/41.
        cartao(f2, "MARIA A SOUZA", "5555555555554444", "0741", "456");
        concluirAte(f2, 3);
        // After this payment the repository holds the new card.
        assertEquals(5555555555554444L, new CartaoRepository(a).getCartaoCredito().getNumero());
    }

    @Test
    public void cartaoChecadoNaOrdemDoCodigoEAuxilioSemBandeira() {
        carrinho(backend, 1);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View f = pagamento(a);
        // One title gives the singular "título".
        assertEquals("1 título", texto(f, R.id.tvCompraQuantidadeTitulos));
        assertEquals("27/12/2026", texto(f, R.id.tvDataSorteioCompra));
        // The reservation set by carrinho has just started, so the countdown sits between 14:59
        // and 10:00.
        assertTrue(texto(f, R.id.tvTempoRestante).matches("1[0-4]:[0-5][0-9]"));

        // Each field filled in turn moves the refusal to the next check.
        String[][] passos = {
                {R.id.etNomeTitular + "", "MARIA", a.getString(R.string.VALTitularCartao)},
                {R.id.etNumeroCartao + "", "6011111111111112", a.getString(R.string.VALCartaoEmBranco)},
                {R.id.etValidade + "", "0120", a.getString(R.string.VALValidadeEmBranco)},
                {R.id.etCodigoSeguranca + "", "123", a.getString(R.string.VALCodSegurancaEmBranco)},
                {R.id.etValidade + "", "1239", a.getString(R.string.VALValidadeInvalido)},
        };
        for (String[] passo : passos) {
            f.findViewById(R.id.btnFinalizarCompra).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(passo[2], ShadowToast.getTextOfLatestToast());
            // Ids were stored as strings to fit the String array, so they are parsed back here.
            escrever(f, Integer.parseInt(passo[0]), passo[1]);
        }
        // The brand (Discover is not accepted) is checked before the number's check digit.
        f.findViewById(R.id.btnFinalizarCompra).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The brand refusal shows in a dialog's content view, not as a toast, so it is read from
        // the latest dialog.
        assertEquals(a.getString(R.string.MSGBandeiraInvalida), texto(dialogo().getWindow().getDecorView(), R.id.alertProgressDialogContent));
        // Dismissing it before the next click keeps the toast check below from reading a stale
        // dialog.
        dialogo().dismiss();
        // Same brand as VISA but with a wrong check digit, so the check-digit rule alone refuses
        // it.
        escrever(f, R.id.etNumeroCartao, "4111111111111112");
        f.findViewById(R.id.btnFinalizarCompra).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.VALCartaoInvalido), ShadowToast.getTextOfLatestToast());
        // None of the refusals so far reached the backend; every check ran in the app.
        assertTrue(backend.estado.pedidos.isEmpty());

        // The auxílio card skips the brand check: a Discover number goes to the card company.
        f.findViewById(R.id.rbAuxilioEmergencial).performClick();
        // A number whose check digit is valid, so only the skipped brand check could have stopped
        // it.
        cartao(f, "MARIA", "6011111111111117", "1239", "123");
        concluirAte(f, 1);
        assertEquals(RECUSADO, ShadowToast.getTextOfLatestToast());
        // The auxílio radio records forma 4 on the order.
        assertEquals(4, backend.estado.pedidos.get(1L).forma);

        // When the reservation runs out the checkout gives way to the draw's home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitUntil(() -> current(a) instanceof PremioFragment);
    }

    @Test
    public void saldoCurtoRecusadoEDepoisDoCreditoPagoCompraComSaldo() {
        carrinho(backend, 2);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View f = pagamento(a);
        // Maria starts with zero balance and the cart costs R$ 20, so the balance payment is
        // refused in the app.
        f.findViewById(R.id.rbSaldoDeCredito).performClick();
        f.findViewById(R.id.btnFinalizarCompra).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View alerta = dialogo().getWindow().getDecorView();
        assertEquals("Saldo insuficiente", texto(alerta, R.id.alertDialogTitle));
        assertEquals("Você não possui saldos suficientes para comprar.", texto(alerta, R.id.alertDialogContent));
        alerta.findViewById(R.id.btnCloseAlertDialog).performClick();
        // The insufficient-balance alert blocks before any order is sent.
        assertTrue(backend.estado.pedidos.isEmpty());

        // R$ 20 of credits by PIX (the first value), paid, covers the R$ 20 cart exactly.
        f.findViewById(R.id.btnComprarCreditos).performClick();
        // Helper from CreditoTest that opens the credits screen with its first value selected.
        CreditoTest.telaDeCreditos(a);
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        waitUntil(() -> dialogoCom("Aguardando pagamento"));
        // The PIX dialog is closed without paying; the next line marks invoice 1 paid directly in
        // backend.estado.
        dialogo().getWindow().getDecorView().findViewById(R.id.btnFecharCompraCredito).performClick();
        backend.estado.faturas.get(1L).paga = true;
        a.onBackPressed();
        // Going back rebuilds the checkout's view, so the old View f must not be reused; f2 is
        // fetched again.
        waitUntil(() -> current(a) instanceof CompraFragment && current(a).getView() != null);
        View f2 = current(a).getView();
        // Waits for the loading dialog of the rebuilt checkout to close before tapping.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        f2.findViewById(R.id.btnFinalizarPedido).performClick();
        waitUntil(() -> f2.findViewById(R.id.include_cartao).isShown());
        f2.findViewById(R.id.rbSaldoDeCredito).performClick();
        // The balance is fetched again only on this button, so the credit marked paid above
        // becomes visible here.
        f2.findViewById(R.id.btnVerificarSituacaoFatura).performClick();
        waitUntil(() -> texto(f2, R.id.tvSaldoStatus).equals("Você possui saldos suficientes para comprar."));
        f2.findViewById(R.id.btnFinalizarCompra).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pedidoDialogTitle) != null);
        View pedido = dialogo().getWindow().getDecorView();
        assertEquals("Compra efetivada", texto(pedido, R.id.pedidoDialogTitle));
        // Order numbers are zero-padded to eight digits.
        assertEquals("Pedido nº 00000001 pago com o seu saldo.", texto(pedido, R.id.pedidoDialogNumero));
        Estado.Pedido pago = backend.estado.pedidos.get(1L);
        // Balance payment records forma 3 and, approved, situacao 1.
        assertEquals(3, pago.forma);
        assertEquals(1, pago.situacao);
        // Credit of 2000 cents minus the cart's 2000 cents leaves exactly 0.
        assertEquals(0, backend.estado.porEmail(MARIA_EMAIL).saldoCentavos);
        // Closing the success dialog leads to the order history.
        pedido.findViewById(R.id.btnClosePedidoDialog).performClick();
        waitUntil(() -> current(a) instanceof HistoricoFragment);
    }

    @Test
    public void saldoQueNaoCarregouEPedidoDeNovoAoProsseguir() {
        carrinho(backend, 1);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // Makes the balance request fail with INDISPONIVEL, so the checkout opens without a
        // balance and toasts the service message.
        backend.falhas.put("Acesso/BuscarSaldoCredito", INDISPONIVEL);
        a.findViewById(R.id.tvCarrinho).performClick();
        waitUntil(() -> current(a) instanceof CarrinhoFragment && a.findViewById(R.id.lvItensCarrinho).isShown());
        a.findViewById(R.id.btnFinalizarCompra).performClick();
        waitUntil(() -> current(a) instanceof CompraFragment && "Serviço indisponível.".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the failure so the next request succeeds.
        backend.falhas.clear();
        View f = current(a).getView();
        // With no balance loaded, the first tap reloads it instead of opening the form;
        // formaCarregada waits for that reload.
        f.findViewById(R.id.btnFinalizarPedido).performClick();
        waitUntil(() -> formaCarregada((CompraFragment) current(a)));
        // Only the second tap opens the payment form.
        f.findViewById(R.id.btnFinalizarPedido).performClick();
        waitUntil(() -> f.findViewById(R.id.include_cartao).isShown());
    }

    @Test
    public void saldoMostraOValorComDuasCasas() {
        carrinho(backend, 1);
        // 10000 cents is shown as "R$ 100.00", with a dot and two decimals.
        backend.estado.porEmail(MARIA_EMAIL).saldoCentavos = 10000;
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View f = pagamento(a);
        waitUntil(() -> texto(f, R.id.tvSaldoUsuario).length() > 0);
        assertEquals("Saldo: R$ 100.00", texto(f, R.id.tvSaldoUsuario));

        // Changed between visits to show the checkout fetches the balance on each opening: 8050
        // cents gives "R$ 80.50".
        backend.estado.porEmail(MARIA_EMAIL).saldoCentavos = 8050;
        View f2 = pagamento(a);
        waitUntil(() -> texto(f2, R.id.tvSaldoUsuario).length() > 0);
        assertEquals("Saldo: R$ 80.50", texto(f2, R.id.tvSaldoUsuario));
    }

    @Test
    public void pixMostraQrCodeValorECopiaOCodigo() {
        carrinho(backend, 3);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View f = pagamento(a);
        f.findViewById(R.id.rbPix).performClick();
        f.findViewById(R.id.btnFinalizarCompra).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivQrCode) != null);
        View pix = dialogo().getWindow().getDecorView();
        Estado.Fatura fatura = backend.estado.faturas.get(1L);
        // A PIX order records forma 6 and situacao 3 while its invoice is unpaid.
        assertEquals(6, backend.estado.pedidos.get(1L).forma);
        assertEquals(3, backend.estado.pedidos.get(1L).situacao);
        assertFalse(fatura.paga);
        assertEquals("Pedido nº 00000001 aguardando o pagamento do PIX.", texto(pix, R.id.pedidoDialogNumero));
        // Three titles at R$ 10 give 30.00; the label keeps two spaces after "R$".
        assertEquals("R$  30.00", texto(pix, R.id.textValorConteudo));
        assertNotNull(((ImageView) pix.findViewById(R.id.ivQrCode)).getDrawable());

        pix.findViewById(R.id.btnCodigoBarraCopiar).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the invoice's qrTexto, the PIX payload, on the clipboard.
        assertEquals(fatura.qrTexto, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("PIX copiado com sucesso!", ShadowToast.getTextOfLatestToast());
        pix.findViewById(R.id.btnClosePedidoDialog).performClick();
        waitUntil(() -> current(a) instanceof HistoricoFragment);
        voltarDeixaUmaTela(a);
    }

    /** Checkout, "Presentear alguém", then "Adicionar pessoa" on the (empty) list of recipients. */
    private View adicionarPessoa(MainActivity a) {
        // btnPresentear sits on the checkout summary, so the checkout must be loaded first.
        abrirCompra(a).findViewById(R.id.btnPresentear).performClick();
        waitUntil(() -> current(a) instanceof ListaDeAmigosFragment && a.findViewById(R.id.btnAdicionarAmigo).isShown());
        a.findViewById(R.id.btnAdicionarAmigo).performClick();
        waitUntil(() -> current(a) instanceof AdicionarAmigoFragment && current(a).getView() != null);
        return current(a).getView();
    }

    private void esperarPresente(MainActivity a, String nome) {
        // layoutPresenteado becomes visible only once a recipient is attached to the purchase.
        waitUntil(() -> current(a) instanceof CompraFragment && a.findViewById(R.id.layoutPresenteado).isShown());
        assertEquals("Você está comprando para " + nome, texto(a.findViewById(R.id.layoutPresenteado), R.id.tvNomePresenteado));
    }

    @Test
    public void presenteParaClienteConhecidoCanceladoEDepoisEscolhidoNaLista() {
        carrinho(backend, 1);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View form = adicionarPessoa(a);
        // A CPF the backend knows as an existing client; the form shows the masked value and hides
        // the name field, since nothing more is needed.
        escrever(form, R.id.etCPF, "11144477735");
        waitUntil(() -> form.findViewById(R.id.btnFinalizarCadastro).isShown());
        assertEquals("111.444.777-35", texto(form, R.id.etCPF));
        assertFalse(form.findViewById(R.id.etNome).isShown());
        form.findViewById(R.id.btnFinalizarCadastro).performClick();
        // Finishing returns straight to the checkout with this client as the recipient.
        esperarPresente(a, "João Batista Ferreira");

        a.findViewById(R.id.btnRemoverPresenteado).performClick();
        View pergunta = dialogo().getWindow().getDecorView();
        assertEquals("Deseja cancelar a compra para essa pessoa?", texto(pergunta, R.id.alertButtonDialogContent));
        // Confirming removes the recipient and hides its layout.
        tocar(pergunta, "Sim");
        assertFalse(a.findViewById(R.id.layoutPresenteado).isShown());

        a.findViewById(R.id.btnPresentear).performClick();
        // The client added earlier is now in Maria's list of recipients.
        waitUntil(() -> current(a) instanceof ListaDeAmigosFragment && comTexto(a.findViewById(R.id.rvAmigos), "João Batista Ferreira") != null);
        // The list's confirm button stays disabled until a row is selected.
        assertFalse(a.findViewById(R.id.btnPresentear).isEnabled());
        tocar(a.findViewById(R.id.rvAmigos), "João Batista Ferreira");
        a.findViewById(R.id.btnPresentear).performClick();
        esperarPresente(a, "João Batista Ferreira");
        waitUntil(() -> formaCarregada((CompraFragment) current(a)));
        View f = current(a).getView();
        // The order is placed by PIX only to check the recipient it records.
        f.findViewById(R.id.btnFinalizarPedido).performClick();
        f.findViewById(R.id.rbPix).performClick();
        f.findViewById(R.id.btnFinalizarCompra).performClick();
        waitUntil(() -> backend.estado.pedidos.size() == 1);
        // The gift order stores the recipient's user id, 2 for this client.
        assertEquals(2, backend.estado.pedidos.get(1L).presenteado);
    }

    @Test
    public void pessoaNovaPreenchidaPelaBaseOuAMaoComAsChecagens() {
        carrinho(backend, 1);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        View form = adicionarPessoa(a);
        // A CPF found in the backend's records but not a client: name, phone and email are filled
        // in for the new person.
        escrever(form, R.id.etCPF, "39053344705");
        waitUntil(() -> form.findViewById(R.id.etNome).isShown());
        assertEquals("Ana Clara Ribeiro", texto(form, R.id.etNome));
        assertEquals("69993456789", Mask.unmask(texto(form, R.id.etTelefone)));
        assertEquals("ana.ribeiro@exemplo.com.br", texto(form, R.id.etEmail));

        // An unknown CPF: a toast asks for manual entry and the earlier fields are cleared.
        escrever(form, R.id.etCPF, "86288366757");
        waitUntil(() -> "Não encontrado. Preencha os dados manualmente.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", texto(form, R.id.etNome));
        // User count before the failing submits, to prove none of them created a user.
        int usuarios = backend.estado.usuarios.size();
        // Each row gives the field to fill after a click, its value, and the input layout expected
        // to show an error on that click. The CEP is checked twice: empty, then "768010" is too
        // short, and only the 8-digit "76801000" passes.
        String[][] passos = {{R.id.etNome + "", "Pedro Alves Lima", R.id.tilNomeCompleto + ""},
                {R.id.etTelefone + "", "6999111222", R.id.tilTelefone + ""},
                {R.id.etCEP + "", "768010", R.id.tilCEP + ""},
                {R.id.etCEP + "", "76801000", R.id.tilCEP + ""}};
        for (String[] passo : passos) {
            form.findViewById(R.id.btnFinalizarCadastro).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(((TextInputLayout) form.findViewById(Integer.parseInt(passo[2]))).getError());
            assertEquals(usuarios, backend.estado.usuarios.size());
            escrever(form, Integer.parseInt(passo[0]), passo[1]);
        }
        // All fields are valid now, so the person is created and attached as recipient.
        form.findViewById(R.id.btnFinalizarCadastro).performClick();
        esperarPresente(a, "Pedro Alves Lima");
        Estado.Usuario pedro = backend.estado.porCpf("86288366757");
        // The phone is stored unmasked, ten digits as typed.
        assertEquals("6999111222", pedro.telefone);
        // The city comes from the CEP lookup, since it was never typed.
        assertEquals("Porto Velho", pedro.endereco.Cidade);
        // The new person is also added to Maria's recipients.
        assertTrue(backend.estado.porEmail(MARIA_EMAIL).presenteados.contains(pedro.id));
        voltarDeixaUmaTela(a);
    }

    @Test
    public void listaFiltraPeloNomeERemovePessoa() {
        carrinho(backend, 1);
        Estado.Usuario ana = new Estado.Usuario();
        // Id 50 is chosen only to differ from the existing users; Ana is added to Maria's
        // recipients after user 2.
        ana.id = 50;
        ana.nome = "Ana Clara Ribeiro";
        backend.estado.usuarios.put(ana.id, ana);
        backend.estado.porEmail(MARIA_EMAIL).presenteados.add(2L);
        backend.estado.porEmail(MARIA_EMAIL).presenteados.add(50L);
        MainActivity a = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        abrirCompra(a).findViewById(R.id.btnPresentear).performClick();
        // The list keeps the order of Maria's presenteados.
        waitUntil(() -> current(a) instanceof ListaDeAmigosFragment && nomes(a).equals("[João Batista Ferreira, Ana Clara Ribeiro]"));

        // The search keeps the names containing the text, in any case; the list shows the first.
        String[][] filtros = {{"joão", "[João Batista Ferreira]"}, {"x", "[]"}, {"a", "[João Batista Ferreira, Ana Clara Ribeiro]"},
                {"RIBEIRO", "[Ana Clara Ribeiro]"}};
        for (String[] filtro : filtros) {
            escrever(a.findViewById(R.id.tilBuscarAmigo), R.id.etBuscarAmigo, filtro[0]);
            waitUntil(() -> nomes(a).equals(filtro[1]));
        }
        waitUntil(() -> comTexto(a.findViewById(R.id.rvAmigos), "Ana Clara Ribeiro") != null);
        // After the "RIBEIRO" filter Ana's is the only row, so child 0 is hers.
        View linhaAna = ((ViewGroup) a.findViewById(R.id.rvAmigos)).getChildAt(0);
        linhaAna.performClick();
        // Selecting a row enables the confirm button.
        assertTrue(a.findViewById(R.id.btnPresentear).isEnabled());

        linhaAna.findViewById(R.id.btnRemover).performClick();
        View pergunta = dialogo().getWindow().getDecorView();
        assertEquals("Tem certeza que deseja remover essa pessoa?", texto(pergunta, R.id.alertButtonDialogContent));
        tocar(pergunta, "Remover");
        waitUntil(() -> nomes(a).equals("[João Batista Ferreira]"));
        // Only user 2 remains in Maria's recipients.
        assertEquals(List.of(2L), backend.estado.porEmail(MARIA_EMAIL).presenteados);
        // Removing the selected person also clears the selection, disabling the confirm button.
        assertFalse(a.findViewById(R.id.btnPresentear).isEnabled());
    }

    /** The names the recipients' list holds (the screen is too short to lay out every row). */
    private static String nomes(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvAmigos);
        List<String> nomes = new ArrayList<>();
        // Reads the adapter's amigos field directly, so rows not laid out on the short screen
        // still count.
        for (Amigo amigo : ((AmigosAdapter) rv.getAdapter()).amigos) {
            nomes.add(amigo.getNome());
        }
        // List.toString gives "[a, b]", the format the tests compare against.
        return nomes.toString();
    }
}
