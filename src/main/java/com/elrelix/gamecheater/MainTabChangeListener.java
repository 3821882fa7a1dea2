/*
 * Receives TabHost tab changes but does nothing with them, so tab selection works the same with or
 * without it.
 */
package com.elrelix.gamecheater;

import android.widget.TabHost;

final class MainTabChangeListener implements TabHost.OnTabChangeListener {

	final GameCheaterActivity activity;
	
	MainTabChangeListener(GameCheaterActivity gameCheaterActivity) {
		this.activity = gameCheaterActivity;
	}

	@Override
	public final void onTabChanged(String tabId) {
	}
}
