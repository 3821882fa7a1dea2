/*
 * On dismissal of the BaseDialog's current dialog, runs its onDismissed hook, then clears the
 * dialog field so isShowing turns false, then notifies closeListener. Dismissals of other dialogs
 * are ignored.
 */
package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BaseDialog owner;

    DialogDismissListener(BaseDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        if (di == owner.dialog) {
            owner.onDismissed();
            owner.dialog = null;
            owner.closeListener.onClosed();
        }
    }
}
