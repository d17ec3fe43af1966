/*
 * Lists the prizes of the last draw, with each featured prize on its own row and every other prize
 * merged into one final row. Tapping a featured prize that has drawn numbers opens a detail
 * screen. onResume calls loadResultados, whose success callback parses the reply, rebuilds the
 * static PremiosList through categorizarPremios, writes the draw date into the header and attaches
 * a new adapter. The row click handler reads DataSorteio, which only that callback sets.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.adapter.ResultadoAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Contemplado;
import br.com.elrinix.model.Premio;
import br.com.elrinix.model.Resultado;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ResultadoFragment extends BaseFragment {

    private static final String TAG = "ResultadoFragment";

    private ListView lvResultados;
    private TextView tvTitulo, tvSubtitulo;
    private ResultadoAdapter resultadoSorteioAdapter;
    /**
     * Null until a load succeeds; it is passed to the detail screen and shown in the header
     * subtitle.
     */
    private String DataSorteio;

    /**
     * Static, so it is shared by every instance. Each successful load replaces it before
     * categorizing, so it holds only the rows of the latest reply.
     */
    private static List<Premio> PremiosList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resultado, container, false);

        this.findElementsInView(view);
        this.setOnClickEvents();
        // The empty date makes the subtitle show just the draw label until the reply fills it in.
        this.updateHeaderInformation("");
        logFireBaseEvent("resultado_sorteio", null, getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also rebuilds the list when the user returns from the
        // detail screen.
        loadResultados();
    }

    private void findElementsInView(View view) {

        this.lvResultados = view.findViewById(R.id.lvResultados);

        View containerTituloPage = view.findViewById(R.id.TituloPremio);
        this.tvTitulo = containerTituloPage.findViewById(R.id.tvHeaderTitulo);
        this.tvSubtitulo = containerTituloPage.findViewById(R.id.tvHeaderSubtitulo);
    }

    private void setOnClickEvents() {
        this.lvResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Rows are the Premio objects of PremiosList. Tapping the merged non-featured row
                // does nothing because its destaque flag is false.
                Premio premio = (Premio) lvResultados.getItemAtPosition(i);
                if (premio.isDestaque()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("DataSorteio", DataSorteio);
                    bundle.putString("Rodada", String.valueOf(premio.getOrdemSorteio()));
                    bundle.putString("Descricao", String.valueOf(premio.getDescricao()));
                    // The winner list travels through the Bundle as a JSON string, since a Bundle
                    // holds strings here and not the model objects.
                    bundle.putString("Contemplados", new Gson().toJson(premio.getContemplados()));
                    String contempladoDezenas = "";
                    // Only the first winner's numbers are checked and sent. For example, with two
                    // winners whose first has an empty string, the alert shows even if the second
                    // has numbers; an empty winner list leads to the same alert.
                    if(premio.getContemplados().size() > 0){
                        contempladoDezenas = premio.getContemplados().get(0).getDezenasSorteadas();
                    }

                    if(contempladoDezenas.isEmpty()){
                        dialogs.showAlertDialog("Ops", "Os resultado para esse prêmio não estão disponíveis.");
                        return;
                    }

                    bundle.putString("Dezenas", contempladoDezenas);
                    navigationManager.openFragment(new DetalheResultadoFragment(), bundle, true);
                }
            }
        });
    }

    /*
    ____________________________________________________________________________________________________________________
    BUSCA OS RESULTADOS DO SORTEIO
    ____________________________________________________________________________________________________________________
    */
    public void loadResultados() {

        if (!this.hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.FRAGResultados),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_resultados, null)
            );
            return;
        }

        this.dialogs.showProgressDialog(
                getString(R.string.DIAAguarde),
                getString(R.string.DIACarregandoPremios)
        );

        Callback<JsonObject> sucesso = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject result) {
                try {

                    Resultado sorteioVigente = GSON.fromJson(
                            result.getAsJsonObject().get("Data"),
                            Resultado.class
                    );

                    // A fresh list on each load keeps a reload from appending to the rows of an
                    // earlier reply.
                    PremiosList = new ArrayList<>();
                    DataSorteio = sorteioVigente.getDataSorteio();

                    // Order matters: categorizarPremios appends to the list created just above,
                    // and fillAdapterItens must run after it so the adapter sees the finished
                    // rows.
                    updateHeaderInformation(DataSorteio);
                    categorizarPremios(sorteioVigente.getPremios());
                    fillAdapterItens();

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("/Premio/BuscarPremiosUltimoSorteio"), "loadResultados()", null, "ERROR");
                    // The reply can arrive after the fragment is detached; the check then avoids
                    // building a toast without a context.
                    if (getContext() != null)
                        Toast.makeText(getActivity(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                } finally {
                    // The finally block closes the dialog whether parsing succeeded or threw.
                    dialogs.closeProgressDialog();
                }
            }
        };
        Callback<String> falha = new Callback<String>() {
            @Override
            public void call(String result) {
                // After the screen is left there is nothing to show, and its progress dialog was
                // closed with its view.
                if (getActivity() == null) return;
                // Shows the failure text passed in by the API layer, then swaps in the placeholder
                // layout.
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                ((MainActivity) getActivity()).showLayoutImage(
                        getString(R.string.FRAGResultados),
                        getString(R.string.INCNaoDisponivel),
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_resultados, null)
                );

                dialogs.closeProgressDialog();
            }
        };
        this.api.BuscarPremiosUltimoSorteio(sucesso, falha);
    }

    /**
     * Appends to PremiosList, which must already exist. Featured prizes keep their order; all
     * others fold into one row that takes the description of the first non-featured prize and the
     * winners of all of them. For example, [A featured, B, C featured, D] becomes [A, C,
     * merged(description of B, winners of B then D)].
     */
    private void categorizarPremios(ArrayList<Premio> premios) {
        Premio outrosPremios = null;

        for (Premio premioAux : premios) {
            if (premioAux.isDestaque()) {
                PremiosList.add(premioAux);
            } else {
                if (outrosPremios == null) {
                    outrosPremios = new Premio();
                    outrosPremios.setDestaque(false);
                    outrosPremios.setDescricao(premioAux.getDescricao());
                    outrosPremios.setContemplados(new ArrayList<Contemplado>());
                }
                outrosPremios.getContemplados().addAll(premioAux.getContemplados());
            }

        }

        // The merged row exists only if at least one prize was not featured, and it is always
        // placed last.
        if (outrosPremios != null) {
            PremiosList.add(outrosPremios);
        }

    }

    private void updateHeaderInformation(String dataSorteio) {
        this.tvTitulo.setText(getString(R.string.FRAGResultados));
        // The subtitle is the draw label, a space, then the date, which is empty before the first
        // load.
        this.tvSubtitulo.setText(getString(R.string.INCSorteio) + " " + dataSorteio);
    }

    private void fillAdapterItens() {
        // A new adapter is built over the static list on each successful load, replacing the one
        // attached before.
        this.resultadoSorteioAdapter = new ResultadoAdapter(getActivity(), R.layout.list_item_resultado, PremiosList);
        lvResultados.setAdapter(this.resultadoSorteioAdapter);
    }

}
