/*
 * Pairs an overlay View with a flag telling whether it is currently added to a window;
 * OverlayWindowManager sets and reads the flag.
 */
package com.elrelix.gamecheater.dialog;

import android.view.View;

final class OverlayHolder {
    private boolean isAttached;
    private View view;

    public OverlayHolder(View overlayView) {
        this.view = overlayView;
    }

    public final View getView() {
        return this.view;
    }

    public final void setAttached(boolean isAttached) {
        this.isAttached = isAttached;
    }

    public final boolean isAttached() {
        return this.isAttached;
    }
}
