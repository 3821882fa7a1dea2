/*
 * Closes the course screen when a flip ends, but only while CourseActivity's static shareMode is
 * set.
 */
package com.elrelix.gamecheater;

import com.elrelix.gamecheater.controls.FlipEndListener;

final class CourseFinishListener implements FlipEndListener {

	final CourseActivity activity;
	
	CourseFinishListener(CourseActivity courseActivity) {
		this.activity = courseActivity;
	}

	@Override
	public final void onFlipEnd() {
		if (CourseActivity.shareMode) {
			activity.finish();
		}
	}
}
