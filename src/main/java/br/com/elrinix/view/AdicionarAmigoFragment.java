/*
 * Registers a person as a friend (Amigo) by CPF, then opens the purchase screen for that friend.
 * As the masked CPF reaches full length, a lookup runs on the host MainActivity's api. A
 * registered user with a non-zero id is kept in amigo and only the finish button is shown.
 * Otherwise the personal-data group opens, prefilled from the lookup or empty when the server
 * reports "not found". On submit, sendForm sends either just the known user id or a full Cliente
 * built from the unmasked fields. The fields amigo, buscandoCPF and cpfValidado carry the lookup
 * result and state between the text watcher, the callbacks and the submit path.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.exceptions.ConnectionException;
import br.com.elrinix.model.Amigo;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.model.Endereco;
import br.com.elrinix.util.ManageKeyBoard;
import br.com.elrinix.util.Mask;
import br.com.elrinix.util.RegisterTextWatcher;
import br.com.elrinix.util.ValidateForm;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AdicionarAmigoFragment extends BaseFragment {
    private static final String TAG = "AdicionarAmigoFragment";

    private TextView tvTitulo;
    private TextView tvSubtitulo;

    private ManageKeyBoard manageKeyBoard;
    private ValidateForm validateForm;

    private TextInputLayout tilCPF;
    private TextInputLayout tilNome;
    private TextInputLayout tilTelefone;
    private TextInputLayout tilCEP;
    private TextInputLayout tilEmail;

    private TextInputEditText etCPF;
    private TextInputEditText etNome;
    private TextInputEditText etTelefone;
    private TextInputEditText etCEP;
    private TextInputEditText etEmail;

    private Button btnFinalizarCadastro;
    private Group groupAdicionarAmigo;

    /**
     * Non-null only after a lookup found a registered user; sendForm branches on it to send the id
     * alone.
     */
    private Amigo amigo;
    /**
     * True while a CPF lookup is pending, so further edits do not start a second request.
     */
    private Boolean buscandoCPF = false;
    /**
     * Copied from the lookup result and sent with a new Cliente; reset to false on any lookup
     * failure.
     */
    private Boolean cpfValidado = false;

    public AdicionarAmigoFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adicionar_amigo, container, false);

        findElementsInView(view);
        addTextWatcher();
        addMaskToFields();

        setOnClickEvents();
        updateIncludeTitles();
        return view;
    }

    private void findElementsInView(View view) {
        validateForm = new ValidateForm(getActivity());
        manageKeyBoard = new ManageKeyBoard(getActivity());

        View rlTitulo = view.findViewById(R.id.Titulo);

        tvTitulo = rlTitulo.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = rlTitulo.findViewById(R.id.tvHeaderSubtitulo);

        tilCPF = view.findViewById(R.id.tilCPF);
        tilNome = view.findViewById(R.id.tilNomeCompleto);
        tilTelefone = view.findViewById(R.id.tilTelefone);
        tilCEP = view.findViewById(R.id.tilCEP);
        tilEmail = view.findViewById(R.id.tilEmail);

        etCPF = view.findViewById(R.id.etCPF);
        etNome = view.findViewById(R.id.etNome);
        etTelefone = view.findViewById(R.id.etTelefone);
        etCEP = view.findViewById(R.id.etCEP);
        etEmail = view.findViewById(R.id.etEmail);

        btnFinalizarCadastro = view.findViewById(R.id.btnFinalizarCadastro);
        groupAdicionarAmigo = view.findViewById(R.id.groupAdicionarAmigo);
    }

    private void addTextWatcher() {
        // Email gets no RegisterTextWatcher.
        etCPF.addTextChangedListener(new RegisterTextWatcher(getActivity(), etCPF, tilCPF));
        etNome.addTextChangedListener(new RegisterTextWatcher(getActivity(), etNome, tilNome));
        etTelefone.addTextChangedListener(new RegisterTextWatcher(getActivity(), etTelefone, tilTelefone));
        etCEP.addTextChangedListener(new RegisterTextWatcher(getActivity(), etCEP, tilCEP));
    }

    private void addMaskToFields() {
        // The mask watchers are added after the validation watchers, and the CPF lookup watcher is
        // added last in setOnClickEvents, so that lookup sees the text once the mask has been
        // applied.
        etCPF.addTextChangedListener(Mask.insert("###.###.###-##", etCPF));
        etTelefone.addTextChangedListener(Mask.insert("(##)####-#####", etTelefone));
        etCEP.addTextChangedListener(Mask.insert("#####-###", etCEP));
    }

    private void setOnClickEvents() {
        btnFinalizarCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendForm();
            }
        });

        etCPF.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The mask "###.###.###-##" yields 14 characters for 11 digits, e.g.
                // "123.456.789-01", so 14 means a complete CPF.
                if (editable.toString().length() == 14) {
                    if (!buscandoCPF) {
                        String cpf = editable.toString();
                        buscarClientePorCPF(cpf);
                    }
                }
            }
        });
    }

    private void updateIncludeTitles() {
        tvTitulo.setText(getString(R.string.INCCadastroPessoa));
        tvSubtitulo.setText(getString(R.string.INCDadosPessoais));
    }

    public void buscarClientePorCPF(String cpf) {
        // If the CPF fails validation or there is no connection, nothing happens and buscandoCPF
        // stays false, so a later edit can retry.
        if (hasConnectionAvailable() && validateForm.validateCPF(etCPF, tilCPF)) {
            buscandoCPF = true;

            // The group and the button stay hidden while the lookup runs, so data from an earlier
            // lookup cannot be submitted.
            groupAdicionarAmigo.setVisibility(View.GONE);
            btnFinalizarCadastro.setVisibility(View.GONE);

            dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoBuscandoDadosCliente));

            Callback<JsonObject> callbackCliente = new Callback<JsonObject>() {
                @Override
                public void call(JsonObject jsonData) {
                    try {
                        Cliente cliente = GSON.fromJson(jsonData.getAsJsonObject().get("Data"), Cliente.class);

                        cpfValidado = cliente.CPFValidado;

                        // A non-null, non-zero idUsuario means an existing user. The keyboard is
                        // closed and only the finish button is shown, since the friend is sent by
                        // id alone.
                        if (cliente.getidUsuario() != null && cliente.getidUsuario() != 0) {
                            manageKeyBoard.disableKeyboard();

                            amigo = new Amigo(cliente.getidUsuario(), cliente.Nome);
                            btnFinalizarCadastro.setVisibility(View.VISIBLE);
                        } else {
                            // Not a registered user, but data came back: the manual form is shown,
                            // prefilled with name, phone (reformatted with a mask) and email.
                            // Focus moves to CEP, which is not filled here.
                            amigo = null;
                            groupAdicionarAmigo.setVisibility(View.VISIBLE);
                            btnFinalizarCadastro.setVisibility(View.VISIBLE);

                            etNome.setText((cliente.Nome));
                            etTelefone.setText(br.com.elrinix.util.Mask.addMask(cliente.Telefone, "(##)#####-####"));
                            etEmail.setText((cliente.Email));
                            etCEP.requestFocus();
                        }
                    } catch (Exception e) {
                        logs.generateLog(e, getFullRoute("Vendedor/BuscarClientePorCPF"), "BuscarClientePorCPF()", null, "ERROR");
                        cpfValidado = false;
                    } finally {
                        // The finally block clears the in-flight flag and the progress dialog on
                        // both success and failure.
                        buscandoCPF = false;
                        dialogs.closeProgressDialog();
                    }
                }
            };

            Callback<String> callbackErro = new Callback<String>() {
                @Override
                public void call(String mensagem) {
                    dialogs.closeProgressDialog();
                    // The chained assignment clears both flags at once.
                    cpfValidado = buscandoCPF = false;

                    if (mensagem != null) {
                        // Only this exact server text opens a blank manual form; any other
                        // non-null message is shown in an OK dialog, and a null message only
                        // closes the progress dialog.
                        if (mensagem.equals("Não encontrado. Preencha os dados manualmente.")) {
                            amigo = null;

                            groupAdicionarAmigo.setVisibility(View.VISIBLE);
                            btnFinalizarCadastro.setVisibility(View.VISIBLE);

                            etNome.setText("");
                            etTelefone.setText("");
                            etEmail.setText("");
                            etCEP.setText("");

                            Toast.makeText(getActivity(), mensagem, Toast.LENGTH_LONG).show();
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).dialogs.closeProgressDialog();
                            }
                        } else {
                            dialogs.showDialogOK(mensagem);
                        }
                    }
                }
            };
            ((MainActivity) getActivity()).api.BuscarClientePorCPF(cpf, callbackCliente, callbackErro);
        }
    }

    private void sendForm() {
        // A ConnectionException from hasConnection is shown as a toast and nothing is sent.
        try {
            hasConnection();
            Cliente cliente;

            if (amigo == null) {
                // For a new person, the address carries only the unmasked CEP, and the Cliente
                // gets the unmasked CPF and phone, the platform tag "ANDROID" and the cpfValidado
                // result.
                Endereco endereco = new Endereco(null, br.com.elrinix.util.Mask.unmask(etCEP.getText().toString()), null, null, null);
                cliente = new Cliente(null, br.com.elrinix.util.Mask.unmask(etCPF.getText().toString()), etNome.getText().toString(), br.com.elrinix.util.Mask.unmask(etTelefone.getText().toString()), etEmail.getText().toString(), endereco, "ANDROID", cpfValidado);
            } else {
                // An existing user is sent as an otherwise empty Cliente holding only the id.
                cliente = new Cliente();
                cliente.setidUsuario(amigo.getIdUsuario());
            }

            sendFriendData(cliente);
        } catch (ConnectionException ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void sendFriendData(Cliente cliente) {
        if (!hasConnectionAvailable()) return;
        // isInvalidForm returns true when any field fails validation. A new person (no idUsuario)
        // with a bad field therefore stops here. An existing user skips form validation entirely.
        if (cliente.getidUsuario() == null && isInvalidForm()) return;

        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAAdicionandoPessoa));

        // Converts the Cliente to a JsonObject by serializing and reparsing it with the shared
        // GSON, which is the form the API call takes.
        JsonObject formatPessoa =  GSON.fromJson(GSON.toJson(cliente), JsonObject.class);

        Callback<JsonObject> callbackCadastro = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject jsonData) {
                try {
                    // This local amigo shadows the field; it is the server's record of the new
                    // friend, passed to CompraFragment as JSON under "AmigoJSON".
                    Amigo amigo = GSON.fromJson(jsonData.getAsJsonObject().get("Data"), Amigo.class);
                    Log.w("CADASTRANDO PESSOA", amigo.toString());
                    manageKeyBoard.disableKeyboard();
                    Bundle friendJSON = new Bundle();
                    friendJSON.putString("AmigoJSON", new Gson().toJson(amigo));
                    navigationManager.openFragment(new CompraFragment(), friendJSON, false);
                } catch (Exception e) {
                    logs.generateLog(e, getFullRoute("Acesso/Cadastrar"), "sendUserData()", null, "ERROR");
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> callbackErroCadastro = new Callback<String>() {
            @Override
            public void call(String mensagem) {
                dialogs.closeProgressDialog();
                // The error dialog is shown first; the two known duplicate messages are then also
                // logged as analytics events.
                dialogs.showDialogOK(mensagem);
                
                if (mensagem != null) {
                    if (mensagem.equals("O CPF informado já está cadastrado")) {
                        logFireBaseEvent("cpf_cadastrado", null, getActivity());
                    } else if (mensagem.equals("O endereço de e-mail informado já está cadastrado")) {
                        logFireBaseEvent("email_cadastrado", null, getActivity());
                    }
                }
            }
        };
        ((MainActivity) getActivity()).api.CadastrarPresenteado(formatPessoa, callbackCadastro, callbackErroCadastro);
    }

    private boolean isInvalidForm() {
        // Checks run in order and stop at the first failure, so later fields show their errors
        // only after earlier ones pass; email is not among the checks.
        return !validateForm.validateCPF(etCPF, tilCPF) || !validateForm.validateNome(etNome, tilNome) || !validateForm.validatePhoneNumber(etTelefone, tilTelefone) || !validateForm.validateCep(etCEP, tilCEP);
    }
}
