/*
 * Supplies the accent color from components 0x40, 0xc1 and 0x44 via AppUtils.argbColor.
 */
package com.elrelix.gamecheater;

public final class DefaultValues {

	public static int getAccentColor() {
		return AppUtils.argbColor(0x40, 0xc1, 0x44);
	}

}
