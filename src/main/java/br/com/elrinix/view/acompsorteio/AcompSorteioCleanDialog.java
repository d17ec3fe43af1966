package br.com.elrinix.view.acompsorteio;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.util.AnimationUtils;

/**
 * Non-cancelable dialog for clearing numbers. It first shows progress and is then switched to a
 * success message.
 */
public class AcompSorteioCleanDialog {

    private Activity activity;
    private AlertDialog alert;

    public AcompSorteioCleanDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialogAcompSorteio() {
        // The same dialog is reused while open. The button clears the reference, so the next call
        // builds a new one. Only a new dialog asks for no title: window features must be requested
        // before the dialog is first shown.
        if (alert == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_acomp_clean, null);
        // A transparent window, so only the custom layout is visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alert.setView(dialogView);
        alert.setCancelable(false);

        Button btnAlert = dialogView.findViewById(R.id.btnContinuar);
        btnAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                alert = null;
            }
        });

        alert.show();
    }

    /**
     * The dialog must still be open. Once the button dismisses it, alert is null.
     */
    public void updateDialogState() {
        TextView alertTitle = alert.findViewById(R.id.tvAlertTitle);
        Button btnAlert = alert.findViewById(R.id.btnContinuar);
        ProgressBar progressBar = alert.findViewById(R.id.progressBar);

        AnimationUtils.animateView(progressBar, 0, 1200, 1000);
        progressBar.setVisibility(View.GONE);
        AnimationUtils.animateView(btnAlert, 2, 0, 500);
        AnimationUtils.animateView(alertTitle, 1, 1200, 1000);

        alertTitle.setText("Limpeza realizada com sucesso");
        alertTitle.setTextSize(40);
    }
}
