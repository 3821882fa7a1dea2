/*
 * Hears how a BitmapSaveTask ended: saved with a size, or failed.
 */
package com.elrelix.gamecheater.messaging;

public interface ScaleCallback {
	/** The picture was saved; size is the saved file's length in bytes. */
	void onSaved(long size);

	void onFailed();
}
