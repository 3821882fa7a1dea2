/*
 * Shows the decrypt-type link of a SearchValueQueryDialog while its decrypt check box is checked,
 * and removes it from the layout (GONE) otherwise. It reads the box's state directly and ignores
 * the checked argument.
 */
package com.elrelix.gamecheater.dialog;

import android.view.View;
import android.widget.CompoundButton;

final class DecryptToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SearchValueQueryDialog owner;

    DecryptToggleListener(SearchValueQueryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (this.owner.decryptCheck.isChecked()) {
            this.owner.decryptTypeLink.setVisibility(View.VISIBLE);
        } else {
            this.owner.decryptTypeLink.setVisibility(View.GONE);
        }
    }
}
