/*
 * Keeps the bigger and smaller check boxes of a FilterValueQueryDialog from both being checked.
 * While either box is checked, the value field is disabled, because a direction filter needs no
 * typed value.
 */
package com.elrelix.gamecheater.dialog;

import android.widget.CompoundButton;

final class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {

    final FilterValueQueryDialog dialog;

    FilterCheckListener(FilterValueQueryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == this.dialog.biggerCheck) {
            if (this.dialog.biggerCheck.isChecked()) {
                // If the smaller box was checked, unchecking it re-enters this listener and
                // re-enables the field. The disable on the next line must therefore come after
                // this call. If the box was already unchecked, Android fires no callback.
                this.dialog.smallerCheck.setChecked(false);
                this.dialog.queryEdit.setEnabled(false);
            } else {
                this.dialog.queryEdit.setEnabled(true);
            }
            return;
        }

        if (button == this.dialog.smallerCheck) {
            if (this.dialog.smallerCheck.isChecked()) {
                this.dialog.biggerCheck.setChecked(false);
                this.dialog.queryEdit.setEnabled(false);
            } else {
                this.dialog.queryEdit.setEnabled(true);
            }
        }
    }
}
