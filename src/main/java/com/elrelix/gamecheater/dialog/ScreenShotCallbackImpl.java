/*
 * Receives the result of a screenshot save for ScreenshotDialog. Both paths clear its saving flag;
 * success unpauses CopyTask, and failure shows an error string and stops capture.
 */
package com.elrelix.gamecheater.dialog;

import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.CopyTask;
import com.elrelix.gamecheater.messaging.ScaleCallback;

final class ScreenShotCallbackImpl implements ScaleCallback {
    final ScreenshotDialog dialog;

    ScreenShotCallbackImpl(ScreenshotDialog screenshotDialog) {
        this.dialog = screenshotDialog;
    }

    @Override
    public final void onSaved(long size) {
        this.dialog.saving = false;
        CopyTask.setPaused(false);
    }

    @Override
    public final void onFailed() {
        this.dialog.saving = false;
        this.dialog.host.showMessage(R.string.screen_shot_err2);
        this.dialog.stopCapture();
    }
}
