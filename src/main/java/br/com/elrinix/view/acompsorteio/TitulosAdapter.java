/*
 * RecyclerView adapter that shows each Bolinha's number in a tvrvbolinha row and highlights chosen
 * numbers. Every holder passed to onBindViewHolder is recorded in bolinhaHolderList. The paint and
 * clear methods find a number's position i in titulosList and style the holder at index i of that
 * list. This relies on the holders having been recorded in position order. The "automatic" methods
 * read and reset the selected flag on the model items themselves, while pintaDezenas reads the
 * flags from a caller's list.
 */
package br.com.elrinix.view.acompsorteio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.model.Bolinha;

import java.util.ArrayList;
import java.util.List;

public class TitulosAdapter extends RecyclerView.Adapter<BolinhaHolder>
{
    /**
     * Backing list, shared by reference with the caller and with getBolinhas; its indices are
     * matched against bolinhaHolderList.
     */
    private List<Bolinha> titulosList;
    private Context context;
    private Resources resources;
    /**
     * Grows by one on every bind, so a rebound row appears more than once.
     */
    private List<BolinhaHolder> bolinhaHolderList;



    public TitulosAdapter(List<Bolinha> titulosList, Context context, Resources resources) {
        this.titulosList = titulosList;
        this.context = context;
        this.resources = resources;

        bolinhaHolderList = new ArrayList<>();
    }

    @NonNull
    @Override
    public BolinhaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemLista = LayoutInflater.from(context)
                .inflate(R.layout.tvrvbolinha, viewGroup, false);

        BolinhaHolder bolinhaHolder = new BolinhaHolder(itemLista);

        Log.i("Titulos","onCreateViewHolder");

        return bolinhaHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BolinhaHolder holder, int position) {

        // Passes the number as a String, so setText shows it as text, not as a resource id.
        Bolinha titulo = titulosList.get(position);
        holder.numero.setText(titulo.getNumero());
        bolinhaHolderList.add(holder);

        Log.i("Titulos","onBindViewHolder");
    }

    @Override
    public int getItemCount() {

        return this.titulosList.size();
    }

    public List<Bolinha> getBolinhas()
    {
        return titulosList;
    }

    /**
     * Clears every recorded holder first, so only numbers flagged in dezenas end up highlighted.
     * For example, if dezenas holds "07" selected, pintar("07") styles the row whose titulosList
     * entry is "07".
     */
    public void pintaDezenas(List<Bolinha> dezenas){

        for(BolinhaHolder b : bolinhaHolderList)
        {
            descolorir(b.numero);
        }

        for(Bolinha dezena : dezenas)
        {
            if(dezena.isFoiSelecionado()){
                pintar(dezena.getNumero());
            }
        }
    }

    /**
     * Resets both the views and the model flags, so a later pintaDezenasAutomaticamente paints
     * nothing until flags are set again.
     */
    public void descoloreDezenasAutomaticamente(){
        Log.i("Info","dale");


        for(BolinhaHolder b : bolinhaHolderList)
        {
            descolorir(b.numero);
        }

        for(Bolinha dzn : titulosList){
            dzn.setFoiSelecionado(false);
        }
    }

    /**
     * Does not clear first; rows painted earlier stay highlighted.
     */
    public void pintaDezenasAutomaticamente()
    {
        Log.i("Info","dale");

        for(Bolinha b : titulosList){

            if(b.isFoiSelecionado()){
                Log.i("Selecionada","dale");
                pintar(b.getNumero());
            }
        }
    }

    /**
     * Returns early before any row has been bound. Otherwise every position whose number equals
     * dezena styles the holder at that same index.
     */
    public void pintar(String dezena){
        if(bolinhaHolderList.size() == 0) return;

        for (int i = 0; i < titulosList.size(); i++){

            if(titulosList.get(i).getNumero().equals(dezena)){
                pintar(bolinhaHolderList.get(i).numero);
            }
        }
    }

    public void descolorir(String dezena)
    {
        if(bolinhaHolderList.size() == 0) return;

        for (int i = 0; i < titulosList.size(); i++){

            if(titulosList.get(i).getNumero().equals(dezena)){
                descolorir(bolinhaHolderList.get(i).numero);
            }
        }
    }

    /**
     * A null background removes the rounded drawable that pintar sets.
     */
    private void descolorir(TextView tv){
        tv.setTextColor(this.resources.getColor(android.R.color.black));
        tv.setBackground(null);
    }

    private void pintar(TextView tv)
    {
        Drawable background = resources.getDrawable(R.drawable.rounded_corner_winner);

        tv.setTextColor(this.resources.getColor(android.R.color.white));
        tv.setBackground(background);

    }

}
