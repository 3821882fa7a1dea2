/*
 * Reacts to the cheat editor closing. Accepting sets keepAlive, passes the result to the
 * controller and hides the indicator. Cancelling tells the controller and, only when the service
 * is not started, calls the indicator's updatePosition and clears keepAlive so that the next
 * selection or tap is handled.
 */
package com.elrelix.gamecheater;

import com.elrelix.gamecheater.dialog.EditorActionListener;

final class ServiceEditorActionListener implements EditorActionListener {

	final GameCheatService service;
	
	ServiceEditorActionListener(GameCheatService gameCheatService) {
		this.service = gameCheatService;
	}

	@Override
	public final void onAccept() {
		this.service.keepAlive = true;
		this.service.cheatController.onEditorAccepted();
		this.service.desktopIndicator.hide();
	}

	@Override
	public final void onCancel() {
		this.service.cheatController.onEditorCancelled();
		if (!this.service.started) {
			this.service.desktopIndicator.updatePosition();
			this.service.keepAlive = false;
		}
	}
}
