/*
 * Routes taps from the about screen's buttons to AppUtils.openUrl. It picks the address by
 * comparing the clicked view with the activity's button fields, and ignores any other view.
 */
package com.elrelix.gamecheater;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view == activity.officialWeiboButton) {
			AppUtils.openUrl(activity, AppUtils.getWeiboUrl());
		} else if (view == activity.officialWebButton) {
			AppUtils.openUrl(activity, AppUtils.getUpdatePath(activity));
		} else if (view == activity.specThanksButton) {
			AppUtils.openUrl(activity, AppUtils.getTempPath(activity));
		}
	}

}
