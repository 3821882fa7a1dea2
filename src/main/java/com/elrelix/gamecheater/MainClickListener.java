/*
 * Routes the main screen's buttons. They toggle the cheat service, open the course with share mode
 * off, open the forum URL given by HostManager, or open MoreActivity. Any other view does nothing.
 */
package com.elrelix.gamecheater;

import android.content.Intent;
import android.view.View;

import com.elrelix.gamecheater.net.HostManager;

final class MainClickListener implements View.OnClickListener {

	final GameCheaterActivity activity;

	MainClickListener(GameCheaterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view == this.activity.svrStateButton) {
			// Toggles the service: a running service is stopped, otherwise startCheatService is
			// called on the activity.
			if (GameCheatService.isRunning()) {
				this.activity.stopCheatService();
			} else {
				GameCheaterActivity.startCheatService(this.activity);
			}
		} else if (view == this.activity.viewCourseButton) {
			// Opens course 0 with share mode off, the same as the first row of the course list.
			CourseActivity.setShareCourse(false, 0);
			Intent courseIntent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(courseIntent);
		} else if (view == this.activity.visitBbsButton) {
			String bbsUrl = HostManager.getBbsUrl(this.activity);
			AppUtils.openUrl(this.activity, bbsUrl);
		} else if (view == this.activity.moreButton) {
			Intent moreIntent = new Intent(this.activity, MoreActivity.class);
			this.activity.startActivity(moreIntent);
		}
	}
}
