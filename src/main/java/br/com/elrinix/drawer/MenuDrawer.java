/*
 * Builds the fixed navigation drawer list of seventeen items. It starts with a profile header from
 * the stored user name and email, then has three section headings, twelve navigation entries and a
 * final exit entry. Labels come from string resources, except the header and the purchase entry,
 * which is built from the stored product type.
 */
package br.com.elrinix.drawer;

import android.content.Context;

import br.com.elrinix.R;
import br.com.elrinix.model.DrawerItem;
import br.com.elrinix.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MenuDrawer 
{
	public static List<DrawerItem> addItensToDrawerMenu(Context context)
	{
		List<DrawerItem> itens = new ArrayList<DrawerItem>();
		// Each explicit index equals the list size at that moment, so every add appends; putting
		// an entry in the middle means renumbering all later indices.
		itens.add(0, new DrawerItem(AppPreferences.getValue(context, "USUARIO_NOME"), AppPreferences.getValue(context, "USUARIO_EMAIL"), 
				R.drawable.ic_actionbar_app, true)); 
		
		itens.add(1, new DrawerItem(getResourceValue(R.string.DRWCompra, context), true));
		// The label adds "s" to the stored product type, so a type X gives "Adquirir Xs".
		itens.add(2, new DrawerItem("Adquirir " + AppPreferences.getTipoProduto(context) + "s", R.drawable.plataforma_ic_navigation_drawer));
		itens.add(3, new DrawerItem(getResourceValue(R.string.DRWCestaCompras, context),  R.drawable.plataforma_ic_navigation_drawer));
		
		itens.add(4, new DrawerItem(getResourceValue(R.string.DRWConsulta, context), true));
		itens.add(5, new DrawerItem(getResourceValue(R.string.DRWHistorico, context), R.drawable.plataforma_ic_navigation_drawer));
		itens.add(6, new DrawerItem(getResourceValue(R.string.DRWResultado, context), R.drawable.plataforma_ic_navigation_drawer));		
		itens.add(7, new DrawerItem(getResourceValue(R.string.DRWPremio, context), R.drawable.plataforma_ic_navigation_drawer));
		
		itens.add(8, new DrawerItem(getResourceValue(R.string.DRWInformacoes, context), true));
		itens.add(9, new DrawerItem(getResourceValue(R.string.DRWAcomp, context), R.drawable.plataforma_ic_navigation_drawer));
		itens.add(10, new DrawerItem(getResourceValue(R.string.DRWPerfilEdit, context), R.drawable.plataforma_ic_navigation_drawer));
		itens.add(11, new DrawerItem(getResourceValue(R.string.DRWSenhaEdit, context), R.drawable.plataforma_ic_navigation_drawer));
		itens.add(12, new DrawerItem(getResourceValue(R.string.DRWInformacoesLegais, context), R.drawable.plataforma_ic_navigation_drawer));
		itens.add(13, new DrawerItem(getResourceValue(R.string.DRWRegulamento, context), R.drawable.plataforma_ic_navigation_drawer));
		itens.add(14, new DrawerItem(getResourceValue(R.string.DRWContato, context), R.drawable.plataforma_ic_navigation_drawer));
		itens.add(15, new DrawerItem(getResourceValue(R.string.DRWSobre, context), R.drawable.plataforma_ic_navigation_drawer));		
		
		// Passes isTitulo false and isSair true, marking the exit entry rather than a heading.
		itens.add(16, new DrawerItem(getResourceValue(R.string.DRWSair, context), false, true));
		
		return itens;
	}
	
	/**
	 * Looks up a string resource through the given context's Resources.
	 */
	private static String getResourceValue(int resId, Context packageContext)
	{
		return packageContext.getResources().getString(resId);
	}
}
