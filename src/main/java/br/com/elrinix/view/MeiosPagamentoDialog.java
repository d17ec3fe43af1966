/*
 * Shows a list dialog built from R.array.metodosPagamento and passes the index of the tapped item
 * to the Listener supplied through newInstance.
 */
package br.com.elrinix.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.elrinix.R;

public class MeiosPagamentoDialog extends DialogFragment {

    Listener listener;

    /**
     * Use this factory instead of the bare constructor, because it is the only place the listener
     * is attached.
     */
    public static MeiosPagamentoDialog newInstance(Listener listener){
        MeiosPagamentoDialog dialog = new MeiosPagamentoDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.metodosPagamento, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A dialog recreated by the system (e.g. on rotation) has no listener.
                if (listener != null) listener.onMetodoSelecionado(which);
            }
        });

        return builder.create();
    }

    interface Listener {
        /**
         * position is the zero-based index of the tapped entry in R.array.metodosPagamento.
         */
        void onMetodoSelecionado(int position);
    }


}
