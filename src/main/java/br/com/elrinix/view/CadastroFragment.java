/*
 * Runs a sign-up screen: it collects personal data, looks up an existing record by CPF when that
 * field loses focus, and submits a registration request through the hosting MainActivity's api.
 * onCreateView wires the views, masks, listeners, bundle arguments and header titles in that
 * order. A tap on the finish button goes saveForm, then buildUserData, then sendUserData, which
 * asks the user to confirm the e-mail before posting. The CPF lookup fills fields and sets
 * cpfValidado, which buildUserData later copies into the request. On a successful registration the
 * returned user is stored in AppPreferences and the screen moves on to PremioFragment.
 */
package br.com.elrinix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.exceptions.ConnectionException;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.model.ClienteCanhoto;
import br.com.elrinix.model.Endereco;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.ManageKeyBoard;
import br.com.elrinix.util.Mask;
import br.com.elrinix.util.RegisterTextWatcher;
import br.com.elrinix.util.ValidateForm;
import br.com.elrinix.view.alterasenha.RequisitarTokenFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

public class CadastroFragment extends BaseFragment {
    private TextInputEditText etNomeSocial;
    private TextInputEditText etNome;
    private TextInputEditText etCPF;
    private TextInputEditText etEmail;
    private TextInputEditText etSenha;
    private TextInputEditText etConfirmacaoSenha;
    private TextInputEditText etTelefone;
    private TextInputLayout etLayoutNomeSocial;
    private TextInputLayout etLayoutNome;
    private TextInputLayout etLayoutCPF;
    private TextInputLayout etLayoutEmail;
    private TextInputLayout etLayoutSenha;
    private TextInputLayout etLayoutConfirmarSenha;
    private TextInputLayout etLayoutTelefone;

    private Button btnFinalizarCadastro;
    private CheckBox cbMaiorDe16;
    /**
     * Result of the last CPF lookup; it is set from the server record on success, reset to false
     * on any lookup error or parse failure, and sent as the CPFValidado field of the registration.
     */
    private Boolean cpfValidado = false;

    private RadioGroup rgLetra;
    private RadioGroup rgCor;

    private TextView tvTitulo;
    private TextView tvSubtitulo;

    /**
     * Only loadUserData assigns this; buildUserData reads its TokenAcesso when the user is logged
     * in.
     */
    private Cliente cliente;

    /**
     * Address parts taken from the fragment arguments in checkArgsBundle; any key missing from the
     * bundle leaves its value null, and buildUserData packs them into the Endereco as they are.
     */
    private String cidade;
    private String cep;
    private String logradouro;
    private String bairro;
    private String estado;
    private ValidateForm validateForm;
    private ManageKeyBoard manageKeyBoard;

    private static final String TAG = "CadastroFragment";
    /**
     * The hosting activity, captured in onCreateView; the api calls and some dialog calls cast it
     * to MainActivity.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findElementsInView must run first, because the mask, click-listener and
        // title steps all dereference the views it assigns.
        final View view = inflater.inflate(R.layout.fragment_cadastro, container, false);
        ctx = getActivity();
        findElementsInView(view);
        addMaskToFields();
        setOnClickEvents();
        checkArgsBundle();
        updateIncludeTitles();
        logFireBaseEvent("cad_usuario_3_createview", null, getActivity());
        return view;
    }

    /**
     * Besides binding views, each input gets a RegisterTextWatcher tied to its layout; the
     * confirmation watcher also receives the password field so it can compare the two.
     */
    private void findElementsInView(View view) {
        validateForm = new ValidateForm(getActivity());
        manageKeyBoard = new ManageKeyBoard(getActivity());

        etNomeSocial = view.findViewById(R.id.etNomeSocial);
        etNome = view.findViewById(R.id.etNome);
        etCPF = view.findViewById(R.id.etCPF);
        etEmail = view.findViewById(R.id.etEmail);
        etSenha = view.findViewById(R.id.etSenhaCadastro);
        etConfirmacaoSenha = view.findViewById(R.id.etConfirmacaoSenha);
        etTelefone = view.findViewById(R.id.etTelefone);
        etLayoutNomeSocial = view.findViewById(R.id.layout_nome_social);
        etLayoutNome = view.findViewById(R.id.layout_nome_completo);
        etLayoutCPF = view.findViewById(R.id.layout_cpf);
        etLayoutEmail = view.findViewById(R.id.layout_email);
        etLayoutSenha = view.findViewById(R.id.layout_senha_cadastro);
        etLayoutConfirmarSenha = view.findViewById(R.id.layout_confirma_senha);
        etLayoutTelefone = view.findViewById(R.id.layout_telefone);

        // These watchers are added before addMaskToFields adds the mask watchers, so on the CPF
        // and phone fields the RegisterTextWatcher is registered first.
        etNome.addTextChangedListener(new RegisterTextWatcher(getActivity(), etNome, etLayoutNome));
        etCPF.addTextChangedListener(new RegisterTextWatcher(getActivity(), etCPF, etLayoutCPF));
        etTelefone.addTextChangedListener(new RegisterTextWatcher(getActivity(), etTelefone, etLayoutTelefone));
        etEmail.addTextChangedListener(new RegisterTextWatcher(getActivity(), etEmail, etLayoutEmail));
        etSenha.addTextChangedListener(new RegisterTextWatcher(getActivity(), etSenha, etLayoutSenha));
        etConfirmacaoSenha.addTextChangedListener(new RegisterTextWatcher(getActivity(), etConfirmacaoSenha, etSenha, etLayoutConfirmarSenha));
        hideOrShowLayout(view);

        View viewTitulo = view.findViewById(R.id.Titulo);
        tvTitulo = viewTitulo.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = viewTitulo.findViewById(R.id.tvHeaderSubtitulo);
        btnFinalizarCadastro = view.findViewById(R.id.btnFinalizarCadastro);
        cbMaiorDe16 = view.findViewById(R.id.cbMaiorDe16);
    }

    /**
     * Two triggers: the finish button starts submission, and the CPF field starts a lookup.
     */
    private void setOnClickEvents() {
        btnFinalizarCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveForm();
            }
        });

        etCPF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs only when the CPF field loses focus. The lookup receives the field text as
                // displayed, and BuscarCadastroPorCPF checks its length.
                if (!b) {
                    EditText editText = (EditText) view;
                    String cpf = editText.getText().toString();
                    BuscarCadastroPorCPF(cpf);
                }
            }
        });
    }

    /**
     * Only looks up the two radio groups inside the included layout; getRadioButtonText reads
     * their selected labels when the form is saved.
     */
    private void hideOrShowLayout(View view) {
        View viewIncludeCanhoto = view.findViewById(R.id.include_cadastro_canhoto);
        rgLetra = viewIncludeCanhoto.findViewById(R.id.rgLetra);
        rgCor = viewIncludeCanhoto.findViewById(R.id.rgCor);
    }

    /**
     * hasConnection is called first so that a ConnectionException aborts before anything is built
     * and its message is shown as a toast; any other exception is only logged.
     */
    public void saveForm() {
        try {
            hasConnection();
            Cliente clienteWB = buildUserData();
            // Copies every field of the built Cliente into a ClienteCanhoto and adds the labels of
            // the selected letter and colour radio buttons, so this calls the ClienteCanhoto
            // overload of sendUserData.
            ClienteCanhoto cliente = new ClienteCanhoto(clienteWB.TokenAcesso,
                    clienteWB.NomeSocial,
                    clienteWB.Nome,
                    clienteWB.CPF,
                    clienteWB.Email,
                    clienteWB.Telefone,
                    clienteWB.Senha,
                    clienteWB.Endereco,
                    clienteWB.Origem,
                    clienteWB.CPFValidado,
                    getRadioButtonText(rgLetra),
                    getRadioButtonText(rgCor));

            sendUserData(cliente);
        } catch (ConnectionException ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.w("CadastroFragment", "errooo");
        }
    }

    /**
     * Nothing happens unless a connection is available and every validator in isInvalidForm
     * passes. The request is sent only from the listener given to the e-mail confirmation dialog,
     * so the user must confirm the address shown first.
     */
    public void sendUserData(final ClienteCanhoto cliente) {
        if (hasConnectionAvailable() && !isInvalidForm()) {
            final String msg = "Confirme se o seu e-mail está correto.\nE-mail: " + cliente.Email;
            dialogs.showAlertDialogBuilder(msg, "Atenção", "Voltar", "Confirmar",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoDadosCadastrais));
                            // The model goes to a JSON string and back into a JsonObject, because
                            // api.Cadastrar takes a JsonObject.
                            String jsonCliente = GSON.toJson(cliente);
                            JsonObject requestData = GSON.fromJson(jsonCliente, JsonObject.class);

                            // Success path: reads the "Data" member as the saved user, stores it
                            // in both preference slots, refreshes the navigation view, logs the
                            // event, greets the user and opens PremioFragment. The finally block
                            // closes the progress dialog even if any of these steps throws.
                            Callback onReturn = new Callback<JsonObject>() {
                                @Override
                                public void call(JsonObject jsonObject) {
                                    try {
                                        JsonObject body = jsonObject.getAsJsonObject();
                                        ClienteCanhoto usuario = GSON.fromJson(body.get("Data"), ClienteCanhoto.class);
                                        AppPreferences.setClienteCanhotoData(getContext(), usuario);
                                        AppPreferences.setUserCommonData(getContext(),
                                                usuario.NomeSocial,
                                                String.valueOf(usuario.Nome),
                                                String.valueOf(usuario.CPF),
                                                String.valueOf(usuario.TokenAcesso),
                                                String.valueOf(usuario.Email));
                                        ((MainActivity) getActivity()).setNavigationView();

                                        logFireBaseEvent("cad_usuario_3", null, getActivity());

                                        // The greeting uses the social name when it is non-null
                                        // and non-empty, and otherwise the full name. For example,
                                        // NomeSocial "" with Nome "Ana" gives "Olá, Ana.".
                                        if (usuario.NomeSocial != null && !usuario.NomeSocial.isEmpty())
                                            Toast.makeText(getActivity(), String.format("Olá, %s.", usuario.NomeSocial), Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(getActivity(), String.format("Olá, %s.", usuario.Nome), Toast.LENGTH_LONG).show();

                                        // Uses the locally entered e-mail and password, not the
                                        // server copy, and only when both are non-empty.
                                        if (cliente.Email != null && !cliente.Email.isEmpty()
                                                && cliente.Senha != null && !cliente.Senha.isEmpty())
                                            ((MainActivity) getActivity()).createAccountFIREBASE(cliente.Email, cliente.Senha);

                                        manageKeyBoard.disableKeyboard();
                                        navigationManager.openFragment(new PremioFragment(), null, false);
                                    } catch (Exception e) {
                                        logs.generateLog(e, getFullRoute("Acesso/Cadastrar"), "sendUserData()", null, "ERROR");
                                    } finally {
                                        dialogs.closeProgressDialog();
                                    }
                                }
                            };
                            // Error path: closes the progress dialog, shows the server message,
                            // and logs an analytics event only when the message exactly matches
                            // one of the two duplicate-data texts.
                            Callback onError = new Callback<String>() {
                                @Override
                                public void call(String message) {
                                    dialogs.closeProgressDialog();
                                    dialogs.showDialogOK(message);

                                    if (message != null) {
                                        if (message.equals("O CPF informado já está cadastrado"))
                                            logFireBaseEvent("cpf_cadastrado", null, getActivity());
                                        else if (message.equals("O endereço de e-mail informado já está cadastrado"))
                                            logFireBaseEvent("email_cadastrado", null, getActivity());
                                    }
                                }
                            };
                            ((MainActivity) ctx).api.Cadastrar(requestData, onReturn, onError);
                            // This runs right after the request is dispatched, without waiting for
                            // either callback, so the confirmation dialog closes while the
                            // progress dialog stays open.
                            dialogs.closeButtonDialog();
                        }
                    });
        }
    }

    /**
     * Same flow as the ClienteCanhoto overload, except that the response is read as a Cliente and
     * stored with setClienteData. A change to one overload probably needs the same change in the
     * other.
     */
    public void sendUserData(final Cliente cliente) {
        if (hasConnectionAvailable() && !isInvalidForm()) {
            final String msg = "Confirme se o seu e-mail está correto.\nE-mail: " + cliente.Email;
            dialogs.showAlertDialogBuilder(msg, "Atenção", "Voltar", "Confirmar",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoDadosCadastrais));
                            String jsonCliente = GSON.toJson(cliente);
                            JsonObject requestData = GSON.fromJson(jsonCliente, JsonObject.class);

                            Callback onReturn = new Callback<JsonObject>() {
                                @Override
                                public void call(JsonObject jsonObject) {
                                    try {
                                        JsonObject body = jsonObject.getAsJsonObject();
                                        Cliente usuario = GSON.fromJson(body.get("Data"), Cliente.class);
                                        AppPreferences.setClienteData(getContext(), usuario);
                                        AppPreferences.setUserCommonData(getContext(),
                                                usuario.NomeSocial,
                                                String.valueOf(usuario.Nome),
                                                String.valueOf(usuario.CPF),
                                                String.valueOf(usuario.TokenAcesso),
                                                String.valueOf(usuario.Email));
                                        ((MainActivity) getActivity()).setNavigationView();

                                        logFireBaseEvent("cad_usuario_3", null, getActivity());

                                        if (usuario.NomeSocial != null && !usuario.NomeSocial.isEmpty())
                                            Toast.makeText(getActivity(), String.format("Olá, %s.", usuario.NomeSocial), Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(getActivity(), String.format("Olá, %s.", usuario.Nome), Toast.LENGTH_LONG).show();

                                        if (cliente.Email != null && !cliente.Email.isEmpty()
                                                && cliente.Senha != null && !cliente.Senha.isEmpty())
                                            ((MainActivity) getActivity()).createAccountFIREBASE(cliente.Email, cliente.Senha);

                                        manageKeyBoard.disableKeyboard();
                                        navigationManager.openFragment(new PremioFragment(), null, false);
                                    } catch (Exception e) {
                                        logs.generateLog(e, getFullRoute("Acesso/Cadastrar"), "sendUserData()", null, "ERROR");
                                    } finally {
                                        dialogs.closeProgressDialog();
                                    }
                                }
                            };
                            Callback onError = new Callback<String>() {
                                @Override
                                public void call(String message) {
                                    dialogs.closeProgressDialog();
                                    dialogs.showDialogOK(message);

                                    if (message != null) {
                                        if (message.equals("O CPF informado já está cadastrado"))
                                            logFireBaseEvent("cpf_cadastrado", null, getActivity());
                                        else if (message.equals("O endereço de e-mail informado já está cadastrado"))
                                            logFireBaseEvent("email_cadastrado", null, getActivity());
                                    }
                                }
                            };
                            ((MainActivity) ctx).api.Cadastrar(requestData, onReturn, onError);
                            dialogs.closeButtonDialog();
                        }
                    });
        }
    }

    public void BuscarCadastroPorCPF(final String cpf) {
        // The length check of 14 matches a fully typed CPF in the "###.###.###-##" mask (11
        // digits, 2 dots and a dash), so partially typed input triggers no request.
        if (!cpf.isEmpty() && cpf.length() >= 14) {
            dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoBuscandoDadosCliente));
            Callback onReturn = new Callback<JsonObject>() {
                @Override
                public void call(JsonObject jsonObject) {
                    try {
                        // On success the server record pre-fills name, phone and e-mail and moves
                        // focus to the password. A record that cannot be parsed goes to the catch,
                        // which logs the error and clears cpfValidado.
                        Cliente clienteWB = GSON.fromJson(jsonObject.getAsJsonObject().get("Data"), Cliente.class);
                        cpfValidado = clienteWB.CPFValidado;
                        etNome.setText(clienteWB.Nome);
                        etTelefone.setText(clienteWB.Telefone);
                        etEmail.setText(clienteWB.Email);
                        etSenha.requestFocus();
                    } catch (Exception e) {
                        logs.generateLog(e, getFullRoute("Acesso/Cadastrar"), "sendUserData()", null, "ERROR");
                        cpfValidado = false;
                    } finally {
                        dialogs.closeProgressDialog();
                    }
                }
            };
            // Each lookup error clears cpfValidado before the message is examined. The message
            // text picks the branch, and a null message shows nothing.
            Callback onError = new Callback<String>() {
                @Override
                public void call(String message) {
                    dialogs.closeProgressDialog();
                    cpfValidado = false;
                    if (message != null) {
                        // An already registered customer is sent to the password-recovery token
                        // screen when the alert's button callback runs.
                        if (message.equals("Cliente já cadastrado, utilize a recuperação de senha.")) {
                            dialogs.showAlertDialog("Ops", message, new Dialogs.buttonCallback() {
                                @Override
                                public void Redirecionamento(AlertDialog alertDialog) {
                                    manageKeyBoard.disableKeyboard();
                                    navigationManager.openFragment(new RequisitarTokenFragment(), null, false);
                                    if (ctx instanceof MainActivity)
                                        ((MainActivity) ctx).dialogs.closeButtonDialog();
                                }
                            });
                        } else if (message.equals("Não encontrado. Preencha os dados manualmente.")) {
                            Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                            // Here the progress dialog is also closed through the activity's own
                            // dialogs object, in addition to the call at the top of this callback.
                            if (ctx instanceof MainActivity)
                                ((MainActivity) ctx).dialogs.closeProgressDialog();
                        } else if (message.contains("primeiro acesso")) {
                            manageKeyBoard.disableKeyboard();
                            Bundle bundle = new Bundle();
                            bundle.putString("login", cpf);
                            navigationManager.openFragment(new ComplementoCadastroFragment(), bundle, false);
                        } else
                            dialogs.showDialogOK(message);
                    }
                }
            };
            ((MainActivity) ctx).api.BuscarCadastroPorCPF(cpf, onReturn, onError);
        }
    }

    /**
     * The Cliente starts empty, so an exception raised while the constructor arguments are read
     * returns that empty object. An exception after the full Cliente is built still returns the
     * filled object, because the variable was already reassigned.
     */
    private Cliente buildUserData() {
        Cliente cliente = new Cliente();

        try {
            // CEP and the CPF and phone texts pass through Mask.unmask, while the other fields go
            // in as typed. An empty social name becomes null rather than "".
            Endereco endereco = new Endereco(bairro, Mask.unmask(cep), cidade, logradouro, estado);
            String socialName = etNomeSocial.getText().toString().isEmpty() ? null : etNomeSocial.getText().toString();
            cliente = new Cliente(null,
                    socialName,
                    etNome.getText().toString(),
                    Mask.unmask(etCPF.getText().toString()),
                    etEmail.getText().toString(),
                    Mask.unmask(etTelefone.getText().toString()),
                    etSenha.getText().toString(),
                    endereco,
                    "ANDROID",
                    cpfValidado);

            // The token is copied only for a logged-in user and needs this.cliente to be set by
            // loadUserData. If it is null, the exception is caught, a toast appears, and the
            // filled Cliente is returned without a token.
            if (((MainActivity) getActivity()).isUserLoggedIn())
                cliente.TokenAcesso = this.cliente.TokenAcesso;
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("CadastroFragment", "buildUserData");
        }
        return cliente;
    }

    /**
     * Each address key is read only when present, so absent keys leave the fields null. The city
     * is upper-cased, so "recife" is stored as "RECIFE".
     */
    private void checkArgsBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("cidade"))
                cidade = bundle.getString("cidade").toUpperCase();

            if (bundle.containsKey("cep"))
                cep = bundle.getString("cep");

            if (bundle.containsKey("logradouro"))
                logradouro = bundle.getString("logradouro");

            if (bundle.containsKey("bairro"))
                bairro = bundle.getString("bairro");

            if (bundle.containsKey("UF"))
                estado = bundle.getString("UF");
        }
    }

    /**
     * Reloads the stored client into this.cliente and writes its name, CPF, e-mail and phone back
     * into the inputs.
     */
    public void loadUserData() {
        cliente = AppPreferences.getClienteData(getActivity());
        fillFormInput();
    }

    private void updateIncludeTitles() {
        tvTitulo.setText(getString(R.string.INCCadastro));
        tvSubtitulo.setText(getString(R.string.INCDadosPessoais));
    }

    private void fillFormInput() {
        // Logs the stored Sexo value upper-cased before the fields are filled.
        Log.w("CadastroFragment", "Sexo: " + cliente.Sexo.toUpperCase());

        etNome.setText(cliente.Nome);
        etCPF.setText(cliente.CPF);
        etEmail.setText(cliente.Email);
        etTelefone.setText(cliente.Telefone);
    }

    /**
     * The CPF pattern has 11 placeholders and the phone pattern has 12, and each placeholder is
     * one digit position.
     */
    private void addMaskToFields() {
        etCPF.addTextChangedListener(Mask.insert("###.###.###-##", etCPF));
        etTelefone.addTextChangedListener(Mask.insert("(##)####-#####", etTelefone));
    }

    /**
     * Validators run in form order, and the || chain stops at the first one that returns false, so
     * later fields are not validated in that pass. The form counts as valid only when all eight
     * checks, including the age checkbox, pass.
     */
    private boolean isInvalidForm() {
        return !validateForm.validateNomeSocial(etNomeSocial, etLayoutNomeSocial) ||
                !validateForm.validateNome(etNome, etLayoutNome) ||
                !validateForm.validateCPF(etCPF, etLayoutCPF) ||
                !validateForm.validatePhoneNumber(etTelefone, etLayoutTelefone) ||
                !validateForm.validateEmail(etEmail, etLayoutEmail) ||
                !validateForm.validatePassword(etSenha, etLayoutSenha) ||
                !validateForm.validateConfirmPassword(etSenha, etConfirmacaoSenha, etLayoutConfirmarSenha) ||
                !validateForm.validateCheckBox(cbMaiorDe16);
    }

    /**
     * Looks up the checked button by the group's checked id and returns its label text, which
     * becomes a ClienteCanhoto field as it is.
     */
    private String getRadioButtonText(RadioGroup rg) {
        RadioButton rb = rg.findViewById(rg.getCheckedRadioButtonId());
        return rb.getText().toString();
    }
}
