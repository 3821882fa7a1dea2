/*
 * Called on the main thread once per TickTimer tick.
 */
package com.elrelix.gamecheater.messaging;

public interface TickListener {
	void onTick();
}
