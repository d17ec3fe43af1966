/*
 * Shows the certificates (Cautela) of an order in a ListView. Each row gets the value, the first
 * title's certificate number and the lucky numbers of the first two titles, formatted by
 * StringFormatter. getView loads the item, inflates or reuses the row with its holder cached as
 * the tag, and setValues fills the row through the itemHolder field.
 */
package br.com.elrinix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.elrinix.R;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.util.StringFormatter;

import java.util.List;

public class HistoricoDetalheAdapter extends ArrayAdapter<Cautela> {

    private final String TAG = "ListViewCarrinhoAdapter";
    private Context ctx;
    private List<Cautela> cautelasAdapter;
    private int resourceID;
    private ItemHolder itemHolder;
    private Cautela cautelaCarrinho;

    public HistoricoDetalheAdapter(Context ctx, int resourceID, List<Cautela> cautelas){
        super(ctx, resourceID, cautelas);
        this.ctx = ctx;
        this.cautelasAdapter = cautelas;
        this.resourceID = resourceID;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        cautelaCarrinho = cautelasAdapter.get(position);

        if(convertView == null) {
            // The constructor's context must be an Activity for this cast to succeed.
            LayoutInflater layoutInflater = ((Activity)ctx).getLayoutInflater();
            // Created before findElementsInView, which fills this shared field instead of creating
            // its own holder.
            itemHolder = new ItemHolder();
            convertView = layoutInflater.inflate(resourceID, parent, false);
            convertView.setTag(itemHolder = findElementsInView(convertView));
        } else {
            itemHolder = (ItemHolder)convertView.getTag();
        }

        setValues(cautelaCarrinho);

        return convertView;
    }

    @NonNull
    private ItemHolder findElementsInView(View convertView) {
        itemHolder.nroCertificado = convertView.findViewById(R.id.tvNroCertificado);
        itemHolder.nroSorte1 = convertView.findViewById(R.id.tvNroSorte1);
        itemHolder.nroSorte2 = convertView.findViewById(R.id.tvNroSorte2);
        itemHolder.valor = convertView.findViewById(R.id.tvValorCautela);

        return itemHolder;
    }

    private void setValues(Cautela cautela) {
        // Two decimals with no currency symbol, in the default locale: 7.0 shows as "7.00" or
        // "7,00".
        itemHolder.valor.setText(String.format("%.2f", cautela.getValor()));
        // Each Cautela needs at least two titles: index 0 supplies the certificate number and
        // first lucky number, index 1 the second; fewer titles throw IndexOutOfBoundsException.
        itemHolder.nroCertificado.setText(cautela.getTitulos().get(0).getNumero());
        itemHolder.nroSorte1.setText(StringFormatter.FormatarNumeroSorte(cautela.getTitulos().get(0).getNumeroSorte()));
        itemHolder.nroSorte2.setText(StringFormatter.FormatarNumeroSorte(cautela.getTitulos().get(1).getNumeroSorte()));
    }

    /**
     * View references for one certificate row, cached as the row's tag.
     */
    private static class  ItemHolder {
        TextView nroSorte1, nroSorte2, nroCertificado, valor;
    }
}
