/*
 * Adds, updates and removes OverlayHolder views on a WindowManager, keeping each holder's attached
 * flag in step with addView and removeView.
 */
package com.elrelix.gamecheater.dialog;

import android.view.WindowManager;

final class OverlayWindowManager {
    private WindowManager windowManager;

    public OverlayWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * Holders not marked attached are skipped, so removeView is called only for a view this class
     * added.
     */
    public final void removeOverlay(OverlayHolder overlayHolder) {
        if (overlayHolder.isAttached()) {
            this.windowManager.removeView(overlayHolder.getView());
            overlayHolder.setAttached(false);
        }
    }

    public final void addOverlay(OverlayHolder overlayHolder, WindowManager.LayoutParams layoutParams) {
        this.windowManager.addView(overlayHolder.getView(), layoutParams);
        overlayHolder.setAttached(true);
    }

    /**
     * Unlike removeOverlay, this does not consult the attached flag.
     */
    public final void updateOverlay(OverlayHolder overlayHolder, WindowManager.LayoutParams layoutParams) {
        this.windowManager.updateViewLayout(overlayHolder.getView(), layoutParams);
    }
}
