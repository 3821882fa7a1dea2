/*
 * Single-method callback that hands over an int result code.
 */
package com.elrelix.gamecheater.dialog;

public interface ValueSelectListener {
    void onSelected(int resultCode);
}
