package com.elrelix.gamecheater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelix.gamecheater.messaging.DeviceInfo;
import com.elrelix.gamecheater.net.HostManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * density and screenRect are cached on first use and never refreshed.
 */
public final class AppUtils {
	private static float density = 0;
	private static Rect screenRect = null;

	/**
	 * All of these colors are fully opaque.
	 */
	public static final int COLOR_STEEL_BLUE = AppUtils.argbColor(0x26, 0x6B, 0xA1);
	public static final int COLOR_WHITE = AppUtils.argbColor(0xFF, 0xFF, 0xFF);
	public static final int COLOR_BLUE = AppUtils.argbColor(0x09, 0x57, 0x94);
	public static final int COLOR_NAVY = AppUtils.argbColor(0x03, 0x1B, 0x2E);

	public static boolean pathExists(String fullPath) {
		File f = new File(fullPath);
		return f.exists();
	}

	/**
	 * A null or empty orgQuery adds no leading "&". The joined query is Base64-encoded without
	 * line breaks. If encoding fails, a message is shown and the plain query is returned.
	 */
	public static String buildEncodedQuery(Context context, String orgQuery) {

		StringBuilder sb = new StringBuilder();
		if (orgQuery != null && orgQuery.length() > 0) {
			sb.append(orgQuery);
			sb.append("&");
		}
		new DeviceInfo(context);
		sb.append(AppUtils.decodeString2("M=+3u+85MMmagju7")).append(getImei(context))
				.append(AppUtils.decodeString2("M=qpvvE4QTp6xj6r")).append(AppUtils.getResString(context, R.string.app_ver))
				.append(AppUtils.decodeString2("U=6ysLu6vbbuOTFuy7hpwD9b")).append(URLEncoder.encode(Build.MODEL));

		String query = sb.toString();
		try {
			query = Base64.encodeToString(query.getBytes(AppUtils.decodeString2("==5cNyJEOHdg2k4wNQT0")), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			AppUtils.showMessage(context, e.toString());
		}
		return query;
	}

	public static String getAppVersion(Context context) {
		return AppUtils.getResString(context, R.string.app_ver);
	}

	public static String getUpdatePath(Context context) {
		return HostManager.getHost(context) + AppUtils.decodeString2("Q=Wjr6ehqqejtqew7auspqe67LKqsjgw05JfrT7a");
	}

	public static String getConfigPath(Context context) {
		return HostManager.getHost(context) + AppUtils.decodeString2("szSyvrawu7ayp7ahOTHThN/L");
	}

	public static String getTempPath(Context context) {
		return HostManager.getHost(context) + AppUtils.decodeString2("M=+5tb27sL25rL2q96ywubazq/aosKg5NnZUhj97");
	}

	public static String getLogPath(Context context) {
		return HostManager.getHost(context) + AppUtils.decodeString2("==4YFBwaERwYDRwLMzdiktacNAVh")
				+ AppUtils.decodeString2("Q=CLu4KBgYCGhYePypSMlEEyVNrBQjy4");
	}

	static String pendingPath = null;
	static String pendingName = null;
	static String pendingText = null;
	static String pendingMessage = null;

	/** A new service run starts with nothing pending. */
	public static void prepareServiceStart() {
		pendingPath = pendingName = pendingText = pendingMessage = null;
	}

	public static String getImei(Context context) {
		DeviceInfo info = new DeviceInfo(context);
		return info.getDeviceId();
	}

	public static String getCapturePath(Context context) {
		return getStoragePath(context, "gc_cap.png");
	}

	/**
	 * Returns -1 for a missing file, so an existing empty file (0) stays distinguishable.
	 */
	public static long getFileSize(String path) {
		File f = new File(path);
		if (f.exists()) {
			return f.length();
		}

		return -1;
	}
	
	/**
	 * Round-trips the value through two charsets and trims it. If a charset is unsupported, the
	 * value comes back unchanged and untrimmed.
	 */
	public static String normalizeCharset(String value) {
		try {
			byte[] temp = value.getBytes(decodeString2("Q=g0VkNDTkJWSjM5e0WjqDMi"));
			value = new String(temp, decodeString2("==ZkDxpFMGao2bSTNQd3")).trim();
		} catch (UnsupportedEncodingException e) {

		}
		return value;
	}

	public static void showMessage(final Context ctx, String message) {
		showMessageDialog(ctx, message, new NoOpDialogListener());
	}

	public static void showMessageDialog(final Context ctx, String message, DialogInterface.OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.message_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.message_box_title);
		title.setText(AppUtils.getResString(ctx, R.string.app_name));

		TextView text = (TextView) view.findViewById(R.id.message_txt);
		text.setText(message);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setView(view);
		builder.setNegativeButton(R.string.ok, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Integer division truncates, e.g. 1999 ms gives 1.
	 */
	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	public static void openUrl(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ctx.startActivity(intent);
	}

	public static String urlEncode(String str) {
		return URLEncoder.encode(str);
	}

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isFeatureDisabled() {
		return false;
	}
	
	public static boolean isDebugMode() {
		return false;
	}

	public static String getWeiboUrl() {
		return "http://weibo.example/u/1000000000";
	}

	public static Bundle bundleOf(String key, String value) {

		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	public static String getBundleString(Bundle bundle, String key) {

		return bundle.getString(key);
	}

	public static String getResString(Context ctx, int resId) {
		return ctx.getResources().getString(resId);
	}

	public static String[] getStringArray(Context ctx, int resId) {
		return ctx.getResources().getStringArray(resId);
	}

	public static String getStoragePath(Context context, String fileName) {
		// Falls back to the app's internal files directory when the external storage state differs
		// from the decoded expected state.
		boolean sdCardExist = Environment.getExternalStorageState().equals(AppUtils.decodeString2("Y1Z8Z31sbUM3d4ArwKZG"));
		if (!sdCardExist) {
			return AppUtils.getFilePath(context, fileName);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory().getPath());
			sb.append("/").append(fileName);

			return sb.toString();
		}
	}

	public static String getFilePath(Context context, String fileName) {
		File f = new File(context.getFilesDir(), fileName);
		return f.getAbsolutePath();
	}

	/**
	 * Always converts a fixed 50 dp. For example, density 1.5 gives 50 * 1.5 + 0.5 = 75.5, which
	 * becomes 75.
	 */
	public static int getIndicatorSizePx(Context ctx) {
		if (density == 0) {
			DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
			density = displayMetrics.density;
		}
		return (int) (50 * density + 0.5F);
	}

	/**
	 * Built once from the first context's metrics, with left and top fixed at 0. Later rotation is
	 * not reflected.
	 */
	public static Rect getScreenRect(Context context) {
		if (screenRect == null) {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			screenRect = new Rect();
			screenRect.top = 0;
			screenRect.left = 0;
			screenRect.bottom = displayMetrics.heightPixels;
			screenRect.right = displayMetrics.widthPixels;
		}
		return screenRect;
	}

	/**
	 * Works piecewise. Levels 45 to 55 give 1, and 56 to 90 rise linearly, so 90 gives 1 + 35/50 *
	 * 9 = 7.3. Levels 91 to 95 give 10, and 96 to 100 are fixed steps up to 100. Anything else,
	 * including negatives and values above 100, uses 0.1 + level/45 * 0.9, e.g. 0 gives 0.1 and 30
	 * gives 0.7.
	 */
	public static double levelTimeScale(int level) {
		double x = 1;
		if (level >= 45 && level <= 55) {
			x = 1;
		} else if (level > 55 && level <= 90) {
			x = 1 + (level - 55.0) / 50.0 * 9;
		} else if (level > 90 && level < 96) {
			x = 10;
		} else if (level == 96) {
			x = 20;
		} else if (level == 97) {
			x = 30;
		} else if (level == 98) {
			x = 40;
		} else if (level == 99) {
			x = 50;
		} else if (level == 100) {
			x = 100;
		} else {
			x = 0.1 + level / 45.0 * 0.9;
		}
		return x;
	}

	/**
	 * Accepts exactly "0x" or "0X" followed by eight hex digits, e.g. "0x1A2b3C4d". A null str
	 * throws.
	 */
	public static boolean isHexString(String str) {
		if (str.length() != 10) {
			return false;
		}
		if (str.charAt(0) != '0') {
			return false;
		}
		char c = str.charAt(1);
		if ((c != 'x') && (c != 'X')) {
			return false;
		}
		for (int i = 2; i < str.length(); i++) {
			if (!isHexDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	public static boolean isHexDigit(char c) {

		if ((c >= '0') && (c <= '9'))
			return true;

		if ((c >= 'A') && (c <= 'F'))
			return true;

		if ((c >= 'a') && (c <= 'f')) {
			return true;
		}
		return false;
	}

	/**
	 * A size of zero or below always returns false, even for an existing empty file.
	 */
	public static boolean fileHasSize(String fullPath, int size) {
		if (size > 0) {
			File f = new File(fullPath);
			if (f.exists() && f.length() == size) {
				return true;
			}
		}

		return false;
	}

	public static boolean fileExists(String fullPath) {
		File f = new File(fullPath);
		return f.exists();
	}

	public static void deleteFile(String fullPath) {
		File f = new File(fullPath);
		if (f.exists()) {
			f.delete();
		}
	}

	public static long fileLength(String fullPath) {
		File f = new File(fullPath);
		if (f.exists()) {
			return f.length();
		}
		return -1;
	}

	/**
	 * Truncates without rounding, keeping the dot and one digit, e.g. 3.14159 becomes "3.1" and
	 * 1.0E10 becomes "1.0".
	 */
	public static String formatDouble(double value) {
		String text = String.valueOf(value);
		int dotIndex = text.indexOf(".");
		if (dotIndex != -1) {
			text = text.substring(0, dotIndex + 2);
		}

		return text;
	}

	public static String formatInt(int value) {
		String format = decodeString2("==ZbTkYGM0M6jlxLNATg");
		return String.format(format, value);
	}

	public static int fixedOne() {
		return 1;
	}

	/**
	 * Returns the whole string when it has no '/'. A trailing '/' yields "".
	 */
	public static String getFileName(String path) {

		int lastSlashPos = path.lastIndexOf("/");
		if (lastSlashPos >= 0) {
			path = path.substring(lastSlashPos + 1, path.length());
		}

		return path;
	}

	public static void ensureParentDirectory(String fullPath) {

		int lastSlashPos = fullPath.lastIndexOf("/");
		String parentPath = fullPath;
		if (lastSlashPos >= 0) {
			parentPath = fullPath.substring(0, lastSlashPos);
		}
		File f = new File(parentPath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Any existing target is removed before the rename. Neither call's result is checked.
	 */
	public static void moveFile(String from, String to) {
		File fileFrom = new File(from);
		File fileTo = new File(to);
		if (fileTo.exists()) {
			fileTo.delete();
		}
		fileFrom.renameTo(fileTo);
	}

	/**
	 * Alpha is always 0xFF, and each component is masked to 8 bits, e.g. 0x126 becomes 0x26.
	 */
	public static int argbColor(int r, int g, int b) {
		int color = 0xFF000000;
		color |= ((r & 0xFF) << 16);
		color |= ((g & 0xFF) << 8);
		color |= (b & 0xFF);
		return color;
	}
	
	/*
	 * Decodes an obfuscated string constant.
	 */
	private static String decodeString2(String src){
		// Uses the same layout as MembershipPanel's decoder, but with mask 0x57 and a key shift of
		// +66.
		byte[] b_class = {'6','9','3','%','8','>','3','y'
				,'"','#','>',';','y',0x15,'6','$','2','a','c'};
		
		String part1 = src.substring(0, 2);
		String part2 = src.substring(src.length()-2);
		src = part2 + src.substring(2, src.length()-2) + part1;

		for(int i=0;i<19;i++){
			b_class[i] = (byte) (b_class[i]^0x57);
		}

		String tmp_str = new String(b_class);
		String tmp_str_s1 = tmp_str.substring(2, 3) + tmp_str.substring(16, 17);
		String tmp_str_s2 = tmp_str_s1 + "c";
		String tmp_class = tmp_str_s2 + tmp_str.substring(4, 5);
		String tmp_method = tmp_class + tmp_str_s1;
		byte[] src2 = null;

		try {
			Class<?> entry = Class.forName(tmp_str);
			Method method  = entry.getDeclaredMethod(tmp_method, String.class, Integer.TYPE);
			src2 = (byte[]) method.invoke(entry, src, 0);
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
		
		int length = src2.length;
		int offset = length - 1 - Integer.parseInt(String.valueOf((char) src2[length - 1]));
		char high;
		char low;
		int int_key;
		
		high = (char) src2[offset -2 ];
		low = (char) src2[offset -1 ];
		int_key = Integer.parseInt(String.valueOf(high) + String.valueOf(low), 16);
		
		byte[] retValue;
		// Wraps to a byte, e.g. hex "10" = 16, plus 66 gives 82.
		byte byte_key = (byte) ((byte) int_key+66);
		retValue = new byte[offset-2];
		for(int i=0;i < offset-2;i++){
			retValue[i] = (byte) (src2[i]^byte_key);
		}
		String ret="";
		try {
			ret = new String(retValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;

	}

	
}
