package br.com.elrinix.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.elrinix.R;

/**
 * FRAGMENT RESPONSAVEL POR ATUALIZAR O APP
 */
public class AtualizacaoFragment extends BaseFragment {
    private Button btnAtualizacao;                    //Button que fara a atualizacao do app

    /**
     * Função responsavel pro criar a view no fragment
     * @param inflater Inflador do fragment
     * @param container Container onde o fragment sera inserido
     * @param savedInstanceState bundle da classe
     * @return a view do fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_updateapp, container, false);

        // findViews has to come first, since setClickEvents uses btnAtualizacao.
        findViews(view);
        setClickEvents();
        return view;
    }

    /**
     * Metodo para acessar as views do Local
     * @param view view pai que tem as views internas
     */
    private void findViews(View view) {
        btnAtualizacao = view.findViewById(R.id.btnAtualizar);
    }

    /**
     * Metodo para colocar os eventos de clique nas views
     */
    private void setClickEvents() {
        btnAtualizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store link is built from this app's own package name, so it follows the
                // applicationId. ACTION_VIEW lets the system open it in the store app or a
                // browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationInfo().packageName)));
            }
        });
    }
}
