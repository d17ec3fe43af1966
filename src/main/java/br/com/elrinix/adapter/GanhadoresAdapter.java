/*
 * Fills a ListView with winner entries (Contemplado), showing each one's lucky number, name,
 * address and seller. getView reads the item into the contemplado field, then inflates or reuses
 * the row. findElementsInView fills the holder kept in itemHolder, getView stores that holder as
 * the row's tag, and setValues writes the four fields through it.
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
import br.com.elrinix.model.Contemplado;

import java.util.List;

public class GanhadoresAdapter extends ArrayAdapter<Contemplado> {

    private final String TAG = "GanhadoresAdapter";
    private Context ctx;
    private List<Contemplado> ganhadoresAdapter;
    private int resourceID;
    private ItemHolder itemHolder;
    private Contemplado contemplado;

    public GanhadoresAdapter(Context ctx, int resourceID, List<Contemplado> ganhadores){
        super(ctx, resourceID, ganhadores);
        this.ctx = ctx;
        this.ganhadoresAdapter = ganhadores;
        this.resourceID = resourceID;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        contemplado = ganhadoresAdapter.get(position);

        if(convertView == null) {
            // The context given to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater layoutInflater = ((Activity)ctx).getLayoutInflater();
            // findElementsInView writes into the holder in itemHolder, so the holder must be
            // created first.
            itemHolder = new ItemHolder();
            convertView = layoutInflater.inflate(resourceID, parent, false);
            convertView.setTag(itemHolder = findElementsInView(convertView));
        } else {
            itemHolder = (ItemHolder)convertView.getTag();
        }

        // setValues reads itemHolder, which at this point refers to the holder of the row being
        // returned.
        setValues(position, contemplado);

        return convertView;
    }

    @NonNull
    private ItemHolder findElementsInView(View convertView) {
        itemHolder.numeroSorte = convertView.findViewById(R.id.tvNumeroSorteGanhador);
        itemHolder.nome = convertView.findViewById(R.id.tvNomeGanhador);
        itemHolder.endereco = convertView.findViewById(R.id.tvEnderecoGanhador);
        itemHolder.vendedor = convertView.findViewById(R.id.tvVendedorGanhador);

        return itemHolder;
    }

    private void setValues(int position, Contemplado contemplado) {
        // Converted with String.valueOf before setText, since an int passed to setText would be
        // treated as a string resource id.
        itemHolder.numeroSorte.setText(String.valueOf(contemplado.getNumeroTitulo()));
        itemHolder.nome.setText(contemplado.getNome());
        // Leading and trailing whitespace is trimmed from the address; a null address throws
        // NullPointerException here.
        itemHolder.endereco.setText(contemplado.getEndereco().trim());
        itemHolder.vendedor.setText(contemplado.getVendedor());
    }

    /**
     * View references for one winner row, cached as the row's tag.
     */
    private static class  ItemHolder {
        TextView numeroSorte, nome, endereco, vendedor;
    }
}
