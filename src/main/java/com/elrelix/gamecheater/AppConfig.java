/*
 * Holds the app's saved settings as a lazily created singleton. The constructor reads the levels,
 * update state, version, disclaimer flag and signature from a ConfigFile, and save writes all of
 * them back. Every key and section name is decoded at run time through decodeString. The setters
 * change one value, save it and, for the level setters, clear updateState and may start an
 * UpdateStarter. If the stored version differs from the installed one, updateState is reset and
 * saved once during construction.
 */
package com.elrelix.gamecheater;

import android.content.Context;

import com.elrelix.gamecheater.messaging.ConfigFile;
import com.elrelix.gamecheater.update.UpdateStarter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

public final class AppConfig {

	/**
	 * reset clears this, so the next getInstance call rereads the file.
	 */
	private static AppConfig instance;

	/**
	 * The Context from the first call is kept for every later load and save.
	 */
	public static AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	/**
	 * Callers such as DisclaimerClickListener write these public fields directly and then call
	 * save themselves.
	 */
	public int primaryLevel;
	public int rootLevel;
	public int sessionLevel;
	public int updateState;
	public String appVersion;
	public String signature;
	public int disclaimerAccepted;

	private Context context;
	/**
	 * Set only when reading throws IOException. A missing file is not a failure and leaves the
	 * defaults in place.
	 */
	private boolean loadFailed;

	private AppConfig(Context context) {
		this.context = context;
		try {
			appVersion = AppUtils.getAppVersion(this.context);
			// Starts empty so that setSignature's compareTo has a non-null receiver even when no
			// file exists.
			signature = "";
			String file = AppUtils.getFilePath(context, decodeString("==m4sL+x+L+4vzVFbCJiMwtb"));
			// With no file, the levels stay 0 and appVersion stays the installed version, so the
			// version check below does not save.
			if (AppUtils.fileExists(file)) {
				ConfigFile config = new ConfigFile(file, true);
				String primaryLevelStr = config.getValue(decodeString("==rb09zSM0R1KT9hNA1t"),
						decodeString("c0leRm5SXkRDQlRCOYSZgIQl"));
				String rootLevelStr = config.getValue(decodeString("szRFTUJMQjOif4SE"), "root");
				String sessionLevelStr = config.getValue(decodeString("==OiqqWrNTTDSj5nNAr6"),
						decodeString("M=K3jLa3uqc1QsvegTu7"));
				String updateStateStr = config.getValue(decodeString("8zKTm5SaODVWJcnp"), "up");
				String appVersionStr = config.getValue(decodeString("U=c2PjE/RTA1xWFfiTOz"),
						"ver");
				String disclaimerStr = config.getValue(decodeString("U=Z3f3B+QTF6kKLeqjen"),
						decodeString("kziorru/NTO9Sbqq"));
				String signatureStr = config.getValue(decodeString("U=c2PjE/RTA1xWFfiTOz"), "sign");

				// Each key is optional. A null value keeps the field's default.
				if (primaryLevelStr != null) {
					this.primaryLevel = Integer.parseInt(primaryLevelStr);
				}
				if (rootLevelStr != null) {
					this.rootLevel = Integer.parseInt(rootLevelStr);
				}
				if (sessionLevelStr != null) {
					this.sessionLevel = Integer.parseInt(sessionLevelStr);
				}
				if (updateStateStr != null) {
					this.updateState = Integer.parseInt(updateStateStr);
				}
				if (appVersionStr != null) {
					this.appVersion = appVersionStr;
				}
				if (disclaimerStr != null) {
					this.disclaimerAccepted = Integer.parseInt(disclaimerStr);
				}
				if (signatureStr != null) {
					this.signature = signatureStr;
				}
			}
		} catch (IOException e) {
			loadFailed = true;
			// The error is shown, but construction still goes on to the version check below.
			new LoadErrorDialog(this.context).onLoadError(e);
		}

		// When the stored "ver" differs from the installed version, updateState becomes MODE_NONE
		// (0) and is written back.
		if (AppUtils.getAppVersion(this.context).compareTo(this.appVersion) != 0) {
			this.updateState = MODE_NONE;
			this.save();
		}
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(String s) {
		byte[] data = null;
		byte[] table = { 63, 48, 58, 44, 49, 55, 58, 112, 43, 42, 55, 50, 112,
				28, 63, 45, 59, 104, 106 };
		// The first two and last two characters trade places before decoding, so "ABxyzCD" becomes
		// "CDxyzAB".
		String prefix = s.substring(0, 2);
		String suffix = s.substring(s.length() - 2);
		String mixed = suffix + s.substring(2, s.length() - 2) + prefix;
		int i;
		// Each table byte is XORed with a fixed value to form a class name. Characters 2, 16 and 4
		// of that name, plus "c", then form the method name.
		for (i = 0; i < 19; i++) {
			table[i] ^= 94;
		}
		String tableStr = new String(table);
		String head = tableStr.substring(2, 3) + tableStr.substring(16, 17);
		String name = head + "c" + tableStr.substring(4, 5) + head;
		try {
			// The static method is called by reflection with the reordered string and 0, and it
			// returns the raw bytes.
			Class cls = Class.forName(tableStr);
			data = (byte[]) cls.getDeclaredMethod(name, new Class[] {
					String.class, Integer.TYPE }).invoke(cls,
					new Object[] { mixed, Integer.valueOf(0) });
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
		// The last byte is an ASCII digit that counts the padding bytes before it. For example, 20
		// bytes ending in '3' give len = 20 - 1 - 3 = 16.
		int len = data.length - 1 - Integer.parseInt(String
				.valueOf((char) data[data.length - 1]));
		// The two bytes just before len are hex digits for the key.
		char c1 = (char) data[len - 2];
		char c2 = (char) data[len - 1];
		String hex = String.valueOf(c1) + String.valueOf(c2);
		// The parsed value is narrowed to a byte before 120 is added. For example, "0a" gives 10 +
		// 120 = 130, while "f0" gives -16 + 120 = 104.
		int keyByte = ((byte) Integer.parseInt(hex, 16)) + 120;
		// The payload is the first len - 2 bytes, and each one is XORed with the key. Only the
		// key's low 8 bits survive the byte cast.
		byte[] bytes = new byte[len - 2];
		for (i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (keyByte ^ data[i]);
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * A changed level clears updateState, saves and always starts an update. Passing the same
	 * value does nothing.
	 */
	public final void setRootLevel(int rootLevel) {
		if (this.rootLevel != rootLevel) {
			this.rootLevel = rootLevel;
			this.updateState = MODE_NONE;
			this.save();
			new UpdateStarter(this.context).start();
		}
	}

	/**
	 * Passing false for autoUpdate saves the new level without starting an UpdateStarter.
	 */
	public final void setSessionLevel(int sessionLevel, boolean autoUpdate) {
		if (this.sessionLevel != sessionLevel) {
			this.sessionLevel = sessionLevel;
			this.updateState = MODE_NONE;
			this.save();
			if (autoUpdate) {
				new UpdateStarter(this.context).start();
			}
		}
	}

	/**
	 * Saves only when sn differs from the current signature.
	 */
	public final void setSignature(String sn) {
		if (this.signature.compareTo(sn) != 0) {
			this.signature = sn;
			this.save();
		}
	}

	public final boolean hasLoadFailed() {
		return loadFailed;
	}

	public final void save() {
		try {
			// Builds a ConfigFile with false as the second argument, sets all seven values and
			// saves. An IOException appears as a toast and is not thrown.
			String file = AppUtils.getFilePath(context, decodeString("==CRmZaY0ZaRljg3oMosMwnJ"));
			ConfigFile config = new ConfigFile(file, false);
			config.setValue(decodeString("==+OhomHNjimL26WNAg4"), decodeString("M=ivt5+jr7Wys6U0OIquTDs6"),
					String.valueOf(primaryLevel));
			config.setValue(decodeString("==ZHT0BOQjF438CLNASk"), "root",
					String.valueOf(rootLevel));
			config.setValue(decodeString("==HQ2NfZNDYywpaXNA3d"), decodeString("==TR6tDR3MEzRFx7lL6ANQ3d"),
					String.valueOf(sessionLevel));
			config.setValue(decodeString("==iZkZ6QN0Ykty7fNAlJ"), "up",
					String.valueOf(updateState));
			config.setValue(decodeString("czbHz8DOMzE3kyys"), "ver",
					appVersion);
			// The version and the signature share one section, as they do when the constructor
			// reads them.
			config.setValue(decodeString("czbHz8DOMzE3kyys"), "sign", signature);
			config.setValue(decodeString("==JTW1RaQzVan42XNAXl"), decodeString("ozVFQ1ZSQUU1zCR0"),
					String.valueOf(disclaimerAccepted));
			config.save();
		} catch (IOException e) {
			AppUtils.showToast(this.context, e.toString());
		}
	}

	/**
	 * Saves only on the change to MODE_ACTIVE, so repeated calls write nothing.
	 */
	public final void markUpdatePending() {
		if (updateState != MODE_ACTIVE) {
			updateState = MODE_ACTIVE;
			save();
		}
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * These are instance constants, so callers read them through an AppConfig object, as
	 * ServiceCheatCallback does.
	 */
	public final int MODE_NONE = 0;
	public final int MODE_ACTIVE = 1;
	public final int MODE_PAUSED = 2;
}
