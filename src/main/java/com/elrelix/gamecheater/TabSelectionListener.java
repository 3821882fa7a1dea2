/*
 * Maps tab index 0, 1 or 2 to a TabHost tag, and any other index leaves the current tab. The tag
 * for index 1 is decoded at run time by decodeString, which uses the same reflective XOR scheme as
 * AppConfig with its own table and offset.
 */
package com.elrelix.gamecheater;

import com.elrelix.gamecheater.controls.TabSelectListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class TabSelectionListener implements TabSelectListener {

	final GameCheaterActivity activity;
	
	TabSelectionListener(GameCheaterActivity gameCheaterActivity) {
		this.activity = gameCheaterActivity;
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(String str) {
		byte[] bytes = null;
		byte[] keyData = { 76, 67, 73, 95, 66, 68, 73, 3, 88, 89, 68, 65, 3,
				111, 76, 94, 72, 27, 25 };
		// The first two and last two characters trade places before decoding.
		String start = str.substring(0, 2);
		String end = str.substring(str.length() - 2);
		String reordered = end + str.substring(2, str.length() - 2) + start;
		int i;
		// Each table byte is XORed with 45 to form a class name. The method name is built from
		// characters 2 and 16, then "c", then character 4, then those first two characters again.
		for (i = 0; i < 19; i++) {
			keyData[i] ^= 45;
		}
		String decoded = new String(keyData);
		String part = decoded.substring(2, 3);
		part += decoded.substring(16, 17);
		String name = part + "c";
		name += decoded.substring(4, 5);
		name += part;
		try {
			Class cls = Class.forName(decoded);
			Method m = cls.getDeclaredMethod(name, new Class[] { String.class,
					Integer.TYPE });
			// The static method is called with the reordered string and 0, and it returns the raw
			// bytes.
			bytes = (byte[]) m.invoke(cls, new Object[] { reordered,
					Integer.valueOf(0) });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// The last byte is an ASCII digit that counts the padding. For example, 24 bytes ending in
		// '2' give keyLen = 24 - 1 - 2 = 21, which leaves a 19-byte payload.
		int keyLen = bytes.length - 1 - Integer.parseInt(String
				.valueOf((char) bytes[bytes.length - 1]));
		char c1 = (char) bytes[keyLen - 2];
		char c2 = (char) bytes[keyLen - 1];
		String hex = String.valueOf(c1) + String.valueOf(c2);
		// The two hex characters before keyLen are narrowed to a byte and then 114 is added. For
		// example, "0e" gives 14 + 114 = 128, while "f0" gives -16 + 114 = 98.
		int keyByte = ((byte) Integer.parseInt(hex, 16)) + 114;
		// Each payload byte is XORed with the key, and only the key's low 8 bits are kept.
		byte[] result = new byte[keyLen - 2];
		for (i = 0; i < result.length; i++) {
			result[i] = (byte) (keyByte ^ bytes[i]);
		}
		try {
			return new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public final void onTabSelected(int tab) {
		if (tab == 0) {
			this.activity.tabHost.setCurrentTabByTag("main");
		} else if (tab == 1) {
			this.activity.tabHost.setCurrentTabByTag(decodeString("==uht7yhtzYwfkRGMwvr"));
		} else if (tab == 2) {
			this.activity.tabHost.setCurrentTabByTag("more");
		}
	}
}
