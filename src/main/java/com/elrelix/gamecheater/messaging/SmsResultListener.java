/*
 * Receives one SMS send outcome from SmsSender, as an error or a result.
 */
package com.elrelix.gamecheater.messaging;

public interface SmsResultListener {
	/** The message could not be handed to the SMS service. */
	void onError();

	/** The SMS service reported the send: true when it went out. */
	void onResult(boolean sent);
}
