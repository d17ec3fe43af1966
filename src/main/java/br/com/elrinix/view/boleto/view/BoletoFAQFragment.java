package br.com.elrinix.view.boleto.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elrinix.view.BaseFragment;

public class BoletoFAQFragment extends BaseFragment {

    private int layoutId;

    /**
     * Create through this factory, because layoutId is set only here and is inflated as given in
     * onCreateView.
     */
    public static BoletoFAQFragment newInstance(int recursoLayout) {
        BoletoFAQFragment boletoFAQFragment = new BoletoFAQFragment();
        boletoFAQFragment.layoutId = recursoLayout;
        return boletoFAQFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container attaches the inflated view itself.
        return inflater.inflate(layoutId, container, false);
    }

}
