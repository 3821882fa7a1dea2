/*
 * Receives the confirmed integer, whether the field was left empty, and the checkbox state.
 */
package com.elrelix.gamecheater.dialog;

public interface ValueConfirmListener {
    void onValueConfirmed(int value, boolean empty, boolean checked);
}
