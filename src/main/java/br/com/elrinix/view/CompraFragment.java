/*
 * Runs the checkout screen for the user's reserved cart. It loads the reserved items, total, item
 * count, draw date and expiry time from the API, and shows a countdown until the reservation
 * expires. It then builds a list of payment methods: credit card, account balance, aid card and
 * Pix. The user picks one, and the card form is filled from or saved to CartaoRepository when a
 * card is on file. MakeOrder validates the choice and builds a Compra, and sendPaymentData posts
 * it and opens the matching confirmation dialog. State flows through shared fields:
 * metodosPagamento, whose indices 0 to 3 match the four radio buttons; metodoPagamentoSelecionado;
 * isLoadingForm, which stays true until the balance arrives; and the static cart, timer and
 * remaining time, which all instances share.
 */
package br.com.elrinix.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.transition.TransitionManager;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.exceptions.ConnectionException;
import br.com.elrinix.exceptions.CustomException;
import br.com.elrinix.exceptions.InvalidFlagException;
import br.com.elrinix.model.Amigo;
import br.com.elrinix.model.Cartao;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.model.Compra;
import br.com.elrinix.model.Credito;
import br.com.elrinix.model.InformacaoCautelaCarrinho;
import br.com.elrinix.model.Message;
import br.com.elrinix.model.MetodoPagamento;
import br.com.elrinix.repository.CartaoRepository;
import br.com.elrinix.security.CreditCardCap;
import br.com.elrinix.util.CardValidator;
import br.com.elrinix.util.Formatter;
import br.com.elrinix.util.Mask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CompraFragment extends BaseFragment {

    private static final String       TAG                  = "CompraFragment";
    /**
     * Type codes stored in MetodoPagamento.tipo and compared throughout; saveCard also stores
     * String.valueOf(tipo) as the Cartao type, so a saved card typed "1" is read back as a credit
     * card.
     */
    private static final int          CREDIT_CARD_TYPE     = 1;
    private static final int          BOLETO_TYPE          = 2;
    private static final int          AUXILIO_TYPE         = 3;
    private static final int          PIX_TYPE             = 4;
    /**
     * Compared as exact text with the balance string the server returns, so only the literal
     * "0.00" counts as no balance; "0" or "0.0" would pass as a usable balance.
     */
    private static final String       SALDO_INSUFICIENTE   = "0.00";
    /**
     * Matched against the invoice Situacao after Integer.parseInt; any other value makes
     * verificarSituacaoFatura show the server message instead of reloading the balance.
     */
    private static final int          FATURA_PAGA          = 1;
    /**
     * Milliseconds per second and per minute, used to size the CountDownTimer and to split the
     * remaining time into mm:ss.
     */
    private final        int          SEGUNDO              = 1000;
    private final        int          MINUTO               = (SEGUNDO * 60);
    /**
     * The three static fields are shared by every instance of this fragment and outlive a single
     * view. The cart list is rebuilt on each successful cart load, and the timer is cancelled in
     * onStop and before each new start.
     */
    private static       List<Cautela>      CAUTELAS_RESERVADAS;
    /**
     * startTimer reads this as seconds when creating the timer; each tick then overwrites it with
     * the milliseconds left, until the next cart load replaces it with the server value again.
     */
    private static       long               TEMPO_ATE_EXPIRACAO;
    private static       CountDownTimer     CONTADOR;
    private              View               alert;
    private              Button             btnFinalizarPedido;
    private              Button             btnPresentear;
    private              CartaoRepository   cartaoRepository;
    private              MetodoPagamento    metodoPagamentoSelecionado;
    private              ImageView          ivCartaoCredito;
    private              ImageView          ivBancoCaixa;
    private              EditText           etCodigoSeguranca;
    private              EditText           etValidade;
    private              EditText           etNumeroCartao;
    private              Button             btnFinalizarCompra;
    private              Button             btnVerificarSituacaoFatura;
    ////////////TextViews/////////////////////////////////////////////////////////
    private              EditText           etTitularCartao;
    private              TextView           tvValorTotalCompra;
    private              TextView           tvValorCompra;
    private              TextView           tvQtdTitulosCompra;
    private              TextView           tvSaldoStatus;
    private              TextView           tvSaldoUsuario;
    private              TextView           tvTempoRestante;
    private              TextView           tvDataSorteioCompra;
    private              TextView           tvAlterarDadosCartao;
    private              RadioButton        rbAuxilioEmergencial;
    private              RadioButton        rbPix;
    ///////RadioGroup Compra////////////////////////////////////////////////////
    private              RadioGroup         rgMetodoPagamento;
    private              RadioButton        rbCartaoDeCredito;
    private              RadioButton        rbSaldoDeCredito;
    /**
     * After the balance loads, the order is [credit card, balance, aid card, Pix], which matches
     * the indices onMetodoSelecionado receives from the radio group; before that it holds only the
     * three entries built in loadContextDependencies.
     */
    private              ArrayList<MetodoPagamento> metodosPagamento;
    //////////CheckBox////////////////////////////////////////////////////////
    private              CheckBox           chkCartao;
    private              CheckBox           chkAgree;

    /**
     * Item count from the last cart load; only values above 1 get the plural label.
     */
    private Integer          QTD_TITULOS           = 0;
    /**
     * Stays 0 until the first successful cart load, which builds the method list once; later loads
     * only re-request the balance, and only while the form is still loading.
     */
    private Integer          auxCount              = 0;
    private Long             VALOR_TOTAL;
    /**
     * True until a balance response is parsed; while true, the finish-order button reloads the
     * cart instead of opening the payment form.
     */
    private boolean          isLoadingForm         = true;
    /**
     * Integer part of the balance text, compared with VALOR_TOTAL both when showing the balance
     * and when paying by balance.
     */
    private Long             saldoUser;
    private LinearLayout     llAgree;
    private View             includeCartao;
    private View             includeRevisao;
    private ViewGroup        root_compra;
    private View             displayBoleto;
    private View             displayCartoes;
    private Button           btnComprarCreditos;
    private String           DATA_SORTEIO;
    private Button           btnRevisarCarrinho;
    /**
     * Balance entry rebuilt from each balance response; its saldo text is what pickPaymentMethod
     * and syncLayout compare with SALDO_INSUFICIENTE.
     */
    private MetodoPagamento  usuarioSaldo;
    /**
     * Set only when the arguments carry "AmigoJSON"; when present, its user id is sent as the gift
     * recipient of the purchase.
     */
    private Amigo            amigo;
    private ConstraintLayout layoutPresenteado;
    private TextView         tvNomePresenteado;
    private Button           btnRemoverPresenteado;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compra, container, false);
        // The view lookups must run first because the masks, listeners and gift layout below all
        // use those fields; the cart itself is loaded later, in onResume.
        findElementsInView(view);
        addMaskToFields();
        setOnClickEvents();
        checkArgsBundle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume restarts the countdown that onStop cancelled, using a fresh
        // expiry time from the server, and refreshes totals after returning from the cart or
        // credit screens.
        loadCautelasReservadas();
    }

    private void loadContextDependencies() {
        // Builds the method list from the cards saved on the device; the Pix entry has no card and
        // an empty saldo. Index 1 is later replaced by the balance entry in loadPaymentMethods.
        cartaoRepository = new CartaoRepository(getContext());
        metodosPagamento = new ArrayList<>();
        MetodoPagamento mCreditCard;
        mCreditCard = new MetodoPagamento("Cartão Crédito", cartaoRepository.getCartaoCredito(), "", CREDIT_CARD_TYPE);
        MetodoPagamento mAuxilio;
        mAuxilio = new MetodoPagamento("Auxílio Emergencial Caixa", cartaoRepository.getCartaoAuxilio(), "", AUXILIO_TYPE);
        MetodoPagamento mPix;
        mPix = new MetodoPagamento("Pix", null, "", PIX_TYPE);
        metodosPagamento.add(mCreditCard);
        metodosPagamento.add(mAuxilio);
        metodosPagamento.add(mPix);
        // Any stored debit card is cleared each time the list is built, since no debit method is
        // offered here.
        removeDebitCard();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop CompraFragment");
        // The timer is stopped when the screen leaves view, so its onFinish cannot open the prize
        // screen in the background; onResume starts a new one.
        if (CONTADOR != null) {
            CONTADOR.cancel();
        }

        super.onStop();
    }

    private void checkArgsBundle() {
        Bundle args = getArguments();
        if (args != null) {
            // The friend arrives as a JSON string and is parsed with Gson; without that key the
            // purchase is for the user.
            if (args.containsKey("AmigoJSON")) {
                String jsonAmigo = args.getString("AmigoJSON");
                amigo = new Gson().fromJson(jsonAmigo, Amigo.class);
                setupAmigoLayout();
            }
        }
    }

    private void setupAmigoLayout() {
        layoutPresenteado.setVisibility(View.VISIBLE);
        tvNomePresenteado.setText("Você está comprando para " + amigo.getNome());
    }

    private void findElementsInView(View view) {
        etNumeroCartao = view.findViewById(R.id.etNumeroCartao);
        etValidade = view.findViewById(R.id.etValidade);
        etCodigoSeguranca = view.findViewById(R.id.etCodigoSeguranca);
        etTitularCartao = view.findViewById(R.id.etNomeTitular);
        tvValorCompra = view.findViewById(R.id.tvValorCompra);
        tvValorTotalCompra = view.findViewById(R.id.tvCompraQuantidadeValorConteudo);
        tvQtdTitulosCompra = view.findViewById(R.id.tvCompraQuantidadeTitulos);
        tvDataSorteioCompra = view.findViewById(R.id.tvDataSorteioCompra);
        tvSaldoStatus = view.findViewById(R.id.tvSaldoStatus);
        tvSaldoUsuario = view.findViewById(R.id.tvSaldoUsuario);
        chkCartao = view.findViewById(R.id.chkSaveCard);
        tvAlterarDadosCartao = view.findViewById(R.id.changeDataCard);
        btnFinalizarPedido = view.findViewById(R.id.btnFinalizarPedido);
        btnComprarCreditos = view.findViewById(R.id.btnComprarCreditos);
        btnRevisarCarrinho = view.findViewById(R.id.btnRevisarCarrinho);
        btnPresentear = view.findViewById(R.id.btnPresentear);
        btnFinalizarCompra = view.findViewById(R.id.btnFinalizarCompra);
        btnVerificarSituacaoFatura = view.findViewById(R.id.btnVerificarSituacaoFatura);
        tvTempoRestante = view.findViewById(R.id.tvTempoRestante);
        ivCartaoCredito = view.findViewById(R.id.ivCartoesCredito);
        ivBancoCaixa = view.findViewById(R.id.ivBancoCaixa);
        rgMetodoPagamento = view.findViewById(R.id.rgMetodoPagamento);
        rbCartaoDeCredito = view.findViewById(R.id.rbCartaoDeCredito);
        rbSaldoDeCredito = view.findViewById(R.id.rbSaldoDeCredito);
        rbAuxilioEmergencial = view.findViewById(R.id.rbAuxilioEmergencial);
        rbPix = view.findViewById(R.id.rbPix);
        includeRevisao = view.findViewById(R.id.include_revisao);
        includeCartao = view.findViewById(R.id.include_cartao);
        root_compra = view.findViewById(R.id.root_compra);
        alert = view.findViewById(R.id.alert);
        displayBoleto = view.findViewById(R.id.display_boleto);
        displayCartoes = view.findViewById(R.id.display_cartoes);
        layoutPresenteado = view.findViewById(R.id.layoutPresenteado);
        tvNomePresenteado = view.findViewById(R.id.tvNomePresenteado);
        btnRemoverPresenteado = view.findViewById(R.id.btnRemoverPresenteado);
    }

    private void setOnClickEvents() {
        // Maps each radio button to its index in metodosPagamento: card 0, balance 1, aid card 2,
        // Pix 3.
        rgMetodoPagamento.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if (checkedId == rbCartaoDeCredito.getId()) {
                    onMetodoSelecionado(0);
                }
                if (checkedId == rbSaldoDeCredito.getId()) {
                    onMetodoSelecionado(1);
                }
                if (checkedId == rbAuxilioEmergencial.getId()) {
                    onMetodoSelecionado(2);
                }
                if (checkedId == rbPix.getId()) {
                    onMetodoSelecionado(3);
                }
            }
        });

        btnPresentear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                navigationManager.openFragment(new ListaDeAmigosFragment(), null, true);
            }
        });

        btnFinalizarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The alert is hidden five seconds after the tap, whatever syncLayout does.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAlert();
                    }
                }, 5000);

                // Either reloads the cart, if the balance has not arrived, or opens the payment
                // form.
                syncLayout();
            }
        });

        btnFinalizarCompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation and the order request start here; errors are reported by
                // MakeOrder itself.
                MakeOrder();
            }
        });

        tvAlterarDadosCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to a new card: the fields are made editable and emptied, the stored
                // card for the current type is deleted and detached from the selected method.
                // MakeOrder then reads the typed fields instead of the saved card. The link hides
                // itself until verifySaveCard shows it again.
                unBlockDataCard();
                cleanCurrentCardData();
                removerCartaoSalvo(metodoPagamentoSelecionado.tipo);
                view.setVisibility(View.GONE);
            }
        });

        btnRevisarCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationManager.openFragment(new CarrinhoFragment(), null, true);
            }
        });

        btnComprarCreditos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationManager.openFragment(new CompraCreditoFragment(), null, true);
                // The review panel is restored, so coming back from buying credits starts again
                // from the cart summary rather than the payment form.
                restartLayout();
            }
        });

        btnVerificarSituacaoFatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificarSituacaoFatura();
            }
        });

        btnRemoverPresenteado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "Sim" choice runs the listener below; it hides the gift banner and
                // drops the friend. It also clears the arguments so checkArgsBundle does not
                // restore the friend if the view is created again.
                dialogs.showAlertDialogBuilder("Deseja cancelar a compra para essa pessoa?", "Cancelar", "Não", "Sim", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutPresenteado.setVisibility(View.GONE);
                        amigo = null;
                        getArguments().clear();
                        dialogs.closeButtonDialog();
                    }
                });
            }
        });
    }

    private void restartLayout() {
        // Animates the swap back from the payment form to the cart review panel.
        TransitionManager.beginDelayedTransition(root_compra);
        includeRevisao.setVisibility(View.VISIBLE);
        includeCartao.setVisibility(View.GONE);
    }

    private void removerCartaoSalvo(int tipo) {
        // Only the credit and aid types have stored cards; for other types nothing is removed and
        // the selected method keeps its card.
        if (tipo == CREDIT_CARD_TYPE) {
            cartaoRepository.removeCreditCard();
            metodoPagamentoSelecionado.cartao = null;
        } else if (tipo == AUXILIO_TYPE) {
            cartaoRepository.removeAuxilioCard();
            metodoPagamentoSelecionado.cartao = null;
        }
    }

    private void hideAlert() {
        TransitionManager.beginDelayedTransition(root_compra);
        // The view is hidden at once inside the delayed transition; the alpha is reset to 1 first
        // and then animated to 0.
        alert.setAlpha(1);
        alert.setVisibility(View.GONE);
        alert.animate().alpha(0).setDuration(1000).setListener(null);
    }

    private void syncLayout() {
        // While the balance is missing, the cart is reloaded; its success path asks for the
        // balance again.
        if (isLoadingForm) {
            loadCautelasReservadas();
        } else {
            //Prevalence to credit card
            if (cartaoRepository.getCartaoCredito().getNumero() != 0) {
                onMetodoSelecionado(0);
            } else if (!metodosPagamento.get(1).saldo.equals(SALDO_INSUFICIENTE)) {
                onMetodoSelecionado(1);
            } else if (cartaoRepository.getCartaoAuxilio().getNumero() != 0) {
                onMetodoSelecionado(2);
            } else {// Prevalence to credit card
                onMetodoSelecionado(0);
            }
            // The cart review is swapped for the payment form only after a method has been chosen
            // and its fields set.
            includeRevisao.setVisibility(View.GONE);
            includeCartao.setVisibility(View.VISIBLE);
        }
    }

    public void loadCautelasReservadas() {
        // Without a connection, MainActivity shows a full-screen image and message instead of the
        // cart, and no request or progress dialog is started.
        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.INCCarrinho),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_carrinho_vazio, null));
            return;
        }

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject jsonData) {
                try {
                    JsonObject json = jsonData.getAsJsonObject();
                    // The response wraps the cart in a "Data" member; a missing or malformed
                    // member throws here and ends in the error toast and log below.
                    InformacaoCautelaCarrinho informacaoCautelaCarrinho = GSON.fromJson(json.get("Data"), InformacaoCautelaCarrinho.class);
                    CAUTELAS_RESERVADAS = new ArrayList<>();
                    CAUTELAS_RESERVADAS = informacaoCautelaCarrinho.getCautelas();
                    VALOR_TOTAL = informacaoCautelaCarrinho.getValorTotal();
                    tvValorTotalCompra.setText(getValorFormatado(VALOR_TOTAL, true));
                    tvValorCompra.setText(getValorFormatado(VALOR_TOTAL, true));
                    QTD_TITULOS = informacaoCautelaCarrinho.getQuantidadeTitulos();
                    // Example: 1 item shows the singular label, 3 show the plural label; 0 also
                    // takes the singular.
                    String titulosLabel = (QTD_TITULOS > 1) ? " " + getContext().getString(R.string.Produtos) : " " + getContext().getString(R.string.Produto);
                    tvQtdTitulosCompra.setText(QTD_TITULOS + titulosLabel);
                    DATA_SORTEIO = informacaoCautelaCarrinho.getDataSorteio();
                    tvDataSorteioCompra.setText(DATA_SORTEIO);
                    TEMPO_ATE_EXPIRACAO = informacaoCautelaCarrinho.getTempoExpiracao();
                    // A zero or negative expiry starts no timer, and the label keeps its previous
                    // text.
                    if (TEMPO_ATE_EXPIRACAO > 0) {
                        startTimer();
                    }
                    // The first successful load builds the method list and asks for the balance.
                    // Later loads only ask again while isLoadingForm is still true, so a balance
                    // that is already loaded is not requested again from here.
                    if (auxCount == 0) {
                        loadContextDependencies();
                        loadPaymentMethods();
                        auxCount++;
                    } else if (isLoadingForm) {
                        // The balance has not loaded yet (its request failed): it is asked again.
                        loadPaymentMethods();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    logs.generateLog(e, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                } finally {
                    // The progress dialog opened before the request is closed on both the success
                    // and failure paths of parsing.
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String message) {
                // Network or server errors arrive here as text and skip all parsing, so the fields
                // keep their old values.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                dialogs.closeProgressDialog();
            }
        };

        // Opened before the request and closed by whichever callback runs.
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACarregandoCarrinho));
        api.BuscarCautelasCarrinho(callback, errorCallback);
    }

    private void loadPaymentMethods() {
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject jsonData) {
                try {
                    // The balance comes back as text in "Data"; that text is kept as the method's
                    // saldo and appears in its label.
                    String saldoTexto = jsonData.get("Data").getAsString();
                    usuarioSaldo = new MetodoPagamento("Crédito Proeste R$" + saldoTexto, null, saldoTexto, BOLETO_TYPE);
                    //pega somente a parte inteira do valor de saldoTexto
                    int index = saldoTexto.indexOf(".");
                    // Only the integer part is kept: "150.75" gives index 3, then substring "150",
                    // then 150; "80" has no dot and is parsed whole.
                    saldoUser = Long.valueOf(index < 0 ? saldoTexto : saldoTexto.substring(0, index));
                    // The balance text and hidden buttons change only when the balance covers the
                    // total; otherwise the layout keeps its defaults.
                    if (saldoUser >= VALOR_TOTAL) {
                        tvSaldoStatus.setText("Você possui saldos suficientes para comprar.");
                        tvSaldoUsuario.setText("Saldo: " + getValorFormatado(Double.parseDouble(saldoTexto), true));
                        btnComprarCreditos.setVisibility(View.GONE);
                        btnVerificarSituacaoFatura.setVisibility(View.GONE);
                    }
                    // After the first balance response the list has four entries, so later
                    // responses, such as after a paid invoice, replace the balance at index 1
                    // instead of inserting a second one.
                    if (metodosPagamento.size() == 4) {
                        metodosPagamento.remove(1);
                    }
                    metodosPagamento.add(1, usuarioSaldo);
                    // Clearing the flag lets the next finish-order tap open the payment form
                    // instead of reloading the cart.
                    isLoadingForm = false;
                    // Preselects a method in the field only; the radio buttons and form are not
                    // updated until onMetodoSelecionado runs.
                    pickPaymentMethod();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("Acesso/BuscarSaldoCredito"), "loadPaymentMethods()", null, "ERROR");
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        api.BuscarSaldoUsuario(callback);
    }

    private void verificarSituacaoFatura() {
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject jsonData) {
                try {
                    // The same response is read twice: "Data" as the invoice and the whole object
                    // as a Message, whose text is shown when the invoice is unpaid.
                    Credito fatura = GSON.fromJson(jsonData.getAsJsonObject().get("Data"), Credito.class);
                    Message message = GSON.fromJson(jsonData.getAsJsonObject(), Message.class);
                    int situacao = Integer.parseInt(fatura.Situacao);
                    // A paid invoice reloads the balance, which then replaces the balance entry
                    // and can hide the buy-credit and check-invoice buttons.
                    if (situacao == FATURA_PAGA) {
                        loadPaymentMethods();
                    } else {
                        Toast.makeText(getContext(), message.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    showAPIErrorToast();
                    logs.generateLog(e, getFullRoute("Compra/VerificarSituacaoFatura"), "verificarSituacaoFatura()", null, "ERROR");
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAVerificandoSituacaoFatura));
        api.VerificarSituacaoUltimaFatura(callback);
    }

    private void pickPaymentMethod() {
        // Here the balance comes first, then a saved credit card, then a saved aid card; with none
        // of them, credit card is chosen.
        if (!metodosPagamento.get(1).saldo.equals(SALDO_INSUFICIENTE)) {//verifica o saldo que está armazenado na lista de métodos de pagamento.
            metodoPagamentoSelecionado = metodosPagamento.get(1);
        } else {
            if (cartaoRepository.getCartaoCredito().getNumero() != 0) {
                metodoPagamentoSelecionado = metodosPagamento.get(0);
            } else if (cartaoRepository.getCartaoAuxilio().getNumero() != 0) {
                metodoPagamentoSelecionado = metodosPagamento.get(2);
            } else {
                metodoPagamentoSelecionado = metodosPagamento.get(0);
            }
        }
    }

    private void MakeOrder() {
        String numeroCartao = "";
        try {
            // The finish-order button stays disabled while the order is assembled and is
            // re-enabled in finally on every path, including the early return.
            btnFinalizarPedido.setEnabled(false);
            hasConnection();
            // Throws CustomException on an empty cart. If no cart has loaded yet, the list is
            // null; size() then throws, and the generic catch logs it and shows the error toast.
            ArrayList Cautelas = setCautelaList();
            // The cart ids are collected before anything else, so an empty cart is reported before
            // any card field is checked.
            Compra compra;
            // Card types go through field checks, then a brand check for credit only, then
            // saveCard. saveCard may store or remove the card, and it checks a typed number with
            // CreditCardCap.validCC.
            if (metodoPagamentoSelecionado.tipo == CREDIT_CARD_TYPE || metodoPagamentoSelecionado.tipo == AUXILIO_TYPE) {
                validateFields();
                if (metodoPagamentoSelecionado.tipo == CREDIT_CARD_TYPE) {
                    validaBandeira();
                }
                saveCard();
                // Without a saved card, number, security code and expiry are sent unmasked from
                // the form. With a saved card, its number, expiry and holder are used and only the
                // security code is read from the form. Unchecking "save" removes the stored copy
                // but leaves it on the method, so this order still uses it.
                if (metodoPagamentoSelecionado.cartao == null || metodoPagamentoSelecionado.cartao.getNumero() == 0) {
                    numeroCartao = Mask.unmask(etNumeroCartao.getText().toString());
                    compra = new Compra(numeroCartao, Mask.unmask(etCodigoSeguranca.getText().toString()), Mask.unmask(etValidade.getText().toString()), "ANDROID", Formatter.formatDateTime(new Date()), Cautelas, etTitularCartao.getText().toString(), metodoPagamentoSelecionado.getTipoApi());
                } else {
                    numeroCartao = String.valueOf(metodoPagamentoSelecionado.cartao.getNumero());
                    compra = new Compra(String.valueOf(numeroCartao), etCodigoSeguranca.getText().toString(), metodoPagamentoSelecionado.cartao.getValidade(), "ANDROID", Formatter.formatDateTime(new Date()), Cautelas, metodoPagamentoSelecionado.cartao.getTitular(), metodoPagamentoSelecionado.getTipoApi());
                }
            } else {
                // Only balance payments are checked against the total here; Pix goes straight to
                // the request with an empty card number.
                if (metodoPagamentoSelecionado.tipo != PIX_TYPE) {
                    // Compares the integer balance with the total; for example a balance of 40
                    // against a total of 50 shows the dialog and stops the order.
                    if (saldoUser < VALOR_TOTAL) {
                        dialogs.showAlertDialog(getString(R.string.DIACadastroCartaoTitulo), "Você não possui saldos suficientes para comprar.");
                        return;
                    }
                }
                compra = new Compra("", Mask.unmask(etCodigoSeguranca.getText().toString()), Mask.unmask(etValidade.getText().toString()), "ANDROID", Formatter.formatDateTime(new Date()), Cautelas, etTitularCartao.getText().toString(), metodoPagamentoSelecionado.getTipoApi());
            }
            // Each exception type below is handled differently: connection and custom messages
            // become toasts, an unknown brand opens a dialog, and anything else shows the generic
            // API error.
            sendPaymentData(compra);
        } catch (ConnectionException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (CustomException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (InvalidFlagException e) {
            dialogs.showDialogOK(getString(R.string.MSGBandeiraInvalida));
            logs.generateLog(e, getFullRoute("Compra/EfetuarPagamento"), "MakeOrder()", null, "ERROR");
        } catch (Exception e) {
            showAPIErrorToast();
            logs.generateLog(e, getFullRoute("Compra/EfetuarPagamento"), "MakeOrder()", null, "ERROR");
        } finally {
            btnFinalizarPedido.setEnabled(true);
        }
    }

    private void validaBandeira() throws Exception {
        // The brand is checked on the typed number when no card is saved, otherwise on the saved
        // card's number.
        if (metodoPagamentoSelecionado.cartao == null || metodoPagamentoSelecionado.cartao.getNumero() == 0) {
            if (!CardValidator.validateFlag(Mask.unmask(etNumeroCartao.getText().toString()))) {
                throw new InvalidFlagException(getString(R.string.MSGBandeiraInvalida));
            }
        } else {
            if (!CardValidator.validateFlag(String.valueOf(metodoPagamentoSelecionado.cartao.getNumero()))) {
                throw new InvalidFlagException(getString(R.string.MSGBandeiraInvalida));
            }
        }
    }

    public void sendPaymentData(Compra compra) {
        // Without a connection the request is dropped silently.
        if (!hasConnectionAvailable()) {
            return;
        }
        // Every order carries the device's ANDROID_ID and, when buying for a friend, the friend's
        // user id.
        compra.setIdentificadorDispositivo(Settings.Secure.getString(Objects.requireNonNull(getContext()).getContentResolver(), Settings.Secure.ANDROID_ID));
        if (amigo != null) {
            compra.setIdPresenteado(amigo.getIdUsuario());
        }

        // The Compra is turned into a JsonObject by a Gson round trip, because the API method
        // takes a JsonObject.
        final JsonObject jsonObject = GSON.fromJson(GSON.toJson(compra), JsonObject.class);
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIARealizandoPedido));
        try {
            api.EfetuarPagamentoCompra(jsonObject, new Callback<JsonObject>() {
                @Override
                public void call(JsonObject jsonData) {
                    try {
                        Bundle bundle = null;
                        // The general purchase event is logged first; a second event then names
                        // the method: card, Pix or boleto.
                        logFireBaseEvent("compra_certificado_4", bundle, getActivity());
                        String numeroCupons = getJsonMessage(jsonData);
                        // The aid card shares the card branch and the plain confirmation dialog;
                        // only Pix also parses the "Data" member for the value and QR code.
                        if (metodoPagamentoSelecionado.tipo == CREDIT_CARD_TYPE || metodoPagamentoSelecionado.tipo == AUXILIO_TYPE) {
                            logFireBaseEvent("compra_certificado_4_creditcard", bundle, getActivity());
                            showConfirmationDialog(numeroCupons);
                        } else {
                            if (metodoPagamentoSelecionado.tipo == PIX_TYPE) {
                                logFireBaseEvent("compra_certificado_4_pix", bundle, getActivity());
                                Credito credito = GSON.fromJson(jsonData.getAsJsonObject().get("Data"), Credito.class);
                                showConfirmationDialogPix(numeroCupons, credito);
                            } else {
                                logFireBaseEvent("compra_certificado_4_boleto", bundle, getActivity());
                                showConfirmationDialog(numeroCupons);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Falha ao finalizar o seu pedido.", Toast.LENGTH_LONG).show();
                        logs.generateLog(e, getFullRoute("Compra/EfetuarPagamento"), "sendPaymentData()", null, "ERROR");
                    } finally {
                        dialogs.closeProgressDialog();
                    }
                }
            });
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        // Starts the browser only when some app can handle the link, so a device without one does
        // nothing instead of throwing.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void showConfirmationDialog(final String numeroCupons) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pedido_alert_dialog, null);

        AlertDialog alertDialogBuilder = new AlertDialog.Builder(getActivity()).create();
        alertDialogBuilder.setView(v);
        // The dialog cannot be dismissed by back or outside taps, so its button is the only way
        // out, and that button moves on to the purchase history.
        alertDialogBuilder.setCancelable(false);

        TextView dialogTitle = v.findViewById(R.id.pedidoDialogTitle);
        TextView dialogNumero = v.findViewById(R.id.pedidoDialogNumero);
        Button buttonClose = v.findViewById(R.id.btnClosePedidoDialog);

        dialogTitle.setText(getActivity().getString(R.string.DIAEfetivacaoCompra));
        dialogNumero.setText(numeroCupons);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                navigationManager.openFragment(new HistoricoFragment(), null, false);
            }
        });
        alertDialogBuilder.show();
    }

    private void showConfirmationDialogPix(final String numeroCupons, final Credito credito) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pedido_pix_alert_dialog, null);

        AlertDialog alertDialogBuilder = new AlertDialog.Builder(getActivity()).create();
        alertDialogBuilder.setView(v);
        alertDialogBuilder.setCancelable(false);

        TextView dialogNumero = v.findViewById(R.id.pedidoDialogNumero);
        TextView tvValor = v.findViewById(R.id.textValorConteudo);
        ImageView ivQrCode = v.findViewById(R.id.ivQrCode);
        Button buttonClose = v.findViewById(R.id.btnClosePedidoDialog);
        Button btnCodigo = v.findViewById(R.id.btnCodigoBarraCopiar);

        // The pattern needs no integer digit, so 0.5 prints ".50"; 1234.5 prints "1,234.50" with
        // the default locale's separators.
        NumberFormat formatter = new DecimalFormat("#,###,###.00");
        tvValor.setText("R$  " + formatter.format(credito.Valor));
        // A value that contains "http" is loaded as an image URL with Picasso; anything else is
        // decoded as a Base64 image.
        if (credito.QrCode.contains("http")) {
            Picasso.get().load(credito.QrCode).into(ivQrCode);
        } else {
            generateQRCode(ivQrCode, credito.QrCode);
        }
        dialogNumero.setText(numeroCupons);
        btnCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For invoices typed "PIX" the Pix text is copied; any other type copies the
                // barcode digits, though the toast always mentions Pix.
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                //Copy the text to Clip Board
                ClipData clip = ClipData.newPlainText("CodigoDeBarras", (credito.TipoFatura.equals("PIX") ? credito.QrCodeText : credito.CodigoBarras));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "PIX copiado com sucesso!", Toast.LENGTH_SHORT).show();
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBuilder.dismiss();
                navigationManager.openFragment(new HistoricoFragment(), null, false);
            }
        });
        alertDialogBuilder.show();
    }

    private void addMaskToFields() {
        // Expiry is shown as MM/YY and the card number in four dash-separated groups; saveCard
        // strips the dashes again before parsing the number.
        etValidade.addTextChangedListener(Mask.insert("##/##", etValidade));
        etNumeroCartao.addTextChangedListener(Mask.insert("####-####-####-####", etNumeroCartao));
    }

    private void verifySaveCard(int tipo) {
        // With a stored card for the chosen type, the save box is ticked, the change-card link
        // shown and the number, expiry and holder locked. In every other case the form, security
        // code included, is cleared and unlocked.
        if (tipo == CREDIT_CARD_TYPE && cartaoRepository.getCartaoCredito().getNumero() != 0) {
            chkCartao.setChecked(true);
            tvAlterarDadosCartao.setVisibility(View.VISIBLE);
            blockDataCard();
        } else if (tipo == AUXILIO_TYPE && cartaoRepository.getCartaoAuxilio().getNumero() != 0) {
            chkCartao.setChecked(true);
            tvAlterarDadosCartao.setVisibility(View.VISIBLE);
            blockDataCard();
        } else {
            tvAlterarDadosCartao.setVisibility(View.GONE);
            unBlockDataCard();
            chkCartao.setChecked(false);
            etTitularCartao.setText("");
            etCodigoSeguranca.setText("");
            etNumeroCartao.setText("");
            etValidade.setText("");
        }
    }

    /**
     * The security code is never locked; it must be typed for every order, even with a saved card.
     */
    private void blockDataCard() {
        etNumeroCartao.setEnabled(false);
        etValidade.setEnabled(false);
        etTitularCartao.setEnabled(false);
    }

    private void unBlockDataCard() {
        etNumeroCartao.setEnabled(true);
        etValidade.setEnabled(true);
        etTitularCartao.setEnabled(true);
    }

    /**
     * Only credit and aid types with a stored card fill the form; other calls leave the fields as
     * they are.
     */
    private void loadCardData(int tipo) {
        if (tipo == CREDIT_CARD_TYPE && cartaoRepository.getCartaoCredito().getNumero() != 0) {
            etNumeroCartao.setText(String.valueOf(cartaoRepository.getCartaoCredito().getFormatedCardNumber()));
            etValidade.setText(cartaoRepository.getCartaoCredito().getValidade());
            etTitularCartao.setText(cartaoRepository.getCartaoCredito().getTitular());
        } else if (tipo == AUXILIO_TYPE && cartaoRepository.getCartaoAuxilio().getNumero() != 0) {
            etNumeroCartao.setText(String.valueOf(cartaoRepository.getCartaoAuxilio().getFormatedCardNumber()));
            etValidade.setText(cartaoRepository.getCartaoAuxilio().getValidade());
            etTitularCartao.setText(cartaoRepository.getCartaoAuxilio().getTitular());
        }
    }

    private void removeDebitCard() {
        // A zero number marks an empty slot in the repository, so only a stored debit card is
        // removed.
        if (cartaoRepository.getCartaoDebito().getNumero() != 0) {
            cartaoRepository.removeDebitCard();
        }
    }

    private void saveCard() throws Exception {
        Cartao cartao;
        // With the box ticked, the card is stored under its method's type; with it unticked, a
        // stored card is deleted or a typed one is validated without being kept.
        if (chkCartao.isChecked()) {
            if (metodoPagamentoSelecionado.cartao == null || metodoPagamentoSelecionado.cartao.getNumero() == 0) {
                // A number containing "X" is treated as already shown from storage and skips
                // validCC; dashes are removed and the rest parsed as a long.
                if (!etNumeroCartao.getText().toString().contains("X")) {
                    if (!CreditCardCap.validCC(Mask.unmask(etNumeroCartao.getText().toString()))) {
                        throw new CustomException(getString(R.string.VALCartaoInvalido));
                    }
                }
                cartao = new Cartao(Long.parseLong(etNumeroCartao.getText().toString().replace("-", "")),
                        etValidade.getText().toString(), etTitularCartao.getText().toString(), String.valueOf(metodoPagamentoSelecionado.tipo));
            } else {
                cartao = new Cartao(metodoPagamentoSelecionado.cartao.getNumero(),
                        metodoPagamentoSelecionado.cartao.getValidade(),
                        metodoPagamentoSelecionado.cartao.getTitular(),
                        String.valueOf(metodoPagamentoSelecionado.tipo));
            }

            if (metodoPagamentoSelecionado.tipo == CREDIT_CARD_TYPE) {
                cartaoRepository.saveCreditCard(cartao);
            } else if (metodoPagamentoSelecionado.tipo == AUXILIO_TYPE) {
                cartaoRepository.saveAuxilioCard(cartao);
            }
        } else {
            if (metodoPagamentoSelecionado.cartao != null && metodoPagamentoSelecionado.cartao.getNumero() != 0) {
                // The stored card's own type decides what to delete: "1" removes the credit card,
                // any other value removes the aid card.
                if (metodoPagamentoSelecionado.cartao.getTipoCartao().equals(String.valueOf(CREDIT_CARD_TYPE))) {
                    cartaoRepository.removeCreditCard();
                } else {
                    cartaoRepository.removeAuxilioCard();
                }
            } else {
                // A typed number is still validated when it will not be saved, so an invalid
                // number stops the order either way.
                if (!CreditCardCap.validCC(Mask.unmask(etNumeroCartao.getText().toString()))) {
                    throw new CustomException(getString(R.string.VALCartaoInvalido));
                }
            }
        }
    }

    private void cleanCurrentCardData() {
        etValidade.setText("");
        etNumeroCartao.setText("");
        etTitularCartao.setText("");
    }

    private void startTimer() {
        Log.w(TAG, "updateCompraTimer: " + TEMPO_ATE_EXPIRACAO);
        // Only one countdown runs at a time, since each cart load starts a new one.
        if (CONTADOR != null) {
            CONTADOR.cancel();
        }
        tvTempoRestante.setText("00:00");

        // Seconds are converted to milliseconds, with one tick per second; for example 300 seconds
        // gives 300000 ms.
        CONTADOR = new CountDownTimer((TEMPO_ATE_EXPIRACAO * SEGUNDO), SEGUNDO) {
            @Override
            public void onTick(long millisUntilFinished) {
                TEMPO_ATE_EXPIRACAO = millisUntilFinished;
                // Example: 125000 ms left gives 125000 / 60000 = 2 minutes and (125000 % 60000) /
                // 1000 = 5 seconds, shown as "02:05".
                String minutos = String.format("%02d", millisUntilFinished / MINUTO);
                String segundos = String.format("%02d", (millisUntilFinished % MINUTO) / SEGUNDO);
                tvTempoRestante.setText(minutos + ":" + segundos);
            }

            @Override
            public void onFinish() {
                Log.w(TAG, "timer onFinish: " + TEMPO_ATE_EXPIRACAO);
                // When the reservation time runs out, the user is sent to the prize screen.
                navigationManager.openFragment(new PremioFragment(), null, true);
            }
        }.start();
    }

    private ArrayList setCautelaList() throws Exception {
        int qtdCautelas;
        ArrayList corpoCautelas = new ArrayList();
        // The static cart must have been loaded first; fewer than one item throws the "no product"
        // message.
        qtdCautelas = CAUTELAS_RESERVADAS.size();
        if (qtdCautelas < 1) {
            throw new CustomException(getString(R.string.MSGNenhumProdutoParaCompra));
        }
        for (int index = 0; index < qtdCautelas; index++) {
            // Each reserved item adds only its id, narrowed to int, to the list the order sends.
            corpoCautelas.add((int) CAUTELAS_RESERVADAS.get(index).getIdCautela());
        }
        return corpoCautelas;
    }

    private void generateQRCode(ImageView qrCodeImage, String qrCodeText) {
        try {
            // Base64.decode throws on bad input, and BitmapFactory returns null for bytes it
            // cannot read. Both cases end without an exception reaching the dialog.
            byte[] decodedString = Base64.decode(qrCodeText, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            qrCodeImage.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateFields() throws Exception {
        // Checks run in order and the first failure throws: holder, number, unmasked expiry,
        // security code, then whether the expiry date is valid.
        if (TextUtils.isEmpty(etTitularCartao.getText().toString())) {
            throw new CustomException(getString(R.string.VALTitularCartao));
        }
        if (TextUtils.isEmpty(etNumeroCartao.getText().toString())) {
            throw new CustomException(getString(R.string.VALCartaoEmBranco));
        }
        if (TextUtils.isEmpty(Mask.unmask(etValidade.getText().toString()))) {
            throw new CustomException(getString(R.string.VALValidadeEmBranco));
        }
        if (TextUtils.isEmpty(etCodigoSeguranca.getText().toString())) {
            throw new CustomException(getString(R.string.VALCodSegurancaEmBranco));
        }
        if (!CreditCardCap.validateCCDate(etValidade.getText().toString())) {
            throw new CustomException(getString(R.string.VALValidadeInvalido));
        }
    }

    public void onMetodoSelecionado(int indiceEscolhido) {
        // The index must already match the four-entry list; the chosen entry's tipo is overwritten
        // with the type for that index.
        metodoPagamentoSelecionado = metodosPagamento.get(indiceEscolhido);
        TransitionManager.beginDelayedTransition(root_compra);
        // Number and expiry are emptied on every switch; for card types verifySaveCard and
        // loadCardData then refill them from storage when a card is saved.
        etNumeroCartao.setText("");
        etValidade.setText("");
        if (indiceEscolhido == 0) {
            metodoPagamentoSelecionado.tipo = CREDIT_CARD_TYPE;
            displayBoleto.setVisibility(View.GONE);
            displayCartoes.setVisibility(View.VISIBLE);
            ivCartaoCredito.setVisibility(View.VISIBLE);
            ivBancoCaixa.setVisibility(View.GONE);
            // Checking the button keeps the radio group in step when the call comes from
            // syncLayout; if the group's listener fires, it calls back with the same index.
            rbCartaoDeCredito.setChecked(true);
            verifySaveCard(metodoPagamentoSelecionado.tipo);
            loadCardData(metodoPagamentoSelecionado.tipo);
        } else if (indiceEscolhido == 1) {
            metodoPagamentoSelecionado.tipo = BOLETO_TYPE;
            displayBoleto.setVisibility(View.VISIBLE);
            displayCartoes.setVisibility(View.GONE);
            // The balance view replaces the card form, and the card image is made invisible rather
            // than removed, so it keeps its space.
            ivCartaoCredito.setVisibility(View.INVISIBLE);
            rbSaldoDeCredito.setChecked(true);
        } else if (indiceEscolhido == 2) {
            metodoPagamentoSelecionado.tipo = AUXILIO_TYPE;
            displayBoleto.setVisibility(View.GONE);
            displayCartoes.setVisibility(View.VISIBLE);
            ivBancoCaixa.setVisibility(View.VISIBLE);
            ivCartaoCredito.setVisibility(View.GONE);
            rbAuxilioEmergencial.setChecked(true);
            verifySaveCard(metodoPagamentoSelecionado.tipo);
            loadCardData(metodoPagamentoSelecionado.tipo);
        } else if (indiceEscolhido == 3) {
            // Pix hides both the card form and the balance view, since its order sends no card
            // data and needs no balance.
            metodoPagamentoSelecionado.tipo = PIX_TYPE;
            displayBoleto.setVisibility(View.GONE);
            displayCartoes.setVisibility(View.GONE);
            ivBancoCaixa.setVisibility(View.GONE);
            ivCartaoCredito.setVisibility(View.GONE);
            rbPix.setChecked(true);
        }
    }
}
