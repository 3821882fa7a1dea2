/*
 * Callback run after a BaseDialog's dialog is dismissed and its field has been cleared.
 */
package com.elrelix.gamecheater.dialog;

public interface DialogCloseListener {
    void onClosed();
}
