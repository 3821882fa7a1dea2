/*
 * Reports an SMS send outcome on the sharing screen with a toast and then closes the screen. Both
 * callbacks set the activity's resultReceived flag before acting, so only the first onError or
 * onResult call has any effect.
 */
package com.elrelix.gamecheater;

import com.elrelix.gamecheater.messaging.SmsResultListener;

final class SmsSendCallback implements SmsResultListener{

	final ShareAppBySmsActivity activity;

	SmsSendCallback(ShareAppBySmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError() {
		if (!activity.resultReceived) {
			activity.resultReceived = true;
			AppUtils.showToast(activity,
					AppUtils.getResString(activity, R.string.send_sms_exception));
			activity.finish();
		}
	}

	@Override
	public final void onResult(boolean result) {
		if (!activity.resultReceived) {
			activity.resultReceived = true;
			// A true result shows the success text and false the failure text; either way the
			// activity finishes.
			if (result) {
				AppUtils.showToast(activity,
						AppUtils.getResString(activity, R.string.send_sms_suc));
			} else {
				AppUtils.showToast(activity,
						AppUtils.getResString(activity, R.string.send_sms_err));
			}
			activity.finish();
		}
	}

}
