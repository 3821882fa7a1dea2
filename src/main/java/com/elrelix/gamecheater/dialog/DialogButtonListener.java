package com.elrelix.gamecheater.dialog;

import android.content.DialogInterface;

final class DialogButtonListener implements DialogInterface.OnClickListener {
    final BaseDialog dialog;

    DialogButtonListener(BaseDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        // Events from an older dialog are dropped, so only the one currently held reaches
        // onButtonClicked.
        if (di == dialog.dialog) dialog.onButtonClicked(which);
    }
}
