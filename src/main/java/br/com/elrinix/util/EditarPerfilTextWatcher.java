package br.com.elrinix.util;

import android.app.Activity;
import android.text.Editable;

import br.com.elrinix.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Validates a field of the edit-profile form while the user types. RegisterTextWatcher already
 * checks most of the form's fields by their IDs; this adds the social name, city and district.
 */
public class EditarPerfilTextWatcher extends RegisterTextWatcher {

    private TextInputEditText genericField;
    private TextInputLayout textInputLayout;
    private ValidateForm validateForm;

    public EditarPerfilTextWatcher(Activity activity, TextInputEditText genericField,
                                   TextInputLayout textInputLayout) {
        super(activity, genericField, textInputLayout);
        this.genericField = genericField;
        this.textInputLayout = textInputLayout;
        validateForm = new ValidateForm(activity);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (genericField.getId()) {
            case R.id.etNomeSocial_editarperfil:
                validateForm.validateNomeSocial(genericField, textInputLayout);
                break;
            case R.id.etCidade_editarperfil:
            case R.id.etBairro_editarperfil:
                validateForm.validateAlphabet(genericField, textInputLayout);
                break;
            default:
                super.afterTextChanged(editable);
        }
    }
}
