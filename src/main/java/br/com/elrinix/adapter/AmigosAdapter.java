/*
 * Shows friends in a RecyclerView with name filtering, single selection and removal. setAmigosList
 * loads the full list into amigosArmazenados, and filter builds a narrowed list in amigos, which
 * is what binding and the item count read. Tapping a row highlights it and reports the friend
 * through Listener.selecionarAmigo. The remove button asks for confirmation, calls the API, and in
 * the reply asks the listener to refresh. selected_position indexes into amigos, with -1 meaning
 * no friend is chosen.
 */
package br.com.elrinix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.api.PlataformaAPI;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.model.Amigo;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AmigosAdapter extends RecyclerView.Adapter<AmigosAdapter.AmigoViewHolder> {

    /**
     * Full list as last loaded; filter always searches this one, never the narrowed list, so
     * clearing the text brings every friend back.
     */
    public ArrayList<Amigo> amigosArmazenados = new ArrayList<Amigo>();
    /**
     * List actually shown: after setAmigosList it is the same object as amigosArmazenados, and
     * after filter it is a new list with a subset.
     */
    public ArrayList<Amigo> amigos = new ArrayList<Amigo>();

    public interface Listener {
        public void selecionarAmigo(Amigo amigo);
        public void updateView();
    }
    private Listener listener;
    private PlataformaAPI api;
    private Dialogs dialogs;

    public AmigosAdapter(Dialogs dialogs, PlataformaAPI api, Listener listener) {
        this.dialogs = dialogs;
        this.api = api;
        this.listener = listener;
    }

    /**
     * Index into amigos of the highlighted row, or -1 for none; it must be re-mapped whenever
     * amigos is replaced, as filter does.
     */
    int selected_position = -1;

    public void setAmigosList(ArrayList<Amigo> amigosArmazenados) {

        this.amigosArmazenados = amigosArmazenados;
        // Both fields point at one list, so a later filter still starts from the full set.
        this.amigos = this.amigosArmazenados;
        // A reload comes with no friend chosen.
        this.selected_position = -1;
        this.notifyDataSetChanged();

    }

    /**
     * Case-insensitive substring match on the name, e.g. "an" keeps "Ana" and "Luana" but not
     * "Bia"; an empty text matches every name, and texto must not be null.
     */
    public void filter(String texto) {

        texto = texto.toLowerCase();
        ArrayList<Amigo> novaLista = new ArrayList<Amigo>();

        for (Amigo a : this.amigosArmazenados) {
            String nome = a.getNome().toLowerCase();
            if (nome.contains(texto)) {
                novaLista.add(a);
            }
        }

        // The highlight follows the chosen friend to its place in the new list, or goes.
        this.selected_position = selected_position < 0 ? -1 : novaLista.indexOf(this.amigos.get(selected_position));
        this.amigos = novaLista;
        this.notifyDataSetChanged();
    }


    @Override
    public AmigoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_amigo, parent, false);

        return new AmigoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AmigoViewHolder holder, int position) {
        final Amigo amigo = amigos.get(position);

        holder.tvNome.setText(amigo.getNome());
        // The click listener is set on every bind, so it captures the amigo now at this position
        // rather than one a recycled holder showed before.
        holder.btnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.showAlertDialogBuilder("Tem certeza que deseja remover essa pessoa?",
                        "Aviso", "Manter", "Remover", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                api.RemoverPresenteado(amigo.getIdUsuario(), new Callback<JsonObject>() {
                                    @Override
                                    public void call(JsonObject response) {
                                        // The adapter does not drop the row itself; the list
                                        // changes only when the listener's updateView reloads it
                                        // after the API answers.
                                        dialogs.closeProgressDialog();
                                        listener.updateView();
                                        dialogs.closeButtonDialog();
                                    }
                                });

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogs.closeButtonDialog();
                            }
                        });
            }
        });

        // Every bind sets a background explicitly, so a recycled view never keeps the highlight of
        // another row.
        if (selected_position == position) {
            holder.itemView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_list_item_selected));
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_list_item));
        }

    }

    @Override
    public int getItemCount() {
        return amigos.size();
    }


    public class AmigoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvNome;
        Button btnRemover;

        public AmigoViewHolder(View itemView) {
            super(itemView);
            tvNome = itemView.findViewById(R.id.tvNome);
            btnRemover = itemView.findViewById(R.id.btnRemover);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click can arrive while the item is being removed or the list is re-laid out; with
            // no position there is nothing to select.
            if(getAdapterPosition()==RecyclerView.NO_POSITION){
                return;
            }
            // The old row is redrawn to lose its highlight and the new row to gain it, e.g. moving
            // from 2 to 5 rebinds row 2, then row 5.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            listener.selecionarAmigo(amigos.get(selected_position));
            notifyItemChanged(selected_position);
        }
    }
}
