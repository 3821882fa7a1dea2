/*
 * Asks the package manager for this app's own package with GET_SIGNATURES and inspects only the
 * first certificate's bytes.
 */
package com.elrelix.gamecheater.messaging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the installed package's signing certificate through the package manager.
 */
public final class SignatureChecker {
	private final Context context;

	public SignatureChecker(Context context) {
		this.context = context;
	}

	/**
	 * True when the installed package carries a signing certificate; false for an unsigned
	 * package (or one the package manager does not know).
	 */
	public final boolean isBlockedSignature() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// All three tests are needed to reach signatures[0] without failing: a null array, an
			// empty one or a certificate with no bytes each give false.
			return info.signatures != null && info.signatures.length > 0
					&& info.signatures[0].toByteArray().length > 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
