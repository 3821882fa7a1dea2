/*
 * Click handler that, on each click of its view, passes its fixed action code and row position to
 * an ActionListener; TaskAdapter creates one for each visible row button.
 */
package com.elrelix.gamecheater.controls;

import android.view.View;
import android.view.View.OnClickListener;

final class ActionClickListener implements OnClickListener
{

	@Override
	public final void onClick(View view) {
		listener.onAction(action, position);
	}
	
	public ActionClickListener(int action, int position, int value, ActionListener listener)
	{
		this.action = action;
		this.position = position;
		this.value = value;
		this.listener = listener;
	}
	
	private int action;
	private int position;
	private ActionListener listener;
	private int value;
}
