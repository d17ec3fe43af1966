/*
 * Shows the detail of one cautela on the draw-tracking screen, built from a JSON string and a list
 * of drawn numbers passed in the fragment arguments. onCreateView inflates the layout, finds the
 * views and wires the remove button. It then sets the default cart titles and only after that
 * reads the arguments, so the "ShowHeader" option can overwrite those titles. checkArgsBundle
 * parses the cautela with Gson and hands it to buildCautelaForSorteio. That method fills the
 * certificate and luck-number fields and adds one row of the cautela's two títulos to the
 * container.
 */
package br.com.elrinix.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.model.Titulo;
import br.com.elrinix.util.StringFormatter;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AcompSorteioDetalheFragment extends BaseFragment {

    private static final String TAG = "DetalheCautelaFragment";

    private TextView tvTitulo;
    private TextView tvSubtitulo;

    private TextView tvNumeroCertificado;
    private TextView tvNumeroSorte1;
    private TextView tvNumeroSorte2;

    private LinearLayout llCautela;
    private LinearLayout llExcluirDetalhes;

    private ImageButton btnExcluirDetalhes;

    /**
     * Only set when the arguments carry "cautelaJSON"; the remove confirmation reads its id.
     */
    private Cautela cautela;

    public AcompSorteioDetalheFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detalhe_cautela, container, false);

        findElementsInView(view);
        setOnClickEvents();

        updateIncludeTitles();
        checkArgsBundle();
        return view;
    }

    private void checkArgsBundle() {
        Bundle args = getArguments();

        if (args != null) {
            // With ShowHeader true, the cart titles set earlier are replaced and the remove
            // button's container is hidden, so the screen cannot remove anything.
            if (args.containsKey("ShowHeader") && args.getBoolean("ShowHeader")) {
                tvTitulo.setText(getContext().getString(R.string.Produto));
                tvSubtitulo.setText("Números Sorteados");
                llExcluirDetalhes.setVisibility(View.GONE);
            }

            if (args.containsKey("cautelaJSON")) {

                String cautelaJSON = args.getString("cautelaJSON");
                // May be null when the arguments lack "dezenasSorteadas"; it is passed on
                // unchanged to each row of numbers.
                ArrayList<String> listaSorteados = args.getStringArrayList("dezenasSorteadas");
                cautela = new Gson().fromJson(cautelaJSON, Cautela.class);

                buildCautelaForSorteio(cautela, llCautela, getActivity(), tvNumeroCertificado, tvNumeroSorte1, tvNumeroSorte2, listaSorteados);
            }
        }
    }

    private void findElementsInView(View view) {
        llCautela = view.findViewById(R.id.llCautelaDetalhe);

        View rlTitulo = view.findViewById(R.id.TituloDetalheBotao);

        tvTitulo = rlTitulo.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = rlTitulo.findViewById(R.id.tvHeaderSubtitulo);

        btnExcluirDetalhes = rlTitulo.findViewById(R.id.BtnIncludeAcao);
        llExcluirDetalhes = rlTitulo.findViewById(R.id.llBotaoTitulo);

        tvNumeroCertificado = view.findViewById(R.id.tvNumeroTitulo);
        tvNumeroSorte1 = view.findViewById(R.id.tvNumeroSorte1);
        tvNumeroSorte2 = view.findViewById(R.id.tvNumeroSorte2);
    }

    private void setOnClickEvents() {
        btnExcluirDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a confirm dialog; only the listener given for the "Sim" button removes the
                // cautela and closes the dialog.
                dialogs.showAlertDialogBuilder(
                        getResources().getString(R.string.DIARemoverProduto),
                        getResources().getString(R.string.FRAGCarrinho),
                        getResources().getString(R.string.BTNNao),
                        getResources().getString(R.string.BTNSim), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The cautela id is narrowed to int for the removal call.
                                RemoverCautelaCarrinho((int) cautela.getIdCautela());
                                dialogs.closeButtonDialog();
                            }
                        });
            }
        });
    }

    /**
     * Needs at least two títulos, since index 1 is read for the second luck number; the
     * certificate number comes from the first título only.
     */
    public void buildCautelaForSorteio(final Cautela cautela, final LinearLayout llCautelaSorteio, final Context c, TextView tvNumeroTitulo, TextView tvNumeroSorte1, TextView tvNumeroSorte2, ArrayList<String> listaSorteados) {
        // Clears earlier rows so a rebuild does not stack duplicates.
        llCautelaSorteio.removeAllViews();

        tvNumeroTitulo.setText(StringFormatter.FormatarNumeroCertificado(cautela.getTitulos().get(0).getNumero()));
        tvNumeroSorte1.setText(StringFormatter.FormatarNumeroSorte(cautela.getTitulos().get(0).getNumeroSorte()));
        tvNumeroSorte2.setText(StringFormatter.FormatarNumeroSorte(cautela.getTitulos().get(1).getNumeroSorte()));

        // The loop runs exactly once, adding a single vertical row.
        for (int i = 0; i < 1; i++) {
            LinearLayout linhaCautela = new LinearLayout(c);
            linhaCautela.setOrientation(LinearLayout.VERTICAL);

            // The row of numbers is added only for exactly two títulos; with three or more, the
            // row is added empty.
            if (cautela.getTitulos().size() == 2) {
                linhaCautela.addView(buildTitulosForSorteio(cautela.getTitulos().get(0), cautela.getTitulos().get(1), c, listaSorteados));
            }
            llCautelaSorteio.addView(linhaCautela);
        }
    }

    /**
     * Inflates one cautela item, hides its draw-order area and fills it with two number lines, one
     * per título, each built against the same drawn list.
     */
    private View buildTitulosForSorteio(Titulo titulo1, Titulo titulo2, Context c, ArrayList<String> listaSorteados) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View includeCautela = inflater.inflate(R.layout.fragment_cautela_item, null);
        TextView ordemSorteio = includeCautela.findViewById(R.id.tvOrdemSorteio);
        TextView descricaoSorteio = includeCautela.findViewById(R.id.tvDescricaoSorteio);

        LinearLayout llDezenas = includeCautela.findViewById(R.id.llDezenas);
        LinearLayout llOrdemSorteio = includeCautela.findViewById(R.id.llOrdemSorteio);

        llOrdemSorteio.setVisibility(View.GONE);

        ordemSorteio.setText("");
        descricaoSorteio.setText("Números Sorteados");

        llDezenas.addView(buildTituloNumbers(titulo1.getDezenas(), c, listaSorteados));
        llDezenas.addView(buildTituloNumbers(titulo2.getDezenas(), c, listaSorteados));

        return includeCautela;
    }

    private void updateIncludeTitles() {
        tvTitulo.setText(getString(R.string.INCCarrinho));
        tvSubtitulo.setText(getString(R.string.INCDetalhesDoProduto));
    }
}
