/*
 * Turns touches on the floating icon into drags or taps: a press records the raw finger position
 * and the indicator's params, a move beyond SLOP moves the indicator by the finger's offset, and a
 * release without a drag reports indicator.mode to indicator.listener.
 */
package com.elrelix.gamecheater.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the floating icon: a drag moves it, a tap reports the indicator's mode.
 */
final class DragListener implements View.OnTouchListener {
    /** Moves shorter than this many pixels still count as a tap. */
    private static final int SLOP = 10;

    final DesktopIndicator indicator;
    private float downX, downY;
    private int startX, startY;
    private boolean dragging;

    DragListener(DesktopIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Offsets from the last press are worked out for every event but used only on a move,
        // where the preceding press has already set downX and downY.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = indicator.params.x;
                startY = indicator.params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging lasts until the next press: a finger that strays 11 px and
                // comes back still ends as a drag, not a tap.
                dragging |= Math.abs(dx) > SLOP || Math.abs(dy) > SLOP;
                if (dragging) {
                    // Raw screen coordinates keep the offset right while the view itself moves
                    // under the finger.
                    indicator.moveTo(startX + (int) dx, startY + (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && indicator.listener != null) {
                    indicator.listener.onSelect(indicator.mode);
                }
                break;
        }
        return true;
    }
}
