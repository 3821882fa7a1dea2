/*
 * Building one schedules it: the constructor posts itself to the main looper for PAUSE_MS (2000
 * ms), and nothing here cancels it.
 */
package com.elrelix.gamecheater.messaging;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the callback once on the main thread after the start-up pause.
 */
public final class DelayedStarter implements Runnable {

	static final long PAUSE_MS = 2000;

	private final DelayedCallback callback;

	public DelayedStarter(DelayedCallback callback) {
		this.callback = callback;
		new Handler(Looper.getMainLooper()).postDelayed(this, PAUSE_MS);
	}

	@Override
	public final void run() {
		callback.onDelayed();
	}
}
