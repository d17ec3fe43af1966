/*
 * Runs a two-step form that completes a customer's registration, for a login passed in the
 * fragment arguments. getArgsBundle hides the form and asks the API for the customer's masked
 * data. The full CPF and phone from that reply go into the cpf and telefone fields; only the
 * masked forms are shown. The user must retype both exactly to unlock the password step. The
 * password request is built from those same two fields. On success the customer is saved to
 * AppPreferences, greeted by name, and sent to PremioFragment.
 */
package br.com.elrinix.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.model.CadastroSenha;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.model.DadoMascarado;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.ManageKeyBoard;
import br.com.elrinix.util.ValidateForm;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.Objects;

public class ComplementoCadastroFragment extends BaseFragment {

    // Views
    private Button btnContinuar;
    private Button btnCadastrarSenha;
    private TextInputEditText etSenha;
    private TextInputEditText etConfirmarSenha;
    private TextInputEditText etCPF;
    private TextInputEditText etTelefone;
    private TextInputLayout layoutSenha;
    private TextInputLayout layoutConfirmarSenha;
    private TextInputLayout layoutCPF;
    private TextInputLayout layoutTelefone;
    private ConstraintLayout clConfirmarDados;
    private ConstraintLayout clCadastroSenha;
    private ConstraintLayout clComplementoCadastro;
    private TextView tvMensagem;
    private TextView tvCPF;
    private TextView tvTelefone;

    // Class
    private ManageKeyBoard manageKeyBoard;
    private ValidateForm validateForm;

    /**
     * Full, unmasked values from the masked-data reply, written only by buscarDadosMascarados.
     * They are both the expected answers in validateCPF/validateTelefone and the identity sent
     * with the new password. They stay null when no arguments arrive; String.equals(null) is
     * false, so the first step can then never pass.
     */
    private String cpf;
    private String telefone;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Helpers are created first, then views are bound, then clicks are wired. getArgsBundle
        // must come last because it touches clComplementoCadastro, which is null until
        // findElementsInView has run.
        View view = inflater.inflate(R.layout.fragment_complemento_cadastro, container, false);

        init();
        findElementsInView(view);
        setOnClickEvents();
        getArgsBundle();

        return view;

    }

    private void init() {
        this.validateForm = new ValidateForm(getActivity());
        this.manageKeyBoard = new ManageKeyBoard(getActivity());
    }

    private void findElementsInView(View view) {
        clComplementoCadastro = view.findViewById(R.id.cl_complemento_cadastro);
        clConfirmarDados = view.findViewById(R.id.cl_confirmar_dados);
        clCadastroSenha = view.findViewById(R.id.cl_cadastro_senha);
        tvMensagem = view.findViewById(R.id.tv_mensagem);
        tvCPF = view.findViewById(R.id.tv_cpf);
        tvTelefone = view.findViewById(R.id.tv_telefone);

        etCPF = view.findViewById(R.id.etCPF);
        etTelefone = view.findViewById(R.id.etTelefone);
        etSenha = view.findViewById(R.id.etSenha);
        etConfirmarSenha = view.findViewById(R.id.etConfirmarSenha);
        layoutSenha = view.findViewById(R.id.layout_senha);
        layoutConfirmarSenha = view.findViewById(R.id.layout_confirmar_senha);
        layoutCPF = view.findViewById(R.id.layout_cpf);
        layoutTelefone = view.findViewById(R.id.layout_telefone);

        btnContinuar = view.findViewById(R.id.btnContinuar);
        btnCadastrarSenha = view.findViewById(R.id.btnCadastrarSenha);
    }

    private void setOnClickEvents() {

        btnContinuar.setOnClickListener(view -> {

            // Leaving the confirmation step only swaps which ConstraintLayout is visible and
            // changes the message text. No request is made until the password step is submitted.
            if (validateFormConfirmarDados()) {

                manageKeyBoard.disableKeyboard();

                clConfirmarDados.setVisibility(View.GONE);
                tvMensagem.setText(R.string.MSGSenhaComplementoCadastro);
                clCadastroSenha.setVisibility(View.VISIBLE);
            }

        });

        btnCadastrarSenha.setOnClickListener(view -> {

            if (validateFormCadastrarSenha()) {

                // The password comes from the confirmation field. This line is only reached after
                // validateFormCadastrarSenha has returned true.
                String senha = Objects.requireNonNull(etConfirmarSenha.getText()).toString();

                CadastroSenha cadastroSenha = new CadastroSenha(this.cpf, this.telefone, senha);
                cadastrarSenhaComplementoCadastro(cadastroSenha);

            }

        });

    }


    private void getArgsBundle() {

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            String login = bundle.getString("login");
            // INVISIBLE keeps the layout's space but hides the form, so the user never sees empty
            // CPF/phone labels before the masked values arrive. The success callback makes it
            // VISIBLE again.
            clComplementoCadastro.setVisibility(View.INVISIBLE);
            buscarDadosMascarados(login);
        }

    }


    private void buscarDadosMascarados(String login) {

        // Without a connection the screen pops itself off the back stack at once. No progress
        // dialog is opened on this path, so there is nothing to close.
        if (!hasConnectionAvailable()) {

            getFragmentManager().popBackStack();
            return;

        }

        // Each path closes this dialog: the success callback in its finally block, and the error
        // callback before showing its alert.
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoBuscandoDadosCliente));

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject response) {

                try {

                    // The payload sits under the "Data" key of the reply. A missing or malformed
                    // payload throws inside this try and takes the catch path, which leaves the
                    // screen.
                    DadoMascarado dadoMascarado = GSON.fromJson(response.getAsJsonObject().get("Data"), DadoMascarado.class);

                    cpf = dadoMascarado.CPF;
                    telefone = dadoMascarado.Telefone;

                    tvCPF.setText(dadoMascarado.CPFMasked);
                    tvTelefone.setText(dadoMascarado.TelefoneMasked);

                    clComplementoCadastro.setVisibility(View.VISIBLE);

                    logFireBaseEvent("busca_de_dados_mascarados_comp_cadastro", null, getActivity());

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());

                    String routeName = getFullRoute("Acesso/BuscarDadosClientePrimeiroAcesso");

                    logs.generateLog(e, routeName,
                            "buscarDadosMascarados()",
                            null, "ERROR");

                    Toast.makeText(getActivity(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();

                    // Parse failures leave the screen, just as a connection or API failure does.
                    // The user is never left on a form with no expected values to compare against.
                    getFragmentManager().popBackStack();

                } finally {

                    dialogs.closeProgressDialog();

                }

            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String response) {

                dialogs.closeProgressDialog();
                dialogs.showAlertDialog(getString(R.string.DIAOoops), response, new Dialogs.buttonCallback() {
                    @Override
                    public void Redirecionamento(AlertDialog alertDialog) {
                        // On an API error, the back stack is popped only when the alert's button
                        // is pressed, so the message stays up until it is dismissed.
                        getFragmentManager().popBackStack();
                    }
                });
            }
        };

        api.BuscarDadosMascarados(login, successCallback, errorCallback);
    }

    private void cadastrarSenhaComplementoCadastro(CadastroSenha cadastroSenha) {

        // Unlike the masked-data lookup, a missing connection here just returns. The user stays on
        // the password step with the typed values kept.
        if (!hasConnectionAvailable()) return;

        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACadastrandoSenha));

        // Gson serializes CadastroSenha to JSON text and parses it back as a JsonObject. The
        // request body therefore carries exactly the object's serialized field names.
        JsonObject bodyRequest = GSON.fromJson(GSON.toJson(cadastroSenha), JsonObject.class);

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject response) {

                try {

                    manageKeyBoard.disableKeyboard();

                    // Any exception from this point on is caught below, including a host activity
                    // that is not a MainActivity. The user then sees the default API error toast
                    // and stays on this screen.
                    Cliente cliente = GSON.fromJson(response.getAsJsonObject().get("Data"), Cliente.class);
                    AppPreferences.setClienteData(getContext(), cliente);

                    // The login data is written to preferences before the navigation view is
                    // refreshed and before PremioFragment opens.
                    AppPreferences.setUserCommonData(getContext(),
                            cliente.NomeSocial,
                            String.valueOf(cliente.Nome),
                            String.valueOf(cliente.CPF),
                            String.valueOf(cliente.TokenAcesso),
                            String.valueOf(cliente.Email));

                    ((MainActivity) getActivity()).setNavigationView();

                    // Social name wins when it is set. For example, NomeSocial "Ana" greets "Olá,
                    // Ana.", while NomeSocial null or "" falls back to Nome.
                    if (cliente.NomeSocial != null && !cliente.NomeSocial.isEmpty())
                        Toast.makeText(getActivity(), String.format("Olá, %s.", cliente.NomeSocial), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(), String.format("Olá, %s.", cliente.Nome), Toast.LENGTH_LONG).show();

                    logFireBaseEvent("sucesso_cadastro_senha_comp_cadastro", null, getActivity());

                    // The third argument is false here, whereas CompraCreditoFragment passes true
                    // when it opens its help screen.
                    navigationManager.openFragment(new PremioFragment(), null, false);

                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());

                    String routeName = getFullRoute("Acesso/BuscarDadosClientePrimeiroAcesso");

                    logs.generateLog(e, routeName,
                            "cadastrarSenhaComplementoCadastro()",
                            null, "ERROR");

                    Toast.makeText(getActivity(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();

                } finally {

                    dialogs.closeProgressDialog();

                }

            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String response) {
                dialogs.closeProgressDialog();
                dialogs.showDialogOK(response);
            }
        };

        api.CadastrarSenhaComplementoCadastro(bodyRequest, successCallback, errorCallback);
    }


    // === VALIDATE FORM ===

    private boolean validateFormConfirmarDados() {
        // The && short-circuits, so the phone is checked only after the CPF matches. A wrong CPF
        // gets the only error and the focus, and the phone field keeps any earlier state.
        return validateCPF() && validateTelefone();
    }

    private boolean validateCPF() {

        // The match is an exact string comparison with the unmasked CPF from the server. Any
        // difference in formatting, such as punctuation or spaces, makes it fail.
        if (Objects.requireNonNull(etCPF.getText()).toString().equals(this.cpf)) {
            layoutCPF.setErrorEnabled(false);
            return true;
        }

        etCPF.requestFocus();
        layoutCPF.setError(getString(R.string.MSGComparacaoCPF));

        return false;

    }

    private boolean validateTelefone() {

        if (Objects.requireNonNull(etTelefone.getText()).toString().equals(this.telefone)) {
            layoutTelefone.setErrorEnabled(false);
            return true;
        }

        etTelefone.requestFocus();
        layoutTelefone.setError(getString(R.string.MSGComparacaoTelefone));

        return false;

    }

    private boolean validateFormCadastrarSenha() {
        // The confirmation check runs only after validatePassword returns true, so at most one of
        // the two password fields is flagged per tap.
        return validateForm.validatePassword(etSenha, layoutSenha) && validateForm.validateConfirmPassword(etSenha, etConfirmarSenha, layoutConfirmarSenha);
    }

}
