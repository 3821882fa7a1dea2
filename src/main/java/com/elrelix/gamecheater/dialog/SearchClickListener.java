/*
 * Handles clicks on two links of SearchValueQueryDialog. The decrypt-type link cycles decryptLevel
 * and relabels itself. The tip link either requests a fresh tip from AdManager or opens the
 * current tip's URL.
 */
package com.elrelix.gamecheater.dialog;

import android.view.View;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.GameCheaterApplication;
import com.elrelix.gamecheater.R;

final class SearchClickListener implements View.OnClickListener {

    final SearchValueQueryDialog owner;

    SearchClickListener(SearchValueQueryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int labelId = -1;
        if (view == this.owner.decryptTypeLink) {
            // The level cycles 0 → 1 → 2 → 0. From 2, the increment gives 3, which wraps to 0 and
            // shows decrypt_lv_1.
            this.owner.decryptLevel = this.owner.decryptLevel + 1;
            if (this.owner.decryptLevel > 2) {
                this.owner.decryptLevel = 0;
            }
            if (this.owner.decryptLevel == 0) {
                labelId = R.string.decrypt_lv_1;
            } else if (this.owner.decryptLevel == 1) {
                labelId = R.string.decrypt_lv_2;
            } else if (this.owner.decryptLevel == 2) {
                labelId = R.string.decrypt_lv_3;
            }

            // After the wrap, only a negative starting level would leave labelId at -1, which
            // would hide the link.
            if (labelId != -1) {
                this.owner.decryptTypeLink.setText(labelId);
            } else {
                this.owner.decryptTypeLink.setVisibility(View.GONE);
            }
        } else if (view == this.owner.tipLink) {
            // With no tip, or a tip without a URL, a new request is made for the game's package.
            // The dialog's onAdLoaded or onAdFailed later replaces the "updating" text.
            if (this.owner.adContent == null || this.owner.adContent.url == null) {
                AdManager adManager = new AdManager(this.owner.host.getContext(), this.owner);
                adManager.requestAd(this.owner.host.getGameInfo().packageName);
                this.owner.tipLink.setText(R.string.updating_ad_tip);
            } else {
                // An available URL is opened from the current activity, and the dialog closes.
                AppUtils.openUrl(GameCheaterApplication.getInstance().getCurrentActivity(), this.owner.adContent.url);
                this.owner.dialog.dismiss();
            }
        }
    }
}
