package com.elrelix.gamecheater.dialog;

/**
 * Single callback that FilterTypeDialog invokes when its negative button is pressed.
 */
public interface CancelCallback {
    void onCancel();
}
