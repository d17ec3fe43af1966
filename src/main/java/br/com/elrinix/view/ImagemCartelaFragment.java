/*
 * Shows the image of the current draw in a zoomable TouchImageView. onCreateView fetches the
 * current draw info from the server. Offline, MainActivity shows a placeholder instead and no
 * request is made. On success, Ion loads the image address from the reply into the view. Every
 * reply path closes the progress dialog opened before the request.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.InformacaoSorteioVigente;
import br.com.elrinix.util.TouchImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

public class ImagemCartelaFragment extends BaseFragment {
    private TouchImageView ivCartela;
    private static final String TAG = "ImagemCartelaFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_imagem_cartela, container, false);
        findElementsInView(currentView);
        setOnClickEvents();
        buscarSorteioVigente();
        return currentView;
    }

    private void findElementsInView(View currentView) {
        ivCartela = currentView.findViewById(R.id.ivCartela);
    }

    private void setOnClickEvents() {
    }

    private void buscarSorteioVigente() {
        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.INCImagemCartela),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_premios, null));
            return;
        }
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIABuscandoImagemCartela));

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                try {
                    // If "Data" is absent, Gson returns null and the getImagem call throws, which
                    // the catch handles.
                    InformacaoSorteioVigente jsonConvertido = GSON.fromJson(json.getAsJsonObject().get("Data"), InformacaoSorteioVigente.class);
                    // Ion fetches the image asynchronously, so the dialog may close before the
                    // picture appears.
                    Ion.with(ivCartela).load(jsonConvertido.getImagem());
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + exception.getMessage());
                    showAPIErrorToast();
                    logs.generateLog(exception, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> unsuccessfullCallback = new Callback<String>() {
            @Override
            public void call(String text) {
                // The reply can arrive after the fragment is detached, when there is no context.
                if (getContext() != null)
                    Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
                // This closes the dialog on the failure path as well as the success path.
                dialogs.closeProgressDialog();
            }
        };

        // Both callbacks are passed, so each reply path reaches closeProgressDialog.
        api.BuscarSorteioVigente(successCallback, unsuccessfullCallback);
    }
}
