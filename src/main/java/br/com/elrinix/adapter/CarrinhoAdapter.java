/*
 * Fills ListView rows for cart items (Cautela) with a value, a certificate number and one to three
 * lucky numbers. getView reuses or inflates a row, caches its views in an ItemHolder kept as the
 * view's tag, then setValues writes the current cautela into those views. Tapping the row opens
 * DetalheCautelaFragment with the cautela as JSON and the prize list. The delete button asks for
 * confirmation, calls the API and asks the listener to refresh. getView stores the row holder in
 * the shared itemHolder field, which findElementsInView and setValues read, so they must run right
 * after it is set for the same row.
 */
package br.com.elrinix.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.api.PlataformaAPI;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.model.PremioSorteio;
import br.com.elrinix.util.StringFormatter;
import br.com.elrinix.view.DetalheCautelaFragment;
import br.com.elrinix.view.boleto.interfaces.FragmentNavigation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CarrinhoAdapter extends ArrayAdapter<Cautela> {

    private final String TAG = "ListViewCarrinhoAdapter";
    private Context ctx;
    private List<Cautela> cautelasAdapter;
    private int resourceID;
    /**
     * Cautela of the row most recently requested from getView.
     */
    private Cautela cautelaCarrinho;
    private FragmentNavigation navigation;
    private ArrayList<PremioSorteio> premios;

    private PlataformaAPI api;
    private Dialogs dialogs;
    private Listener listener;

    public interface Listener {
        public void updateView();
    }

    public CarrinhoAdapter(
            Context context,
            int resource,
            List<Cautela> objects,
            FragmentNavigation navigation,
            ArrayList<PremioSorteio> premios,
            Dialogs dialogs,
            PlataformaAPI api,
            Listener listener
    ) {
        super(context, resource, objects);
        this.ctx = context;
        this.cautelasAdapter = objects;
        this.resourceID = resource;
        this.navigation = navigation;
        this.premios = premios;

        this.dialogs = dialogs;
        this.api = api;
        this.listener = listener;

    }

    /**
     * Holder of the row being bound right now; getView sets it before setValues reads it, so it is
     * only meaningful during a getView call.
     */
    private ItemHolder itemHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        cautelaCarrinho = cautelasAdapter.get(position);

        if (convertView == null) {

            // ctx must be an Activity here, because the cast fails for any other Context.
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            // findElementsInView fills this field rather than creating its own object, so the
            // field must be created first.
            itemHolder = new ItemHolder();
            convertView = inflater.inflate(resourceID, parent, false);
            itemHolder = findElementsInView(convertView);
            // The tag keeps the holder, so a recycled view skips the findViewById lookups on later
            // calls.
            convertView.setTag(itemHolder);

        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        setValues(cautelaCarrinho);

        return convertView;
    }

    private ItemHolder findElementsInView(View convertView) {

        itemHolder.nroCertificado = convertView.findViewById(R.id.tvNroCertificado);
        itemHolder.nroSorte1 = convertView.findViewById(R.id.tvNroSorte1);
        itemHolder.nroSorte2 = convertView.findViewById(R.id.tvNroSorte2);
        itemHolder.nroSorte2Label = convertView.findViewById(R.id.tvNumeroSorte2Text);
        itemHolder.nroSorte3 = convertView.findViewById(R.id.tvNroSorte3);
        itemHolder.nroSorte3Label = convertView.findViewById(R.id.tvNumeroSorte3Text);

        itemHolder.valor = convertView.findViewById(R.id.tvValorCautela);

        itemHolder.btnDeletar = convertView.findViewById(R.id.BtnIncludeAcao);

        itemHolder.rootCarrinho = convertView.findViewById(R.id.rootCarrinho);

        return itemHolder;
    }

    private void setValues(final Cautela cautela) {

        // Formats with two decimals in the default locale, e.g. 12.5 gives "12.50", or "12,50"
        // where the comma is the decimal mark.
        itemHolder.valor.setText(String.format("%.2f", (cautela.getValor())));
        // The certificate and the first lucky number come from the first título, so every cautela
        // needs at least one.
        itemHolder.nroCertificado.setText(StringFormatter.FormatarNumeroCertificado(cautela.getTitulos().get(0).getNumero()));
        itemHolder.nroSorte1.setText(cautela.getTitulos().get(0).getNumeroSorte());

        // A recycled row keeps the numbers of the cautela it showed before, so the extra ones are
        // hidden first and shown again below when this cautela has them.
        itemHolder.nroSorte2Label.setVisibility(View.GONE);
        itemHolder.nroSorte2.setVisibility(View.GONE);
        itemHolder.nroSorte3Label.setVisibility(View.GONE);
        itemHolder.nroSorte3.setVisibility(View.GONE);

        // A double draw needs a second título and a triple needs three; if both flags are set, the
        // triple branch writes the same second number again and adds the third.
        if (cautela.isSorteioDupla()) {
            itemHolder.nroSorte2Label.setVisibility(View.VISIBLE);
            itemHolder.nroSorte2.setVisibility(View.VISIBLE);
            itemHolder.nroSorte2.setText(cautela.getTitulos().get(1).getNumeroSorte());
        }

        if (cautela.isSorteioTripla()) {
            itemHolder.nroSorte2Label.setVisibility(View.VISIBLE);
            itemHolder.nroSorte2.setVisibility(View.VISIBLE);
            itemHolder.nroSorte2.setText(cautela.getTitulos().get(1).getNumeroSorte());

            itemHolder.nroSorte3Label.setVisibility(View.VISIBLE);
            itemHolder.nroSorte3.setVisibility(View.VISIBLE);
            itemHolder.nroSorte3.setText(cautela.getTitulos().get(2).getNumeroSorte());
        }


        // Listeners are set on each bind and capture the final cautela parameter, so a recycled
        // row acts on the item it now shows.
        itemHolder.rootCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The cautela travels as a Gson JSON string under "CautelaJSON", while the prizes
                // go as a parcelable list under "PremiosArray".
                bundle.putString("CautelaJSON", new Gson().toJson(cautela));
                bundle.putParcelableArrayList("PremiosArray", premios);

                navigation.openFragment(
                        new DetalheCautelaFragment(),
                        bundle,
                        true
                );
            }
        });

        //Botão remover cautela
        itemHolder.btnDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.showAlertDialogBuilder("Tem certeza que deseja remover o "
                                + ctx.getString(R.string.Produto) + "?",
                        "Aviso", "Manter", "Remover", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row is not removed here; the cart changes only when
                                // updateView reloads it after the API answers.
                                api.RemoverCautelaCarrinho((int) cautela.getIdCautela(),
                                        new Callback<JsonObject>() {
                                            @Override
                                            public void call(JsonObject response) {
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

    }

    /**
     * Views of one row, looked up once by findElementsInView and reused through the row's tag.
     */
    private static class ItemHolder {
        TextView nroCertificado;
        TextView nroSorte1;
        TextView nroSorte2;
        TextView nroSorte2Label;
        TextView nroSorte3;
        TextView nroSorte3Label;
        TextView valor;
        Button btnDeletar;
        View rootCarrinho;
    }
}
