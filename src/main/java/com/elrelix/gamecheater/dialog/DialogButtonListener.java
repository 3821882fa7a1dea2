/*
 * Forwards a button click to its BaseDialog's onButtonClicked, but only when the click comes from
 * the dialog that BaseDialog currently stores.
 */
package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

final class DialogButtonListener implements DialogInterface.OnClickListener {
    final BaseDialog owner;

    DialogButtonListener(BaseDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        if (di == owner.dialog) owner.onButtonClicked(which);
    }
}
