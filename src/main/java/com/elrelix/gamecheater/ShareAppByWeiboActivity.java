/*
 * Screen for sharing the app on Weibo: it shows an editable preset message with send and reset
 * buttons handled by WeiboClickListener. It also holds the static decryptText helper that
 * WeiboClickListener calls to turn encoded constants into file and asset names. The helper follows
 * the same steps as NetworkTask's version, but with its own byte table, XOR key 0x67 and a mask
 * offset of -96.
 */
package com.elrelix.gamecheater;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShareAppByWeiboActivity extends ActivityBase {

	EditText contentField;

	Button sendButton;

	Button resetButton;

	private View.OnClickListener clickListener;

	public ShareAppByWeiboActivity() {
		// The listener gets this activity so it can read contentField, sendButton and resetButton
		// once onCreate has assigned them.
		clickListener = new WeiboClickListener(this);
	}
	
	/**
	 * Decodes an obfuscated string: the two-character ends are swapped back,
	 * the text is decoded by a class looked up by reflection, and the result
	 * is XORed with a mask stored before the trailer.
	 */
	static String decryptText(final String encrypted) {
		// Returned unchanged, as an empty string, if the UTF-8 conversion at the end fails.
		String decodedText = "";
		byte[] target = null;

		// XORed with 0x67 below to give the name of the class whose method performs the decoding
		// step.
		byte[] classNameBytes = new byte[] { 6, 9, 3, 21, 8, 14, 3, 73, 18,
				19, 14, 11, 73, 37, 6, 20, 2, 81, 83 };

		int segmentSize = 2;

		// The two-character ends trade places, so abXYcd is decoded as cdXYab. Input shorter than
		// four characters makes substring throw.
		String beginText = encrypted.substring(0, segmentSize);
		String endText = encrypted.substring(encrypted.length() - segmentSize);
		String reorderedText = endText
				+ encrypted.substring(2, encrypted.length() - segmentSize)
				+ beginText;

		for (int i = 0; i < classNameBytes.length; i++) {
			classNameBytes[i] ^= 0x67;
		}

		String className = new String(classNameBytes);

		// The method name comes from the characters at positions 2, 16 and 4 of the recovered
		// class name plus a literal c.
		String methodPrefix = className.substring(2, 3);
		methodPrefix += className.substring(16, 17);
		String methodName = methodPrefix + "c";
		methodName += className.substring(4, 5);
		methodName += methodPrefix;

		try {
			Class clazz = Class.forName(className);
			Method method = clazz.getDeclaredMethod(methodName, String.class,
					int.class);
			// Reflective failures are only printed, which leaves target null.
			target = (byte[]) method.invoke(clazz, reorderedText, 0);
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

		// Same trailer layout: the last byte is a digit n, with a hex pair just before the n
		// padding bytes. For example, 12 bytes ending in '1' give magicByte 10, hex digits at
		// positions 8 and 9, and 8 plain bytes.
		int plainTextLength = target.length;
		int replaceCount = Integer.parseInt(String
				.valueOf((char) target[plainTextLength - 1]));
		int magicByte = plainTextLength - 1 - replaceCount;
		char highDigit = (char) target[magicByte - 2];
		char lowDigit = (char) target[magicByte - 1];
		// Here the parsed pair is narrowed to a byte and then lowered by 96. The pair ff parses to
		// 255, narrows to -1, and -1 - 96 gives the mask -97.
		byte magicValue = (byte) ((byte) Integer.parseInt(
				String.valueOf(highDigit) + String.valueOf(lowDigit), 16) - 96);
		byte[] realTarget = new byte[magicByte - 2];
		for (int i = 0; i < realTarget.length; i++) {
			realTarget[i] = (byte) (target[i] ^ magicValue);
		}
		try {
			decodedText = new String(realTarget, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodedText;

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.share_app_by_weibo);
		showTitle(R.string.send_weibo);

		// This layout reuses the sms_ view ids for its content field and buttons.
		contentField = (EditText) findViewById(R.id.sms_content_txt);
		sendButton = (Button) findViewById(R.id.send_sms_btn);
		resetButton = (Button) findViewById(R.id.reset_sms_btn);

		contentField.setText(AppUtils.getResString(this,
				R.string.share_app_weibo_body));

		sendButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
	}
}
