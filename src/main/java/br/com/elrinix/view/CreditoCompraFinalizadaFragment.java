/*
 * Shows the result of a purchase as a non-cancelable dialog. It starts on a loading card until the
 * caller switches it with errorCartDialog or successCartDialog. newInstance sets api and dialogs
 * directly on the instance, not through arguments. Both result methods use views bound in
 * onCreateDialog, so they must be called after the dialog has been created. successCartDialog
 * fills in the invoice amount, due date, status and code, and loads the QR image from a URL or
 * from base64. It also wires buttons to close, cancel the invoice, open the history, open the
 * invoice link, copy the code and resend it by email.
 */
package br.com.elrinix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.api.PlataformaAPI;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.model.CancelarFatura;
import br.com.elrinix.model.Credito;
import br.com.elrinix.view.boleto.view.BoletoHistoricoFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CreditoCompraFinalizadaFragment extends DialogFragment {

    private TextView title;
    private TextView textValorConteudo;
    private TextView textVencimentoConteudo;
    private TextView textCopiar;
    private TextView textSituacaoConteudo;
    private ImageView btnClose;
    private Button btnCancelarPedido;
    private Button btnExtrato;
    private ImageView ivQrCode;

    private Dialogs dialogs;
    private PlataformaAPI api;

    /**
     * Assigned at the end of successCartDialog. The link button reads this field when it is
     * clicked, so setting it after the listener is registered still works.
     */
    private String linkUrl;
    private String linkPDF;

    private AlertDialog bdial;

    /**
     * Used only by cancelarFatura, to turn a CancelarFatura into the JsonObject that the api call
     * takes.
     */
    public Gson GSON = (new GsonBuilder()).create();
    private Button btnUrl;
    private Button btnCopiarCodigoBarra;
    private Button btnEnviarNovamente;
    private ConstraintLayout root;

    private CardView cardViewError;
    private CardView cardViewSucess;
    private CardView cardViewLoading;

    public static CreditoCompraFinalizadaFragment newInstance(PlataformaAPI api, Dialogs dialogs) {

        CreditoCompraFinalizadaFragment fragment = new CreditoCompraFinalizadaFragment();

        fragment.dialogs = dialogs;
        fragment.api = api;

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_compra_finalizada, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        bdial = builder.create();
        // The title feature is removed before setView. The transparent window background keeps the
        // default dialog frame from being drawn around the layout.
        bdial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        findViews(view);

        bdial.setView(view);
        bdial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close the dialog; only its buttons dismiss it. Set on the
        // fragment, which applies its own flag to the dialog.
        setCancelable(false);

        // Every dialog opens on the loading card. It stays there until the caller reports a result
        // through errorCartDialog or successCartDialog.
        setupLoadingCard();

        return bdial;
    }

    private void findViews(View view) {
        title = view.findViewById(R.id.alertDialogTitleCompraFinalizada);
        textValorConteudo = view.findViewById(R.id.textValorConteudo);
        textVencimentoConteudo = view.findViewById(R.id.textVencimentoConteudo);
        textCopiar = view.findViewById(R.id.textCodigoBarraConteudo);
        textSituacaoConteudo = view.findViewById(R.id.textSituacaoConteudo);
        btnClose = view.findViewById(R.id.btnFecharCompraCredito);
        btnExtrato = view.findViewById(R.id.btnVerExtrato);
        btnCancelarPedido = view.findViewById(R.id.btnCancelarPedido);
        btnUrl = view.findViewById(R.id.btnAbrirURLBoleto);
        btnCopiarCodigoBarra = view.findViewById(R.id.btnCodigoBarraCopiar);
        ivQrCode = view.findViewById(R.id.ivQrCode);
        root = view.findViewById(R.id.root);
        cardViewError = view.findViewById(R.id.card_view_error);
        cardViewSucess = view.findViewById(R.id.card_view_sucess);
        cardViewLoading = view.findViewById(R.id.card_view_loading_compra_finalizada);
        btnEnviarNovamente = view.findViewById(R.id.btnBoletoEnviarNovamente);
    }

    /**
     * Each of the three card methods leaves exactly one of the loading, error and success cards
     * visible.
     */
    private void setupLoadingCard() {
        cardViewSucess.setVisibility(View.GONE);
        cardViewError.setVisibility(View.GONE);
        cardViewLoading.setVisibility(View.VISIBLE);
    }

    private void setupErrorCard() {
        cardViewLoading.setVisibility(View.GONE);
        cardViewSucess.setVisibility(View.GONE);
        cardViewError.setVisibility(View.VISIBLE);
    }

    private void setupSuccessCard() {
        cardViewLoading.setVisibility(View.GONE);
        cardViewSucess.setVisibility(View.VISIBLE);
        cardViewError.setVisibility(View.GONE);
    }

    /**
     * Shows the error card with a larger title, and makes the close button the only way out, since
     * the dialog is not cancelable.
     */
    public void errorCartDialog() {
        setupErrorCard();
        title.setText("Não foi possível gerar a fatura.");
        title.setTextSize(25);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void successCartDialog(final Credito credito) {
        setupSuccessCard();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Captures the state of root now, so changes made after this call, such as the text and
        // image below, fade in on the next frame. The card switch above is already part of the
        // captured start state.
        TransitionManager.beginDelayedTransition(root, new Fade());

        btnCancelarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the invoice id from the credito captured when successCartDialog was
                // called.
                cancelarFatura(credito.IdFatura);
            }
        });

        btnExtrato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openFragment(new BoletoHistoricoFragment(), null, true, null);
                dismiss();
            }
        });

        btnUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                startActivity(intent);
            }
        });

        btnCopiarCodigoBarra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever textCopiar shows at click time: the PIX text for PIX invoices,
                // the barcode otherwise.
                ClipData clip = ClipData.newPlainText("CodigoDeBarras", textCopiar.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Texto copiado com sucesso!", Toast.LENGTH_SHORT).show();
            }
        });

        btnEnviarNovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a success callback is passed, so this code does nothing on its own when the
                // resend fails.
                Callback<JsonObject> callback = new Callback<JsonObject>() {
                    @Override
                    public void call(JsonObject object) {

                        dialogs.closeProgressDialog();
                        dialogs.showDialogOK("E-mail enviado com sucesso.");
                    }
                };

                api.EnviarBoletoNovamente(callback);
            }
        });

        //Tratando a retorno de localização ou base 64
        if (credito.QrCode.contains("http")) {
            Picasso.get().load(credito.QrCode).into(ivQrCode);
        } else {
            generateQRCode(credito.QrCode);
        }

        // Separators follow the default locale: 1234.5 gives "1,234.50" in English and "1.234,50"
        // in pt-BR; 0.5 gives "0.50" or "0,50".
        NumberFormat formatter = new DecimalFormat("#,###,##0.00");
        textValorConteudo.setText("R$  " + formatter.format(credito.Valor));

        String tipoFatura = credito.TipoFatura;

        String txtCopiar;

        // The comparison is exact and case-sensitive, so any value other than "PIX" shows
        // CodigoBarras. TipoFatura must not be null.
        if (tipoFatura.equals("PIX")) {
            txtCopiar = credito.QrCodeText;
        } else {
            txtCopiar = credito.CodigoBarras; //Código de Barras
        }

        textCopiar.setText(txtCopiar);
        textVencimentoConteudo.setText(credito.DataVencimento);
        textSituacaoConteudo.setText(credito.SituacaoFormatada);
        linkUrl = credito.URL;
        linkPDF = credito.PDF;
    }


    public void logFireBaseEvent(String key, Bundle bundle, Activity activity) {

        // Logs only when the activity is a MainActivity whose analytics field is set. A null
        // activity fails instanceof, so nothing is logged.
        if (activity instanceof br.com.elrinix.view.MainActivity) {

            MainActivity ma = (br.com.elrinix.view.MainActivity) activity;

            if (ma.mFirebaseAnalytics != null)
                ma.mFirebaseAnalytics.logEvent(key, bundle);
        }
    }

    /**
     * On failure the server's message is shown over the invoice, which stays valid. On success it
     * opens CompraCreditoFragment with false as the third argument, then dismisses itself.
     */
    private void cancelarFatura(String IdFatura) {

        // Whichever callback runs, success or error, closes this progress dialog.
        dialogs.showProgressDialog("Fatura", "Cancelando a fatura.");

        Callback<String> callbackError = new Callback<String>() {
            @Override
            public void call(String message) {

                dialogs.closeProgressDialog();
                dialogs.showDialogOK(message);
            }
        };

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject object) {

                dialogs.closeProgressDialog();
                logFireBaseEvent("cancelar_fatura_sucesso", null, getActivity());
                ((MainActivity) getActivity()).openFragment(new CompraCreditoFragment(), null, false, null);
                dismiss();
            }
        };

        CancelarFatura cancelar = new CancelarFatura(IdFatura);
        JsonObject jsonObjectCancelar = GSON.fromJson(GSON.toJson(cancelar), JsonObject.class);

        // The error callback receives the server's message as a String. The success callback
        // receives the response body as a JsonObject, and it ignores that body.
        api.CancelarFatura(jsonObjectCancelar, callback, callbackError);
    }

    private void generateQRCode(String bytes64) {
        try {
            // Malformed base64 throws, which is caught below and leaves the image empty.
            byte[] imgByte = Base64.decode(bytes64, Base64.DEFAULT);

            // decodeByteArray returns null when the bytes are not a decodable image, which leaves
            // the ImageView cleared.
            Bitmap qrCode = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            ivQrCode.setImageBitmap(qrCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
