/*
 * Runs on a worker thread and checks the user's exchange code with a server in two HTTP steps,
 * reporting the outcome to a Handler through MessageSender.postMessage. The first request sends
 * the code and expects a body of the form ok:<id>. The id and code then go into a second request,
 * and the reply's text before its colon selects an ErrorCodes value. URL parts and messages are
 * encoded constants turned back into text by decryptText at each use. Protocol and I/O failures
 * are caught and posted as ErrorCodes.ERROR with the exception text.
 */
package com.elrelix.gamecheater;

import android.content.Context;
import android.os.Handler;

import com.elrelix.gamecheater.net.DownloadResult;
import com.elrelix.gamecheater.net.Downloader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

final class NetworkTask extends MessageSender implements Runnable {

	private Context context;

	public NetworkTask(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	/**
	 * Fetches the exchange code from the SnManager instance for this context each time it is
	 * needed; it is not cached.
	 */
	private String getUserId() {
		return SnManager.getInstance(context, null).getExchangeCode();
	}

	/**
	 * Decodes an obfuscated string: the two-character ends are swapped back,
	 * the text is decoded by a class looked up by reflection, and the result
	 * is XORed with a mask stored before the trailer.
	 */
	private static String decryptText(final String encrypted) {
		// Stays empty and is returned as such if the UTF-8 conversion at the end fails.
		String decodedText = "";
		byte[] target = null;

		// XORed with 0x52 below to give the name of the class whose method performs the decoding
		// step.
		byte[] classNameBytes = new byte[] { 51, 60, 54, 32, 61, 59, 54, 124,
				39, 38, 59, 62, 124, 16, 51, 33, 55, 100, 102 };

		int segmentSize = 2;

		// The first two and last two characters trade places before decoding, so abXYcd becomes
		// cdXYab. Input shorter than four characters makes substring throw.
		String beginText = encrypted.substring(0, segmentSize);
		String endText = encrypted.substring(encrypted.length() - segmentSize);
		String reorderedText = endText
				+ encrypted.substring(2, encrypted.length() - segmentSize)
				+ beginText;

		for (int i = 0; i < classNameBytes.length; i++) {
			classNameBytes[i] ^= 0x52;
		}

		String className = new String(classNameBytes);

		// The method name is assembled from the characters at positions 2, 16 and 4 of the
		// recovered class name plus a literal c, so it depends on that exact name.
		String methodPrefix = className.substring(2, 3);
		methodPrefix += className.substring(16, 17);
		String methodName = methodPrefix + "c";
		methodName += className.substring(4, 5);
		methodName += methodPrefix;

		try {
			Class clazz = Class.forName(className);
			Method method = clazz.getDeclaredMethod(methodName, String.class,
					int.class);
			// Called with the reordered text and 0. Any reflective failure is only printed, which
			// leaves target null.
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

		// The decoded bytes end in a trailer: the last byte is an ASCII digit n counting padding
		// bytes, and the two bytes just before that padding are hex digits. For example, 20 bytes
		// ending in '3' give magicByte 16, hex digits at positions 14 and 15, and plain bytes 0 to
		// 13.
		int plainTextLength = target.length;
		int replaceCount = Integer.parseInt(String
				.valueOf((char) target[plainTextLength - 1]));
		int magicByte = plainTextLength - 1 - replaceCount;
		char highDigit = (char) target[magicByte - 2];
		char lowDigit = (char) target[magicByte - 1];
		// The hex pair is parsed, narrowed to a byte and raised by 47 to form the XOR mask; for
		// the pair 1a that is 26 + 47 = 73.
		byte magicValue = (byte) ((byte) Integer.parseInt(
				String.valueOf(highDigit) + String.valueOf(lowDigit), 16) + 47);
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
	public final void run() {

		DownloadResult result = null;
		try {
			// The first URL joins the config base path, a decoded path segment, and an encoded
			// query carrying a decoded parameter prefix plus the exchange code.
			String userData = AppUtils
					.getConfigPath(context)
					+ decryptText("M=Pu9f73+PHzyeX4uOb+5qnm9+T3+6s2N0dmTjuf")
					+ AppUtils
							.buildEncodedQuery(
									context,
									decryptText("Q0O6r/f67L6loa+k9/rsr7Kpoqukra+VqaWur/c5QoxF1ivr")
											+ getUserId());

			result = Downloader.fetch(userData);
			// Only HTTP 200 with a body starting with ok: continues. Any other status or body
			// becomes a ClientProtocolException, which the outer catch reports as ERROR.
			if (result.statusCode == HttpStatus.SC_OK) {
				if (result.body.indexOf("ok:") == 0) {
					String[] starts = result.body.split(":");
					String penId = "";
					// The split must give exactly two parts, so ok:abc yields the id abc, while
					// ok:a:b or a bare ok: is rejected.
					if (starts.length != 2) {
						throw new ClientProtocolException(
								decryptText("Yzz9qf3m4uznqez7++b7NUFtSH7u"));
					} else {
						penId = starts[1];
					}

					// The second request reuses userData and result, sending the id and the
					// exchange code, each after its own decoded parameter prefix.
					userData = AppUtils
							.getConfigPath(context)
							+ decryptText("M=kEHxQdEhsZIw8SUgwUDEMMHQ4dEUE0RLie1zUx")
							+ AppUtils
									.buildEncodedQuery(
											context,
											decryptText("Q=Paz5ebjN7Fwc/ElzdCXXJRxj3t")
													+ penId
													+ decryptText("==IPFB8WGRASKBQYExJKNDirZiqtNAUR")
													+ getUserId());

					result = Downloader.fetch(userData);
					if (result.statusCode == HttpStatus.SC_OK) {

						// The second reply must contain a colon and split into exactly two parts.
						// For success and notice, the text after the colon is posted as the
						// payload.
						int index = result.body.indexOf(":");

						if (index != -1) {
							String notes = result.body;
							if (notes.indexOf(":") == -1) {
								throw new ClientProtocolException(
										decryptText("U=6VnpeRmJPWhJOC1pOEhJmEQzeqPS2Nezk4"));
							}
							String[] parts = notes.split(":");
							if (parts.length != 2) {
								throw new ClientProtocolException(
										decryptText("==UOBQwKCE0fCBlNCB8fAh8zRTVE3TDaNQCB"));
							}
							// The prefix ok maps to SUCCESS, and the other prefixes are compared
							// with decoded constants. Any unrecognised prefix posts UNKNOWN with
							// no payload.
							if (parts[0].compareTo("ok") == 0) {
								postMessage(ErrorCodes.SUCCESS, parts[1]);
							} else if (parts[0].compareTo(decryptText("U=Xk/vn+NUU8T6pzrj6P")) == 0) {
								postMessage(ErrorCodes.NOTICE, parts[1]);
							} else if (parts[0]
									.compareTo(decryptText("==4uAzIzKAM5JDUvKC8yRCFGnUApNQOS")) == 0) {
								postMessage(ErrorCodes.IMEI_FORBIDDEN, null);
							} else if (parts[0].compareTo(decryptText("I1EhDCc8ODY9DDYhITI0XE/KZ8Ni")) == 0) {
								postMessage(ErrorCodes.TRY_LIMIT, null);
							} else if (parts[0]
									.compareTo(decryptText("Q=zswfvm/fb/8Pn7wf3x+vvB6+37+jZGkG7B1j++")) == 0) {
								postMessage(ErrorCodes.VERSION_FORBIDDEN, null);
							} else {
								postMessage(ErrorCodes.UNKNOWN, null);
							}
						} else {
							throw new ClientProtocolException(
									decryptText("U=uwu7K0vbbzoban87ahobyhQTSYwaJPjztq"));
						}
					} else {
						throw new ClientProtocolException(
								decryptText("==56KHpte3hnZnttKHt8aXx9eygoa2dsbTJEOUVzV3dXNQe3")
										+ result.statusCode);
					}

				} else {
					throw new ClientProtocolException(
							decryptText("Ez8eSh4FAQ8ESg8YGAUYM0Kb25DQ"));
				}

			} else {
				throw new ClientProtocolException(
						decryptText("==aC0IKVg4CfnoOV0IOEkYSFg9DQk5+UlcpDMb3LqGQoNQg4")
								+ result.statusCode);
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so its catch must come before the
			// broader one. Both catches post ERROR carrying the exception's toString.
			postMessage(ErrorCodes.ERROR, e.toString());
		} catch (IOException e) {
			postMessage(ErrorCodes.ERROR, e.toString());
		}
	}
}
