/*
 * Drives a debit purchase dialog with two panels: an information panel first and, after
 * Prosseguir, a post-sale panel showing the email, address and phone given to the constructor. The
 * other buttons reopen urlCompra in an external viewer, open the contact screen, or close the
 * dialog and drop its reference. showDialog fills the view fields that showPosVenda later changes,
 * so it must run first.
 */
package br.com.elrinix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.elrinix.R;
import br.com.elrinix.view.ContatoFragment;
import br.com.elrinix.view.boleto.interfaces.FragmentNavigation;

public class CompraDebitoDialog {

    private Button btnFechar, btnFaleConosco, btnTentarNovamente, btnProsseguir;
    private Activity activity;
    private AlertDialog alert;
    /**
     * The information and post-sale panels; showPosVenda makes the post-sale one visible and hides
     * the other.
     */
    private View layoutPosVenda, layoutInformacao;
    private ConstraintLayout root;
    private TextView tvPosCompraEmail;
    private TextView tvPosCompraEndereco;
    private TextView tvPosCompraTelefone;
    /**
     * Kept for the object's lifetime: the three contact strings refill the post-sale panel on
     * every showDialog, and urlCompra is reopened on each Tentar Novamente.
     */
    private String urlCompra, email, endereco, telefone;
    private FragmentNavigation fmNavigation;

    public CompraDebitoDialog(Activity activity, String urlCompra, String email, String endereco, String telefone, FragmentNavigation fmNavigation) {
        this.activity = activity;
        this.email = email;
        this.endereco = endereco;
        this.telefone = telefone;
        this.urlCompra = urlCompra;
        this.fmNavigation = fmNavigation;
    }

    public void showDialog() {

        // The dialog and its no-title feature are set up once per showing: a dialog takes its view
        // only when first shown, so Fechar drops it and the next showDialog builds a new one. The
        // view fields point at the layout inflated below.
        if (alert == null) {
            alert = new AlertDialog.Builder(activity).create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LayoutInflater factory = LayoutInflater.from(activity);
        View alertRoot = factory.inflate(R.layout.alert_compra_debito, null);

        // root is the scene whose child visibility changes showPosVenda animates.
        root = alertRoot.findViewById(R.id.root);
        btnFaleConosco = alertRoot.findViewById(R.id.btnFaleConosco);
        btnFechar = alertRoot.findViewById(R.id.btnFechar);
        btnTentarNovamente = alertRoot.findViewById(R.id.btnTentarNovamente);
        btnProsseguir = alertRoot.findViewById(R.id.btnProsseguir);
        layoutPosVenda = alertRoot.findViewById(R.id.layoutDebitoPosVenda);
        layoutInformacao = alertRoot.findViewById(R.id.layoutDebitoInformacoes);

        tvPosCompraEmail = alertRoot.findViewById(R.id.tvPosCompraEmail);
        tvPosCompraEndereco = alertRoot.findViewById(R.id.tvPosCompraEndereco);
        tvPosCompraTelefone = alertRoot.findViewById(R.id.tvPosCompraTelefone);

        tvPosCompraEmail.setText(email);
        tvPosCompraEndereco.setText(endereco);
        tvPosCompraTelefone.setText(telefone);

        btnFaleConosco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContatoFragment contatoFragment = new ContatoFragment();
                fmNavigation.openFragment(contatoFragment, null, true);
            }
        });

        btnTentarNovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(urlCompra);
            }
        });

        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                alert = null;
            }
        });

        btnProsseguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPosVenda();
            }
        });

        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog window background.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setView(alertRoot);
        // Not cancelable, so back presses and outside touches leave it open; in this class only
        // Fechar dismisses it.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Needs a prior showDialog, which sets root and the panel and button fields; while they are
     * still null this throws a NullPointerException.
     */
    public void showPosVenda() {

        // TransitionManager exists only from API 19 (KITKAT); older devices get the same
        // visibility change without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            TransitionManager.beginDelayedTransition(root);
        }

        btnFaleConosco.setVisibility(View.VISIBLE);
        layoutPosVenda.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the information panel's space in the layout while hiding
        // it.
        layoutInformacao.setVisibility(View.INVISIBLE);
    }

    // MÉTODO PARA ABRIR O LINK URL PARA COMPRA
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // When no installed app handles the URI, the intent is dropped and the button does nothing
        // instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
