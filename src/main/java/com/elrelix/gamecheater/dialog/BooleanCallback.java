/*
 * Receives a yes or no answer; the editor's dialog listener passes true only for the positive
 * button.
 */
package com.elrelix.gamecheater.dialog;

public interface BooleanCallback {
    
    void onResult(boolean confirmed);
}
