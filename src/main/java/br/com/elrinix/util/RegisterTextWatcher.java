/*
 * Runs form validation each time a watched text field is edited. Each watcher is bound to one
 * field, and for password confirmation a second field, plus the layout that shows the result.
 * After every edit it picks a ValidateForm check by the field's view ID. Only afterTextChanged
 * does any work; the other two callbacks are left empty.
 */
package br.com.elrinix.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import br.com.elrinix.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Validar os valores digitados em cada campo
 */

public class RegisterTextWatcher implements TextWatcher {

    private Activity mActivity;
    /**
     * The field whose view ID chooses the check in afterTextChanged; each watcher instance serves
     * only this one field.
     */
    private TextInputEditText genericField;
    /**
     * Left null by the three-argument constructor, and only the confirm-password cases read it, so
     * watchers on those fields must be built with the four-argument constructor.
     */
    private TextInputEditText confirmGenericField;
    /**
     * Handed to every validation call together with the edited field.
     */
    private TextInputLayout textInputLayout;
    private ValidateForm validateForm;

    public RegisterTextWatcher(Activity activity,TextInputEditText genericField,
                               TextInputLayout textInputLayout){
        super();
        this.mActivity= activity;
        this.genericField = genericField;
        this.textInputLayout = textInputLayout;
        // Each watcher creates its own ValidateForm from the activity, so no validator is shared
        // between fields.
        validateForm = new ValidateForm(mActivity);
    }

    public RegisterTextWatcher(Activity activity,TextInputEditText genericField,
                               TextInputEditText confirmGenericField,
                               TextInputLayout textInputLayout){
        super();
        this.mActivity=activity;
        this.genericField = genericField;
        this.confirmGenericField = confirmGenericField;
        this.textInputLayout = textInputLayout;
        validateForm = new ValidateForm(mActivity);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Dispatch is by view ID, not by input type, so the registration, edit-profile and login
        // variants of one kind of field share a check. An ID not listed here matches no case and
        // the edit passes with no validation at all.
        switch (genericField.getId()){
            case R.id.etNome_editarperfil:
                validateForm.validateNome(genericField,textInputLayout);
                break;
            case R.id.etNome:
                validateForm.validateNome(genericField,textInputLayout);
                break;
            case R.id.etEmail:
                validateForm.validateEmail(genericField, textInputLayout);
                break;
            case R.id.etEmail_editarperfil:
                validateForm.validateEmail(genericField, textInputLayout);
                break;
            case R.id.etEmailLogin:
                validateForm.validateEmail(genericField, textInputLayout);
                break;
            case R.id.etTelefone:
                validateForm.validatePhoneNumber(genericField, textInputLayout);
                break;
            case R.id.etTelefone_editarperfil:
                validateForm.validatePhoneNumber(genericField, textInputLayout);
                break;
            case R.id.etNumero_editar_perfil:
                validateForm.validateNumbers(genericField, textInputLayout);
                break;
            case R.id.etSenhaCadastro:
                validateForm.validatePassword(genericField,textInputLayout);
                break;
            case R.id.etConfirmacaoSenha:
                // Here genericField is the confirmation field itself, since its ID matched; the
                // second field is the one given to the four-argument constructor.
                validateForm.validateConfirmPassword(genericField, confirmGenericField, textInputLayout);
                break;
            case R.id.etNovaSenhaAlterarSenha:
                validateForm.validatePassword(genericField,textInputLayout);
                break;
            case R.id.etConfirmarSenhaAlterarSenha:
                validateForm.validateConfirmPassword(genericField, confirmGenericField, textInputLayout);
                break;
            // The current-password field here and the login password in the next case run the same
            // check as a new password.
            case R.id.etSenhaAtualAlterarSenha:
                validateForm.validatePassword(genericField,textInputLayout);
                break;
            case R.id.etSenhaLogin:
                validateForm.validatePassword(genericField,textInputLayout);
                break;
            case R.id.etCPF:
                validateForm.validateCPF(genericField,textInputLayout);
                break;
            case R.id.etDataNascimento_editarperfil:
                validateForm.validateDate(genericField, textInputLayout);
                break;
            case R.id.etComplemento_editarperfil:
                validateForm.validateAlphabet(genericField, textInputLayout);
                break;
            case R.id.etCEP_precadastro:
                validateForm.validateCep(genericField, textInputLayout);
                break;
            case R.id.etCEP_editarperfil:
                validateForm.validateCep(genericField, textInputLayout);
                break;
            case R.id.etMensagem:
                // Only this check takes a third argument, and null is passed for it here.
                validateForm.validateMessage(genericField, textInputLayout, null);
                break;

        }

    }


}
