/*
 * Completion callback tied to a ScreenshotDialog; onCompletion is empty, so the end of playback
 * triggers nothing.
 */
package com.elrelix.gamecheater.dialog;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final ScreenshotDialog host;

    CompletionListener(ScreenshotDialog screenshotDialog) {
        this.host = screenshotDialog;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
    }
}
