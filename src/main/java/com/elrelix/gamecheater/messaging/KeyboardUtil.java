/*
 * Hides the soft keyboard through the input method system service with flags 0; it has effect only
 * when the token belongs to the window the keyboard is serving.
 */
package com.elrelix.gamecheater.messaging;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

	/**
	 * Hides the soft keyboard shown for the window that holds the given token.
	 */
	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}
}
