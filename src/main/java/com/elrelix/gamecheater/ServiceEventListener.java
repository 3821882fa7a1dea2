package com.elrelix.gamecheater;

import com.elrelix.gamecheater.dialog.EditorActionListener;

final class ServiceEventListener implements EditorActionListener {

	final GameCheatService service;
	
	ServiceEventListener(GameCheatService gameCheatService) {
		this.service = gameCheatService;
	}

	@Override
	public final void onAccept() {
		// Accepting keeps the service alive and pauses monitoring.
		this.service.keepAlive = true;
		this.service.watcher.onEditorAccepted();
		this.service.cheatMonitor.hide();
	}

	@Override
	public final void onCancel() {
		this.service.watcher.onEditorCancelled();
		// Monitoring resumes and keepAlive is released only if the service has not started.
		if (!this.service.started) {
			this.service.cheatMonitor.updatePosition();
			this.service.keepAlive = false;
		}
	}
}
