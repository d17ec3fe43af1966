/*
 * Shows a list of plain text entries in a RecyclerView and reports taps by position through
 * OnItemListener. Each holder registers itself as its row's click listener when created. A tap
 * therefore maps to the holder's current adapter position rather than a value captured at bind
 * time.
 */
package br.com.elrinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;

import java.util.List;

public class PerfilItemAdapter extends RecyclerView.Adapter<PerfilItemAdapter.PerfilItemHolder> {

    private Context context;
    private List<String> items;
    private OnItemListener onItemListener;

    /**
     * items is stored by reference, and its size is the item count.
     */
    public PerfilItemAdapter(Context context, List<String> items, OnItemListener onItemListener) {
        this.context = context;
        this.items = items;
        this.onItemListener = onItemListener;
    }

    @Override
    public PerfilItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_perfil_item_layout, parent, false);
        return new PerfilItemHolder(view, onItemListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PerfilItemHolder holder, int position) {
        holder.itemTitulo.setText(items.get(position));
    }

    /**
     * Callback receiving the adapter position of the tapped row.
     */
    public interface OnItemListener {
        void onItemClick(int position);
    }

    class PerfilItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView itemTitulo;
        OnItemListener onItemListener;

        PerfilItemHolder(View itemView, OnItemListener onItemListener) {
            super(itemView);

            itemTitulo = itemView.findViewById(R.id.item_titulo);
            this.onItemListener = onItemListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item has been
            // removed but the layout has not yet been updated, so the listener may receive -1.
            onItemListener.onItemClick(getAdapterPosition());
        }
    }

}
