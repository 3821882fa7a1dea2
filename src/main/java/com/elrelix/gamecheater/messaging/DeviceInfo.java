/*
 * Reads the device id from the telephony system service; the call needs the phone-state
 * permission, and getDeviceId returns null where no id is available.
 */
package com.elrelix.gamecheater.messaging;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo {

	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * The phone's device id (IMEI or MEID) as the telephony service reports it.
	 */
	public final String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
