/*
 * Shows a password-change prompt whose text may pack several lines separated by semicolons; each
 * button logs its own analytics event through the inherited logFireBaseEvent, and the positive
 * button also opens the token-request screen through the injected navigation.
 */
package br.com.elrinix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.elrinix.view.alterasenha.RequisitarTokenFragment;
import br.com.elrinix.view.boleto.interfaces.FragmentNavigation;

public class AlterarSenhaDialog extends GenericDialog{
    private Activity activity;
    private FragmentNavigation fragmentNavigation;

    public AlterarSenhaDialog(Activity activity, FragmentNavigation fgNav) {
        this.activity = activity;
        fragmentNavigation = fgNav;
    }

    /**
     * conteudo must not be null; a message such as "a;b" is shown as two lines, a and b.
     */
    public void showDialogAlterarSenha(String conteudo) {

        if(conteudo.contains(";")){
            conteudo = conteudo.replace(";", "\n");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(conteudo)
                .setPositiveButton("Alterar Senha", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // FIRE
                logFireBaseEvent("dialog_altsenha_sucesso",null, activity);

                // Alterar
                RequisitarTokenFragment requisitarTokenFragment = new RequisitarTokenFragment();
                // Buttons added through AlertDialog.Builder dismiss the dialog after their
                // listener returns, so no explicit dismiss is needed before navigating.
                fragmentNavigation.openFragment(requisitarTokenFragment, null, true);

            }
        }).setNegativeButton("Tentar Novamente", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // FIRE
                logFireBaseEvent("dialog_altsenha_falha",null, activity);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
