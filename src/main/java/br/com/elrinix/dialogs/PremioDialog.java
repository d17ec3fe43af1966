/*
 * Shows a dialog with one row per Premio and passes the tapped one to a PremioDialogListener
 * before closing. The constructor copies each description into descricoes in list order, so index
 * i there matches index i in premios. showDialog builds the rows from descricoes and returns
 * premios.get(i) on click.
 */
package br.com.elrinix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.model.Premio;

import java.util.ArrayList;
import java.util.List;

public class PremioDialog
{
	private Activity activity;
	private PremioDialogListener listener;
	private AlertDialog alert;
	private List<String> descricoes = new ArrayList<>();
	private List<Premio> premios;
	
	public PremioDialog(Activity activity, PremioDialogListener listener, List<Premio> premios)
	{
		this.activity = activity;
		this.listener = listener;
		this.premios = premios;
		
		for(Premio premio : premios)
			descricoes.add(premio.getDescricao());
	}
	
	public void showDialog()
	{	
		// The AlertDialog is created once and reused; the title feature is turned off right after
		// create, before the first show.
		if(alert == null)
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
			alert = alertBuilder.create();
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		// A fresh layout is inflated on every call, so rows from an earlier showing are not
		// repeated.
		View view = LayoutInflater.from(activity).inflate(R.layout.alert_acomp_premio, null);
		LinearLayout llPremios = view.findViewById(R.id.llPremios);
		
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alert.setView(view);
		
		// With cancel off, tapping a row is the way the dialog closes.
		alert.setCancelable(false);
		
		for(int i = 0 ; i < descricoes.size(); i++)
		{
			final int position = i;
			View item = activity.getLayoutInflater().inflate(R.layout.list_item_acomp_premio, null);
			TextView tvPremioTitulo = item.findViewById(R.id.tvPremioTitulo);
			// For index 0 and description X the label reads "1º Prêmio X".
			tvPremioTitulo.setText((i + 1) + "º Prêmio " + descricoes.get(i));
			item.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					listener.onPremioSelected(premios.get(position));
					alert.dismiss();
				}
			});
			
			llPremios.addView(item);
		} 
		
		alert.show();
	}
	
	public interface PremioDialogListener
	{
		void onPremioSelected(Premio premio);
	}
}
