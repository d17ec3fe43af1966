/*
 * Lets the user delete their account after typing a password twice. onCreateView inflates the
 * layout, binds the views and a ValidateForm, then wires up the delete button. A click runs both
 * password checks and, only if they pass, sends the first password field's text to the
 * account-deletion API call. The success callback closes the progress dialog and shows the
 * response's "Message" field in a confirm dialog, whose listener logs the user off and records a
 * success event.
 */
package br.com.elrinix.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import br.com.elrinix.R
import br.com.elrinix.api.Callback
import br.com.elrinix.util.ValidateForm
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject

class DeleteAccountFragment : BaseFragment() {

    private var tlPassword: TextInputLayout? = null
    private var etPassword: TextInputEditText? = null
    private var tlPasswordRepeat: TextInputLayout? = null
    private var etPasswordRepeat: TextInputEditText? = null
    private var deleteButton: Button? = null

    private var validateForm: ValidateForm? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_delete_account, container, false)

        // setupLayout must run before setupListener, because the listener and the validation read
        // the views and the validateForm that setupLayout assigns; reversed, deleteButton would
        // still be null and no click handler would be attached.
        setupLayout(view)
        setupListener()

        return view
    }

    private fun setupLayout(view: View) {
        validateForm = ValidateForm(activity)

        tlPassword = view.findViewById(R.id.text_input_layout_password)
        etPassword = view.findViewById(R.id.text_edit_password)
        tlPasswordRepeat = view.findViewById(R.id.text_input_layout_password_repeat)
        etPasswordRepeat = view.findViewById(R.id.text_edit_password_repeat)
        deleteButton = view.findViewById(R.id.button_delete)
    }

    //region Setup listener
    private fun setupListener() {
        deleteButton?.setOnClickListener {
            // Negated because isInvalidPasswordForm reports invalidity, so deletion runs only when
            // both checks pass.
            if (!isInvalidPasswordForm()) {
                deleteAccount()
            }
        }
    }
    //endregion

    // Returns true when the form is invalid
    private fun isInvalidPasswordForm(): Boolean {
        // The && short-circuits, so the confirm-password check runs only after validatePassword
        // succeeds.
        return !(validateForm!!.validatePassword(etPassword, tlPassword) && validateForm!!.validateConfirmPassword(
            etPassword,
            etPasswordRepeat,
            tlPasswordRepeat
        ))
    }

    private fun deleteAccount() {
        val onDeleteAccount = object : Callback<JsonObject>() {
            override fun call(result: JsonObject) {
                dialogs.closeProgressDialog()

                val mensagem = GSON.fromJson(result.asJsonObject.get("Message"), String::class.java)

                dialogs.showConfirmDialog(mensagem, "") { _, _ ->
                    (activity as MainActivity).logOff()
                    logFireBaseEvent("excluir_conta_sucesso", null, activity)
                }
            }
        }

        // Only etPassword's text is sent; the repeat field is used solely for validation.
        api.ExcluirConta(etPassword!!.text.toString(), onDeleteAccount)
    }
}
