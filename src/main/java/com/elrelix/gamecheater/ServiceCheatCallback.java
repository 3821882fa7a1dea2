/*
 * Passes the cheat engine's CheatCallback events to parts of GameCheatService: the floating cheat
 * menu, the desktop indicator, the cheater activity and AppConfig. The CheatMenuController is
 * built lazily on the first valid app selection. The keepAlive flag, shared with the editor
 * listener and the tap callback, decides whether later selections and taps are acted on. Several
 * events are deliberately empty.
 */
package com.elrelix.gamecheater;

import com.elrelix.gamecheater.cheat.CheatCallback;
import com.elrelix.gamecheater.dialog.CheatMenuController;
import com.elrelix.gamecheater.update.UpdateStarter;

final class ServiceCheatCallback implements CheatCallback {

	final GameCheatService service;

	ServiceCheatCallback(GameCheatService gameCheatService) {
		this.service = gameCheatService;
	}

	@Override
	public final void onSearchCount(int count) {
		// cheatMenu is created only in onAppSelected. This method and the other forwarders
		// assume it already exists.
		this.service.cheatMenu.updateSearchCount(count);
	}

	@Override
	public final void onProgress(int current, int total) {
		this.service.cheatMenu.updateProgress(current, total);
	}

	@Override
	public final void onAppSelected(int appId, String appName, boolean isThisApp) {
		// -1, or this app itself, only shows a tip. Otherwise the controller is created once, and
		// while keepAlive is set further selections are ignored.
		if (appId == -1 || isThisApp) {
			String message = AppUtils.getResString(this.service,
					R.string.no_foreground_app_tip);
			AppUtils.showToast(this.service, message);
		} else {
			if (!this.service.keepAlive) {
				// keepAlive is set before the menu opens, so further selections are ignored until
				// ServiceEditorActionListener.onCancel clears it.
				this.service.keepAlive = true;
				if (this.service.cheatMenu == null) {
					this.service.cheatMenu = new CheatMenuController(
							this.service, this.service, this.service.cheatController);
					this.service.cheatMenu
							.register(this.service.editorActionListener);
				}
				this.service.cheatMenu.onAppSelected(appId, appName);
			}
		}
	}

	@Override
	public final void onCheatModeChanged(boolean active) {
		// Active moves the indicator, tells the activity and enables the controller. Inactive
		// hides the indicator and reports that root is missing.
		if (active) {
			this.service.desktopIndicator.updatePosition();
			this.service.getCheaterActivity().onForegroundApp(active);
			this.service.cheatController.onCheatEnabled();
		} else {
			this.service.desktopIndicator.hide();
			this.service.getCheaterActivity().onRootMissing();
		}
		// The stored rootLevel becomes MODE_ACTIVE (1) or MODE_PAUSED (2). setRootLevel saves and
		// starts an update only on a change, such as from 1 to 2.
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
		this.service.cheatMenu.onValueCount(count);
	}

	@Override
	public final void onFuzzyChanged(boolean enabled) {
		this.service.cheatMenu.setFuzzyEnabled(enabled);
	}

	@Override
	public final void onTryLimitCleared() {
		this.service.getCheaterActivity().onTryUseLimit(false);
	}

	@Override
	public final void onBlurResult(int matchCount) {
		this.service.cheatMenu.showBlurResult(matchCount);
	}

	@Override
	public final void onBlurChanged(boolean enabled) {
		this.service.cheatMenu.setBlurEnabled(enabled);
	}

	@Override
	public final void onSnVerified() {
		GameCheaterActivity activity = this.service.getCheaterActivity();
		// The verification is skipped when no activity is available.
		if (activity != null) {
			activity.onSnVerified(true);
		}
	}

	@Override
	public final void onCombineResult(int range) {
		this.service.cheatMenu.showCombineResult(range);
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
		// The activity is told it is no longer in the foreground and the indicator is hidden
		// before the update starts.
		this.service.getCheaterActivity().onForegroundApp(false);
		this.service.desktopIndicator.hide();
		new UpdateStarter(this.service).start();
	}

	@Override
	public final void onMenuOpened() {
	}

	@Override
	public final void onMenuClosed() {
	}

	@Override
	public final void onMenuReset() {
	}

	@Override
	public final void onLoadingShown() {
		this.service.cheatMenu.showLoading();
	}

	@Override
	public final void onDebugStart() {
	}

	@Override
	public final void onDebugStop() {
	}

	@Override
	public final void onStopped() {
		// cheatMenu is null when no app was ever selected.
		if (this.service.cheatMenu != null) {
			this.service.cheatMenu.resetState();
		}
		// Runs even when no menu was ever created.
		this.service.cheatController.onServiceStopped();
	}
}
