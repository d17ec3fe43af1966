/*
 * Shows the user's statement of acquired credits as a list. onCreateView inflates the layout,
 * finds the header and list views and fills the header. Each onResume then reloads the data, so
 * the page fetches it again whenever it returns. A load shows a progress dialog and asks api for
 * the credits. Through two callbacks it then either fills the list with a new adapter, shows an
 * image layout, or reports an error, and every callback path closes the dialog.
 */
package br.com.elrinix.view.boleto.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.BaseFragment;
import br.com.elrinix.view.boleto.model.BoletoExtrato;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

public class BoletoHistoricoFragment extends BaseFragment {
    private ListView boletoHistoricoList;
    private BoletoHistoricoAdapter adapter;
    private BoletoExtrato boletoExtrato;
    private TextView tvTitulo;
    private TextView tvSubtitulo;
    private ImageButton btnFiltro;
    private LinearLayout llBotaoTitulo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_boleto_historico, container, false);
        TELA = Telas.BOLETO_HISTORICO;
        findViews(view);
        updateHeaderInformation(getString(R.string.INCCreditos));
        setOnClickEvent();
        logFireBaseEvent("boleto_historicos", null, getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView refetches the list each time the page comes
        // back to the foreground.
        loadCreditosAdquiridos();
    }

    private void loadCreditosAdquiridos() {
        // Without a connection the image layout replaces the list, and neither the request nor the
        // progress dialog is started.
        if(!hasConnectionAvailable()) {
            showLayoutImage(getActivity(), getString(R.string.INCHistorico), getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_historico, null));
            return;
        }

        // Error path: shows the message received, switches to the empty-history image and closes
        // the progress dialog opened before the request.
        Callback<String> onBuscarCreditoError = new Callback<String>() {
            @Override
            public void call(String msgErro) {
                Toast.makeText(getActivity(), msgErro, Toast.LENGTH_LONG).show();
                showLayoutImage(getActivity(), BoletoHistoricoFragment.this.getString(R.string.INCHistorico), getString(R.string.INCSemPedidos), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_historico, null));
                dialogs.closeProgressDialog();
            }
        };

        Callback<JsonObject> onBuscarCreditoSucess = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject dados) {
                try {
                    boletoExtrato = GSON.fromJson(dados.getAsJsonObject("Data"), BoletoExtrato.class);
                    // A null Lancamentos makes this size call throw, and the catch below handles
                    // it. An empty list shows the not-available image instead of an empty
                    // ListView.
                    if(boletoExtrato.Lancamentos.size() > 0 ) {
                        fillAdapterItens(boletoExtrato);
                    } else {
                        showLayoutImage(BoletoHistoricoFragment.this.getActivity(), BoletoHistoricoFragment.this.getString(R.string.INCHistorico), getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_historico, null));
                    }
                } catch (Exception e) {
                    // Any parse or binding failure is logged to Crashlytics and to logs under the
                    // Compra/BuscarExtrato route, and the user gets the generic API error toast.
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    showAPIErrorToast();
                    logs.generateLog(e, getFullRoute("Compra/BuscarExtrato"), "loadCreditosAdquiridos()", null, "ERROR");
                } finally {
                    // Runs on success and on failure alike, so the dialog never stays open after a
                    // response.
                    dialogs.closeProgressDialog();
                }
            }
        };

        // The dialog is opened only after the connection check passes, since each callback above
        // closes it.
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACarregandoHistoricoBoletos));
        api.BuscarCreditosAdquiridosUsuario(onBuscarCreditoSucess, onBuscarCreditoError);
    }

    private void fillAdapterItens(BoletoExtrato boletoExtrato) {
        // A new adapter is built on every load, bound to the parsed Lancamentos list itself.
        adapter = new BoletoHistoricoAdapter(getActivity(), R.layout.list_item_boleto_historico, boletoExtrato.Lancamentos);
        boletoHistoricoList.setAdapter(adapter);
    }

    private void findViews(View view) {
        boletoHistoricoList = view.findViewById(R.id.boletoHistoricoList);
        View tituloView = view.findViewById(R.id.tituloHistoricoBotao);
        tvTitulo = tituloView.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = tituloView.findViewById(R.id.tvHeaderSubtitulo);
        btnFiltro = tituloView.findViewById(R.id.BtnIncludeAcao);
        llBotaoTitulo = tituloView.findViewById(R.id.llBotaoTitulo);
    }

    private void updateHeaderInformation(String subtitulo) {
        tvTitulo.setText(getString(R.string.INCExtrato));
        tvSubtitulo.setText(subtitulo);
        // The header's button area is hidden on this page.
        llBotaoTitulo.setVisibility(View.GONE);
    }

    private void setOnClickEvent() {
    }
}
