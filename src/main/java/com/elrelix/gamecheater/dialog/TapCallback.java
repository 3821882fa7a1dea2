/*
 * Receives the mode of a tap that did not become a drag.
 */
package com.elrelix.gamecheater.dialog;

/**
 * Told when the floating icon is tapped, with the indicator's mode.
 */
public interface TapCallback {
    void onSelect(int mode);
}
