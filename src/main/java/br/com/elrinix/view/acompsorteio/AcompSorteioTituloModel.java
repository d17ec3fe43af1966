/*
 * Plain holder grouping two grid layout managers, two TitulosAdapters, a Cautela, its cell view
 * and a score; only code in this package can create one.
 */
package br.com.elrinix.view.acompsorteio;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.elrinix.model.Cautela;

public class AcompSorteioTituloModel {

    public GridLayoutManager linearLayoutManager1;
    public GridLayoutManager linearLayoutManager2;
    public TitulosAdapter adapter1;
    public TitulosAdapter adapter2;
    public Cautela cautela;
    public View cell;
    public int score = 0;

    AcompSorteioTituloModel() {
    }

}
