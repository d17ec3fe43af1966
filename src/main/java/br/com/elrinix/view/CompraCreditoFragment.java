/*
 * Runs the credit purchase screen. It loads the purchasable values into a two-column grid, and one
 * second after the view exists it asks the API for an open invoice. The credito field holds that
 * invoice, or null when there is none. loadBoletoAberto fills it, the finish, open-invoice and
 * payment-check buttons read it, and verificarSituacaoFatura clears it once the invoice is paid.
 * Finishing a purchase either offers the open invoice again or sends the selected value as a new
 * purchase. A new purchase fills the result modal and re-runs the open-invoice lookup, so its
 * invoice becomes the current one.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.adapter.CreditosAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Credito;
import br.com.elrinix.model.CreditoSelecionado;
import br.com.elrinix.model.Message;
import br.com.elrinix.model.TipoCredito;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.boleto.ViewPagerBoletoFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public class CompraCreditoFragment extends BaseFragment {

    // Views
    private RecyclerView llOpcoes;
    private Button btnFinalizarCompra;
    private Button btnPagamentoRealizado;
    private Button btnBoletoAberto;
    private Button btnComoFunciona;
    private ConstraintLayout headerComprarNovamente;

    // Class
    private Credito credito;
    /**
     * Holds the last parsed values payload; only its Pix member feeds the grid.
     */
    private TipoCredito tipoCredito;

    // Adapter
    private CreditosAdapter creditosAdapter;

    // Modal
    private CreditoCompraFinalizadaFragment creditoModal;

    /**
     * This manager is used for every creditoModal.show call. Each show is followed by
     * executePendingTransactions, which runs the commit at once, so the dialog is attached before
     * successCartDialog or errorCartDialog is called on it.
     */
    private FragmentManager manager;

    private Boolean firstSelection = true;

    /**
     * The Situacao value, parsed as an integer, that counts as a paid invoice in
     * verificarSituacaoFatura.
     */
    private static final int FATURA_PAGA = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_boleto_adquirir, container, false);

        TELA = Telas.BOLETO_ADQUIRIR;

        // A single modal instance is reused for the open-invoice view, the purchase result and the
        // purchase error.
        creditoModal = CreditoCompraFinalizadaFragment.newInstance(api, dialogs);

        manager = getFragmentManager();

        findViews(view);
        setOnClickEvent();
        configureReciclerView();
        loadValoresCreditos();

        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookup waits until the view exists because its callbacks touch btnFinalizarCompra
        // and headerComprarNovamente.
        getBoletoAberto();

    }

    private void getBoletoAberto() {

        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread when called from onViewCreated. loadBoletoAberto then runs 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBoletoAberto();
            }
        }, 1000);

    }

    private void loadBoletoAberto() {

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject response) {

                try {

                    // The field is overwritten on every lookup. Gson yields null for an absent or
                    // JSON-null "Data", so null here means no open invoice: the header stays as it
                    // was and Finalizar starts a new purchase.
                    credito = GSON.fromJson(response.getAsJsonObject().get("Data"), Credito.class);

                    if (credito != null)
                        showFaturaAberta();

                    // The finish button is enabled on the success, exception and API-error paths
                    // alike.
                    btnFinalizarCompra.setEnabled(true);

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());

                    showAPIErrorToast();

                    String routeName = getFullRoute("Compra/BuscarUltimoBoletoEmAberto");
                    logs.generateLog(e, routeName,
                            "loadBoletoAberto()",
                            null, "ERROR");

                } finally {

                    btnFinalizarCompra.setEnabled(true);
                    dialogs.closeProgressDialog();

                }

            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String response) {
                // A failed lookup still enables the button, and credito keeps whatever it held
                // before.
                btnFinalizarCompra.setEnabled(true);
            }
        };

        api.BuscarBoletoAberto(successCallback, errorCallback);

    }

    private void verificarSituacaoFatura() {

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject response) {

                try {

                    // This local shadows the field; the field is reached below through
                    // CompraCreditoFragment.this. The alert text comes from the whole reply parsed
                    // as a Message.
                    Credito credito = GSON.fromJson(response.getAsJsonObject().get("Data"), Credito.class);
                    Message message = GSON.fromJson(response.getAsJsonObject(), Message.class);

                    String title = "Atenção";

                    // For example, Situacao "1" gives the title "Sucesso", hides the header and
                    // clears the invoice, while "0" keeps "Atenção" and leaves the invoice in
                    // place. A non-numeric value throws NumberFormatException and takes the catch
                    // path.
                    if (Integer.parseInt(credito.Situacao) == FATURA_PAGA) {

                        title = "Sucesso";

                        hideFaturaAberta();

                        // Clearing the field means the next Finalizar tap goes to
                        // realizaNovaCompra instead of offering this invoice again.
                        CompraCreditoFragment.this.credito = null;
                    }

                    dialogs.showAlertDialog(title, message.getMessage());

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());

                    showAPIErrorToast();

                    String routeName = getFullRoute("Compra/VerificarSituacaoFatura");
                    logs.generateLog(e, routeName,
                            "verificarSituacaoFatura()",
                            null, "ERROR");

                } finally {

                    dialogs.closeProgressDialog();
                }

            }
        };

        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAVerificandoSituacaoFatura));

        api.VerificarSituacaoFaturaPorId(credito.IdFatura, successCallback);

    }

    private void showFaturaAberta() {

        // Starting from alpha 0 and then animating to 1 over 1000 ms fades the header in, even if
        // it was visible before.
        headerComprarNovamente.setAlpha(0);
        headerComprarNovamente.setVisibility(View.VISIBLE);

        headerComprarNovamente.animate()
                .alpha(1)
                .setDuration(1000)
                .setListener(null);

    }

    private void hideFaturaAberta() {

        headerComprarNovamente.setAlpha(0);
        headerComprarNovamente.setVisibility(View.GONE);
    }

    private void realizaCompraCreditos() {

        // An existing invoice blocks a new purchase. The user can only close the dialog or reopen
        // that invoice in the modal.
        if (credito != null) {

            dialogs.showAlertDialogBuilder(getString(R.string.DIAFaturaEmAberto),
                    getString(R.string.DIAAtencao),
                    getString(R.string.DIAFechar)
                    , getString(R.string.DIAAbrirFatura),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            creditoModal.show(manager, "realizaCompraCreditos()");
                            manager.executePendingTransactions();
                            creditoModal.successCartDialog(credito);
                            dialogs.closeButtonDialog();
                        }
                    });

        } else {
            realizaNovaCompra();
        }

    }

    private void realizaNovaCompra() {

        // Without the credit values (their load failed) there is no value to buy.
        if (llOpcoes.getAdapter() == null) return;

        // The modal appears before the request is sent, and the callbacks fill it with either the
        // result or the error state.
        creditoModal.show(manager, "realizaCompraCreditos()");

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject response) {

                try {

                    manager.executePendingTransactions();

                    Credito credito = GSON.fromJson(response.getAsJsonObject().get("Data"), Credito.class);

                    creditoModal.successCartDialog(credito);

                    // Re-running the delayed lookup loads the invoice just created into credito
                    // and shows the header, so the next Finalizar offers it instead of buying
                    // again.
                    getBoletoAberto();

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());

                    showAPIErrorToast();

                    String routeName = getFullRoute("Compra/InserirCreditos");

                    logs.generateLog(e, routeName,
                            "realizaCompraCreditos()",
                            null, "ERROR");

                } finally {

                    dialogs.closeProgressDialog();

                }

            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String response) {

                dialogs.closeProgressDialog();
                // On an API error the modal stays open in its error state, and credito is left
                // unchanged.
                creditoModal.errorCartDialog();

            }
        };

        CreditosAdapter creditosAdapter = ((CreditosAdapter) llOpcoes.getAdapter());

        // The adapter's current selection is sent together with the fixed payment type "PIX".
        CreditoSelecionado creditoSelecionado = new CreditoSelecionado(creditosAdapter.getSelectedCredito(), "PIX");

        // The same serialize-then-parse step as elsewhere turns CreditoSelecionado into a
        // JsonObject body.
        JsonObject bodyRequest = GSON.fromJson(GSON.toJson(creditoSelecionado), JsonObject.class);

        api.ComprarCreditosSelecionadoUsuario(bodyRequest, successCallback, errorCallback);

    }

    private void setOnClickEvent() {

        btnFinalizarCompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realizaCompraCreditos();
            }
        });

        btnPagamentoRealizado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificarSituacaoFatura();
            }
        });

        btnBoletoAberto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the modal with whatever credito currently holds.
                creditoModal.show(manager, "setOnClickEvent()");
                manager.executePendingTransactions();
                creditoModal.successCartDialog(credito);
            }
        });

        btnComoFunciona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                navigationManager.openFragment(new ViewPagerBoletoFragment(), null, true);
            }
        });

    }

    private void configureReciclerView() {

        llOpcoes.setHasFixedSize(true);
        // Two vertical columns; setHasFixedSize tells RecyclerView that changes to the adapter's
        // content do not change the list's own size.
        llOpcoes.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));

    }

    private void loadValoresCreditos() {

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String response) {

                Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();

                // On an API error, the server message is toasted and the empty-state image is
                // shown. No adapter is set, so realizaNovaCompra returns early afterwards.
                showLayoutImage(getActivity(),
                        getString(R.string.INCCreditos),
                        getString(R.string.INCSemCreditos),
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_historico, null));

                dialogs.closeProgressDialog();
            }
        };

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject response) {

                try {

                    tipoCredito = GSON.fromJson(response.getAsJsonObject().get("Data"), TipoCredito.class);

                    // Arrays.asList turns the Pix value(s) into the list that the grid adapter
                    // shows.
                    List<Integer> fakeList = Arrays.asList(tipoCredito.Pix);

                    fillAdapterItens(fakeList);

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());

                    showAPIErrorToast();

                    String routeName = getFullRoute("Configuracao/BuscarValoresCompraCreditos");

                    logs.generateLog(e, routeName,
                            "loadValoresCreditos()",
                            null, "ERROR");

                } finally {

                    dialogs.closeProgressDialog();

                }

            }
        };

        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIABuscandoCreditos));

        api.BuscarValoresCreditos(successCallback, errorCallback);

    }

    private void fillAdapterItens(List<Integer> list) {

        // A new adapter replaces any previous one. Its presence on llOpcoes is what
        // realizaNovaCompra checks before buying.
        creditosAdapter = new CreditosAdapter(getActivity(), R.layout.list_item_boleto_adquirir, list);

        llOpcoes.setAdapter(creditosAdapter);
    }

    private void findViews(View view) {
        llOpcoes = view.findViewById(R.id.llOpcoes);
        btnFinalizarCompra = view.findViewById(R.id.btnFinalizarCompra);
        btnPagamentoRealizado = view.findViewById(R.id.btnPagamentoRealizado);
        btnBoletoAberto = view.findViewById(R.id.btnBoletoAberto);
        headerComprarNovamente = view.findViewById(R.id.headerComprarNovamente);
        btnComoFunciona = view.findViewById(R.id.btnComoFunciona);
    }

}
