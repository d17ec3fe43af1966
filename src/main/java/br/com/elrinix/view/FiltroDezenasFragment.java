/*
 * Full-screen picker for the numbers 01 to 60, laid out as ten rows of six, with the app bar
 * hidden while it is shown. Each tap on a ball reaches onBolinhaSelecionada, which keeps
 * bolinhasSelecionadas in step. Once three or more numbers are selected, it asks the API how many
 * titles match and shows that count. The Filtrar button hands the semicolon-joined selection to
 * listnerCautela and pops the back stack. The caller must set listnerCautela before the button is
 * pressed; the fragment never assigns it.
 */
package br.com.elrinix.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Bolinha;
import br.com.elrinix.view.acompsorteio.AcompSorteioBolinha;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FiltroDezenasFragment extends BaseFragment implements AcompSorteioBolinha.Listener {

    private View appBarLayout;
    private ViewGroup rootView;
    private LinearLayout llDezenas;
    private TextView tvQtdTitulosEncontrados;
    private Button btnFiltrar;
    /**
     * One model per number, index i holding number i+1; kept across resumes so selections survive
     * rebuilding the grid.
     */
    public ArrayList<Bolinha> bolinhas = new ArrayList<>();
    /**
     * Kept in tap order, which sets the order of the numbers sent to the server.
     */
    public ArrayList<Bolinha> bolinhasSelecionadas = new ArrayList<>();
    public AcompSorteioBolinha.Listener listener;
    public Listener listnerCautela;
    public List<TextView> listTvBolinhas;
    public List<AcompSorteioBolinha> listBolinhas;

    public interface Listener {
        void onDezenasSelecionadas(String resultado);
    }

    @Override
    public void onDestroyView() {
        // Undoes the hiding done in onCreateView, so the app bar comes back when the picker
        // closes.
        appBarLayout.setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_filtro_dezenas, container, false);
        appBarLayout = getActivity().findViewById(R.id.app_bar_layout);
        // Passed to every ball view in buildMarkNumbers, so all taps and clear requests come back
        // to this fragment.
        listener = this; // assignation of the listener
        appBarLayout.setVisibility(View.GONE);
        findViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // createBolinhas must run before buildMarkNumbers, which reads bolinhas.get(i) for i from
        // 0 to 59. It runs once: a later resume keeps the same 60 balls and their selection.
        if (bolinhas.isEmpty()) createBolinhas();
        buildMarkNumbers(getContext());
        super.onResume();
    }

    public void findViews(ViewGroup v) {
        llDezenas = v.findViewById(R.id.llDezenasSorteadas);
        tvQtdTitulosEncontrados = v.findViewById(R.id.tvQtdTitulosEncontrados);
        btnFiltrar = v.findViewById(R.id.btnFiltrar);

        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listnerCautela.onDezenasSelecionadas(getDezenasFiltro());
                // Closes the picker right after delivering the selection; the popped transaction
                // decides which screen shows next.
                getFragmentManager().popBackStack();
            }
        });
    }

    private void createBolinhas() {
        String zeroLeft;
        for (int i = 0; i < 60; i++) {
            // Pads to two digits: i = 0 gives "01", i = 59 gives "60".
            zeroLeft = String.format("%1$02d", (i + 1));
            bolinhas.add(new Bolinha(zeroLeft, false));
        }
    }


    private void buildMarkNumbers(Context context) {
        listTvBolinhas = new ArrayList<>();
        listBolinhas = new ArrayList<>();

        // The grid is rebuilt on every resume, so the old views are removed first to avoid a
        // second copy.
        llDezenas.removeAllViews();

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);

        LinearLayout row = new LinearLayout(context);

        for (int i = 0; i < 60; i++) {
            AcompSorteioBolinha bolinha = new AcompSorteioBolinha();
            bolinha.setupView(getLayoutInflater(), listener, getResources());
            bolinha.setNumero(String.format("%1$02d", (i + 1)));
            // Each view is linked to the same Bolinha object stored at index i of bolinhas.
            bolinha.setBolinha(bolinhas.get(i));

            listTvBolinhas.add(bolinha.getTvNumero());
            listBolinhas.add(bolinha);

            // Start a new row of six numbers
            if (i == 0 || i == 6 || i == 12 || i == 18 || i == 24 || i == 30 || i == 36 || i == 42 || i == 48 || i == 54 || i == 60) {
                // With i from 0 to 59, the rows start at 0, 6, …, 54, giving ten rows.
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(bolinha.getView());
                rows.addView(row);
            } else {
                row.addView(bolinha.getView());
            }

        }

        llDezenas.addView(rows);
    }

    @Override
    public void onBolinhaSelecionada(Bolinha bolinha) {
        if (bolinha.isFoiSelecionado())
            bolinhasSelecionadas.add(bolinha);
        else
            bolinhasSelecionadas.remove(bolinha);

        // Needs at least three numbers. Dropping back to two sends no request, and the last count
        // stays on screen.
        if (bolinhasSelecionadas.size() > 2) {
            buscarQtdTitulosFiltro(getDezenasFiltro());
        }
    }

    private void buscarQtdTitulosFiltro(String dezenas) {
        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(getString(R.string.INCSorteio),  getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_cautelas, null));
            return;
        }

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject data) {
                try {
                    // Data must hold a number; anything else throws and goes to the catch, which
                    // logs it and shows the error toast.
                    int qtdCautelas = data.get("Data").getAsInt();
                    tvQtdTitulosEncontrados.setText(String.valueOf(qtdCautelas));

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("Cautela/BuscarQtdCautelasPorDezenas"), "buscarQtdTitulosFiltro()", null, "ERROR");
                    showAPIErrorToast();
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                ((MainActivity) getActivity()).showLayoutImage(getActivity().getString(R.string.INCSorteio),
                        getActivity().getString(R.string.INCNaoDisponivel),
                        ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.ic_sem_cautelas, null));
                dialogs.closeProgressDialog();
            }
        };

        // Opened only after the connection check; both callbacks close it.
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIABuscandoProdutos));
        api.BuscarQtdCautelasPorDezenas(dezenas, callback, errorCallback);
    }

    private String getDezenasFiltro(){
        String selecionadas = "";
        for(Bolinha bolinha : bolinhasSelecionadas){
            // Joined in selection order with a trailing separator: "05", "12" and "33" give
            // "05;12;33;". An empty selection gives "".
            selecionadas += bolinha.getNumero() + ";";
        }

        return selecionadas;
    }

    @Override
    public void onLimparDezenas() {
        // Resets every ball view and empties the selection, but leaves the last shown count as it
        // is.
        for (AcompSorteioBolinha bolinha : listBolinhas) {
            bolinha.restart();
        }
        bolinhasSelecionadas.clear();
    }

    @Override
    public void onPremioDialogShow() {
    }
}
