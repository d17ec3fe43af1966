/*
 * Lets the user edit their stored client record and send it to the server. onCreateView must call
 * findElementsInView first, because every later step uses the fields it fills. Masks are attached
 * before the stored data is loaded. Text watchers are attached after the data is loaded, so
 * filling the form fires none of them. The shared cliente record is loaded from AppPreferences,
 * patched by the CEP lookup, then overwritten from the inputs on save. It is then serialized with
 * Gson and sent through api.Atualizar; on success it is stored back and PerfilFragment is opened.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.model.ClienteCanhoto;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.EditarPerfilTextWatcher;
import br.com.elrinix.util.JsonElementExtensionsKt;
import br.com.elrinix.util.ManageKeyBoard;
import br.com.elrinix.util.Mask;
import br.com.elrinix.util.ValidateForm;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

public class EditarCadastroFragment extends BaseFragment {
    /**
     * Log tag used only by buildUserData when reading the inputs throws.
     */
    private static final String TAG = "CadastroFragment";

    private ValidateForm validateForm;
    private ManageKeyBoard manageKeyBoard;

    /**
     * The record being edited; every step of the edit reads or writes this one object, so it must
     * be loaded before any CEP lookup or save.
     */
    private Cliente cliente;

    private TextInputEditText etNome;
    private TextInputEditText etNomeSocial;
    private TextInputEditText etEmail;
    private TextInputEditText etDataNascimento;
    private TextInputEditText etTelefone;
    private TextInputEditText etCEP;
    private TextInputEditText etLogradouro;
    private TextInputEditText etNumero;
    private TextInputEditText etComplemento;
    private TextInputEditText etCidade;
    private TextInputEditText etBairro;
    private Button btnFinalizarCadastro;

    private TextInputLayout layoutNome;
    private TextInputLayout layoutNomeSocial;
    private TextInputLayout layoutEmail;
    private TextInputLayout layoutDataNasc;
    private TextInputLayout layoutTelefone;
    private TextInputLayout layoutCep;
    private TextInputLayout layoutLogradouro;
    private TextInputLayout layoutNumero;
    private TextInputLayout layoutComplemento;
    private TextInputLayout layoutCidade;
    private TextInputLayout layoutBairro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_editar_cadastro, container, false);

        findElementsInView(view);

        addMaskToFields();
        loadUserData();
        addTextWatcher();
        setupEvents();

        // Analytics marks the screen opening; sendUserData logs the second step of the same flow
        // after a successful save.
        logFireBaseEvent("edicao_cadastro_1", null, getActivity());

        return view;
    }

    public void loadUserData(){
        // Replaces any earlier cliente object, so edits not yet saved are lost if this runs again.
        cliente = AppPreferences.getClienteCanhotoData(getActivity());

        fillFormInput(cliente);
    }

    public void sendUserData(ClienteCanhoto clienteCanhoto){
        // isInvalidForm returns true on failure, so the request goes out only with a connection and
        // every field passing. Otherwise nothing is sent and no dialog opens.
        if(hasConnectionAvailable() && !isInvalidForm()) {
            // Opened only after both checks pass; the callback's finally block is what closes it.
            dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoDadosUpdate));

            // A round trip through Gson turns the model into a JsonObject, using the field names
            // as keys.
            JsonObject clienteJson = GSON.fromJson(GSON.toJson(clienteCanhoto), JsonObject.class);

            Callback<JsonObject> callback = new Callback<JsonObject>() {
                @Override
                public void call(JsonObject data) {
                    try {
                        AppPreferences.setClienteCanhotoData(getContext(), clienteCanhoto);
                        // NomeSocial is passed as is and may stay null, while the other values go
                        // through String.valueOf, which turns a null into the text "null".
                        AppPreferences.setUserCommonData(getContext(),
                                clienteCanhoto.NomeSocial, String.valueOf(clienteCanhoto.Nome),
                                String.valueOf(clienteCanhoto.CPF), String.valueOf(clienteCanhoto.TokenAcesso),
                                String.valueOf(clienteCanhoto.Email)
                        );

                        ((MainActivity) getActivity()).setNavigationView();
                        logFireBaseEvent("edicao_cadastro_2", null, getActivity());
                        Toast.makeText(getActivity(), "Atualizado com sucesso!", Toast.LENGTH_LONG).show();
                        navigationManager.openFragment(new PerfilFragment(), null, false);
                    } catch (Exception e) {
                        logs.generateLog(e, getFullRoute("Acesso/Editar"), "sendUserData()", null, "ERROR");
                    } finally {
                        dialogs.closeProgressDialog();
                    }
                }
            };

            api.Atualizar(clienteJson, callback);
        }
    }

    /**
     * Chosen by saveForm, since buildUserData returns a Cliente. The request goes out only with a
     * connection and a valid form; otherwise nothing happens.
     */
    public void sendUserData(Cliente cliente){
        if(hasConnectionAvailable() && !isInvalidForm()) {
            dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoDadosUpdate));

            JsonObject clienteJson = GSON.fromJson(GSON.toJson(cliente), JsonObject.class);
            Callback<JsonObject> callback = new Callback<JsonObject>() {
                @Override
                public void call(JsonObject data) {
                    try {
                        // Stored only after the server answers through the callback, so a failed
                        // request leaves the saved record as it was.
                        AppPreferences.setClienteData(getContext(), cliente);
                        AppPreferences.setUserCommonData(getContext(),
                                cliente.NomeSocial, String.valueOf(cliente.Nome),
                                String.valueOf(cliente.CPF), String.valueOf(cliente.TokenAcesso),
                                String.valueOf(cliente.Email)
                        );

                        ((MainActivity) getActivity()).setNavigationView();
                        logFireBaseEvent("edicao_cadastro_2", null, getActivity());
                        Toast.makeText(getActivity(), "Atualizado com sucesso!", Toast.LENGTH_LONG).show();
                        // This overload hides the keyboard before leaving the screen; the
                        // ClienteCanhoto overload does not.
                        manageKeyBoard.disableKeyboard();
                        // The call passes false, like the other open after a save, and goes back
                        // to the profile screen once the update succeeds.
                        navigationManager.openFragment(new PerfilFragment(), null, false);
                    } catch (Exception e) {
                        logs.generateLog(e, getFullRoute("Acesso/Editar"), "sendUserData()", null, "ERROR");
                    } finally {
                        // In finally so the progress dialog closes whether storing and navigating
                        // succeed or throw.
                        dialogs.closeProgressDialog();
                    }
                }
            };

            api.Atualizar(clienteJson, callback);
        }
    }

    /**
     * Runs when the CEP field loses focus. It fills city, street and district from the server's
     * Data object and copies them into cliente.Endereco.
     */
    private void findAddress() {
        if (!hasConnectionAvailable())
            return;

        // The mask's hyphen is stripped, so "01310-100" becomes "01310100", which passes the
        // length check below.
        String cep = Mask.unmask(etCEP.getText().toString());

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject data) {
                try {
                    String cidade = "";
                    // A missing, null or empty Cidade leaves the value as "", which clears the
                    // field. Logradouro and Bairro below follow the same rule.
                    if (JsonElementExtensionsKt.isJsonStringNotNullOrEmpty(data.getAsJsonObject("Data").get("Cidade"))) {
                        cidade = data.getAsJsonObject("Data").get("Cidade").getAsString();
                    }

                    String logradouro = "";
                    if (JsonElementExtensionsKt.isJsonStringNotNullOrEmpty(data.getAsJsonObject("Data").get("Logradouro"))) {
                        logradouro = data.getAsJsonObject("Data").get("Logradouro").getAsString();
                    }

                    String bairro = "";
                    if(JsonElementExtensionsKt.isJsonStringNotNullOrEmpty(data.getAsJsonObject("Data").get("Bairro"))) {
                        bairro = data.getAsJsonObject("Data").get("Bairro").getAsString();
                    }

                    // The watchers on the city and district fields react to these setText calls.
                    etCidade.setText(cidade);
                    etLogradouro.setText(logradouro);
                    etBairro.setText(bairro);

                    // Written straight to cliente, so the looked-up city survives the save;
                    // buildUserData never reads etCidade.
                    cliente.Endereco.Bairro = bairro;
                    cliente.Endereco.Cidade = cidade;
                    cliente.Endereco.Logradouro = logradouro;

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("Endereco/BuscarPorCEP"), "findAddress()", null, "ERROR");
                    showAPIErrorToast();
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String message) {
                // Server-side failure: the message is shown as received and the dialog opened
                // before the request is closed.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                dialogs.closeProgressDialog();
            }
        };

        // Only a full 8-digit CEP starts a request and opens the dialog. Anything shorter or
        // longer is ignored without a message.
        if (!cep.isEmpty()) {
            if (cep.length() == 8) {
                dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACarregandoEndereco));
                api.BuscarEnderecoPorCep(cep, callback, errorCallback);
            }
        }
    }

    /**
     * The click handler calls this. The form is copied into cliente before sendUserData validates
     * it, so edits stay in memory even when nothing is sent.
     */
    public void saveForm() {
        sendUserData(buildUserData());
    }

    private Cliente buildUserData(){
        try {
            // An empty social name is sent as null, not as "".
            String nomeSocial = etNomeSocial.getText().toString().isEmpty()
                    ? null : etNomeSocial.getText().toString();

            cliente.NomeSocial = nomeSocial;
            cliente.Nome = etNome.getText().toString();
            cliente.Email = etEmail.getText().toString();
            cliente.DataNascimento = etDataNascimento.getText().toString();
            // Stored as digits only, for example "(11)9999-99999" becomes "11999999999".
            cliente.Telefone = Mask.unmask(etTelefone.getText().toString());

            // Address Properties
            cliente.Endereco.CEP = Mask.unmask(etCEP.getText().toString());
            cliente.Endereco.Numero = etNumero.getText().toString();
            cliente.Endereco.Complemento = etComplemento.getText().toString();
            cliente.Endereco.Logradouro = etLogradouro.getText().toString();
            cliente.Endereco.Bairro = etBairro.getText().toString();

            // Every save tags the record with the fixed origin "ANDROID".
            cliente.Origem = "ANDROID";

        } catch (Exception e) {
            // If any read throws, the fields already assigned keep their new values and cliente is
            // still returned and sent.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(TAG, "buildUserData");
        }

        return cliente;
    }

    private void findElementsInView(View view) {
        // Both helpers are built from the activity, so this must run while the fragment is
        // attached.
        validateForm = new ValidateForm(getActivity());
        manageKeyBoard = new ManageKeyBoard(getActivity());

        etNomeSocial = view.findViewById(R.id.etNomeSocial_editarperfil);
        etNome = view.findViewById(R.id.etNome_editarperfil);
        etEmail = view.findViewById(R.id.etEmail_editarperfil);
        etDataNascimento = view.findViewById(R.id.etDataNascimento_editarperfil);
        etTelefone = view.findViewById(R.id.etTelefone_editarperfil);
        etCEP = view.findViewById(R.id.etCEP_editarperfil);
        etLogradouro = view.findViewById(R.id.etLogradouro_editarperfil);
        etNumero = view.findViewById(R.id.etNumero_editar_perfil);
        etComplemento = view.findViewById(R.id.etComplemento_editarperfil);
        etCidade = view.findViewById(R.id.etCidade_editarperfil);
        etBairro = view.findViewById(R.id.etBairro_editarperfil);
        btnFinalizarCadastro = view.findViewById(R.id.btnFinalizarCadastro);;

        layoutNomeSocial = view.findViewById(R.id.layout_nome_social_editarperfil);
        layoutNome = view.findViewById(R.id.layout_nome_completo_editarperfil);
        layoutEmail = view.findViewById(R.id.layout_email_editarperfil);
        layoutDataNasc = view.findViewById(R.id.layout_data_nascimento_editarperfil);
        layoutTelefone = view.findViewById(R.id.layout_telefone_editarperfil);
        layoutCep = view.findViewById(R.id.layout_cep_editarperfil);
        layoutLogradouro = view.findViewById(R.id.layout_logradouro_editarperfil);
        layoutNumero = view.findViewById(R.id.layout_numero_editarperfil);
        layoutComplemento = view.findViewById(R.id.layout_complemento_editarperfil);
        layoutCidade = view.findViewById(R.id.layout_cidade_editarperfil);
        layoutBairro = view.findViewById(R.id.layout_bairro_editarperfil);
    }

    private void setupEvents() {
        // edit text onFocusListener
        etCEP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findAddress();
                }
            }
        });

        // The only place that starts a save.
        btnFinalizarCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveForm();
            }
        });
    }

    private void fillFormInput(Cliente cliente) {
        // CEP and telephone go through the masks attached earlier, so stored digits show up
        // formatted.
        etNomeSocial.setText(cliente.NomeSocial);
        etNome.setText(cliente.Nome);
        etEmail.setText(cliente.Email);
        etTelefone.setText(cliente.Telefone);
        etDataNascimento.setText(cliente.DataNascimento);
        etCEP.setText(cliente.Endereco.CEP);
        etLogradouro.setText(cliente.Endereco.Logradouro);
        etComplemento.setText(cliente.Endereco.Complemento);
        etCidade.setText(cliente.Endereco.Cidade);
        etBairro.setText(cliente.Endereco.Bairro);
        // Only Numero is null-checked; the other fields pass cliente values straight to setText.
        if (cliente.Endereco.Numero != null)
            etNumero.setText(cliente.Endereco.Numero);
    }

    private void addMaskToFields() {
        // Adding Mask edTexts
        etCEP.addTextChangedListener(Mask.insert("#####-###", etCEP));
        etDataNascimento.addTextChangedListener(Mask.insert("##/##/####", etDataNascimento));
        etTelefone.addTextChangedListener(Mask.insert("(##)####-#####", etTelefone));
    }

    private void hideOrShowLayout(View view) {
    }

    private void addTextWatcher() {
        // Logradouro and Complemento get no watcher, so they are checked only on submit by
        // isInvalidForm.
        etNomeSocial.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etNomeSocial, layoutNomeSocial));
        etNome.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etNome, layoutNome));
        etEmail.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etEmail, layoutEmail));
        etDataNascimento.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etDataNascimento, layoutDataNasc));
        etTelefone.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etTelefone, layoutTelefone));
        etCEP.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etCEP, layoutCep));
        etCidade.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etCidade, layoutCidade));
        etNumero.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etNumero, layoutNumero));
        etBairro.addTextChangedListener(new EditarPerfilTextWatcher(getActivity(), etBairro, layoutBairro));
    }

    // Returns true when at least one field fails validation
    private boolean isInvalidForm() {
        // The || chain stops at the first failing validator, in this field order, so the
        // validators after it are not called on that submit.
        return !validateForm.validateNomeSocial(etNomeSocial, layoutNomeSocial)
                || !validateForm.validateNome(etNome, layoutNome)
                || !validateForm.validateEmail(etEmail, layoutEmail)
                || !validateForm.validateDate(etDataNascimento, layoutDataNasc)
                || !validateForm.validatePhoneNumber(etTelefone, layoutTelefone)
                || !validateForm.validateCep(etCEP, layoutCep)
                || !validateForm.validateLogradouro(etLogradouro, layoutLogradouro)
                || !validateForm.validateNumbers(etNumero, layoutNumero)
                || !validateForm.validateText(etComplemento, layoutComplemento)
                || !validateForm.validateAlphabet(etCidade, layoutCidade)
                || !validateForm.validateAlphabet(etBairro, layoutBairro);
    }

    private String getRadioButtonText(RadioGroup radioGroup) {
        // Reads the label of the checked button. If no button is checked, findViewById(-1) finds
        // no view and the call throws.
        return ((RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()))
                .getText().toString();
    }
}
