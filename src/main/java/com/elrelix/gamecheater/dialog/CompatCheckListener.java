/*
 * Handles the compatible-mode checkbox of TimescaleConfigDialog: it stores the checked state in
 * compatMode, disables the box once checked so it can't be unchecked, and resends the slider's
 * current time scale.
 */
package com.elrelix.gamecheater.dialog;

import android.widget.CompoundButton;

final class CompatCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TimescaleConfigDialog owner;

    CompatCheckListener(TimescaleConfigDialog timescaleConfigDialog) {
        this.owner = timescaleConfigDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.owner.compatMode = this.owner.compatCheck.isChecked();
        if (this.owner.compatMode) {
            this.owner.compatCheck.setEnabled(false);
        }
        TimescaleConfigDialog.sendTimeScale(this.owner, this.owner.scaleSeekBar.getProgress());
    }
}
