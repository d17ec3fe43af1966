/*
 * Drives one lazily created AlertDialog built from the alert_acomp_sorteio layout.
 * showDialogSorteio opens it in a loading state and sets mainLoading. updateDialogState later
 * fills in the last-draw and titles texts, animates the content, and clears mainLoading. The
 * message variants reuse the same dialog to show a text, or a final error with a retry button, and
 * updateDialogStateWithMsg only dismisses it. These variants and both update methods look views up
 * in the dialog's current content, so they expect showDialogSorteio to have shown it first.
 */
package br.com.elrinix.view.acompsorteio;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.util.AnimationUtils;

public class AcompSorteioDialog {

    private Activity activity;
    private AlertDialog alert;
    /**
     * True from showDialogSorteio until updateDialogState; the message variants leave it
     * unchanged.
     */
    private Boolean mainLoading = false;

    public AcompSorteioDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialogSorteio() {
        // Created once and kept after dismiss, so every later show call reuses the same
        // AlertDialog.
        if (alert == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            alert = builder.create();
        }
        alert.setCancelable(false);
        mainLoading = true;

        View v = activity.getLayoutInflater().inflate(R.layout.alert_acomp_sorteio, null);
        final Button btnAlert = v.findViewById(R.id.btnContinuar);

        alert.setView(v);
        btnAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; the alert field is kept, so the next show call reuses this
                // dialog.
                alert.dismiss();

            }
        });

        // Transparent window background, so only the inflated layout is seen.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
    }

    public void showDialogSorteioWithMsg(String mensagem) {

        if (alert == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            alert = builder.create();
        }

        // These views come from the content already in the dialog, not from the layout inflated
        // below; if nothing has been shown yet, the lookups can return null.
        final TextView alertTitle = alert.findViewById(R.id.tvAlertTitle);
        TextView ultimoSorteio = alert.findViewById(R.id.tvUltimoSorteio);
        TextView certificados = alert.findViewById(R.id.tvCertificados);
        TextView informacao = alert.findViewById(R.id.tvInformacao);
        final Button btnAlert = alert.findViewById(R.id.btnContinuar);
        final ProgressBar progressBar = alert.findViewById(R.id.progressBar);

        AnimationUtils.animateView(progressBar, 2, 500, 500);
        progressBar.setVisibility(View.VISIBLE);
        AnimationUtils.animateView(btnAlert, 0, 0, 500);
        AnimationUtils.animateView(alertTitle, 2, 500, 500);
        AnimationUtils.animateView(ultimoSorteio, 0, 0, 500);
        AnimationUtils.animateView(certificados, 0, 0, 500);
        AnimationUtils.animateView(informacao, 0, 0, 500);

        View v = activity.getLayoutInflater().inflate(R.layout.alert_acomp_sorteio, null);
        alertTitle.setText(mensagem);
        final Button btnAlert2 = v.findViewById(R.id.btnContinuar);

        alert.setView(v);
        btnAlert2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
    }

    public void showDialogWithMsgFinish(String mensagem, String mensagemTitulo) {
        if (alert == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            alert = builder.create();
        }

        final TextView alertTitle = alert.findViewById(R.id.tvAlertTitle);
        TextView ultimoSorteio = alert.findViewById(R.id.tvUltimoSorteio);
        TextView certificados = alert.findViewById(R.id.tvCertificados);
        TextView informacao = alert.findViewById(R.id.tvInformacao);
        final Button btnAlert = alert.findViewById(R.id.btnContinuar);
        final ProgressBar progressBar = alert.findViewById(R.id.progressBar);

        AnimationUtils.animateView(progressBar, 2, 500, 500);
        progressBar.setVisibility(View.INVISIBLE);
        AnimationUtils.animateView(btnAlert, 2, 500, 500);
        AnimationUtils.animateView(alertTitle, 2, 500, 500);
        AnimationUtils.animateView(ultimoSorteio, 2, 500, 500);
        // In this variant the last-draw line carries the message body, while the title carries
        // mensagemTitulo.
        ultimoSorteio.setText(mensagem);
        AnimationUtils.animateView(certificados, 0, 0, 500);
        AnimationUtils.animateView(informacao, 0, 0, 500);

        View v = activity.getLayoutInflater().inflate(R.layout.alert_acomp_sorteio, null);
        alertTitle.setText(mensagemTitulo);

        alert.setView(v);
        btnAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // After dismissing, the button also triggers the activity's back handling, which
                // leaves the screen.
                activity.onBackPressed();

            }
        });
        // This is the same button as in the other variants, relabelled; its click now also backs
        // out of the activity.
        btnAlert.setText("Tentar novamente");
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

    }

    public void updateDialogState(String ultimoSorteioString, String qtdTitulosString) {

        final TextView alertTitle = alert.findViewById(R.id.tvAlertTitle);
        TextView ultimoSorteio = alert.findViewById(R.id.tvUltimoSorteio);
        TextView certificados = alert.findViewById(R.id.tvCertificados);
        TextView informacao = alert.findViewById(R.id.tvInformacao);
        final Button btnAlert = alert.findViewById(R.id.btnContinuar);
        final ProgressBar progressBar = alert.findViewById(R.id.progressBar);

        // The texts are set before the animations, so the lines appear already filled.
        ultimoSorteio.setText(ultimoSorteioString);
        certificados.setText(qtdTitulosString);

        AnimationUtils.animateView(progressBar, 0, 1200, 1000);
        progressBar.setVisibility(View.GONE);
        AnimationUtils.animateView(btnAlert, 2, 0, 500);
        AnimationUtils.animateView(alertTitle, 0, 0, 500);
        AnimationUtils.animateView(ultimoSorteio, 2, 0, 500);
        AnimationUtils.animateView(certificados, 2, 0, 500);
        AnimationUtils.animateView(informacao, 2, 0, 500);

        // Ends the loading phase; isAlertMainLoading now returns false.
        mainLoading = false;
    }

    public void updateDialogStateWithMsg() {
        // Only dismisses; the reference is kept, so a later show call reuses this dialog and its
        // views.
        alert.dismiss();
    }

    public boolean isAlertMainLoading() {
        return mainLoading;
    }


}
