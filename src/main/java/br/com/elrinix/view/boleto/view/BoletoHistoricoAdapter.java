/*
 * Binds each Boleto of a list to one row of a given layout for a ListView. getView inflates a row
 * only when none is passed in for reuse, keeps the row's TextViews in a BoletoHolder stored as the
 * row's tag, and then setValues writes the entry's date, description and either its incoming or
 * its outgoing value. The holder sits in a field shared by getView and its two helpers.
 */
package br.com.elrinix.view.boleto.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.view.boleto.model.Boleto;

import java.util.List;

public class BoletoHistoricoAdapter extends ArrayAdapter<Boleto> {

    private Context ctx;
    private List<Boleto> creditos;
    private int resourceID;
    /**
     * Holder of the row now being bound; getView sets it before findElementsInView and setValues
     * read it, so both helpers depend on being called from inside getView.
     */
    private BoletoHolder boletoHolder;

    public BoletoHistoricoAdapter(Context context, int resource, List<Boleto> objects) {
        super(context, resource, objects);
        ctx = context;
        resourceID = resource;
        creditos = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        boletoHolder = new BoletoHolder();
        View row = convertView;
        // A null convertView means there is no row to reuse: inflate one, look up its six
        // TextViews once, and tag the holder on the row so that later reuse skips the lookups.
        if(row == null){
            row = LayoutInflater.from(ctx).inflate(resourceID,parent,false);
            findElementsInView(row);
            row.setTag(boletoHolder);
        } else {
            // Reused row: take the holder that was tagged on it when it was inflated.
            boletoHolder = (BoletoHolder) row.getTag();
        }

        Boleto credito = creditos.get(position);
        setValues(credito);

        return row;
    }

    private void findElementsInView(View view) {
        boletoHolder.DataFormatada = view.findViewById(R.id.boletoDataFormatada);
        boletoHolder.ValorEntradaConteudo = view.findViewById(R.id.boletoValorEntradaConteudo);
        boletoHolder.ValorSaidaConteudo = view.findViewById(R.id.boletoValorSaidaConteudo);
        boletoHolder.Descricao = view.findViewById(R.id.boletoDescricacao);
        boletoHolder.ValorEntradaTitulo = view.findViewById(R.id.boletoValorEntradaTitulo);
        boletoHolder.ValorSaidaTitulo = view.findViewById(R.id.boletoValorSaidaTitulo);
    }

    private void setValues(Boleto boleto) {
        boletoHolder.DataFormatada.setText(boleto.DataFormatada);

        // Only one side is shown per row. For example, with ValorEntrada null and ValorSaida
        // "10,00", the Entrada title and value are blanked and the row shows "Saída" with "10,00".
        // Blanking the other pair matters because a reused row may still hold that side's text.
        if(boleto.ValorEntrada != null) {
            boletoHolder.ValorEntradaConteudo.setText(boleto.ValorEntrada);
            boletoHolder.ValorEntradaTitulo.setText("Entrada");
            boletoHolder.ValorSaidaConteudo.setText("");
            boletoHolder.ValorSaidaTitulo.setText("");
        } else {
            boletoHolder.ValorEntradaTitulo.setText("");
            boletoHolder.ValorEntradaConteudo.setText("");
            boletoHolder.ValorSaidaTitulo.setText("Saída");
            boletoHolder.ValorSaidaConteudo.setText(boleto.ValorSaida);
        }

        boletoHolder.Descricao.setText(boleto.Descricao);
    }

    public class BoletoHolder{
        TextView DataFormatada;
        TextView ValorEntradaTitulo;
        TextView ValorEntradaConteudo;
        TextView ValorSaidaTitulo;
        TextView ValorSaidaConteudo;
        TextView Descricao;
    }
}
