/*
 * ViewHolder that looks up the tvBolinha TextView once per item view, so binding can set the
 * number without searching again.
 */
package br.com.elrinix.view.acompsorteio;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;

public class BolinhaHolder extends RecyclerView.ViewHolder {
    public TextView numero;

    public BolinhaHolder(View v) {
        super(v);
        numero = v.findViewById(R.id.tvBolinha);
    }
}
