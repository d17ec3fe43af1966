/*
 * Shows a list of integer quantities as selectable rows, with one row selected at a time. A tap
 * records that row as selected, redraws every row and passes the row's quantity to the click
 * callback. getSelectedQuantidade lets callers read the current choice later.
 */
package br.com.elrinix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.elrinix.R

class SurpresinhaAdapter(private val ctx: Context,
                         private val quantidades: List<Int>,
                         private val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<SurpresinhaAdapter.SurpresinhaHolder>() {
    /**
     * Starts on the first item. With an empty list, getSelectedQuantidade throws because it always
     * reads index 0.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurpresinhaHolder {
        val view = LayoutInflater
                .from(ctx)
                .inflate(R.layout.list_item_surpresinha, parent, false)
        return SurpresinhaHolder(view)
    }

    override fun getItemCount(): Int {
        return quantidades.size
    }

    // Returns the quantity at the selected position, not the position itself
    fun getSelectedQuantidade(): Int = quantidades[selectedPosition]

    override fun onBindViewHolder(holder: SurpresinhaHolder, position: Int) {
        val quantidade = quantidades[position]

        // The listener keeps the position and quantity from bind time. notifyDataSetChanged
        // rebinds all rows, so the row that was selected before loses its highlight.
        holder.itemView.setOnClickListener {
            selectedPosition = position
            notifyDataSetChanged()
            onItemClick.invoke(quantidade)
        }

        // For example, after a tap on row 2, row 2 is marked selected and rows 0, 1 and 3 are not.
        holder.itemView.isSelected = position == selectedPosition
        holder.quantidade.text = quantidade.toString()
    }

    inner class SurpresinhaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val quantidade: TextView = view.findViewById(R.id.surpresinhaValor)
    }
}
