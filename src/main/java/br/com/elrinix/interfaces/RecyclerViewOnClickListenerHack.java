/*
 * Tap and long-press callbacks, each given the row view and position.
 */
package br.com.elrinix.interfaces;

import android.view.View;

public interface RecyclerViewOnClickListenerHack 
{
	public void onClickListener(View view, int position);
	public void onLongPressClickListener(View view, int position);
}
