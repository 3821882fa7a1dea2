/*
 * Builds a quiet UpdateHandler per check, so each call runs an independent check that stays silent
 * when nothing is found or reachable.
 */
package com.elrelix.gamecheater.update;

import android.app.Activity;

/**
 * The main screen's check at start: asks the update service quietly and offers a newer version
 * (see UpdateHandler for the request and reply).
 */
public final class UpdateChecker {
	private final Activity activity;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	public final void checkUpdate() {
		new UpdateHandler(activity, true).startUpdate();
	}
}
