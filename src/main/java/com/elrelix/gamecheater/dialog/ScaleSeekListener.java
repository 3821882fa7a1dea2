/*
 * Drives TimescaleConfigDialog's slider. Each progress change stores the value in scaleProgress
 * and refreshes the label. Only releasing the thumb sends the new time scale, so the text follows
 * a drag live while the speed is applied once per touch.
 */
package com.elrelix.gamecheater.dialog;

import android.widget.SeekBar;

final class ScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimescaleConfigDialog owner;

    ScaleSeekListener(TimescaleConfigDialog timescaleConfigDialog) {
        this.owner = timescaleConfigDialog;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        this.owner.scaleProgress = progress;
        TimescaleConfigDialog.refreshScaleLabel(this.owner, this.owner.scaleProgress);
        TimescaleConfigDialog.sendTimeScale(this.owner, progress);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so setProgress calls made while this listener is attached also
        // land here.
        this.owner.scaleProgress = progress;
        TimescaleConfigDialog.refreshScaleLabel(this.owner, this.owner.scaleProgress);
    }
}
