/*
 * Shows the user's purchase history and lets a purchase be paid again. Every onResume reloads the
 * list from the server behind a progress dialog. The reply is parsed into
 * InformacaoHistoricoPedidos, kept in static fields shared by all instances, and bound to a
 * ListView through HistoricoAdapter, which receives this fragment as its
 * HistoricoRecompraListener. Tapping a row passes the order as JSON to DetalheHistoricoFragment. A
 * repeat-payment request from the adapter calls the server and opens CompraFragment. onAttach must
 * run first, because several callbacks cast the stored context to MainActivity.
 */
package br.com.elrinix.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.adapter.HistoricoAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.interfaces.HistoricoRecompraListener;
import br.com.elrinix.model.InformacaoHistoricoPedidos;
import br.com.elrinix.model.Pedido;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HistoricoFragment extends BaseFragment implements HistoricoRecompraListener {
    private static final String TAG = "HistoricoFragment";
    private TextView tvTitulo;
    private TextView tvSubtitulo;
    private ListView lvHistoricoPedidos;
    private HistoricoAdapter historicoAdapter;
    private ImageButton btnFiltro;
    private LinearLayout llBotaoTitulo;
    private Context context;
    /**
     * These fields are static, so the last loaded orders and count outlive this fragment and are
     * shared with any other instance.
     */
    private static List<Pedido> PEDIDOS;
    private static int QUANTIDADE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_historico, container, false);
        findElementsInView(currentView);
        updateHeaderInformation(getString(R.string.INCUltimosPedidos));
        setOnClickEvents();
        logFireBaseEvent("historico_compras", null, getActivity());
        return currentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userProfileManager.hideUserSaldo();
        // This runs on every return to the screen, so the history is fetched again each time, not
        // only on creation.
        loadShoppingHistory();
    }

    private void findElementsInView(View currentView) {
        lvHistoricoPedidos = currentView.findViewById(R.id.lvItensHistorico);
        View tagTitulo = currentView.findViewById(R.id.tituloHistoricoBotao);
        tvTitulo = tagTitulo.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = tagTitulo.findViewById(R.id.tvHeaderSubtitulo);
        btnFiltro = tagTitulo.findViewById(R.id.BtnIncludeAcao);
        llBotaoTitulo = tagTitulo.findViewById(R.id.llBotaoTitulo);
    }

    private void setOnClickEvents() {
        lvHistoricoPedidos.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter item at the tapped position is a Pedido. Gson turns it into a string
            // stored under the key "pedidoJSON".
            Pedido clickedObj = (Pedido) lvHistoricoPedidos.getItemAtPosition(position);
            String clickedObjAsJson = new Gson().toJson(clickedObj);
            Bundle bundle = new Bundle();
            bundle.putString("pedidoJSON", clickedObjAsJson);
            navigationManager.openFragment(new DetalheHistoricoFragment(), bundle, true);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void loadShoppingHistory() {
        // Offline, MainActivity shows a placeholder image with the not-available text, and no
        // request or dialog is started.
        if (!hasConnectionAvailable()){
            ((MainActivity)context).showLayoutImage(
                    getString(R.string.INCHistorico),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_historico, null));
            return;
        }
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACarregandoHistorico));

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                try {
                    InformacaoHistoricoPedidos informacaoHistoricoPedidos = GSON.fromJson(json.getAsJsonObject().get("Data"), InformacaoHistoricoPedidos.class);
                    // An empty compras list shows the no-orders placeholder. A non-empty list with
                    // a reported quantity of 0 only shows a toast and leaves the list unbound. A
                    // null compras list throws and is handled in the catch.
                    if (informacaoHistoricoPedidos.getCompras().size() > 0){
                        PEDIDOS = new ArrayList<>();
                        PEDIDOS = informacaoHistoricoPedidos.getCompras();
                        QUANTIDADE = informacaoHistoricoPedidos.getQuantidade();

                        if (QUANTIDADE > 0)
                            fillAdapterItens();
                        else
                            Toast.makeText(getActivity(), "NENHUM PEDIDO REALIZADO - img de fundo -", Toast.LENGTH_LONG).show();
                    }
                    else
                        ((MainActivity)context).showLayoutImage(getString(R.string.INCHistorico), getString(R.string.INCSemPedidos),
                                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_historico, null));
                } catch (Exception exception){
                    FirebaseCrashlytics.getInstance().log("Error message: " + exception.getMessage());
                    Toast.makeText(context, context.getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    ((MainActivity)context).logs.generateLog(exception, getFullRoute("Compra/BuscarTodasComprasPorUsuario"), "loadShoppingHistory()", null, "ERROR");
                } finally {
                    // The dialog closes whether parsing succeeded or threw.
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> unsuccessfullCallback = new Callback<String>() {
            @Override
            public void call(String text) {
                // The failure text from the server is shown as is, followed by the same no-orders
                // placeholder as an empty result.
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                ((MainActivity)context).showLayoutImage(getString(R.string.INCHistorico), getString(R.string.INCSemPedidos),
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_historico, null));
                dialogs.closeProgressDialog();
            }
        };
        api.BuscarTodasCompras(successCallback,unsuccessfullCallback);
    }

    private void pagarNovamente(long compra){
        // Offline, this method drops the request without any message of its own.
        if (!hasConnectionAvailable()) {
            return;
        }

        // Only a success callback is given. The reply body is not read, and any success opens
        // CompraFragment.
        api.PagarNovamente(compra, new Callback<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                try{
                    navigationManager.openFragment(new CompraFragment(), null, true);
                } catch (Exception exception){
                    FirebaseCrashlytics.getInstance().log("Error message: " + exception.getMessage());
                    ((MainActivity)context).logs.generateLog(exception, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                    showAPIErrorToast();
                }
            }
        });
    }

    /**
     * Called once from onCreateView. The title is fixed and only the subtitle varies.
     */
    private void updateHeaderInformation(String subtitulo) {
        tvTitulo.setText(getString(R.string.INCHistorico));
        tvSubtitulo.setText(subtitulo);
        llBotaoTitulo.setVisibility(View.GONE);
    }

    private void fillAdapterItens(){
        // Passing this as the last argument lets the adapter call realizarTentativaNovamente for a
        // row. The adapter works on the static PEDIDOS list.
        historicoAdapter = new HistoricoAdapter(this.getActivity(), R.layout.list_item_historico_pedido, PEDIDOS, this);
        lvHistoricoPedidos.setAdapter(historicoAdapter);
    }

    @Override
    public void realizarTentativaNovamente(long idCompra) {
        // idCompra is forwarded as the order id for the repeat payment.
        pagarNovamente(idCompra);
        // The analytics event is logged right after the request is sent, before its reply arrives.
        logFireBaseEvent("comprar_novamente", null, getActivity());
    }
}
