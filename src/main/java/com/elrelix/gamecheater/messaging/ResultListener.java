/*
 * Receives one task outcome as a string, null meaning failure.
 */
package com.elrelix.gamecheater.messaging;

public interface ResultListener {
	/** The result of the task, or null when it failed. */
	void onResult(String result);
}
