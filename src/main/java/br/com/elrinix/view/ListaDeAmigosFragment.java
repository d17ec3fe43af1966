/*
 * Fetches a list of Amigo records from api.BuscarPresenteados, lets the user narrow it by typing,
 * pick one entry, and open CompraFragment with that entry serialized as JSON. onCreateView finds
 * the views, attaches the adapter, search watcher and buttons, and onViewCreated then starts the
 * fetch. The fetch callback hides the spinner and reveals the list only when the result is
 * non-empty. The adapter reports back through the Listener methods: selecionarAmigo stores the
 * choice and enables the gift button, and updateView resets the screen to its loading state and
 * fetches again. amigoSelecionado is the state shared between that adapter callback and the gift
 * button's click handler.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.adapter.AmigosAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Amigo;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListaDeAmigosFragment extends BaseFragment implements AmigosAdapter.Listener {

    private static final String TAG = "ListaDeAmigosFragment";

    private TextInputEditText etBuscarAmigo;
    private TextView tvAdicionarAmigo;
    private RecyclerView rvAmigos;
    private Button btnAdicionarAmigo;
    private Button btnPresentear;
    private Group groupLista;
    private Group groupAdicionarAmigo;
    private ProgressBar progressBar;

    private AmigosAdapter amigosAdapter;
    /**
     * Written only by selecionarAmigo, so it stays null until the adapter reports a selection; the
     * gift button's handler reads whatever is stored here at click time.
     */
    private Amigo amigoSelecionado;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lista_de_amigos, container, false);
        // The views must be found first, because setupLayout, the watcher and the click listeners
        // all dereference these fields.
        findElementsInView(view);
        setupLayout();
        addTextWatcher();
        setOnClickEvents();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts only after the view exists, so the callback can touch the progress bar,
        // groups and button safely.
        getFriends();
    }

    private void findElementsInView(View view) {
        etBuscarAmigo = view.findViewById(R.id.etBuscarAmigo);
        tvAdicionarAmigo = view.findViewById(R.id.tvAdicionarAmigo);
        rvAmigos = view.findViewById(R.id.rvAmigos);
        btnAdicionarAmigo = view.findViewById(R.id.btnAdicionarAmigo);
        btnPresentear = view.findViewById(R.id.btnPresentear);

        groupLista = view.findViewById(R.id.groupLista);
        groupAdicionarAmigo = view.findViewById(R.id.groupAdicionarAmigo);
        progressBar = view.findViewById(R.id.progressBar);
    }

    private void setupLayout() {
        // The adapter receives this fragment as its Listener, which is how selections and refresh
        // requests come back to selecionarAmigo and updateView.
        amigosAdapter = new AmigosAdapter(dialogs, api, this);
        rvAmigos.setAdapter(amigosAdapter);
    }

    private void addTextWatcher() {
        etBuscarAmigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters with the whole current text, e.g. typing "An" calls
                // filter("A") and then filter("An").
                amigosAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    private void setOnClickEvents() {
        btnAdicionarAmigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationManager.openFragment(new AdicionarAmigoFragment(), null, true);
            }
        });

        btnPresentear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The selection travels as a JSON string under the key "AmigoJSON", so the
                // receiving fragment must read that same key.
                String AmigoJSON = new Gson().toJson(amigoSelecionado);
                args.putString("AmigoJSON", AmigoJSON);
                navigationManager.openFragment(new CompraFragment(), args, false);
            }
        });
    }

    private void getFriends() {
        Callback<JsonObject> callbackRetorno = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                try {
                    // The array is expected under "Data"; a missing key, a non-array value or a
                    // parse error throws and lands in the catch block below.
                    Amigo[] arrayAmigos = GSON.fromJson(jsonObject.getAsJsonArray("Data"), Amigo[].class);
                    ArrayList<Amigo> lista = new ArrayList<>(Arrays.asList(arrayAmigos));

                    // The spinner is hidden and the add-friend group shown whatever the count, so
                    // an empty result still lets the user add someone.
                    progressBar.setVisibility(View.GONE);
                    groupAdicionarAmigo.setVisibility(View.VISIBLE);

                    // With an empty list, the list group and the gift button keep their current
                    // visibility and the adapter keeps its previous contents.
                    if (!lista.isEmpty()) {
                        tvAdicionarAmigo.setText(R.string.CONSelecioneOuCadastreUmaPessoa);
                        groupLista.setVisibility(View.VISIBLE);
                        btnPresentear.setVisibility(View.VISIBLE);
                        amigosAdapter.setAmigosList(lista);
                    }
                } catch (Exception e) {
                    // Only the success path hides the spinner. On failure it stays visible while
                    // the error goes to Crashlytics, logcat, a toast and the app log under the
                    // BuscarPresenteados route.
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    Log.e(TAG, "Error message: " + e.getMessage());
                    Toast.makeText(getContext(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    logs.generateLog(e, getFullRoute("Acesso/BuscarPresenteados"), "BuscarPresenteados()", null, "ERROR");
                }
            }
        };
        api.BuscarPresenteados(callbackRetorno);
    }

    @Override
    public void updateView() {
        // Returns the screen to its loading state and disables the gift button until the adapter
        // reports a new selection.
        groupAdicionarAmigo.setVisibility(View.GONE);
        groupLista.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        btnPresentear.setEnabled(false);
        getFriends();
    }

    @Override
    public void selecionarAmigo(Amigo amigoSelecionado) {
        // Each new selection replaces the previous one.
        this.amigoSelecionado = amigoSelecionado;
        btnPresentear.setEnabled(true);
    }

}
