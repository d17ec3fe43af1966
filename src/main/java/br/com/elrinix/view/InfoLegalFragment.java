/*
 * Shows the legal texts and opens the draw's rules document. onCreateView sets the header, then
 * starts two independent requests. One reads a configuration value by key and renders it as
 * justified HTML in a WebView. The other reads the current draw and keeps its rules address in
 * urlAux. The PDF button hands urlAux to any app that handles an ACTION_VIEW intent, or shows an
 * alert while urlAux is still null. Both requests use the same dialogs helper, and each calls
 * closeProgressDialog in its finally block.
 */
package br.com.elrinix.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Configuracao;
import br.com.elrinix.model.InformacaoSorteioVigente;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

public class InfoLegalFragment extends BaseFragment {
    private TextView tvTitulo;
    private TextView tvSubtitulo;
    private WebView wvMensagem;
    private ImageButton btnPdf;
    private static final String TAG = "AjudaFragment";
    private String url;
    private String urlAux;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_info_legal, container, false);
        findElementsInView(currentView);
        updateHeaderInformation();
        buscarConfiguracaoPorChave(getString(R.string.KEYFrasesLegais));
        buscaSorteioVigente();
        logFireBaseEvent("informacoes_legais", null, getActivity());
        return currentView;
    }

    private void findElementsInView(View currentView) {
        wvMensagem = currentView.findViewById(R.id.wvMensagem);
        View tagTitulo = currentView.findViewById(R.id.TituloInfoLegal);
        tvTitulo = tagTitulo.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = tagTitulo.findViewById(R.id.tvHeaderSubtitulo);
        btnPdf = currentView.findViewById(R.id.btnPdf);

        // The listener reads urlAux at tap time, so a tap before the draw request finishes sees
        // null.
        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the tap does nothing further.
                if (!hasConnectionAvailable())
                    return;

                // urlAux stays null until the draw request succeeds.
                if (urlAux == null) {
                    dialogs.showAlertDialog("Ops", "Não foi possível carregar o regulamento");
                    return;
                }

                // The address is parsed as is. If no app can open it, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlAux));
                startActivity(intent);
            }
        });
    }

    private void buscarConfiguracaoPorChave(String chave) {
        // Offline, the legal-info placeholder replaces the screen and no request is made.
        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.FRAGInfoLegal),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_informacoes, null));
            return;
        }

        // Unlike buscaSorteioVigente, this method opens no progress dialog, yet its finally block
        // still calls closeProgressDialog on the shared helper.
        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                try {
                    Configuracao jsonConvertido = GSON.fromJson(json.getAsJsonObject().get("Data"), Configuracao.class);
                    // getValor is inserted into the markup without escaping, so any HTML it
                    // contains is rendered.
                    String mensagem = "<html><body><p align=\"justify\">" + jsonConvertido.getValor() + "</p> </body></html>";
                    // Loaded as plain UTF-8 text, not as a URL, so accents, '%' and '#' show as
                    // written.
                    wvMensagem.loadDataWithBaseURL(null, mensagem, "text/html; charset=utf-8", "UTF-8", null);
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + exception.getMessage());
                    logs.generateLog(exception, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                    showAPIErrorToast();
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };
        api.BuscarConfiguracaoPorChave(chave, successCallback);
    }

    private void buscaSorteioVigente() {
        // Offline, both requests are skipped and each shows its own placeholder, this one after
        // the legal-info one.
        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.FRAGRegulamento),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_pdf, null));
            return;
        }
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACarregandoConfguracao));

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                try {
                    InformacaoSorteioVigente jsonConvertido = GSON.fromJson(json.getAsJsonObject().get("Data"), InformacaoSorteioVigente.class);
                    // If the reply has no rules address, urlAux is set to null and the button
                    // keeps showing its alert.
                    urlAux = jsonConvertido.getURLRegulamento();
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + exception.getMessage());
                    logs.generateLog(exception, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                    showAPIErrorToast();
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };

        api.BuscarSorteioVigente(successCallback, new Callback<String>() {
            @Override
            public void call(String text) {
                // After a failure urlAux stays null, so the PDF button keeps showing its alert.
                // The reply can arrive after the fragment is detached, when there is no context.
                if (getContext() != null)
                    Toast.makeText(getContext(), "Falha ao carregar, tente novamente.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updateHeaderInformation() {
        tvTitulo.setText(getString(R.string.FRAGInfoLegal));
        // The subtitle is left blank, and the title comes from the legal-info string.
        tvSubtitulo.setText("");
    }
}
