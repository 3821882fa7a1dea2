package com.elrelix.gamecheater.cheat;

/**
 * Events of the game engine client, delivered on the main thread. ServiceCheatCallback implements it.
 */
public interface CheatCallback {
	void onSearchCount(int count);

	void onProgress(int current, int total);

	void onAppSelected(int appId, String appName, boolean isThisApp);

	void onCheatModeChanged(boolean active);

	void onTryLimit();

	void onValueCount(int count);

	void onFuzzyChanged(boolean enabled);

	void onTryLimitCleared();

	void onBlurResult(int matchCount);

	void onBlurChanged(boolean enabled);

	void onSnVerified();

	void onCombineResult(int range);

	void onSnRejected();

	void onImeiForbidden();

	void onVersionForbidden();

	void onUpdateRequired();

	void onMenuOpened();

	void onMenuClosed();

	void onMenuReset();

	void onLoadingShown();

	void onDebugStart();

	void onDebugStop();

	void onStopped();
}
