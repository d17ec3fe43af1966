/*
 * Lists the user's certificates in a RecyclerView, showing the first title's number, the highest
 * score out of 20 and the product type read from AppPreferences. The list can be swapped at any
 * time with updateCertificates, which triggers a full rebind.
 */
package br.com.elrinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.interfaces.RecyclerViewOnClickListenerHack;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.preferences.AppPreferences;

import java.util.ArrayList;

public class MyCertificatesAdapter extends RecyclerView.Adapter<MyCertificatesAdapter.MyViewHolder> {

    private ArrayList<Cautela> mList = new ArrayList<>();
    private Context context;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public MyCertificatesAdapter(Context context, ArrayList<Cautela> list){
        this.context = context;
        // Keeps the caller's list reference, replacing the empty list from the field initializer.
        this.mList = list;
        // The inflater comes from the context's system service and is reused for every row.
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.item_list_mycertificate, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Cautela cautela = mList.get(position);

        // Each certificate must have at least one title, since index 0 is read.
        holder.numberCertificate.setText(cautela.getTitulos().get(0).getNumero());
        // The highest score is shown against a fixed maximum, e.g. 15 becomes "15/20".
        holder.qtdNumberSorteados.setText(cautela.getMaiorPontuacao() + "/20");
        // The product type comes from preferences rather than the certificate, so every row shows
        // the same value.
        holder.productType.setText(AppPreferences.getTipoProduto(context));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView  productType, numberCertificate, qtdNumberSorteados;

        MyViewHolder(View itemView) {
            super(itemView);
            productType = itemView.findViewById(R.id.productType);
            numberCertificate = itemView.findViewById(R.id.NumberCertificate);
            qtdNumberSorteados = itemView.findViewById(R.id.qtdNumSorteados);

        }

    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    public void updateCertificates(ArrayList<Cautela> newList) {
        // Replaces the list reference without copying and redraws all rows, since
        // notifyDataSetChanged carries no position details.
        mList = newList;
        notifyDataSetChanged();
    }
}
