/*
 * Feeds TimescaleDialog's seek bar into its progress field: each change stores the value and
 * rebuilds the title, and releasing the thumb stores the final position again. Nothing is sent to
 * the game here; the value is applied on OK.
 */
package com.elrelix.gamecheater.dialog;

import android.widget.SeekBar;

final class TimescaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimescaleDialog owner;

    TimescaleSeekListener(TimescaleDialog timescaleDialog) {
        this.owner = timescaleDialog;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.owner.progress = seekBar.getProgress();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.owner.progress = progress;
        this.owner.updateTitle(this.owner.progress);
    }
}
