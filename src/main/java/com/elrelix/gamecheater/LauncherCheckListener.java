/*
 * Runs after the launcher's delay. If the stored config marks the disclaimer as accepted, it opens
 * the main cheat screen. Otherwise it opens the disclaimer screen in ask-for-acceptance mode. Then
 * it finishes the launcher.
 */
package com.elrelix.gamecheater;

import android.content.Intent;

import com.elrelix.gamecheater.messaging.DelayedCallback;

final class LauncherCheckListener implements DelayedCallback {
    
    final LauncherActivity activity;

    LauncherCheckListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDelayed() {
        // Only the value 1 counts as accepted; 0 or any other stored value sends the user to the
        // disclaimer.
        boolean accepted = AppConfig.getInstance(activity).disclaimerAccepted == 1;
        if (accepted) {
            Intent intent = new Intent(activity, GameCheaterActivity.class);
            activity.startActivity(intent);
        } else {
            DisclaimerActivity.setAskForAcceptance(true);
            Intent intent = new Intent(activity, DisclaimerActivity.class);
            activity.startActivity(intent);
        }
        // Both paths close the launcher, so it is not left under the next screen.
        activity.finish();
    }
}
