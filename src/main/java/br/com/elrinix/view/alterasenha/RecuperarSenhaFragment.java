/*
 * Password reset screen reached with a reset token in its arguments. checkBundle extracts the
 * token in onCreateView, and onResume creates the ValidateForm that the button handler needs. On a
 * tap, the new password and its confirmation are validated, then api.RedefinirSenha is called with
 * the password and token. The success callback shows the server's Message, leaves this screen and
 * opens LoginFragment.
 */
package br.com.elrinix.view.alterasenha;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.util.ValidateForm;
import br.com.elrinix.view.BaseFragment;
import br.com.elrinix.view.LoginFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

public class RecuperarSenhaFragment extends BaseFragment
{
    private Button btnRecuperarSenha;
    private TextInputEditText etSenha,etConfirmaSenha;
    private TextInputLayout etLayoutSenha,etLayoutConfirmaSenha;
    private ValidateForm validateForm;
    /**
     * Stays null when the arguments carry no tokenSenha, and is sent as-is to the API.
     */
    private String token;
    private TextView subTitulo;
    public RecuperarSenhaFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_recuperar_senha,container,false);

        findViews(rootView);
        checkBundle();
        logFireBaseEvent("cad_recupsenha_oncreateview",null,getActivity());

        return rootView;
    }
    /**
     * Expects arguments to have been set, since getArguments is dereferenced directly.
     */
    private void checkBundle()
    {
        Bundle bundle = this.getArguments();
        if(bundle.getString("tokenSenha") != null)
        {
            token=bundle.getString("tokenSenha");
            // Strips the literal prefix, e.g. "token=ab12" becomes "ab12"; the pattern has no
            // regex metacharacters.
            token=token.replaceAll("token=","");
        }
    }
    private void  findViews(View view)
    {
        btnRecuperarSenha = view.findViewById(R.id.btnRedefinirSenha);

        btnRecuperarSenha.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                changeUserPassword();
            }
        });

        this.etSenha = view.findViewById(R.id.etNovaSenhaAlterarSenha);
        this.etConfirmaSenha = view.findViewById(R.id.etConfirmarSenhaAlterarSenha);
        etLayoutSenha = view.findViewById(R.id.layout_nova_senha);
        etLayoutConfirmaSenha = view.findViewById(R.id.layout_confirma_nova_senha);
        View infos = view.findViewById(R.id.Titulo);
        subTitulo = infos.findViewById(R.id.tvHeaderSubtitulo);
        subTitulo.setText("Altere sua senha");
    }
    private void changeUserPassword()
    {
        // The dialog opens before validation, so the else branch must close it when validation
        // fails.
        dialogs.showProgressDialog(getString(R.string.DIAAguarde),"Alterando senha.");

        // Short-circuit: the confirmation is only checked once the password itself passes.
        if(validateForm.validatePassword(etSenha,etLayoutSenha)&&validateForm.validateConfirmPassword(etSenha,etConfirmaSenha,etLayoutConfirmaSenha))
        {
            br.com.elrinix.api.Callback<JsonObject> callback =new br.com.elrinix.api.Callback<JsonObject>()
            {
                @Override
                public void call(JsonObject jsonObject)
                {
                    dialogs.closeProgressDialog();
                    // Reads the response's "Message" member and converts it to a String with Gson.
                    String Message=GSON.fromJson( jsonObject.getAsJsonObject().get("Message") , String.class);
                    dialogs.showDialogOK(Message);
                    // Back navigation comes first so that LoginFragment is opened from the
                    // previous screen's state.
                    getActivity().onBackPressed();
                    navigationManager.openFragment(new LoginFragment(),null,true);
                    logFireBaseEvent("cad_recupsenha_sucesso",null,getActivity());
                }
            };
            api.RedefinirSenha(etSenha.getText().toString(),token,callback);
        }
        else
        {
            dialogs.closeProgressDialog();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Created here rather than in onCreateView, so it exists once the fragment is resumed and
        // the button can be tapped.
        validateForm = new ValidateForm(getActivity());
    }
}
