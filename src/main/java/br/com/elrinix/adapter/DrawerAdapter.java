/*
 * Renders the rows of a navigation drawer list from DrawerItem objects. Every row inflates the
 * same layout, which holds four included sections (profile, title, sub-item with icon, exit), and
 * only one section is shown per row. getView inflates or recycles the row, findElementsInView
 * caches the section views in a holder stored as the row's tag, and adjustItensVisibilityAndText
 * then toggles visibility and fills text for the item's kind. The holder for the row being bound
 * lives in the drawerHolder field, so getView must assign it before adjustItensVisibilityAndText
 * reads it.
 */
package br.com.elrinix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.elrinix.R;
import br.com.elrinix.model.DrawerItem;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private Context context;
    private int layoutResourceID;
    private List<DrawerItem> drawerItemList;
    /**
     * Holder of the row currently being bound; reassigned on every getView call and read by the
     * helper methods, so it only refers to the right row during a single getView.
     */
    private DrawerItemHolder drawerHolder;

    public DrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItens) {
        super(context, layoutResourceID, listItens);

        this.context = context;
        this.drawerItemList = listItens;
        this.layoutResourceID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The cast requires the context passed to the constructor to be an Activity; any other
            // Context type throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // findElementsInView fills the holder held in drawerHolder instead of creating one, so
            // this new holder must exist before it is called.
            drawerHolder = new DrawerItemHolder();
            convertView = inflater.inflate(layoutResourceID, parent, false);
            convertView.setTag(drawerHolder = findElementsInView(convertView));
        } else {
            // Recycled row: reuse the holder cached in its tag rather than repeating the
            // findViewById lookups.
            drawerHolder = (DrawerItemHolder) convertView.getTag();
        }

        adjustItensVisibilityAndText(position, convertView);

        return convertView;
    }

    @NonNull
    private DrawerItemHolder findElementsInView(View convertView) {
        // Each inner lookup below searches inside its section, so the layout must contain all four
        // sections; a missing one makes the matching inner findViewById call throw
        // NullPointerException.
        View havePerfilInLayout = convertView.findViewById(R.id.drawerPerfil);
        View haveTituloInLayout = convertView.findViewById(R.id.drawerTitulo);
        View haveSubItemInLayout = convertView.findViewById(R.id.drawerSubitem);
        View haveExitInLayout = convertView.findViewById(R.id.drawerExit);

        drawerHolder.perfilInclude = convertView.findViewById(R.id.drawerPerfil);
        drawerHolder.itemInclude = convertView.findViewById(R.id.drawerTitulo);
        drawerHolder.subItemInclude = convertView.findViewById(R.id.drawerSubitem);
        drawerHolder.sairInclude = convertView.findViewById(R.id.drawerExit);

        drawerHolder.usuario = havePerfilInLayout.findViewById(R.id.nomeUsuario);
        drawerHolder.fotoPerfil = havePerfilInLayout.findViewById(R.id.fotoUsuario);

        drawerHolder.titulo = haveTituloInLayout.findViewById(R.id.drawerTitle);

        drawerHolder.subtitulo = haveSubItemInLayout.findViewById(R.id.drawerSubTitulo);
        drawerHolder.icone = haveSubItemInLayout.findViewById(R.id.drawerIcone);

        drawerHolder.tituloSair = haveExitInLayout.findViewById(R.id.drawerExitTitle);

        return drawerHolder;
    }

    private void adjustItensVisibilityAndText(int position, View convertView) {
        DrawerItem dItem = drawerItemList.get(position);

        // Flags are tested in the order profile, title, exit, so an item with several flags set
        // takes the first match; an item with none falls through to the sub-item row.
        if (dItem.isPerfil) {
            // Each branch sets all four sections explicitly because a recycled row may still show
            // the section of the item it displayed before.
            drawerHolder.perfilInclude.setVisibility(View.VISIBLE);
            drawerHolder.itemInclude.setVisibility(View.GONE);
            drawerHolder.subItemInclude.setVisibility(View.GONE);
            drawerHolder.sairInclude.setVisibility(View.GONE);

            drawerHolder.usuario.setText(getFormattedName(dItem.getUsuario()));
        } else if (dItem.isTitulo) {
            drawerHolder.perfilInclude.setVisibility(View.GONE);
            drawerHolder.itemInclude.setVisibility(View.VISIBLE);
            drawerHolder.subItemInclude.setVisibility(View.GONE);
            drawerHolder.sairInclude.setVisibility(View.GONE);

            drawerHolder.titulo.setText(dItem.getTitulo());
        } else if (dItem.isSair) {
            drawerHolder.perfilInclude.setVisibility(View.GONE);
            drawerHolder.itemInclude.setVisibility(View.GONE);
            drawerHolder.subItemInclude.setVisibility(View.GONE);
            drawerHolder.sairInclude.setVisibility(View.VISIBLE);

            drawerHolder.tituloSair.setText(dItem.getTitulo());
        } else {
            drawerHolder.perfilInclude.setVisibility(View.GONE);
            drawerHolder.itemInclude.setVisibility(View.GONE);
            drawerHolder.sairInclude.setVisibility(View.GONE);
            drawerHolder.subItemInclude.setVisibility(View.VISIBLE);

            drawerHolder.subtitulo.setText(dItem.getTitulo());
            // getIcone is used as a drawable resource id, resolved against the row's resources.
            drawerHolder.icone.setImageDrawable(convertView.getResources().getDrawable(dItem.getIcone()));
        }
    }

    /**
     * Keeps the first and last space-separated words of the full name, e.g. "Maria da Silva Souza"
     * splits into four parts and returns "Maria Souza".
     */
    @NonNull
    private String getFormattedName(String user) {
        String[] arrUser = user.split(" ");
        return arrUser[0] + " " + arrUser[arrUser.length - 1];
    }

    /**
     * Cached view references for one drawer row, kept as the row's tag so recycled rows skip the
     * lookups.
     */
    private static class DrawerItemHolder {
        LinearLayout perfilLayout;
        LinearLayout itemLayout;
        LinearLayout subitemLayout;
        TextView usuario, titulo, subtitulo, email, tituloSair;
        ImageView fotoPerfil, icone;
        View perfilInclude, itemInclude, subItemInclude, sairInclude;
    }
}
