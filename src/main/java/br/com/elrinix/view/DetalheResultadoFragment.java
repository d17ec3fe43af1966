/*
 * Shows one draw result from values passed in the fragment arguments: a header, the prize
 * description and, when present, the drawn numbers. The default titles are set before the
 * arguments are read, so a Rodada entry replaces the default subtitle.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrinix.R;

public class DetalheResultadoFragment extends BaseFragment {

    private final static String TAG = DetalheResultadoFragment.class.getSimpleName();

    private TextView tvDescricaoPremio, tvTitulo, tvSubtitulo;
    private LinearLayout llDezenas;

    /**
     * Filled from the arguments in checkArgsBundle; buildWinningNumbers reads DEZENAS_SORTEADAS
     * later.
     */
    private String RODADA, DATA_SORTEIO, DESCRICAO_PREMIO, DEZENAS_SORTEADAS;

    public DetalheResultadoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detalhe_resultado, container, false);

        findElementsInView(view);
        updateIncludeTitles();
        checkArgsBundle();

        return view;
    }

    private void findElementsInView(View view) {
        tvDescricaoPremio = view.findViewById(R.id.tvDescricaoPremio);
        llDezenas = view.findViewById(R.id.llDezenasSorteadas);

        View headerTituloDetalhe = view.findViewById(R.id.TituloDetalheResultado);
        tvTitulo = headerTituloDetalhe.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = headerTituloDetalhe.findViewById(R.id.tvHeaderSubtitulo);
    }

    private void checkArgsBundle() {
        Bundle bundleReceived = getArguments();
        if (bundleReceived != null) {
            if (bundleReceived.containsKey("Rodada")) {
                RODADA = bundleReceived.getString("Rodada");
                DATA_SORTEIO = bundleReceived.getString("DataSorteio");

                // With Rodada 2, this reads as the draw date followed by " - 2º SORTEIO"; if
                // DataSorteio is absent, string concatenation renders it as null.
                tvSubtitulo.setText(DATA_SORTEIO + " - " + RODADA + "º SORTEIO");
            }

            if (bundleReceived.containsKey("Descricao")) {
                DESCRICAO_PREMIO = bundleReceived.getString("Descricao");
                tvDescricaoPremio.setText(DESCRICAO_PREMIO);
            }

            if (bundleReceived.containsKey("Dezenas")) {
                DEZENAS_SORTEADAS = bundleReceived.getString("Dezenas");
                // The literal text null, in any letter case, is treated as having no numbers, so
                // nothing is added to llDezenas.
                if (DEZENAS_SORTEADAS.compareToIgnoreCase("null") != 0) {
                    this.buildWinningNumbers();
                }
            }
        }
    }

    private void buildWinningNumbers() {
        // The fixed 6 is passed to buildTheWinningNumbers unchanged, and the view it returns is
        // appended to llDezenas.
        llDezenas.addView(buildTheWinningNumbers(DEZENAS_SORTEADAS, getActivity(), 6));
    }

    private void updateIncludeTitles() {
        tvTitulo.setText(getString(R.string.FRAGResultados));
        tvSubtitulo.setText(getString(R.string.INCSorteio));
    }

}
