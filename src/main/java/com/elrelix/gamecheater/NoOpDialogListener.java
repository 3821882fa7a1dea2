package com.elrelix.gamecheater;

import android.content.DialogInterface;

/**
 * Does nothing on click. The dialog still dismisses itself when its button is pressed.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
