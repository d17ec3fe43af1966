/*
 * Runs the first step of user sign-up: the user either picks a city from a spinner or types a CEP,
 * and both routes open CadastroFragment with a Bundle holding the keys cidade, bairro, logradouro,
 * cep and UF. The city list comes from a JSON string chosen by a flavor name. It is parsed into
 * two parallel lists, listaCidades and listaUFs, with a placeholder at index 0. The spinner
 * listener stores the chosen index in cidadePosition, and the search button reads it to choose the
 * route. With no city chosen, the CEP is validated and looked up through the API, and the address
 * fields of the response fill the Bundle.
 */
package br.com.elrinix.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.util.Mask;
import br.com.elrinix.util.RegisterTextWatcher;
import br.com.elrinix.util.ValidateForm;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen fragment built on BaseFragment. It uses the inherited navigationManager, dialogs, api and
 * logs members and the helper methods for navigation, progress and alert dialogs, the CEP lookup,
 * Firebase events and error logging.
 */
public class PreCadastroFragment extends BaseFragment {

    private static final String TAG = "PreCadastroFragment";
    private Button btnPesquisarCEP;
    private Button btnVoltar;
    private TextInputEditText etCep;
    private TextView tvTitulo;
    private TextView tvSubtitulo;
    private TextInputLayout layoutCep;
    /**
     * Created in findElementsInView. isInvalidForm calls it, so it must be set before the search
     * button can reach findAddress.
     */
    private ValidateForm validateForm;
    private Spinner spinnerCidades;

    /**
     * Spinner labels. Index 0 is the placeholder added in configurarSpinnerCidades, and each later
     * index matches the same index in listaUFs.
     */
    private List<String> listaCidades;
    /**
     * State codes kept in step with listaCidades, with an empty string at index 0 for the
     * placeholder, so one spinner position reads both lists.
     */
    private List<String> listaUFs;
    /**
     * Last spinner position above 0 that the user chose. A value of 0 means no city yet and sends
     * the search button to the CEP lookup. Nothing shown sets it back to 0 once a city is picked.
     */
    private Integer cidadePosition = 0;

    public PreCadastroFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, and the root is returned at
        // the end so the fragment manager can attach it.
        View view = inflater.inflate(R.layout.fragment_pre_cadastro, container, false);
        // Runs first because every later setup call reads the view fields that are set here.
        findElementsInView(view);
        configurarSpinnerCidades();
        addTextWatcher();
        addMaskToFields();
        setOnClickEvents();
        updateIncludeTitles();
        // Records that the first sign-up screen was shown. The search button records the next step
        // under cad_usuario_2.
        logFireBaseEvent("cad_usuario_1", null, getActivity());
        return view;
    }

    /**
     * Also turns off the action bar's up arrow. This needs the host activity to be a MainActivity
     * with a support action bar, and any other host fails the cast.
     */
    private void findElementsInView(View view) {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        validateForm = new ValidateForm(getActivity());
        etCep = view.findViewById(R.id.etCEP_precadastro);
        spinnerCidades = view.findViewById(R.id.spinner_cidades);
        btnPesquisarCEP = view.findViewById(R.id.btnBuscarCEP);
        btnVoltar = view.findViewById(R.id.btnVoltar);
        // The title and subtitle are children of the included header view, so they are looked up
        // under that view and not under the root.
        View tituloView = view.findViewById(R.id.Titulo);
        tvTitulo = tituloView.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = tituloView.findViewById(R.id.tvHeaderSubtitulo);
        layoutCep = view.findViewById(R.id.layout_cep_precadastro);
    }

    private void setOnClickEvents() {

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the login screen and passes no arguments.
                navigationManager.openFragment(new LoginFragment(), null, false);
            }
        });

        btnPesquisarCEP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Log firebaseEvent. */
                logFireBaseEvent("cad_usuario_2", null, getActivity());

                // A chosen city takes priority over the CEP field, and the Bundle is built from
                // the parallel lists with no network call. Example: Ariquemes is the sixth JSON
                // entry, so after the placeholder it sits at position 6, giving cidade Ariquemes
                // and UF RO. The CEP field is not validated on this route, so its unmasked text is
                // passed on as it is, even if empty.
                if (cidadePosition > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cidade", listaCidades.get(cidadePosition));
                    // No street data is known for a picked city. These keys are sent empty so the
                    // Bundle has the same shape as the one from the lookup route.
                    bundle.putString("bairro", "");
                    bundle.putString("logradouro", "");
                    bundle.putString("cep", Mask.unmask(etCep.getText().toString()));
                    bundle.putString("UF", listaUFs.get(cidadePosition));
                    navigationManager.openFragment(new CadastroFragment(), bundle, false);
                } else {
                    findAddress();
                }
            }
        });
    }

    /**
     * Must run after findElementsInView, because it sets the adapter on spinnerCidades.
     */
    private void configurarSpinnerCidades() {
        // Carregar a lista de cidades
        carregarListaCidades("rondoncap");

        // The placeholder goes to the head of both lists together so their indexes stay aligned.
        // This shifts every parsed city up by one position.
        listaCidades.add(0, "Selecione sua cidade");
        listaUFs.add(0, ""); // Não há UF para o item padrão

        // Usando um ArrayAdapter customizado para desabilitar a primeira posição
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listaCidades) {
            // Items reported as disabled cannot be picked from the dropdown, so the placeholder is
            // shown but can never be chosen.
            @Override
            public boolean isEnabled(int position) {
                return position != 0; // Desabilita o primeiro item
            }

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // The cast holds because the root of simple_spinner_dropdown_item is a text view.
                // A color is set in both branches because convertView may be a recycled row that
                // still has the other color.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Define a cor do texto para o item desabilitado
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCidades.setAdapter(adapter);

        spinnerCidades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports position 0 when it first lays out. This check ignores
                // that report and the placeholder, and keeps any earlier choice.
                if (position > 0) {
                    cidadePosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Both lists are replaced before parsing, so they are non-null for the add calls that follow
     * even if parsing fails. Each entry reads cidade and estado before adding either one, so a
     * missing key throws before the lists can go out of step.
     */
    private void carregarListaCidades(String flavor) {
        listaCidades = new ArrayList<>();
        listaUFs = new ArrayList<>();

        // Carrega cidades e UFs a partir do JSON do flavor
        String json = obterJsonParaFlavor(flavor);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String nomeCidade = jsonObject.getString("cidade");
                String uf = jsonObject.getString("estado");
                listaCidades.add(nomeCidade);
                listaUFs.add(uf);
            }
        } catch (Exception e) {
            // A parse error is only printed. The entries read before the error stay, and the
            // spinner shows the placeholder plus those entries.
            e.printStackTrace();
        }
    }

    /**
     * Chooses a list by substring, testing mega, rondon, rorai and acre in that order, so the
     * first match wins. The name rondoncap used above contains rondon, so it gets the RO list.
     */
    private String obterJsonParaFlavor(String flavor) {
        // Retorna o JSON correspondente ao flavor
        if (flavor.contains("mega")) {
            // Unlike the other lists, this one mixes cities from PA, TO, MA and MT.
            return "[{\"cidade\": \"Abel Figueiredo\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Água Azul do Norte\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Altamira\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Anapu\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Araguaína\", \"estado\": \"TO\"},\n" +
                    "    {\"cidade\": \"Baião\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Bannach\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Belém\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Bom Jesus do Tocantins\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Brejo Grande do Araguaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Breu Branco\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Buriti do Tocantins\", \"estado\": \"TO\"},\n" +
                    "    {\"cidade\": \"Cachoeirinha\", \"estado\": \"TO\"},\n" +
                    "    {\"cidade\": \"Canaã dos Carajás\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Conceição do Araguaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Cumaru do Norte\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Curionópolis\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Dom Eliseu\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Eldorado do Carajás\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Esperantina\", \"estado\": \"TO\"},\n" +
                    "    {\"cidade\": \"Estreito\", \"estado\": \"MA\"},\n" +
                    "    {\"cidade\": \"Floresta do Araguaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Goianésia do Pará\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Governador Archer\", \"estado\": \"MA\"},\n" +
                    "    {\"cidade\": \"Guarantã do Norte\", \"estado\": \"MT\"},\n" +
                    "    {\"cidade\": \"Itinga do Maranhão\", \"estado\": \"MA\"},\n" +
                    "    {\"cidade\": \"Itupiranga\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Jacundá\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Magalhães de Almeida\", \"estado\": \"MA\"},\n" +
                    "    {\"cidade\": \"Marabá\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Medicilândia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Nova Ipixuna\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Novo Repartimento\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Ourilândia do Norte\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Pacajá\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Palestina do Pará\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Paragominas\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Parauapebas\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Pau D'Arco\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Pequizeiro\", \"estado\": \"TO\"},\n" +
                    "    {\"cidade\": \"Piçarra\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Placas\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Poxoréu\", \"estado\": \"MT\"},\n" +
                    "    {\"cidade\": \"Redenção\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Rio Maria\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Rondon do Pará\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Rondonópolis\", \"estado\": \"MT\"},\n" +
                    "    {\"cidade\": \"Santa Maria das Barreiras\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Santana do Araguaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"São Domingos do Araguaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"São Domingos do Capim\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"São Félix do Xingu\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"São Geraldo do Araguaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"São João do Araguaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"São Pedro da Água Branca\", \"estado\": \"MA\"},\n" +
                    "    {\"cidade\": \"São Sebastião do Tocantins\", \"estado\": \"TO\"},\n" +
                    "    {\"cidade\": \"Sapucaia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Tailândia\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Trairão\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Tucumã\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Tucuruí\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Ulianópolis\", \"estado\": \"PA\"},\n" +
                    "    {\"cidade\": \"Vila Nova dos Martírios\", \"estado\": \"MA\"},\n" +
                    "    {\"cidade\": \"Xambioá\", \"estado\": \"TO\"},\n" +
                    "    {\"cidade\": \"Xinguara\", \"estado\": \"PA\"}]";
        }
        if (flavor.contains("rondon")) {
            return "[{\"cidade\": \"Alta Alegre dos Parecis\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Alta Floresta D'Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Alto Alegre dos Parecis\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Alto Paraíso\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Alvorada D'Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Ariquemes\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Buritis\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Cabixi\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Cacaulândia\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Cacoal\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Campo Novo de Rondônia\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Candeias do Jamari\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Castanheiras\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Cerejeiras\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Chupinguaia\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Colorado do Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Corumbiara\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Costa Marques\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Cujubim\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Espigão D'Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Governador Jorge Teixeira\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Guajará-Mirim\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Itapuã do Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Jaru\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Ji-Paraná\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Machadinho D'Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Ministro Andreazza\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Mirante da Serra\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Monte Negro\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Nova Brasilândia D'Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Nova Mamoré\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Nova União\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Novo Horizonte do Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Ouro Preto do Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Parecis\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Pedras Negras\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Pimenta Bueno\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Pimenteiras do Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Porto Velho\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Presidente Médici\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Primavera de Rondônia\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Rio Crespo\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Rolim de Moura\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Santa Luzia D'Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"São Felipe D'Oeste\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"São Francisco do Guaporé\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"São Miguel do Guaporé\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Seringueiras\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Teixeirópolis\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Theobroma\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Urupá\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Vale do Anari\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Vale do Paraíso\", \"estado\": \"RO\"},\n" +
                    "    {\"cidade\": \"Vilhena\", \"estado\": \"RO\"}]";
        }

        if (flavor.contains("rorai")) {
            return "[{\"cidade\": \"Alto Alegre\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Amajari\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Boa Vista\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Bonfim\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Cantá\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Caracaraí\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Caroebe\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Iracema\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Mucajaí\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Normandia\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Pacaraima\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Rorainópolis\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"São João da Baliza\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"São Luiz\", \"estado\": \"RR\"},\n" +
                    "    {\"cidade\": \"Uiramutã\", \"estado\": \"RR\"}]";
        }

        if (flavor.contains("acre")) {
            // Includes two AM entries among the AC cities. This is why the UF is read for each
            // entry and not assumed for the whole list.
            return "[{\"cidade\": \"Acrelândia\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Assis Brasil\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Boca do Acre\", \"estado\": \"AM\"},\n" +
                    "    {\"cidade\": \"Brasiléia\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Bujari\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Capixaba\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Cruzeiro do Sul\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Epitaciolândia\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Feijó\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Jordão\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Mâncio Lima\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Manoel Urbano\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Marechal Thaumaturgo\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Pauini\", \"estado\": \"AM\"},\n" +
                    "    {\"cidade\": \"Plácido de Castro\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Porto Acre\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Porto Walter\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Rio Branco\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Rodrigues Alves\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Santa Rosa do Purus\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Sena Madureira\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Senador Guiomard\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Tarauacá\", \"estado\": \"AC\"},\n" +
                    "    {\"cidade\": \"Xapuri\", \"estado\": \"AC\"}]";
        }

        return "[...]"; // Padrão para flavor sem lista de cidades
    }

    /**
     * Runs only when no city is chosen. The progress dialog opened below is closed on every
     * callback path: in the finally block after a response, and as the first step on error.
     */
    private void findAddress() {

        // isInvalidForm returns true when validateCep rejects the CEP, so this returns early on a
        // bad CEP or no connection, before any progress dialog is shown.
        if (!hasConnectionAvailable() || isInvalidForm()) return;

        /* Access CEP. */
        final String cep = Mask.unmask(etCep.getText().toString());

        /* Show progress dialog. */
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACarregandoEndereco));

        /* Access cep. */
        api.BuscarEnderecoPorCep(cep, new Callback<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                try {
                    /* Get address informations. */
                    Bundle bundle = new Bundle();
                    // Each field is read from the Data object, and a JSON null becomes an empty
                    // string. If the Data object or a key is absent, get returns null and the call
                    // throws. The catch then logs the error and shows the error toast.
                    String cidade = json.getAsJsonObject("Data").get("Cidade").isJsonNull() ? "" :
                            json.getAsJsonObject("Data").get("Cidade").getAsString();
                    String logradouro = json.getAsJsonObject("Data").get("Logradouro").isJsonNull() ? "" :
                            json.getAsJsonObject("Data").get("Logradouro").getAsString();
                    String bairro = json.getAsJsonObject("Data").get("Bairro").isJsonNull() ? "" :
                            json.getAsJsonObject("Data").get("Bairro").getAsString();
                    String UF = json.getAsJsonObject("Data").get("UF").isJsonNull() ? "" :
                            json.getAsJsonObject("Data").get("UF").getAsString();
                    bundle.putString("cidade", cidade);
                    bundle.putString("bairro", bairro);
                    bundle.putString("logradouro", logradouro);
                    // The CEP sent on is the one the user typed, not a value taken from the
                    // response.
                    bundle.putString("cep", cep);
                    bundle.putString("UF", UF);
                    // Navigation happens inside the try, so a failure while opening the next
                    // screen is also handled by the catch.
                    navigationManager.openFragment(new CadastroFragment(), bundle, false);
                } catch (Exception e) {
                    // The failure is written to Crashlytics and to the app log under the lookup
                    // route. The user then sees a generic API error.
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("Endereco/BuscarPorCEP"), "findAdress()", null, "ERROR");
                    showAPIErrorToast();
                } finally {
                    // Runs whether or not the address was read, so the dialog does not stay open
                    // after a response.
                    dialogs.closeProgressDialog();
                }
            }
        }, new Callback<String>() {
            // Error route of the lookup, which receives a message string.
            @Override
            public void call(String message) {
                // The progress dialog is closed before the alert opens, so the two dialogs are not
                // shown at the same time.
                dialogs.closeProgressDialog();
                dialogs.showAlertDialog(getActivity().getString(R.string.DIAOoops), message.toUpperCase());
                // Records the failed lookup as a Firebase event after the user is told.
                logFireBaseEvent("cep_naocontrado", null, getActivity());
            }
        });
    }

    /**
     * Fills the shared header with the sign-up title and the prompt to start.
     */
    private void updateIncludeTitles() {
        tvTitulo.setText(getString(R.string.INCCadastro));
        tvSubtitulo.setText(getString(R.string.INCComecar));
    }

    private void addTextWatcher() {
        // Added before the mask watcher, so it is notified first on each edit of the field.
        etCep.addTextChangedListener(new RegisterTextWatcher(getActivity(), etCep, layoutCep));
    }


    private void addMaskToFields() {
        // Formats typed input to the #####-### pattern. The value is passed through Mask.unmask
        // wherever it leaves this screen, for the API call and for the Bundle.
        etCep.addTextChangedListener(Mask.insert("#####-###", etCep));
    }

    /**
     * Negates validateCep, so true means the CEP was rejected and findAddress stops before any
     * network call.
     */
    private boolean isInvalidForm() {
        return !(validateForm.validateCep(etCep, layoutCep));
    }

}
