/*
 * Called once on the main thread when a DelayedStarter's pause ends.
 */
package com.elrelix.gamecheater.messaging;

public interface DelayedCallback {
	void onDelayed();
}
