package br.com.elrinix.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import br.com.elrinix.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Validates a field of the edit-profile form while the user types, like RegisterTextWatcher does
 * for the sign-up form. The check is chosen by the field's view ID; an ID with no case below gets
 * no validation.
 */
public class EditarPerfilTextWatcher implements TextWatcher {

    private TextInputEditText genericField;
    private TextInputLayout textInputLayout;
    private ValidateForm validateForm;

    public EditarPerfilTextWatcher(Activity activity, TextInputEditText genericField,
                                   TextInputLayout textInputLayout) {
        super();
        this.genericField = genericField;
        this.textInputLayout = textInputLayout;
        validateForm = new ValidateForm(activity);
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
        switch (genericField.getId()) {
            case R.id.etNomeSocial_editarperfil:
                validateForm.validateNomeSocial(genericField, textInputLayout);
                break;
            case R.id.etNome_editarperfil:
                validateForm.validateNome(genericField, textInputLayout);
                break;
            case R.id.etEmail_editarperfil:
                validateForm.validateEmail(genericField, textInputLayout);
                break;
            case R.id.etDataNascimento_editarperfil:
                validateForm.validateDate(genericField, textInputLayout);
                break;
            case R.id.etTelefone_editarperfil:
                validateForm.validatePhoneNumber(genericField, textInputLayout);
                break;
            case R.id.etCEP_editarperfil:
                validateForm.validateCep(genericField, textInputLayout);
                break;
            case R.id.etNumero_editar_perfil:
                validateForm.validateNumbers(genericField, textInputLayout);
                break;
            case R.id.etCidade_editarperfil:
                validateForm.validateAlphabet(genericField, textInputLayout);
                break;
            case R.id.etBairro_editarperfil:
                validateForm.validateAlphabet(genericField, textInputLayout);
                break;
        }
    }
}
