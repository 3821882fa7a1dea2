/*
 * Receives a selection index; MessageDialog calls it on a positive click.
 */
package com.elrelix.gamecheater;

public interface SelectionCallback {

    public void onSelected(int sel);
}
