/*
 * matches needs the whole text to fit: "-12" passes, "+5", "1.0" and "-" fail.
 */
package com.elrelix.gamecheater.messaging;

public final class StringChecks {

	/**
	 * True for an optional minus sign followed by one or more decimal digits; null and empty text
	 * are not integers.
	 */
	public static boolean isInteger(String text) {
		return text != null && text.matches("-?[0-9]+");
	}
}
