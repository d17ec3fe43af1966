/*
 * Lists past orders (Pedido) in a ListView, showing quantity, total value, draw date and status.
 * Each row offers two actions: retrying the purchase through HistoricoRecompraListener and copying
 * a PIX payment code to the clipboard. getView loads the order and inflates or recycles the row,
 * caching its holder as the tag. setValues then binds text, status color and both buttons. Button
 * visibility is set on every bind, so a recycled row shows only the buttons that apply to its
 * current order.
 */
package br.com.elrinix.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.elrinix.R;
import br.com.elrinix.interfaces.HistoricoRecompraListener;
import br.com.elrinix.model.Credito;
import br.com.elrinix.model.Pedido;

import java.util.List;
import java.util.Objects;

public class HistoricoAdapter extends ArrayAdapter<Pedido> {

    private final String TAG = "HistoricoAdapter";
    private Context ctx;
    private List<Pedido> pedidosAdapter;
    private int resourceID;
    private ItemHolder itemHolder;
    private Pedido pedido;

    /**
     * Receives the purchase id when the user asks to buy an order again.
     */
    private HistoricoRecompraListener listener;

    public HistoricoAdapter(Context ctx, int resourceID, List<Pedido> pedidosCarrinho, HistoricoRecompraListener listener){
        super(ctx, resourceID, pedidosCarrinho);
        this.ctx = ctx;
        this.pedidosAdapter = pedidosCarrinho;
        this.resourceID = resourceID;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        pedido = pedidosAdapter.get(position);

        if(convertView == null) {
            // Requires an Activity as context; any other Context type fails this cast.
            LayoutInflater layoutInflater = ((Activity)ctx).getLayoutInflater();
            // Must exist before findElementsInView runs, because that method fills the itemHolder
            // field rather than creating its own holder.
            itemHolder = new ItemHolder();
            convertView = layoutInflater.inflate(resourceID, parent, false);
            convertView.setTag(itemHolder = findElementsInView(convertView, pedido));
        } else {
            itemHolder = (ItemHolder)convertView.getTag();
        }

        setValues(pedido);

        return convertView;
    }

    @NonNull
    private ItemHolder findElementsInView(View convertView, Pedido pedido) {
        itemHolder.quantidade = convertView.findViewById(R.id.tvQtdCertificado);
        itemHolder.valor = convertView.findViewById(R.id.tvValorTotal);
        itemHolder.dataSorteio = convertView.findViewById(R.id.tvData);
        itemHolder.status = convertView.findViewById(R.id.tvStatus);
        itemHolder.btnComprarNovamente = convertView.findViewById(R.id.btnComprarNovamente);
        itemHolder.btnCodigoBarraCopiar = convertView.findViewById(R.id.btnCodigoBarraCopiar);

        return itemHolder;
    }

    private void setValues(Pedido pedido) {
        // Picks the plural label only for more than one unit: a quantity of 3 gives "3 " plus the
        // Produtos string, while a quantity of 1 or 0 gets the singular.
        String produto = pedido.getQuantidade() > 1 ? " " + ctx.getString(R.string.Produtos) : " " + ctx.getString(R.string.Produto);

        // Two decimal places in the device's default locale, so 12.5 becomes "R$ 12.50" or "R$
        // 12,50" depending on that locale's decimal separator.
        itemHolder.valor.setText(String.format("R$ %.2f", pedido.getValor()));
        itemHolder.quantidade.setText(String.valueOf(pedido.getQuantidade()) + produto);
        itemHolder.dataSorteio.setText(pedido.getDataSorteio());
        itemHolder.status.setText(pedido.getDetalheSituacao());

        // A missing payment authorization code colors the status with the rejected-payment color;
        // any code present uses the platform color.
        if (pedido.getCodigoAutorizacaoPagamento() == null) {
            itemHolder.status.setTextColor(this.ctx.getResources().getColor(R.color.cor_pagto_rejeitado));
        } else {
            itemHolder.status.setTextColor(this.ctx.getResources().getColor(R.color.plataforma_color));
        }

        if (pedido.isPermitePagarNovamente()) {
            itemHolder.btnComprarNovamente.setVisibility(View.VISIBLE);
            // The anonymous listener captures the pedido parameter, so a tap reports the order
            // bound in this call, not whatever the pedido field holds at tap time.
            itemHolder.btnComprarNovamente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.realizarTentativaNovamente(pedido.getIdCompra());
                }
            });
        } else {
            itemHolder.btnComprarNovamente.setVisibility(View.GONE);
        }

        // Objects.equals tolerates a null payment method, which simply hides the button.
        if (pedido.getSituacao() == 3 && Objects.equals(pedido.getFormaPagamento(), "PIX")) {
            Credito pix = pedido.getBoleto();
            itemHolder.btnCodigoBarraCopiar.setVisibility(View.VISIBLE);
            itemHolder.btnCodigoBarraCopiar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboardManager = (ClipboardManager) itemHolder.status.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the QR code text when the invoice type is PIX and the barcode
                    // otherwise; TipoFatura must not be null, since equals is called on it.
                    ClipData clipData = ClipData.newPlainText("CodigoDeBarras", pix.TipoFatura.equals("PIX") ? pix.QrCodeText : pix.CodigoBarras);
                    clipboardManager.setPrimaryClip(clipData);

                    Toast.makeText(getContext(), "PIX copiado com sucesso!", Toast.LENGTH_SHORT).show();

                }
            });
        }
        else {
            // Hidden explicitly so a recycled row does not keep the copy button of a previous PIX
            // order.
            itemHolder.btnCodigoBarraCopiar.setVisibility(View.GONE);
        }
    }

    private static class  ItemHolder {
        TextView quantidade, valor, dataSorteio, status;
        Button btnComprarNovamente, btnCodigoBarraCopiar;
    }
}
