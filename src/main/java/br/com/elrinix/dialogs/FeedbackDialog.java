/*
 * Shows a feedback prompt whose semicolon-separated text is split into lines; each button logs its
 * own analytics event, and Entrar em Contato also opens the contact screen through the injected
 * navigation.
 */
package br.com.elrinix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.elrinix.view.ContatoFragment;
import br.com.elrinix.view.boleto.interfaces.FragmentNavigation;

public class FeedbackDialog extends GenericDialog{
    private Activity activity;
    private FragmentNavigation fragmentNavigation;

    public FeedbackDialog(Activity activity, FragmentNavigation fgNav) {
        this.activity = activity;
        fragmentNavigation = fgNav;
    }

    /**
     * conteudo must not be null; a message such as "a;b" shows as two lines.
     */
    public void showDialogOK(String conteudo) {

        if(conteudo.contains(";")){
            conteudo = conteudo.replace(";", "\n");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(conteudo)
                .setPositiveButton("Entrar em Contato", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // FIRE
                logFireBaseEvent("dialog_feedback_sucesso",null, activity);

                ContatoFragment contatoFragment = ContatoFragment.newInstance(true);
                fragmentNavigation.openFragment(contatoFragment, null, true);
            }
        }).setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            // Fechar only logs the event; the standard button behavior dismisses the dialog after
            // this listener.
            public void onClick(DialogInterface dialog, int id) {
                // FIRE
                logFireBaseEvent("dialog_feedback_falha",null, activity);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
