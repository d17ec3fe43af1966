/*
 * Shows a contact form that works in two modes, chosen by the flag passed to newInstance: a full
 * form with name, email, phone, reason and message, or only reason and message. onCreateView reads
 * the flag and binds the views. It then fills the header, the contact details from AppPreferences
 * and the reason spinner, wires the send button, and applies the mode to the fields last. Sending
 * validates the form with ValidateForm and builds a FaleConosco. It converts that to a JsonObject
 * with GSON and posts it through one of two api calls, whose success callback shows an alert that
 * navigates onward.
 */
package br.com.elrinix.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.exceptions.ConnectionException;
import br.com.elrinix.model.FaleConosco;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.ManageKeyBoard;
import br.com.elrinix.util.Mask;
import br.com.elrinix.util.RegisterTextWatcher;
import br.com.elrinix.util.ValidateForm;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ContatoFragment extends BaseFragment {

    private static final String TAG = "ContatoFragment";

    private TextView tvTitulo;
    private TextView tvSubtitulo;

    private TextInputLayout etLayoutNome;
    private TextInputLayout etLayoutTelefone;
    private TextInputLayout etLayoutEmail;
    private TextInputLayout etLayoutMensagem;

    private TextView tvEmailPara;
    private TextView tvEnderecoCliente;
    private TextView tvTelefoneCliente;

    private TextInputEditText etNome;
    private TextInputEditText etTelefone;
    private TextInputEditText etEmail;
    private TextInputEditText etMensagem;

    private Button btnEnviarFaleConosco;

    private Spinner spMotivo;

    /**
     * Read in onCreateView from the arguments newInstance sets, so a recreated screen keeps its
     * mode. It must not be null, because it is unboxed in every if test below.
     */
    private Boolean problemaComAcesso = false;
    private ManageKeyBoard manageKeyBoard;
    private ArrayList<String> motivo;
    private ValidateForm validateForm;

    /**
     * The flag goes into the arguments bundle, so a recreated fragment reads the same mode.
     * putBoolean takes a primitive, so a null argument would throw NullPointerException when it is
     * unboxed.
     */
    public static ContatoFragment newInstance(Boolean problemaAcesso) {
        ContatoFragment fragment = new ContatoFragment();
        Bundle args = new Bundle();
        args.putBoolean("problemaComAcesso", problemaAcesso);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contato, container, false);
        // Missing arguments read as false, the reason-and-message mode. This must run before
        // loadMotivoSpinner and verificaFeedback, which both test the flag.
        problemaComAcesso = getArguments() != null && getArguments().getBoolean("problemaComAcesso");

        findElementsInView(rootView);

        validateForm = new ValidateForm(getActivity());
        manageKeyBoard = new ManageKeyBoard(getActivity());

        // loadMotivoSpinner must run before verificaFeedback. setSelection(5) needs a sixth entry,
        // and that entry only exists after the spinner is filled in access-problem mode.
        updateHeaderInformation();
        loadConfigs();
        loadMotivoSpinner();
        setOnClickEvents();
        verificaFeedback();

        // Logs a "fale_conosco" event with no parameters each time the view is created, including
        // when the view is recreated.
        logFireBaseEvent("fale_conosco", null, this.getActivity());

        return rootView;
    }

    private void findElementsInView(View rootView) {

        // The title and subtitle live inside the included Titulo view, so they are looked up
        // within it rather than in rootView.
        View viewTitulo = rootView.findViewById(R.id.Titulo);

        tvTitulo = viewTitulo.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = viewTitulo.findViewById(R.id.tvHeaderSubtitulo);

        etMensagem = rootView.findViewById(R.id.etMensagem);
        etEmail = rootView.findViewById(R.id.etEmail);
        etTelefone = rootView.findViewById(R.id.etTelefone);
        etNome = rootView.findViewById(R.id.etNome);
        etLayoutNome = rootView.findViewById(R.id.layout_nome);
        etLayoutTelefone = rootView.findViewById(R.id.layout_telefone);
        etLayoutMensagem = rootView.findViewById(R.id.layout_mensagem);
        etLayoutEmail = rootView.findViewById(R.id.layout_email);

        btnEnviarFaleConosco = rootView.findViewById(R.id.btnEnviarFaleConosco);

        tvEmailPara = rootView.findViewById(R.id.tvEmailPara);
        tvEnderecoCliente = rootView.findViewById(R.id.tvEnderecoCliente);
        tvTelefoneCliente = rootView.findViewById(R.id.tvTelefoneCliente);

        spMotivo = rootView.findViewById(R.id.spMotivo);

        etMensagem.addTextChangedListener(new RegisterTextWatcher(getActivity(), etMensagem, etLayoutMensagem));
        // The mask watcher formats the phone as it is typed, for example 11987654321 becomes
        // (11)9876-54321. PrepareToSendEmail strips this again with Mask.unmask before sending.
        etTelefone.addTextChangedListener(Mask.insert("(##)####-#####", etTelefone));
        etTelefone.addTextChangedListener(new RegisterTextWatcher(getActivity(), etTelefone, etLayoutTelefone));
    }

    /**
     * Only acts in access-problem mode, where it shows and enables the name, email and phone
     * layouts and locks the reason. In the other mode those layouts keep whatever state the XML
     * layout gives them.
     */
    private void verificaFeedback() {

        //cliente nao logado selecionou "Problemas com Acesso"
        if (problemaComAcesso) {

            //habilita campos
            etLayoutEmail.setVisibility(View.VISIBLE);
            etLayoutEmail.setEnabled(true);
            etLayoutTelefone.setVisibility(View.VISIBLE);
            etLayoutTelefone.setEnabled(true);
            etLayoutNome.setVisibility(View.VISIBLE);
            etLayoutNome.setEnabled(true);
            // Index 5 is "Dúvida com Cadastro ou Acesso": Motivo 0, Sugestão 1, Dúvidas 2,
            // Reclamação 3, Reportando um Problema 4. The spinner is then disabled so the user
            // cannot change it.
            spMotivo.setSelection(5);
            spMotivo.setEnabled(false);
        }
    }

    private void setOnClickEvents() {

        btnEnviarFaleConosco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrepareToSendEmail();
            }
        });
    }

    private void loadConfigs() {

        tvEmailPara.setText(AppPreferences.getEmailContato(getActivity()));
        tvEnderecoCliente.setText(AppPreferences.getEnderecoContato(getActivity()));
        tvTelefoneCliente.setText(AppPreferences.getTelefoneContato(getActivity()));
    }

    /**
     * Validation runs before any connection check, so an invalid form never reaches the network
     * code.
     */
    private void PrepareToSendEmail() {

        if (!isFormValid()) {
            return;
        }

        try {
            // hasConnection reports no connection by throwing ConnectionException, whose message
            // is shown as a long toast. Any other exception in building or sending is only logged
            // as a warning.
            hasConnection();
            if (problemaComAcesso) {
                // This mode sends every field. The email is trimmed and the phone unmasked, while
                // the name and message are sent as typed. The logged-in branch below sends only
                // the reason and message.
                enviarFaleConosco(new FaleConosco(spMotivo.getSelectedItem().toString(), etMensagem.getText().toString(), etEmail.getText().toString().trim(), etNome.getText().toString(), Mask.unmask(etTelefone.getText().toString()), "ANDROID"));
            } else {
                enviarFaleConoscoLogado(new FaleConosco(spMotivo.getSelectedItem().toString(), etMensagem.getText().toString(), "ANDROID"));
            }

        } catch (ConnectionException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.w(TAG, "errooo");
        }
    }

    private void enviarFaleConoscoLogado(final FaleConosco faleConosco) {

        // Checks the connection a second time. If none is available, it asks the host to show a
        // not-available image screen and returns before any progress dialog opens. The cast
        // requires the host to be MainActivity.
        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(getString(R.string.FRAGContato), getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_contato, null));
            return;
        }

        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoContato));

        // A round trip through GSON turns the model into the JsonObject tree that the api method
        // accepts.
        JsonObject jsonObjectfaleConosco = GSON.fromJson(GSON.toJson(faleConosco), JsonObject.class);

        Callback callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject object) {

                try {

                    dialogs.showAlertDialog(getString(R.string.FRAGContato), "Email enviado com sucesso!", new Dialogs.buttonCallback() {
                        @Override
                        public void Redirecionamento(AlertDialog dialog) {

                            dialog.dismiss();
                            // After sending, the logged-in path opens CautelaFragment with true as
                            // the third argument. The other path opens LoginFragment with false
                            // and disables the keyboard first.
                            navigationManager.openFragment(new CautelaFragment(), null, true);
                        }
                    });


                } catch (Exception ex) {

                    logs.generateLog(ex, getFullRoute("FaleConosco/EnviarEmailFaleConosco"), "faleConoscoLogado()", null, "ERROR");

                } finally {
                    // Closing in finally dismisses the progress dialog even if building the alert
                    // throws. That exception is logged with this route and method name.
                    dialogs.closeProgressDialog();
                }
            }
        };

        api.EnviarFaleConoscoLogado(jsonObjectfaleConosco, callback);
    }

    private void enviarFaleConosco(final FaleConosco faleConosco) {

        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(getString(R.string.FRAGContato), getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_contato, null));
            return;
        }

        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIAEnviandoContato));

        JsonObject jsonObjectfaleConosco = GSON.fromJson(GSON.toJson(faleConosco), JsonObject.class);

        Callback callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject object) {

                try {

                    dialogs.showAlertDialog(getString(R.string.FRAGContato), "Email enviado com sucesso!", new Dialogs.buttonCallback() {
                        @Override
                        public void Redirecionamento(AlertDialog dialog) {

                            dialog.dismiss();
                            manageKeyBoard.disableKeyboard();
                            // This is the same flow as the logged-in send, but it posts through
                            // api.EnviarFaleConosco and logs errors under the site route.
                            navigationManager.openFragment(new LoginFragment(), null, false);
                        }
                    });


                } catch (Exception ex) {

                    logs.generateLog(ex, getFullRoute("FaleConosco/EnviarEmailFaleConoscoSite"), "faleConosco()", null, "ERROR");

                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };


        api.EnviarFaleConosco(jsonObjectfaleConosco, callback);
    }

    private void updateHeaderInformation() {

        tvTitulo.setText(getString(R.string.FRAGContato));
        tvSubtitulo.setText(getString(R.string.FRAGFaleConosco));
    }

    private void loadMotivoSpinner() {

        motivo = new ArrayList<>();
        // The list always holds five entries. A sixth entry for access problems is added only in
        // that mode, and verificaFeedback selects it by index.
        motivo.add("Motivo");
        motivo.add("Sugestão");
        motivo.add("Dúvidas");
        motivo.add("Reclamação");
        motivo.add("Reportando um Problema");

        if (problemaComAcesso) {
            motivo.add("Dúvida com Cadastro ou Acesso");
        }

        spMotivo.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_contato_mensagem, motivo));

    }

    private boolean isFormValid() {

        //cliente nao logado selecionou "Problemas com Acesso"
        if (problemaComAcesso) {
            // The && chain stops at the first validator that returns false, so later fields are
            // not checked until the earlier ones pass. Both modes end with validateMessage, which
            // also receives the spinner.
            return validateForm.validateNome(etNome, etLayoutNome) &&
                    validateForm.validateEmail(etEmail, etLayoutEmail) &&
                    validateForm.validatePhoneNumber(etTelefone, etLayoutTelefone) &&
                    validateForm.validateMessage(etMensagem, etLayoutMensagem, spMotivo);

            //cliente logado
        } else {
            return validateForm.validateMessage(etMensagem, etLayoutMensagem, spMotivo);
        }
    }
}
