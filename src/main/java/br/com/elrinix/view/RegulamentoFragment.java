/*
 * Shows the rules screen and opens the rules PDF in an external viewer. onCreateView finds the
 * views, sets the header title and wires the PDF button, then requests the current draw. The
 * success callback builds the document address into urlAux, which is the only state the button
 * reads. Until a reply succeeds, or when offline, tapping the button shows an alert or does
 * nothing instead of opening the document.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.InformacaoSorteioVigente;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

public class RegulamentoFragment extends BaseFragment {

    private static final String TAG = "AjudaFragment";

    private TextView tvTitulo, tvSubtitulo, tvFraseLegal;
    private WebView wvMensagem;
    private LinearLayout llCaixaPdf;
    private ImageButton btnPdf;

    private String url;
    /**
     * Null until a successful load. It then holds the rules document URL appended as-is, without
     * encoding, to a document-viewer address.
     */
    private String urlAux;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regulamento, container, false);

        findElementsInView(view);
        updateHeaderInformation();
        setOnClickEvents();
        buscaSorteioVigente();
        logFireBaseEvent("regulamento", null, getActivity());
        return view;
    }

    private void findElementsInView(View view) {
        View containerTituloPage = view.findViewById(R.id.TituloInfoLegal);
        this.tvTitulo = containerTituloPage.findViewById(R.id.tvHeaderTitulo);
        this.tvSubtitulo = containerTituloPage.findViewById(R.id.tvHeaderSubtitulo);
        this.tvFraseLegal = view.findViewById(R.id.tvFraseLegal);
        this.wvMensagem = view.findViewById(R.id.wvMensagem);
        this.llCaixaPdf = view.findViewById(R.id.llCaixaPdf);
        this.btnPdf = view.findViewById(R.id.btnPdf);
    }

    private void setOnClickEvents() {
        this.btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the tap is ignored with no message.
                if(!hasConnectionAvailable()) {
                    return;
                }
                if (urlAux != null) {
                    // ACTION_VIEW hands the address to whichever app the system resolves for it,
                    // so the document opens outside this app.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlAux));
                    startActivity(i);
                } else{
                    dialogs.showAlertDialog("Ops", "Não foi possível carregar o regulamento");
                }
            }
        });
    }

    private void updateHeaderInformation() {
        this.tvTitulo.setText(getString(R.string.FRAGRegulamento));
    }

    private void buscaSorteioVigente() {

        // When offline, the placeholder layout replaces the content and no request is made, so
        // urlAux stays null.
        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.FRAGRegulamento),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_pdf, null)
            );
            return;
        }

        Callback<JsonObject> sucesso = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject result) {
                try {

                    InformacaoSorteioVigente sorteioVigente = GSON.fromJson(
                            result.getAsJsonObject().get("Data"),
                            InformacaoSorteioVigente.class
                    );
                    // Only the URL is taken from the reply; nothing else in the draw data is shown
                    // on this screen.
                    urlAux = "http://docs.google.com/gview?embedded=true&url="+ sorteioVigente.getURLRegulamento();

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                    showAPIErrorToast();
                } finally {
                    dialogs.closeProgressDialog();

                }
            }
        };
        Callback<String> falha = new Callback<String>() {
            @Override
            public void call(String result) {
                // Only a toast is shown, and urlAux stays null, so the PDF button shows the alert.
                // The reply can arrive after the fragment is detached, when there is no context.
                if (getContext() != null)
                    Toast.makeText(getContext(), "Falha ao carregar, tente novamente.", Toast.LENGTH_LONG).show();
            }
        };
        this.api.BuscarSorteioVigente(sucesso, falha);
    }
}
