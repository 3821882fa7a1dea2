/*
 * Handles the six buttons of FilterTypeDialog, and every click first dismisses the dialog.
 */
package com.elrelix.gamecheater.dialog;

import android.view.View;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.cheat.CheatController;

final class FilterButtonClickListener implements View.OnClickListener {
    final FilterTypeDialog owner;

    FilterButtonClickListener(FilterTypeDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dialog.dismiss();
        if (view == owner.cancelButton) {
            // The dialog itself is passed as the BooleanCallback, so its onResult receives the
            // user's answer.
            owner.host.showOptionDialog(R.string.blur_cancel_confirm, AppUtils.getResString(owner.context, R.string.ok),
                    AppUtils.getResString(owner.context, R.string.cancel), owner);
            return;
        }
        if (view == owner.finishButton) {
            // Finish sets the search flag with no search, which resets the host state and
            // refreshes its view.
            owner.applyFilter(true, false);
            return;
        }
        // The comparison buttons show loading and start the matching filter; a view matching none
        // of them only shows loading.
        owner.host.showLoading();
        CheatController ctrl = owner.host.getCheatController();
        if (view == owner.bigButton)
            ctrl.blurBigger();
        else if (view == owner.smallButton)
            ctrl.blurSmaller();
        else if (view == owner.equalButton)
            ctrl.blurEqual();
        else if (view == owner.notEqualButton)
            ctrl.blurNotEqual();
    }
}
