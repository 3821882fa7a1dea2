/*
 * Start-up screen that shows the app name and hands off to a delayed check through DelayedStarter,
 * with LauncherCheckListener as the callback.
 */
package com.elrelix.gamecheater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elrelix.gamecheater.messaging.DelayedCallback;
import com.elrelix.gamecheater.messaging.DelayedStarter;

public class LauncherActivity extends GameCheaterActivity {

	private DelayedCallback startCallback = new LauncherCheckListener(this);

	@Override
	public void onCreate(Bundle bundle) {
		// created is set, and cleared when disclaimerAccepted is 1, before super.onCreate runs.
		// Only a true value makes this method inflate the start-up layout below.
		created = true;
		AppConfig config = AppConfig.getInstance(getApplication()
				.getApplicationContext());

		if (config.disclaimerAccepted == 1) {
			created = false;
		}

		super.onCreate(bundle);

		if (created) {
			rootView = LayoutInflater.from(this).inflate(R.layout.start_up,
					null);
			setContentView(rootView);
			showTitle(R.string.app_name);
			TextView label = (TextView) findViewById(R.id.app_name_txt);
			label.setText(AppUtils.getResString(this, R.string.app_name_full));
			// When the configuration reports a failed load, no delayed check is scheduled and the
			// screen stays as shown.
			if (!config.hasLoadFailed()) {
				new DelayedStarter(startCallback);
			}
		}
	}

}
