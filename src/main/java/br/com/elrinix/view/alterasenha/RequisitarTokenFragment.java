/*
 * Screen that asks for an e-mail or CPF and requests a password-recovery e-mail. The input must be
 * non-empty and valid as a CPF or as an e-mail. A connection must be available before
 * api.EsqueciMinhaSenha is called behind a progress dialog. The callback tells the user to check
 * their e-mail and navigates back. Errors inside it go to Crashlytics and the app log, and the
 * dialog is always closed.
 */
package br.com.elrinix.view.alterasenha;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrinix.R;
import br.com.elrinix.util.ValidateForm;
import br.com.elrinix.view.BaseFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

public class RequisitarTokenFragment extends BaseFragment
{
    private Button btnPedirToken;
    private TextInputEditText etEmailCPF;
    private TextView tvSubtitulo;
    private ValidateForm validateForm;
    private TextInputLayout layoutEmailCPF;

    public RequisitarTokenFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_requisitar_token,container,false);
        findViews(rootView);
        // Built after findViews but before any click can reach requisitaEmailSenha, which uses it.
        validateForm = new ValidateForm(getActivity());
        return rootView;
    }
    private void  findViews(View view)
    {
        this.layoutEmailCPF = view.findViewById(R.id.layoutEmailCPF);
        this.etEmailCPF = view.findViewById(R.id.etEmailCPF);
        View infos = view.findViewById(R.id.Titulo);
        tvSubtitulo = infos.findViewById(R.id.tvHeaderSubtitulo);
        tvSubtitulo.setText("Altere sua senha");
        btnPedirToken = view.findViewById(R.id.btnPedirToken);

        btnPedirToken.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                requisitaEmailSenha();
            }
        });

    }
    private void requisitaEmailSenha()
    {
        String cpfEmail=etEmailCPF.getText().toString();
        // Empty input gets its own long toast and skips both validators.
        if(cpfEmail.isEmpty())
            Toast.makeText(getActivity(),"Informe um Email ou CPF",Toast.LENGTH_LONG).show();
        else
        {
            // CPF is checked first; validateEmail runs only when the CPF check fails, because of
            // the short-circuit ||.
            boolean cpfValido= validateForm.validateCPF(etEmailCPF,layoutEmailCPF);
            if(!(cpfValido|| validateForm.validateEmail(etEmailCPF,layoutEmailCPF)))
            {
                Toast.makeText(getActivity(),"Informe um Email ou CPF",Toast.LENGTH_SHORT).show();
                return;
            }

            // Returns without opening the dialog, so nothing is left to close when offline.
            if(!hasConnectionAvailable())return;

            dialogs.showProgressDialog(getString(R.string.DIAAguarde),getString(R.string.DIAEnvioEmail));

            br.com.elrinix.api.Callback<JsonObject> callback = new br.com.elrinix.api.Callback<JsonObject>()
            {
                @Override
                public void call(JsonObject jsonObject)
                {
                    // Any exception from the toast or the back navigation is caught, for example
                    // when getActivity() is no longer attached.
                    try
                    {
                        Toast.makeText(getActivity(),"Você receberá um e-mail com as instruções para recuperação de senha!",Toast.LENGTH_LONG).show();
                        getActivity().onBackPressed();
                    }
                    catch (Exception e)
                    {
                        FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                        showAPIErrorToast();
                        logs.generateLog(e,
                                getFullRoute("Cautela/BuscarCautelasCarrinho"),
                                "loadCautelasReservadas()",null,"ERROR");

                    }
                    finally
                    {
                        // Runs on both success and error, so the dialog opened earlier never stays
                        // open.
                        dialogs.closeProgressDialog();

                    }
                }
            };
            api.EsqueciMinhaSenha(cpfEmail,callback);

        }
    }
}
