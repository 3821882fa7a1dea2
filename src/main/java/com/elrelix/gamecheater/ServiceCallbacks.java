package com.elrelix.gamecheater;

import com.elrelix.gamecheater.cheat.CheatCallback;
import com.elrelix.gamecheater.dialog.CheatMenuController;
import com.elrelix.gamecheater.update.UpdateStarter;

/**
 * Forwards CheatCallback events to the menu controller, the main activity and the stored config.
 */
final class ServiceCallbacks implements CheatCallback {

	final GameCheatService service;

	ServiceCallbacks(GameCheatService gameCheatService) {
		this.service = gameCheatService;
	}

	@Override
	public final void onSearchCount(int count) {
		// cheatBinder is created only in onAppSelected. This method and the other forwarders
		// assume it already exists.
		this.service.cheatBinder.updateSearchCount(count);
	}

	@Override
	public final void onProgress(int current, int total) {
		this.service.cheatBinder.updateProgress(current, total);
	}

	@Override
	public final void onAppSelected(int appIndex, String appName, boolean flag) {
		// -1, or a true flag, only shows a tip. Otherwise the controller is created once, and
		// while keepAlive is set further selections are ignored.
		if (appIndex == -1 || flag) {
			String message = AppUtils.getResString(this.service,
					R.string.no_foreground_app_tip);
			AppUtils.showToast(this.service, message);
		} else {
			if (!this.service.keepAlive) {
				this.service.keepAlive = true;
				if (this.service.cheatBinder == null) {
					this.service.cheatBinder = new CheatMenuController(
							this.service, this.service, this.service.watcher);
					this.service.cheatBinder
							.register(this.service.tickListener);
				}
				this.service.cheatBinder.onAppSelected(appIndex, appName);
			}
		}
	}

	@Override
	public final void onCheatModeChanged(boolean active) {
		// Activity calls here assume the main activity exists; only onSnVerified checks for null.
		if (active) {
			this.service.cheatMonitor.updatePosition();
			this.service.getCheaterActivity().onForegroundApp(active);
			this.service.watcher.onCheatEnabled();
		} else {
			this.service.cheatMonitor.hide();
			this.service.getCheaterActivity().onRootMissing();
		}
		// The mode is stored as rootLevel, so any change also clears updateState and starts an
		// update.
		AppConfig config = AppConfig.getInstance(this.service);
		int level;
		if (active) {
			level = config.MODE_ACTIVE;
		} else {
			level = config.MODE_PAUSED;
		}
		config.setRootLevel(level);
	}

	@Override
	public final void onTryLimit() {
		this.service.getCheaterActivity().onTryUseLimit(true);
	}

	@Override
	public final void onValueCount(int count) {
		this.service.cheatBinder.onValueCount(count);
	}

	@Override
	public final void onFuzzyChanged(boolean enabled) {
		this.service.cheatBinder.setFuzzyEnabled(enabled);
	}

	@Override
	public final void onTryLimitCleared() {
		this.service.getCheaterActivity().onTryUseLimit(false);
	}

	@Override
	public final void onBlurResult(int matchCount) {
		this.service.cheatBinder.showBlurResult(matchCount);
	}

	@Override
	public final void onBlurChanged(boolean enabled) {
		this.service.cheatBinder.setBlurEnabled(enabled);
	}

	@Override
	public final void onSnVerified() {
		GameCheaterActivity activity = this.service.getCheaterActivity();
		if (activity != null) {
			activity.onSnVerified(true);
		}
	}

	@Override
	public final void onCombineResult(int range) {
		this.service.cheatBinder.showCombineResult(range);
	}

	@Override
	public final void onSnRejected() {
		this.service.getCheaterActivity().onSnVerified(false);
	}

	@Override
	public final void onImeiForbidden() {
		this.service.getCheaterActivity().onImeiForbidden();
	}

	@Override
	public final void onVersionForbidden() {
		this.service.getCheaterActivity().onVersionForbidden();
	}

	@Override
	public final void onUpdateRequired() {
		// Monitoring pauses before the update starts.
		this.service.getCheaterActivity().onForegroundApp(false);
		this.service.cheatMonitor.hide();
		new UpdateStarter(this.service).start();
	}

	@Override
	public final void onMenuOpened() {
		// These three handlers only read the controller and have no other effect.
		CheatMenuController controller = this.service.cheatBinder;
	}

	@Override
	public final void onMenuClosed() {
		CheatMenuController controller = this.service.cheatBinder;
	}

	@Override
	public final void onMenuReset() {
		CheatMenuController controller = this.service.cheatBinder;
	}

	@Override
	public final void onLoadingShown() {
		this.service.cheatBinder.showLoading();
	}

	@Override
	public final void onDebugStart() {
		// The result is discarded.
		AppUtils.isDebugMode();
	}

	@Override
	public final void onDebugStop() {
		AppUtils.isDebugMode();
	}

	@Override
	public final void onStopped() {
		// cheatBinder is null when no app was ever selected.
		if (this.service.cheatBinder != null) {
			this.service.cheatBinder.resetState();
		}
		this.service.watcher.onServiceStopped();
	}
}
