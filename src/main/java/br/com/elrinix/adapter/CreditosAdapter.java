/*
 * Shows credit amounts in a RecyclerView as radio rows where one is checked at a time. The checked
 * index lives in selectedPosition, and a click stores the tapped row's index and rebinds every row
 * so the previous radio unchecks. getSelectedCredito returns the amount at that index.
 */
package br.com.elrinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;

import java.util.List;

public class CreditosAdapter extends RecyclerView.Adapter<CreditosAdapter.CreditoHolder> {

    private Context ctx;
    private int resourceID;
    public List<Integer> creditos;
    /**
     * Starts at 0, so the first amount is checked until the user picks another.
     */
    private int selectedPosition = 0;

    public CreditosAdapter(Context ctx, int resource, List<Integer> objects) {
        this.ctx = ctx;
        this.resourceID = resource;
        this.creditos = objects;
    }

    @Override
    public CreditoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx)
                .inflate(resourceID, parent, false);

        return new CreditoHolder(v);
    }

    @Override
    public int getItemCount() {
        return creditos.size();
    }

    /**
     * The list must not be empty, since index 0 would then be out of range.
     */
    public int getSelectedCredito() {
        return creditos.get(this.selectedPosition);
    }

    @Override
    public void onBindViewHolder(final CreditoHolder holder, int position) {

        final Integer credito = creditos.get(position);

        // The position is kept on the button so the click handler knows which row was tapped.
        holder.rbValor.setTag(position);

        holder.rbValor.setChecked(position == selectedPosition);

        holder.rbValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (Integer) v.getTag();
                // A full rebind unchecks the old radio and checks the new one.
                notifyDataSetChanged();
            }
        });

        // Shown as "R$" followed by the integer, e.g. 50 gives "R$50".
        holder.Valor.setText("R$" + credito);
    }


    public class CreditoHolder extends RecyclerView.ViewHolder {

        TextView Valor;
        RadioButton rbValor;

        public CreditoHolder(View itemView) {
            super(itemView);

            Valor = itemView.findViewById(R.id.creditoValor);
            rbValor = itemView.findViewById(R.id.rbValor);
        }

    }
}
