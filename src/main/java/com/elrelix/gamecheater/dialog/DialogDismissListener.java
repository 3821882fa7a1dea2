package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BaseDialog dialog;

    DialogDismissListener(BaseDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        // Order matters: the hook runs while dialog is still set, and the field is cleared before
        // onClosed, so isShowing is false there.
        if (di == dialog.dialog) {
            dialog.onDismissed();
            dialog.dialog = null;
            dialog.closeListener.onClosed();
        }
    }
}
