/*
 * Builds the app's standard dialogs from custom layouts or AlertDialog.Builder, inflating a new
 * layout on each call. Two fields keep dialogs that are closed or updated later: padial holds the
 * last progress dialog for closeProgressDialog, and bdial holds the last cart, two-button or
 * confirm dialog for closeButtonDialog. The cart flow is staged: showCartDialog first, then
 * successCartDialog or errorCartDialog, which look their views up in bdial and fade them with
 * animateView.
 */
package br.com.elrinix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import br.com.elrinix.R;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Dialogs {

    private Context ctx;
    /**
     * Each show method that assigns one of these replaces the previous reference without
     * dismissing that dialog, so the close methods reach only the latest one.
     */
    private AlertDialog padial, bdial;

    public Dialogs(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Reuses the progress layout as a plain message box by hiding its spinner; semicolons in
     * conteudo become line breaks, so "a;b" shows a and b on two lines.
     */
    public void showDialogOK(String conteudo) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_progress_dialog, null);

        if (conteudo.contains(";")) {
            conteudo = conteudo.replace(";", "\n");
        }

        AlertDialog alerta = new AlertDialog.Builder(ctx).create();
        alerta.setView(alertLayout);
        alerta.setCancelable(false);
        // An empty listener is enough because AlertDialog buttons dismiss the dialog after their
        // listener runs; since the dialog is not cancelable, this OK is the only way to close it.
        alerta.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        ProgressBar progressBar = alertLayout.findViewById(R.id.progressBar_wait);
        TextView tvalertContent = alertLayout.findViewById(R.id.alertProgressDialogContent);

        progressBar.setVisibility(View.GONE);
        tvalertContent.setText(conteudo);

        alerta.show();
    }

    /**
     * The user cannot cancel this dialog, so the caller must close it with closeProgressDialog,
     * which reaches it through padial.
     */
    public void showProgressDialog(String titulo, String content) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_progress_dialog, null);
        padial = new AlertDialog.Builder(ctx).create();
        padial.setView(alertLayout);
        padial.setCancelable(false);

        TextView tvalertTitulo = alertLayout.findViewById(R.id.alertProgressDialogTitle);
        TextView tvalertContent = alertLayout.findViewById(R.id.alertProgressDialogContent);

        tvalertTitulo.setText(titulo);
        tvalertContent.setText(content);

        padial.show();
    }

    public void showAlertDialog(String titulo, String content, final buttonCallback callback) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_alert_dialog, null);

        final AlertDialog alerta = new AlertDialog.Builder(ctx).create();
        alerta.setView(alertLayout);
        alerta.setCancelable(false);

        TextView tvalertTitulo = alertLayout.findViewById(R.id.alertDialogTitle);
        TextView tvalertContent = alertLayout.findViewById(R.id.alertDialogContent);
        Button btnCloseAlertDialog = alertLayout.findViewById(R.id.btnCloseAlertDialog);

        tvalertTitulo.setText(titulo);
        tvalertContent.setText(content);

        btnCloseAlertDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs while the dialog is still showing; dismiss follows right after
                // it returns.
                callback.Redirecionamento(alerta);
                alerta.dismiss();
            }
        });

        alerta.show();
    }

    public void showAlertDialog(String titulo, String content) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_alert_dialog, null);

        final AlertDialog alerta = new AlertDialog.Builder(ctx).create();
        alerta.setView(alertLayout);
        alerta.setCancelable(false);

        TextView tvalertTitulo = alertLayout.findViewById(R.id.alertDialogTitle);
        TextView tvalertContent = alertLayout.findViewById(R.id.alertDialogContent);
        Button btnCloseAlertDialog = alertLayout.findViewById(R.id.btnCloseAlertDialog);

        tvalertTitulo.setText(titulo);
        tvalertContent.setText(content);

        btnCloseAlertDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerta.dismiss();
            }
        });

        alerta.show();
    }

    /**
     * Both actions come from the caller and neither closes the dialog; closeButtonDialog,
     * successCartDialog and errorCartDialog act on it later through bdial.
     */
    public void showCartDialog(final View.OnClickListener continuarAction, final View.OnClickListener finalizarAction) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_alert_carrinho, null);

        bdial = new AlertDialog.Builder(ctx).create();
        // A window feature must be requested before the dialog is first shown, so this precedes
        // show.
        bdial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bdial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        bdial.setView(alertLayout);
        // The animation style is written into the window attributes before show, so it applies
        // when the window first appears.
        bdial.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        bdial.setCancelable(false);

        Button btnContinuar = alertLayout.findViewById(R.id.btnContinuar);
        Button btnFinalizar = alertLayout.findViewById(R.id.btnFinalizar);

        btnFinalizar.setOnClickListener(finalizarAction);
        btnContinuar.setOnClickListener(continuarAction);

        bdial.show();
    }

    /**
     * Shows a dialog created from the builder and also returns that builder; calling show or
     * create on it again produces a second, separate dialog.
     */
    public AlertDialog.Builder showConfirmDialog(String conteudo, String titulo, DialogInterface.OnClickListener okAction) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setMessage(conteudo).setTitle(titulo);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", okAction);
        AlertDialog dialog = builder.create();
        dialog.show();
        return builder;
    }


    /**
     * The adapter lists sorteios in their given order, so the index passed to selected is the
     * position in that list, for example 0 for the first entry; Voltar dismisses and then calls
     * cancel.
     */
    public void showDialogListRaffle(ArrayList<String> sorteios, final callbackRaffle retorno) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Selecione o sorteio");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.select_dialog_singlechoice);
        adapter.addAll(sorteios);

        builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                retorno.cancel();
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                retorno.selected(which);

            }
        });
        builder.show();
    }

    /**
     * labelBtn01 labels btnPrimario and labelBtn02 labels btnSecundario; btnPrimario only
     * dismisses the dialog held in bdial, while the caller's listener runs on the other button
     * without closing anything.
     */
    public void showAlertDialogBuilder(String conteudo, String titulo, String labelBtn01, String labelBtn02, final View.OnClickListener primarioAction) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_alert_button_dialog, null);

        bdial = new AlertDialog.Builder(ctx).create();
        bdial.setView(alertLayout);
        bdial.setCancelable(false);

        TextView tvalertTitulo = alertLayout.findViewById(R.id.alertButtonDialogTitle);
        TextView tvalertContent = alertLayout.findViewById(R.id.alertButtonDialogContent);
        Button btnPrimario = alertLayout.findViewById(R.id.btnPrimarioAlertDialog);
        Button btnSecundario = alertLayout.findViewById(R.id.btnSecundarioAlertDialog);

        btnPrimario.setText(labelBtn01);
        btnSecundario.setText(labelBtn02);

        tvalertTitulo.setText(titulo);
        tvalertContent.setText(conteudo);

        btnSecundario.setOnClickListener(primarioAction);
        btnPrimario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdial.dismiss();
            }
        });

        bdial.show();
    }

    /**
     * Both listeners come from the caller and neither dismisses the dialog, so it stays open until
     * closeButtonDialog or the caller's own dismiss.
     */
    public void showAlertDialogBuilder(String conteudo, String titulo, String labelBtn01, String labelBtn02,
                                       final View.OnClickListener primarioAction, final View.OnClickListener secundarioAction) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_alert_button_dialog, null);

        bdial = new AlertDialog.Builder(ctx).create();
        bdial.setView(alertLayout);
        bdial.setCancelable(false);

        TextView tvalertTitulo = alertLayout.findViewById(R.id.alertButtonDialogTitle);
        TextView tvalertContent = alertLayout.findViewById(R.id.alertButtonDialogContent);
        Button btnPrimario = alertLayout.findViewById(R.id.btnPrimarioAlertDialog);
        Button btnSecundario = alertLayout.findViewById(R.id.btnSecundarioAlertDialog);

        btnPrimario.setText(labelBtn01);
        btnSecundario.setText(labelBtn02);

        tvalertTitulo.setText(titulo);
        tvalertContent.setText(conteudo);

        btnSecundario.setOnClickListener(primarioAction);
        btnPrimario.setOnClickListener(secundarioAction);

        bdial.show();
    }

    /**
     * Single-button variant on its own layout; the button only runs primarioAction, so the dialog
     * stays open until closeButtonDialog is called.
     */
    public void showConfirmDialogBuilder(String conteudo, String titulo, String labelBtn01, final View.OnClickListener primarioAction) {

        LayoutInflater factory = LayoutInflater.from(ctx);
        final View alertLayout = factory.inflate(R.layout.custom_confirm_button_dialog, null);

        bdial = new AlertDialog.Builder(ctx).create();
        bdial.setView(alertLayout);
        bdial.setCancelable(false);

        TextView tvalertTitulo = alertLayout.findViewById(R.id.alertButtonDialogTitle);
        TextView tvalertContent = alertLayout.findViewById(R.id.alertButtonDialogContent);
        Button btnPrimario = alertLayout.findViewById(R.id.btnPrimarioAlertDialog);

        btnPrimario.setText(labelBtn01);

        tvalertTitulo.setText(titulo);
        tvalertContent.setText(conteudo);

        btnPrimario.setOnClickListener(primarioAction);

        bdial.show();
    }

    /**
     * Precondition: bdial must hold the dialog from showCartDialog, since the views are looked up
     * in it and an id missing from its layout gives null here. The two buttons animate over the
     * first 500 ms, and the title fades in between 1200 and 2200 ms.
     */
    public void successCartDialog() {
        Button btnContinuar = bdial.findViewById(R.id.btnContinuar);
        Button btnFinalizar = bdial.findViewById(R.id.btnFinalizar);

        btnContinuar.setVisibility(View.VISIBLE);
        btnFinalizar.setVisibility(View.VISIBLE);

        ProgressBar progressBar = bdial.findViewById(R.id.progressBar);
        TextView tv = bdial.findViewById(R.id.alertDialogTitle);

        animateView(progressBar, 0, 1200, 1000);
        progressBar.setVisibility(View.GONE);

        animateView(tv, 1, 1200, 1000);
        tv.setText(ctx.getResources().getText(R.string.ProdutoAddCarinho));

        animateView(btnContinuar, 2, 0, 500);
        animateView(btnFinalizar, 1, 0, 500);
    }

    /**
     * Also needs the cart dialog in bdial: it rewires Continuar to close the dialog, shows data as
     * the title at text size 25 (scaled pixels for this setter), and leaves Finalizar as
     * showCartDialog set it.
     */
    public void errorCartDialog(String data) {

        Button btnContinuar = bdial.findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonDialog();
            }
        });

        ProgressBar progressBar = bdial.findViewById(R.id.progressBar);
        TextView tv = bdial.findViewById(R.id.alertDialogTitle);

        animateView(tv, 1, 1200, 1000);
        tv.setText(data);
        tv.setTextSize(25);

        animateView(progressBar, 0, 1200, 1000);
        progressBar.setVisibility(View.GONE);

        animateView(btnContinuar, 1, 0, 500);
        btnContinuar.setText("Continuar");
    }

    /**
     * alpha is the target alpha, not a View visibility constant: 0 fades out and 1 fades in.
     * delay and duration are in milliseconds.
     */
    private void animateView(View view, int alpha, long delay, int duration) {
        // DecelerateInterpolator starts the alpha change fast and slows it toward the target.
        ViewCompat.animate(view).alpha(alpha).setStartDelay(delay).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Does nothing when no progress dialog has been shown or it is already closed, so repeated
     * calls are harmless.
     */
    public void closeProgressDialog() {
        Log.v("Calling: ", "closeProgressDialog");
        if (padial != null && padial.isShowing()) {
            padial.dismiss();
        }
    }

    /**
     * Same guard for bdial, which is whichever cart, two-button or confirm dialog was shown last.
     */
    public void closeButtonDialog() {
        Log.v("Calling: ", "closeButtonDialog");
        if (bdial != null && bdial.isShowing()) {
            bdial.dismiss();
        }
    }

    /**
     * cancel is called after Voltar; selected gets the index of the tapped row.
     */
    public interface callbackRaffle<T> {
        void cancel();

        void selected(int which);
    }

    /**
     * Implemented by callers of the callback overload of showAlertDialog to act on the dialog
     * before it closes.
     */
    public interface buttonCallback<T> {
        void Redirecionamento(AlertDialog alerta);
    }
}
