/*
 * Receives the result of the save-as copy started by ScreenshotClickListener. It clears the
 * dialog's saving flag so takeShot accepts shots again, and shows save_err when the copy yields a
 * null path.
 */
package com.elrelix.gamecheater.dialog;

import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.ResultListener;

final class SaveCallback implements ResultListener {

    final ScreenshotClickListener owner;

    SaveCallback(ScreenshotClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(String copiedPath) {
        this.owner.owner.saving = false;
        if (copiedPath == null) {
            this.owner.owner.host.showMessage(R.string.save_err);
        }
    }
}
