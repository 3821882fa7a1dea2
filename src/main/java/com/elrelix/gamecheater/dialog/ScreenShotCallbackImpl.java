package com.elrelix.gamecheater.dialog;

import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.messaging.CopyTask;
import com.elrelix.gamecheater.messaging.ScaleCallback;

/**
 * Both outcomes clear the dialog's saving flag. Only success unpauses CopyTask; failure shows an
 * error and stops the capture.
 */
final class ScreenShotCallbackImpl implements ScaleCallback {
    final ScreenshotDialog host;

    ScreenShotCallbackImpl(ScreenshotDialog screenshotDialog) {
        this.host = screenshotDialog;
    }

    @Override
    public final void onSaved(long size) {
        this.host.saving = false;
        CopyTask.setPaused(false);
    }

    @Override
    public final void onFailed() {
        this.host.saving = false;
        this.host.host.showMessage(R.string.screen_shot_err2);
        this.host.stopCapture();
    }
}
