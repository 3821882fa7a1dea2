/*
 * Detaches the overlay view from the WindowManager, but only if the singleton exists and is
 * attached. Clearing attached afterwards stops the same view from being removed twice.
 */
package com.elrelix.gamecheater;

import android.view.View;
import android.view.WindowManager;

public final class FloatingViewManager {

	private static FloatingViewManager sInstance;
	private View overlayView;
	private WindowManager windowManager;
	private boolean attached;

	public static void dismiss() {
		if (sInstance != null && sInstance.attached) {
			sInstance.windowManager.removeView(sInstance.overlayView);
			sInstance.attached = false;
		}
	}
}
