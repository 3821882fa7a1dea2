/*
 * Handles the disclaimer's agree and disagree buttons. Each choice is saved as disclaimerAccepted
 * through the AppConfig singleton before the screen closes.
 */
package com.elrelix.gamecheater;

import android.content.Intent;
import android.view.View;

final class DisclaimerClickListener implements View.OnClickListener {

	final DisclaimerActivity activity;

	DisclaimerClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view == this.activity.agreeButton) {
			// Agreeing counts only with the checkbox ticked. It then opens the main screen, opens
			// the course in share mode on top of it, and closes the disclaimer. Without the tick,
			// a toast asks the user to read the disclaimer first.
			if (this.activity.readCheckBox.isChecked()) {
				AppConfig config = AppConfig.getInstance(this.activity);
				config.disclaimerAccepted = 1;
				config.save();
				Intent mainIntent = new Intent(this.activity, GameCheaterActivity.class);
				this.activity.startActivity(mainIntent);
				CourseActivity.setShareCourse(true, 0);
				Intent courseIntent = new Intent(this.activity, CourseActivity.class);
				this.activity.startActivity(courseIntent);
				this.activity.finish();
				return;
			}
			String tip = AppUtils.getResString(this.activity, R.string.please_read_disclaimer);
			AppUtils.showToast(this.activity, tip);
			return;
		} else if (view == this.activity.disagreeButton) {
			// Disagreeing stores 0 and closes the screen without opening anything else.
			AppConfig config = AppConfig.getInstance(this.activity);
			config.disclaimerAccepted = 0;
			config.save();
			this.activity.finish();
		}
	}
}
