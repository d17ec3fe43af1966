package br.com.elrinix.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.util.RegisterTextWatcher;
import br.com.elrinix.util.ValidateForm;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

/***
 *      Fragment para alterar a senha do usuario.
 ***/
public class AlterarSenhaFragment extends BaseFragment {
    private static final String TAG = "AlterarSenhaFragment";

    private ValidateForm validateForm;                //Classe para validar o formulario
    private TextView tvTitulo, tvSubtitulo;           //TextView do titulo e subtitulo do header
    private TextInputEditText etSenhaAtualAlterarSenha,   //EditText da Senha atual
            etNovaSenhaAlterarSenha,    //EditText da nova senha
            etConfirmarSenhaAlterarSenha;  //EditText da confirmação da nova senha
    private Button btnAlterarSenha;                   //Button que validará o redefinirsenha
    private TextInputLayout layoutSenhaAtual, layoutNovaSenha, layoutConfirmarNovaSenha;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alterar_senha, container, false);

        // This must run first. The calls below use the views and validateForm assigned here, and
        // would throw NullPointerException if it ran later.
        findElementsInView(view);
        addTextWatcher();
        updateHeaderInformation();
        setOnClickEvents();

        //Salvando o acesso do usuário ao FireBase
        logFireBaseEvent("alterar_senha", null, getActivity());
        return view;
    }

    private void findElementsInView(View view) {
        validateForm = new ValidateForm(getActivity());
        // The title and subtitle sit inside the included header, so they are looked up from that
        // view rather than from the fragment root.
        View titleView = view.findViewById(R.id.Titulo);
        tvTitulo = titleView.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = titleView.findViewById(R.id.tvHeaderSubtitulo);
        etSenhaAtualAlterarSenha = view.findViewById(R.id.etSenhaAtualAlterarSenha);
        etNovaSenhaAlterarSenha = view.findViewById(R.id.etNovaSenhaAlterarSenha);
        etConfirmarSenhaAlterarSenha = view.findViewById(R.id.etConfirmarSenhaAlterarSenha);
        btnAlterarSenha = view.findViewById(R.id.btnAlterarSenha);

        // Layout para o erro
        layoutSenhaAtual = view.findViewById(R.id.layout_senha_atual);
        layoutNovaSenha = view.findViewById(R.id.layout_nova_senha);
        layoutConfirmarNovaSenha = view.findViewById(R.id.layout_confirma_nova_senha);
    }

    private void setOnClickEvents() {
        btnAlterarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlterarSenha();
            }
        });
    }

    /**
     * Metodo responsavel por verificar as informacoes e alterar a senha do usuario.
     */
    private void AlterarSenha() {
        //Verificando se existe conexao com a internet
        if (hasConnectionAvailable()) {

            //Verificando se o formulario é valido
            if (!isInvalidForm()) {
                //Pegando as informacoes digitadas nos editText
                String senhaAtual = etSenhaAtualAlterarSenha.getText().toString();
                // The confirmation field is never sent; it only has to match the new password in
                // isInvalidForm.
                String novaSenha = etNovaSenhaAlterarSenha.getText().toString();

                // Mostrando os alerts
                dialogs.showProgressDialog(getString(R.string.ChangePassword), getString(R.string.DIAAguarde));

                Callback<JsonObject> callback = new Callback<JsonObject>() {
                    @Override
                    public void call(JsonObject result) {

                        // A null result, or a Message that is not a JSON string, throws here and
                        // lands in the catch. The catch shows the generic API error toast instead
                        // of the alert.
                        try {
                            //Pegando a mensagem de retorno para ser exibida ao usuário.
                            final String message = GSON.fromJson(result.getAsJsonObject().get("Message"), String.class);

                            // Whatever message the server returns is shown, and closing the alert
                            // always opens PerfilFragment.
                            dialogs.showAlertDialog(getString(R.string.FRAGAlterarSenha), message, new Dialogs.buttonCallback() {
                                @Override
                                public void Redirecionamento(AlertDialog alertDialog) {
                                    alertDialog.dismiss();
                                    navigationManager.openFragment(new PerfilFragment(), null, false);
                                }
                            });
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                            logs.generateLog(e, getFullRoute("Acesso/Login"), "authenticationOnServer()", null, "ERROR");
                            showAPIErrorToast();
                        } finally {
                            // This runs on both success and error, so the progress dialog opened
                            // before the request never stays up.
                            dialogs.closeProgressDialog();
                        }
                    }
                };

                // The request is sent only when a connection exists and every field passed
                // validation; otherwise nothing is sent.
                api.AlterarSenha(senhaAtual, novaSenha, callback);
            }
        }
    }

    /**
     * Mentodo responsavel por colocar as informacaoes no header
     */
    private void updateHeaderInformation() {
        tvTitulo.setText(getString(R.string.FRAGAlterarSenha));
        tvSubtitulo.setText(getString(R.string.FRAGAltereSuaSenha));
    }

    /**
     * Metodo responsavel por verificar qual é o edit text que esta tratando os erros para colocar no layout de erro
     */
    private void addTextWatcher() {
        // Each watcher reports to its own TextInputLayout. The submit check in isInvalidForm
        // short-circuits, so it stops at the first field that fails.
        etSenhaAtualAlterarSenha.addTextChangedListener(new RegisterTextWatcher(getActivity(), etSenhaAtualAlterarSenha, layoutSenhaAtual));
        etNovaSenhaAlterarSenha.addTextChangedListener(new RegisterTextWatcher(getActivity(), etNovaSenhaAlterarSenha, layoutNovaSenha));
        // The confirmation watcher is also given the new-password field, the same one
        // validateConfirmPassword checks it against.
        etConfirmarSenhaAlterarSenha.addTextChangedListener(new RegisterTextWatcher(getActivity(), etConfirmarSenhaAlterarSenha, etNovaSenhaAlterarSenha, layoutConfirmarNovaSenha));
    }

    /**
     * Metodo responsavel em verificar se os campos estao validos
     *
     * @return true se algum campo for invalido
     */
    private boolean isInvalidForm() {
        // retorna a negacao: true quando alguma validacao falha
        return  !(validateForm.validatePassword(etSenhaAtualAlterarSenha, layoutSenhaAtual)
                && validateForm.validatePassword(etNovaSenhaAlterarSenha, layoutNovaSenha)
                && validateForm.validateConfirmPassword(etNovaSenhaAlterarSenha, etConfirmarSenhaAlterarSenha, layoutConfirmarNovaSenha));
    }
}
