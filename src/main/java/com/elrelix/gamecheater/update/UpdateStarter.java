/*
 * Runs UpdateHandler's request on a new thread and only ever sets the pending mark; with no
 * network, no answer or no newer package it does nothing, and unlike UpdateHandler.onReply it
 * never clears the mark.
 */
package com.elrelix.gamecheater.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elrelix.gamecheater.AppConfig;
import com.elrelix.gamecheater.net.NetworkUtils;

import java.io.IOException;

/**
 * Started without a screen (AppConfig on a level change, the service when an update is required):
 * asks the update service (UpdateHandler's request and reply) and, when a newer version exists,
 * marks the update pending in AppConfig so the screens can offer it.
 */
public final class UpdateStarter {
	private final Context context;

	public UpdateStarter(Context context) {
		this.context = context;
	}

	public final void start() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String[] reply = UpdateHandler.askService(context);
					// Same test as onReply: a newer version and a non-empty URL.
					if (Integer.parseInt(reply[0]) > UpdateHandler.installedVersion(context) && reply[1].length() > 0) {
						// The mark is set on the main thread, as UpdateHandler sets it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								AppConfig.getInstance(context).markUpdatePending();
							}
						});
					}
				} catch (IOException e) {
					// no answer: the next check asks again
				}
			}
		}).start();
	}
}
