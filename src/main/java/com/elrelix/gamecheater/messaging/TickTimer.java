/*
 * Reposts itself after each tick, so ticks run about a second apart from construction on; a
 * stopped timer cannot be restarted.
 */
package com.elrelix.gamecheater.messaging;

import android.os.Handler;
import android.os.Looper;

/**
 * Starts when built: calls onTick once a second on the main thread until stop(), which may also
 * be called from inside onTick.
 */
public final class TickTimer implements Runnable {

	private final TickListener listener;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean stopped;

	public TickTimer(TickListener listener) {
		this.listener = listener;
		handler.postDelayed(this, 1000);
	}

	@Override
	public final void run() {
		if (stopped) {
			return;
		}
		listener.onTick();
		// Checked again after onTick because a stop() inside it cannot remove the run already
		// under way; without this check the tick would be reposted.
		if (!stopped) {
			handler.postDelayed(this, 1000);
		}
	}

	public final void stop() {
		stopped = true;
		handler.removeCallbacks(this);
	}
}
