package br.com.elrinix.view.boleto.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elrinix.view.BaseFragment;

public class BoletoFAQFragment extends BaseFragment {

    private int layoutId;

    /**
     * Create through this factory, because the layout is set only here, in the arguments, so a
     * recreated page inflates it too.
     */
    public static BoletoFAQFragment newInstance(int recursoLayout) {
        BoletoFAQFragment boletoFAQFragment = new BoletoFAQFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", recursoLayout);
        boletoFAQFragment.setArguments(args);
        return boletoFAQFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutId = getArguments().getInt("layoutId");
        // attachToRoot is false, so the container attaches the inflated view itself.
        return inflater.inflate(layoutId, container, false);
    }

}
