/*
 * Shows the detail of one cautela that arrives as JSON in the fragment arguments, and lets the
 * user remove it from the cart through a confirmation dialog. onCreateView binds the views first,
 * since every later step writes to them. It then wires the remove button, sets the cart header
 * titles and finally reads the arguments. Because the arguments are read last, a true ShowHeader
 * flag replaces the cart titles with history titles and hides the remove button. The parsed
 * Cautela is kept in a field so the dialog's confirm handler can read its id later.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.model.Cautela;

import com.google.gson.Gson;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DetalheCautelaFragment extends BaseFragment {

    private final static String TAG = DetalheCautelaFragment.class.getSimpleName();

    private LinearLayout llCautela, llExcluirDetalhes;
    private TextView tvNumeroCertificado, tvNumeroSorte1, tvNumeroSorte2, tvNumeroSorte3,
            tvNumeroSorte2Text, tvNumeroSorte3Text, tvTitulo, tvSubtitulo;
    private ImageButton btnExcluirDetalhes;

    /**
     * Set only when the arguments carry CautelaJSON; the confirm handler reads its id from here.
     */
    private Cautela cautela;

    public DetalheCautelaFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detalhe_cautela, container, false);

        findElementsInView(view);
        setOnClickEvents();
        updateIncludeTitles();
        // Must run after updateIncludeTitles, or the cart titles would overwrite the ShowHeader
        // titles.
        checkArgsBundle();

        return view;
    }

    private void checkArgsBundle() {
        Bundle bundleReceived = getArguments();
        if (bundleReceived != null) {
            // A missing key and a false value both leave the cart titles and the remove button as
            // set earlier.
            if (bundleReceived.containsKey("ShowHeader")) {
                if (bundleReceived.getBoolean("ShowHeader")) {
                    tvTitulo.setText(getString(R.string.INCHistorico));
                    tvSubtitulo.setText(R.string.INCDetalhesProduto);

                    llExcluirDetalhes.setVisibility(View.GONE);
                }
            }

            if (bundleReceived.containsKey("CautelaJSON")) {
                String jsonCautela = bundleReceived.getString("CautelaJSON");
                // Bundle returns null here when PremiosArray is absent, and that null is passed on
                // to buildCautela as it is.
                ArrayList premiosArray = bundleReceived.getParcelableArrayList("PremiosArray");

                this.cautela = new Gson().fromJson(jsonCautela, Cautela.class);

                buildCautela(cautela, llCautela, getActivity(), premiosArray, tvNumeroCertificado,
                        tvNumeroSorte1, tvNumeroSorte2, tvNumeroSorte3);
            }
        }
    }

    private void findElementsInView(View view) {
        llCautela = view.findViewById(R.id.llCautelaDetalhe);

        tvNumeroCertificado = view.findViewById(R.id.tvNumeroTitulo);
        tvNumeroSorte1 = view.findViewById(R.id.tvNumeroSorte1);
        tvNumeroSorte2 = view.findViewById(R.id.tvNumeroSorte2);
        tvNumeroSorte2Text = view.findViewById(R.id.tvNumeroSorte2Text);
        tvNumeroSorte3 = view.findViewById(R.id.tvNumeroSorte3);
        tvNumeroSorte3Text = view.findViewById(R.id.tvNumeroSorte3Text);

        // The title, subtitle and action button live inside the included header layout, so they
        // are looked up from that sub-view rather than from the root.
        View headerTituloDetalhe = view.findViewById(R.id.TituloDetalheBotao);
        tvTitulo = headerTituloDetalhe.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = headerTituloDetalhe.findViewById(R.id.tvHeaderSubtitulo);

        btnExcluirDetalhes = headerTituloDetalhe.findViewById(R.id.BtnIncludeAcao);
        llExcluirDetalhes = headerTituloDetalhe.findViewById(R.id.llBotaoTitulo);
    }

    private void setOnClickEvents() {
        this.btnExcluirDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.showAlertDialogBuilder(getResources().getString(R.string.DIARemoverProduto),
                        getResources().getString(R.string.FRAGCarrinho),
                        getResources().getString(R.string.BTNNao),
                        getResources().getString(R.string.BTNSim),

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only when the user picks the BTNSim button; the cautela id
                                // is narrowed to int for the removal call, and the dialog is
                                // closed afterwards.
                                RemoverCautelaCarrinho((int) cautela.getIdCautela());
                                dialogs.closeButtonDialog();
                            }
                        });
            }
        });
    }

    private void updateIncludeTitles() {
        tvTitulo.setText(getString(R.string.INCCarrinho));
        tvSubtitulo.setText(getString(R.string.INCDetalhesDoProduto));
    }

}
