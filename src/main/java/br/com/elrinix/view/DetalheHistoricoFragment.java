/*
 * Shows the detail of one past purchase: the fragment arguments carry an order as JSON, its
 * purchase id is sent to the API, and the reply fills a summary panel and a list of certificate
 * images. onCreateView hides the user's balance, binds the views and sets up the bottom sheet
 * toggle before it starts the load, so the views exist before the callback writes to them. Without
 * a connection, the host activity shows a placeholder screen and no request is made. Each
 * certificate image opens a full-screen viewer at its own position when tapped.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.InformacaoHistoricoDetalhes;
import br.com.elrinix.model.Pedido;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.List;

@SuppressWarnings("ALL")
public class DetalheHistoricoFragment extends BaseFragment {

    private final static String TAG = "DetalhHistoricoFragment";

    private LinearLayout layoutBottomSheet;
    /**
     * Created from layoutBottomSheet in setOnClickEvents, so that method must run after
     * findElementsInView.
     */
    private BottomSheetBehavior sheetBehavior;

    private LinearLayout llCertificados;
    private TextView tvValorTotalHistorico, tvNumeroPedidoHistorico, tvCodigoAutorizacaoHistorico, tvDataSorteioHistorico,
            tvDataCompraHistorico, tvStatusPedidoHistorico;

    /**
     * Built on the first image tap and then reused; only its start position changes on each tap.
     */
    private ImageViewer.Builder slider;


    public DetalheHistoricoFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detalhe_historico, container, false);

        userProfileManager.hideUserSaldo();
        findElementsInView(view);
        setOnClickEvents();

        checkArgsBundle();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkArgsBundle() {
        Bundle bundleReceived = getArguments();
        if (bundleReceived != null) {
            if (bundleReceived.containsKey("pedidoJSON")) {
                String jsonPedido = bundleReceived.getString("pedidoJSON");
                // Only the order's purchase id is used here; the rest of the details come from the
                // server reply.
                Pedido pedido = this.GSON.fromJson(jsonPedido, Pedido.class);
                //Montar o Layout do pedido
                buscarCautelaPedido(pedido.getIdCompra());
            }
        }
    }

    private void findElementsInView(View view) {
        layoutBottomSheet = view.findViewById(R.id.bottom_sheet);
        llCertificados = view.findViewById(R.id.llDetalheHistorico1);

        tvValorTotalHistorico = view.findViewById(R.id.tvValorTotalHistorico);
        tvNumeroPedidoHistorico = view.findViewById(R.id.tvNumeroPedidoHistorico);
        tvCodigoAutorizacaoHistorico = view.findViewById(R.id.tvCodigoAutorizacaoHistorico);
        tvDataSorteioHistorico = view.findViewById(R.id.tvDataSorteioHistorico);
        tvDataCompraHistorico = view.findViewById(R.id.tvDataCompraHistorico);
        tvStatusPedidoHistorico = view.findViewById(R.id.tvStatusPedidoHistorico);
    }

    private void setOnClickEvents() {
        this.sheetBehavior = BottomSheetBehavior.from(this.layoutBottomSheet);

        this.layoutBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sheet switches between expanded and collapsed; any other state, such
                // as dragging or hidden, is sent to expanded.
                switch (sheetBehavior.getState()) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    break;
                    default:
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                }
            }
        });
    }

    private void buscarCautelaPedido(long idCompra) {
        boolean hasConnection = hasConnectionAvailable();
        // When offline, the host is cast to MainActivity to show a history-unavailable image. The
        // method then returns before the progress dialog opens, so no dialog is left open.
        if (!hasConnection) {
            ((MainActivity)getActivity()).showLayoutImage(this.getString(R.string.INCHistorico), this.getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable( this.getResources(), R.drawable.ic_historico, null));
            return;
        }

        dialogs.showProgressDialog(this.getString(R.string.DIAAguarde), this.getString(R.string.DIACarregandoHistorico));

        Callback buscarCompraCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject result) {
                try {
                    // The payload sits under the Data key. Any exception while parsing it or
                    // filling the views is logged to Crashlytics and the app log, and the API
                    // error toast is shown instead of the details.
                    JsonElement data = result.getAsJsonObject().get("Data");
                    InformacaoHistoricoDetalhes informacaoHistoricoDetalhes = GSON.fromJson(data, InformacaoHistoricoDetalhes.class);
                    createListViewHeader(informacaoHistoricoDetalhes);
                    fillCertificados(informacaoHistoricoDetalhes.getUrlCertificados());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                    showAPIErrorToast();
                }
                finally {
                    // Runs on both success and failure, so the progress dialog opened before the
                    // request is closed once the callback fires.
                    dialogs.closeProgressDialog();
                }
            }
        };

        api.BuscarCompra( idCompra , buscarCompraCallback);
    }

    private void fillCertificados(final List<String> certificados) {
        for (int i = 0; i < certificados.size(); i++) {
            // Inflated with no parent, so the item's root layout params are not applied; the item
            // is attached to llCertificados at the end of each pass.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_historico_detail, null);

            ImageView imageView = view.findViewById(R.id.ivCertificado);
            // Ion loads each URL into its image view asynchronously, and the loop does not wait
            // for the load to finish.
            Ion.with(imageView).load(certificados.get(i));

            // The anonymous listener needs a final copy of the index; it opens the viewer at that
            // image, so the third image starts the viewer at position 2.
            final int pos = i;
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(slider == null){
                        // The viewer is built from the list passed to the first fillCertificados
                        // call and is kept for later taps.
                        slider = new ImageViewer.Builder(getContext(), certificados);
                    }
                    slider.setStartPosition(pos);
                    slider.show();
                }
            });
            llCertificados.addView(view);
        }

    }

    private void createListViewHeader(InformacaoHistoricoDetalhes informacaoHistoricoDetalhes) {
        // Formatted with the default locale, so a value of 12.5 shows as R$ 12.50 or R$ 12,50,
        // depending on the device's decimal separator.
        tvValorTotalHistorico.setText(String.format("R$ %.2f", informacaoHistoricoDetalhes.getValor()));
        tvNumeroPedidoHistorico.setText(informacaoHistoricoDetalhes.getNumeroPedido());
        tvCodigoAutorizacaoHistorico.setText(informacaoHistoricoDetalhes.getCodigoAutorizacaoPagamento());
        tvDataSorteioHistorico.setText(informacaoHistoricoDetalhes.getDataSorteio());
        tvDataCompraHistorico.setText(informacaoHistoricoDetalhes.getData());
        tvStatusPedidoHistorico.setText(informacaoHistoricoDetalhes.getDetalheSituacao());
    }
}
