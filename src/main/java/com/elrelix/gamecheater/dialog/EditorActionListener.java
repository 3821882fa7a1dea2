/*
 * Callback pair for accepting or cancelling an editor action.
 */
package com.elrelix.gamecheater.dialog;

public interface EditorActionListener {
    public abstract void onAccept();

    public abstract void onCancel();
}
