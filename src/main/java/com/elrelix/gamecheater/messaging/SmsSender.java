/*
 * Each send registers this receiver for ACTION_SENT, then hands the text to the default
 * SmsManager; the receiver unregisters itself on the first report, or at once when sending throws.
 */
package com.elrelix.gamecheater.messaging;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Sends one text message through the SMS service. The service's sent-report comes back as a
 * broadcast and reaches the listener's onResult; a message the service refuses at once reaches
 * onError.
 */
public final class SmsSender extends BroadcastReceiver {

	static final String ACTION_SENT = "com.elrelix.gamecheater.SMS_SENT";

	private final Context context;

	private final SmsResultListener listener;

	public SmsSender(Context context, SmsResultListener listener) {
		// The application context keeps the registration valid after any activity that built the
		// sender is gone.
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public final void send(String phone, String text) {
		// setPackage limits the report broadcast to this app; with request code 0 and no flags,
		// later sends reuse the same PendingIntent.
		Intent sent = new Intent(ACTION_SENT).setPackage(context.getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent, 0);
		// Registering before sending ensures the report cannot arrive while nothing listens.
		context.registerReceiver(this, new IntentFilter(ACTION_SENT));
		try {
			SmsManager.getDefault().sendTextMessage(phone, null, text, sentIntent, null);
		} catch (RuntimeException e) {
			context.unregisterReceiver(this);
			listener.onError();
		}
	}

	@Override
	public final void onReceive(Context ctx, Intent intent) {
		context.unregisterReceiver(this);
		listener.onResult(getResultCode() == Activity.RESULT_OK);
	}
}
