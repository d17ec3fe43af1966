package br.com.elrinix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elrinix.R;

/**
 * Shows a non-cancelable dialog whose only exit is its button, which also clears the held
 * reference.
 */
public class AcompSorteioTutorialDialog {

    private AlertDialog alert;
    private Activity activity;


    public AcompSorteioTutorialDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialogAcompSorteio() {

        // Reuses the dialog while it is still referenced; the close button sets alert to null so
        // the next call builds a fresh one. Window features must be requested before the dialog is
        // first shown, so only a new dialog requests one.
        if (alert == null) {
            alert = new AlertDialog.Builder(activity).create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }


        LayoutInflater factory = LayoutInflater.from(activity);
        View alertLayout = factory.inflate(R.layout.alert_metodo_pagamento, null);

        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.setView(alertLayout);
        alert.setCancelable(false);

        Button btnClose = alertLayout.findViewById(R.id.btnContinuar);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                alert = null;

            }
        });

        alert.show();
    }

    /**
     * Only works while the dialog from showDialogAcompSorteio is still referenced; after the close
     * button clears alert there is no dialog to read views from.
     */
    public void updateDialogState() {
        TextView titulo = alert.findViewById(R.id.alertDialogTitle);
        Button btnContinuar = alert.findViewById(R.id.btnContinuar);
        ProgressBar progressBar = alert.findViewById(R.id.progressBar);

        progressBar.setVisibility(View.GONE);

        titulo.setText("Limpeza realizada com sucesso");
        // setTextSize without a unit uses sp, so this is 40 sp.
        titulo.setTextSize(40);
    }
}
