package com.elrelix.gamecheater;

import com.elrelix.gamecheater.dialog.TapCallback;

final class ServiceTapCallback implements TapCallback {

	final GameCheatService service;
	
	ServiceTapCallback(GameCheatService gameCheatService) {
		this.service = gameCheatService;
	}

	@Override
	public final void onSelect(int mode) {
		// Only mode 1 reaches the cheatController, and only while keepAlive is unset.
		if (mode == 1 && !this.service.keepAlive) {
			this.service.cheatController.onTap();
		}
	}
}
