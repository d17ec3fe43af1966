/*
 * Binds each Premio to a list row that shows an order label, a description and a nested list of
 * winners built each time the row is bound. getView reuses a recycled row through an ItemHolder
 * kept in the view's tag and stores that holder in the itemHolder field. Only then does it call
 * setValues, which clears the row's winner container and inflates one winner layout per
 * Contemplado into it. The shared itemHolder field links these steps, so it must point at the
 * current row's holder before any filling method runs.
 */
package br.com.elrinix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.model.Contemplado;
import br.com.elrinix.model.Premio;
import br.com.elrinix.util.StringFormatter;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ResultadoAdapter extends ArrayAdapter<Premio> {

    private final String TAG = "ListViewResultadoAdapter";
    private Context ctx;
    private int resourceID;
    private List<Premio> resultadosAdapter;
    private Premio resultado;
    /**
     * Holder of the row being bound right now; it is overwritten on every getView call and read by
     * setValues, carregarContemplados and findElementsInView.
     */
    private ResultadoAdapter.ItemHolder itemHolder;

    public ResultadoAdapter(Context ctx, int resource, List<Premio> objects) {
        super(ctx, resource, objects);
        this.ctx = ctx;
        this.resultadosAdapter = objects;
        this.resourceID = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.resultado = resultadosAdapter.get(position);

        if (convertView == null) {
            // The context must be an Activity, because the inflater is taken from it by cast.
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            // A fresh holder is needed here because findElementsInView fills this.itemHolder in
            // place; without it the new row's views would be written into the previous row's
            // holder.
            this.itemHolder = new ResultadoAdapter.ItemHolder();

            convertView = inflater.inflate(resourceID, parent, false);
            this.itemHolder = findElementsInView(convertView);
            convertView.setTag(this.itemHolder);
        } else {
            this.itemHolder = (ResultadoAdapter.ItemHolder) convertView.getTag();
        }

        setValues(position, this.resultado, parent);
        return convertView;
    }


    private void setValues(int index, Premio resultado, ViewGroup parent) {
        ResultadoAdapter.ItemHolder item = this.itemHolder;

        if(resultado.isDestaque()) {
            // Highlighted prizes show their draw order, so getOrdemSorteio 2 gives "2º Prêmio";
            // all other prizes share one fixed label.
            item.ordem.setText(String.valueOf(resultado.getOrdemSorteio()) + "º Prêmio");
        } else {
            item.ordem.setText("Giros da Sorte");
        }

        item.descricao.setText(resultado.getDescricao());

        // A recycled row still holds the winners of the prize it showed before, so they are
        // removed before new ones are added.
        item.llGanhadores.removeAllViews();
        // The loop counts from 1 so that i is the displayed position and i - 1 the list index; an
        // empty list adds nothing.
        for (int i = 1; i <= resultado.getContemplados().size(); i++) {

            carregarContemplados(i, resultado.getContemplados().get(i - 1), resultado.getContemplados().size() - 1, parent,resultado.isDestaque());

        }
    }

    private void carregarContemplados(Integer ordem, Contemplado contemplado, Integer ultimoIndice, ViewGroup parent, boolean isDestaque) {

        LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
        // Each winner gets its own inflated layout, which is attached to llGanhadores rather than
        // to the list's parent.
        View item = inflater.inflate(R.layout.list_item_ganhadores, parent, false);


        TextView numeroTitulo = item.findViewById(R.id.tvNumeroSorteGanhador);
        TextView nomeContemplado = item.findViewById(R.id.tvNomeGanhador);
        TextView enderecoContemplado = item.findViewById(R.id.tvEnderecoGanhador);
        TextView vendedorContemplado = item.findViewById(R.id.tvVendedorGanhador);
        TextView observacao = item.findViewById(R.id.tvObservacao);
        CircleImageView imagemContemplado =  item.findViewById(R.id.civFotoContemaplado);
        View viewDivisor = item.findViewById(R.id.viewDivisor);

        if(isDestaque) { // Preenche por numero do titulo
            numeroTitulo.setText("Nº: " + String.valueOf(contemplado.getNumeroTitulo()));
        } else { // Preenche por ordem
            numeroTitulo.setText(ordem + "º Prêmio - nº " + StringFormatter.FormatarNumeroSorte(contemplado.getNumeroTitulo()));
        }

        nomeContemplado.setText(contemplado.getNome());
        enderecoContemplado.setText(contemplado.getEndereco().trim());
        vendedorContemplado.setText(contemplado.getVendedor());
        observacao.setText(contemplado.getObservacao());

        if(contemplado.getImagem() != null) {
            Picasso.get().load(contemplado.getImagem()).into(imagemContemplado);
        } else {
            // Each winner view is newly inflated, so a hidden image never carries over to another
            // winner.
            imagemContemplado.setVisibility(View.GONE);
        }

        // Oculta o divisor no ultimo contemplado
        if(ordem - 1 == ultimoIndice) {
            // ordem - 1 unboxes to int, so the check is numeric; with three winners ultimoIndice
            // is 2, and only the third winner (ordem 3) loses its divider.
            viewDivisor.setVisibility(View.GONE);
        }

        itemHolder.llGanhadores.addView(item);
    }

    private ResultadoAdapter.ItemHolder findElementsInView(View convertView) {
        // Fills the holder already stored in this.itemHolder and returns that same object.
        ResultadoAdapter.ItemHolder item = this.itemHolder;

        item.ordem = convertView.findViewById(R.id.tvOrdemSorteio);
        item.descricao = convertView.findViewById(R.id.tvDescricaoPremio);
        item.llGanhadores = convertView.findViewById(R.id.llGanhadores);

        return item;
    }

    private static class ItemHolder {
        TextView ordem;
        TextView descricao;
        LinearLayout llGanhadores;
    }
}
