/*
 * Manages a per-device serial number, a trial counter and a verified flag: it keeps them in a
 * config file and checks them against a server. One shared instance comes from getInstance, and
 * its constructor loads saved state, dropping the trial count when its stored two-character
 * checksum no longer matches. Button presses on the serial and exchange-code dialogs go through
 * clickListener, which checks the input locally and then starts a Downloader or ResultHandler
 * request. Replies come back through the DownloadListener and ResultListener callbacks. These
 * branch on the shared mode field set by the last request started, update fields, call saveState
 * and show a message.
 */
package com.elrelix.gamecheater;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelix.gamecheater.messaging.ConfigFile;
import com.elrelix.gamecheater.messaging.KeyboardUtil;
import com.elrelix.gamecheater.net.DownloadListener;
import com.elrelix.gamecheater.net.Downloader;

import java.io.UnsupportedEncodingException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public final class SnManager implements DownloadListener,
		ResultListener {
	/**
	 * Set to 1 when the server answers "ok" to a verification and to 0 on "err"; saved and
	 * reloaded with the other state.
	 */
	private int verifiedState;
	/**
	 * Values for mode; showNetworkError indexes its message array by mode, so values 0 to 3 must
	 * keep lining up with that array's entries.
	 */
	private static final int modeExchange = 4;
	private static final int modeStatus = 0;
	private static final int modeTryUse = 1;
	private static final int modeQuery = 2;
	private static final int modeInput = 3;
	/**
	 * Shared instance returned by getInstance; reset clears it so the next call reloads state from
	 * the file.
	 */
	private static SnManager snManager_instance;
	/**
	 * When true, try-use replies update the count without showing messages; requestTry sets it to
	 * false.
	 */
	private boolean silent;
	Context context;
	
	// Decodes an obfuscated string literal; the decoder class and method are resolved by reflection.
	static String decodeString(String encoded) {
		byte[] objectbytes = null;
		
		byte[] b = {66, 77, 71, 81, 76, 74, 71, 13, 86, 87, 74, 79, 13, 97, 66, 80, 70, 21, 23};
		
		// Moves the last two characters to the front and the first two to the end, so "ABxyzCD"
		// becomes "CDxyzAB".
		String head = encoded.substring(0, 2);
		String tail = encoded.substring(encoded.length()-2);
		String str = tail + encoded.substring(2, encoded.length()-2) + head;
	     
	    // XOR with 35 turns the byte table into the class name that is resolved by reflection
	    // below.
	    for (int i = 0; i < b.length; i++)
	    	b[i] ^= 35;
	      
	    String clazzname = new String(b);
	    // The method name is built from the characters at positions 2, 16 and 4 of that class
	    // name.
	    String temp = clazzname.substring(2, 3) + clazzname.substring(16, 17);
	      
	    String methodName = temp + "c" + clazzname.substring(4, 5) + temp;
	       
	    try {
			Class<?> objectClazz = Class.forName(clazzname);
			Method objectMaethod = objectClazz.getDeclaredMethod(methodName, new Class[]{String.class, int.class});
			// Called with the rotated string and a flag of 0; the returned bytes hold the payload,
			// then a two-character key, then a trailer.
			objectbytes = (byte[])objectMaethod.invoke(objectClazz, new Object[]{str, 0});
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
	    
	    String finalresult = "";
	    
		int len = objectbytes.length;
		// The last byte is an ASCII digit n telling how many trailer bytes sit before it; with 20
		// bytes ending in '3', index is 20 - 1 - 3 = 16.
		int index = len - 1 - Integer.parseInt(String.valueOf((char)objectbytes[len - 1]));
		
		// The two characters just before index are read as hex, and 59 is added to form the XOR
		// key, so "0A" gives 10 + 59 = 69.
		int b2 = Integer.parseInt(String.valueOf((char)objectbytes[index - 2])+String.valueOf((char)objectbytes[index - 1]),16)+59;
		
		
		// Only the bytes before the key are payload; with index 16 that is bytes 0 to 13.
		byte[] encryptedbytes = new byte[index - 2];
		
		
		for (int i=0; i < index - 2; i++) {
			encryptedbytes[i] = (byte)(objectbytes[i] ^ (byte)b2);
		}
		
		try {
			finalresult = new String(encryptedbytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return finalresult;
	}
	
	public static SnManager getInstance(Context ctx, SnCallback cb) {
		SnManager manager;
		
		// An existing manager is reused, and its context and callback are replaced only when a
		// callback is passed, so a null-callback call keeps the earlier context.
		if (snManager_instance != null) {
			manager = snManager_instance;
			if (cb != null) {
				manager.context = ctx;
				manager.callback = cb;
			}
		} else {
			manager = new SnManager(ctx, cb);
			snManager_instance = manager;
		}
		
		return manager;
	}
	
	public static void reset() {
		snManager_instance = null;
	}
	
	// Two-character checksum of the device id and the try count.
	private String buildTryCode(int cur_try_count) {
		// The device id is followed by the decimal count, so a count of 10 appends "10".
		String originString = String.valueOf(AppUtils.getImei(this.context)) + cur_try_count;
		
		int sum = 0;
		int sum_ext = 0;
		
		for (int i = 0; i < originString.length(); i++) {
			char curChar = originString.charAt(i);
			// One plain and one position-weighted sum of character codes; for "12" (49, 50), sum
			// is 99 and sum_ext is 0*49 + 1*50 = 50. Each sum modulo the alphabet length picks one
			// character.
			sum += curChar;
			sum_ext += i * curChar;
		}
		
		String alphas = decodeString("U=PAwcbHxMXKy7Owsba3tLW6u7i5vr+8vaKjoKGmp6SlqquoQjeAN3kofTws");
		char decoder1 = alphas.charAt(sum % alphas.length());
		char decoder2 = alphas.charAt(sum_ext % alphas.length());
		
		return String.valueOf(new char[]{decoder1, decoder2});
	}
	
	AlertDialog exchangeDialog;
	/**
	 * Current exchange request; a new confirm cancels it before starting another.
	 */
	ResultHandler exchangeTask;

	private SnCallback callback;
	EditText exchangeEditText;
	AlertDialog verifyDialog;
	String sn;
	String exchangeCode;
	/**
	 * Capped at 10 after loading and kept at 0 or more by decrementTryCount.
	 */
	private int tryCount;
	/**
	 * Recomputed by buildTryCode whenever tryCount changes, so the saved pair stays consistent.
	 */
	private String tryCode;
	
	/**
	 * Null when no spinner is tracked; dismissProgress and the dismiss listener both clear it.
	 */
	ProgressDialog progressDialog;
	
	private void showProgress(int verifySnWait) {
		// Builds a fresh spinner from a string resource id; its dismiss listener is what sets
		// cancelled.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(AppUtils.getResString(context, verifySnWait));
		progressDialog.setOnDismissListener(dismissListener);
		progressDialog.show();
	}
	
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Only dismissing the tracked progress dialog marks the running request as cancelled.
			if(dialog == progressDialog) {
				progressDialog = null;
				cancelled = true;
			}
		}
	};

	/**
	 * Latest Downloader; each new request replaces it.
	 */
	Downloader request;
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog == verifyDialog) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					KeyboardUtil.hideKeyboard(context, snEditText.getWindowToken());

					int chkedCode = 0;
					// The serial is trimmed and upper-cased before any check.
					sn = normalizeSn(snEditText.getText().toString().trim());
					
					// Each rejection shows a message and returns before anything is saved or sent.
					if (sn.length() != 16) {
						AppUtils.showMessage(context, AppUtils.getResString(context, R.string.input_16_sn));
						return;
					}
					
					if (!isValidSn(sn)) {
						AppUtils.showMessage(context, AppUtils.getResString(context, R.string.sn_error));
						return;
					}
					
					// A serial that passes only the 2013 check is refused unless the current year
					// is 2013; passing the 30 or 50 check skips that test.
					if (!(isValidCode(sn, 30) || isValidCode(sn, 50))) {
						Date dt = Calendar.getInstance().getTime();
						// Date.getYear counts from 1900, hence the addition.
						int nowYear = dt.getYear()+1900;
						
						if (isValidCode(sn, 2013)) {
							if (nowYear != 2013)
								chkedCode = 2013;
						}
					}
					
					if (chkedCode == 2013) {
						AppUtils.showMessage(context, AppUtils.getResString(context, R.string.sn_not_in_2003));
					} else {
						// Saved before the request, so the entered serial persists even if the
						// network call fails.
						saveState();
						// Status mode makes onSuccess pass the reply to handleVerifyResult.
						mode = modeStatus;
						// Cleared before showing the spinner so the reply to this new request is
						// not dropped.
						cancelled = false;
						showProgress(R.string.verify_sn_wait);
						String verifyUrlHost = AppUtils.getConfigPath(context)+decodeString("M=mqvaaptpC8oeG/p785NKuUZT4L");
						String verifyUrlApi = decodeString("A0Ts4LQ0RUajO44O");
						// Device id and serial form the query, which buildEncodedQuery encodes
						// together with the API prefix.
						String verifyParames = AppUtils.getImei(context)+"&sn="+sn;
						String verifyUrlLast = decodeString("==z97v3xoTYxsnzSMwo+");
						String verifyUrl = verifyUrlHost+verifyUrlLast+AppUtils.buildEncodedQuery(context, verifyUrlApi+verifyParames);
						
						request = new Downloader(context, SnManager.this);
						request.start(verifyUrl);
					}
				}
			} else {
				if (dialog == exchangeDialog) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						KeyboardUtil.hideKeyboard(context, exchangeEditText.getWindowToken());
						
						String inputCode = exchangeEditText.getText().toString();
						
						inputCode = normalizeSn(inputCode);
						
						// Any non-empty code is saved, even one of the wrong length, so
						// showExchangeDialog can prefill it next time.
						if (inputCode.length() > 0) {
							exchangeCode = inputCode;
							saveState();
						}
						
						if (inputCode.length() != 16) {
							AppUtils.showMessage(context, AppUtils.getResString(context, R.string.input_16_exchange_code));
							return;
						}
						
						if (exchangeTask != null) {
							exchangeTask.cancel();
							exchangeTask = null;
						}
						
						showProgress(R.string.exchange_sn_wait);
						
						// ResultHandler reports back to this object through onCode, onSuccess2 and
						// onNotice.
						exchangeTask = new ResultHandler(context, SnManager.this);
						exchangeTask.startTask();
					}
				}
			}
		}
	};
	
	private SnManager(Context ctx, SnCallback cb) {
		this.context = ctx;
		this.callback = cb;
		// Defaults come first; values found in the saved file override them below.
		this.sn = decodeString("Q=Li4uLi4uLi4uLi4uLi4jk3O3yAiD4u");
		this.exchangeCode = "";
		this.tryCount = 10;
		this.tryCode = this.buildTryCode(this.tryCount);
		this.verifiedState = 0;
		try {
			String fPath = AppUtils.getFilePath(this.context, decodeString("4zjIj4iPQUI/L7lY"));
			// Without a saved file the defaults stay.
			if (AppUtils.fileExists(fPath)) {
				ConfigFile cf = new ConfigFile(fPath, true);
				String sn = cf.getValue("sn", "sn");
				String exchangeCode = cf.getValue("sn", decodeString("U14FDgcIAQM5BQkCAzJCkCgntnAx"));
				String tryCount = cf.getValue("sn", "cnt");
				String tryCode = cf.getValue("sn", decodeString("M=5kT31xY3tENXHKIDc3"));
				String vState = cf.getValue("sn", decodeString("Y0MUDwAPAwIyQnmnnLEA"));
				
				if (sn != null)
					this.sn = sn;
				
				if(exchangeCode != null)
					this.exchangeCode = exchangeCode;
				
				// A stored count is trusted only when its stored code equals buildTryCode of that
				// count; otherwise the count drops to 0, so an edited cnt of 10 with a stale code
				// becomes 0.
				if (tryCount != null && tryCode != null) {
					this.tryCount = Integer.parseInt(tryCount);
					String curTryCode = this.buildTryCode(this.tryCount);
					
					if (curTryCode.compareTo(tryCode) != 0) {
						this.tryCount = 0;
					}
					// Recomputed because the count may just have been reset.
					this.tryCode = this.buildTryCode(this.tryCount);
				}
				
				if (vState != null) {
					this.verifiedState = Integer.parseInt(vState);
				}
			}
		} catch (IOException pe) {
			(new LoadErrorDialog(this.context)).onLoadError(pe);
		}
		// The cap also applies when the file held a larger count.
		if (this.tryCount > 10)
			this.tryCount = 10;
	}

	/**
	 * Set by the most recently started request; every reply callback branches on it, so
	 * overlapping requests share one value.
	 */
	int mode;
	/**
	 * Set by showSnQueryDialog and null until that dialog has been shown.
	 */
	EditText snEditText;
	boolean cancelled;
	
	/**
	 * Replies longer than 32 characters count as a network error; short replies other than "ok"
	 * and "err" change nothing.
	 */
	private void handleVerifyResult(String result) {
		if (result.length() <= 32) {
			if (result.compareTo("ok") == 0) {
				this.verifiedState = 1;
				saveState();
				if (callback != null) callback.onVerified();
				AppUtils.showMessage(context, AppUtils.getResString(context, R.string.verify_sn_ok));
			} else {
				if (result.compareTo("err") == 0) {
					this.verifiedState = 0;
					saveState();
					AppUtils.showMessage(context, AppUtils.getResString(context, R.string.verify_sn_err));
				}
			}
		} else {
			showNetworkError();
		}
	}

	/**
	 * Rewrites every saved value, with the try code computed from tryCount at write time so the
	 * file's pair always matches.
	 */
	final void saveState() {
		try {
			String fPath = AppUtils.getFilePath(this.context, decodeString("U=+v6O/oNDaTnC800j8u"));
			ConfigFile cf = new ConfigFile(fPath, false);
			cf.setValue("sn", "sn", this.sn);
			cf.setValue("sn", decodeString("Q=22vbS7srCKtrqxsDlBjdNiIDsK"), this.exchangeCode);
			cf.setValue("sn", "cnt", String.valueOf(this.tryCount));
			cf.setValue("sn", decodeString("400HLB4SABgzOM1JS1EB"), this.buildTryCode(this.tryCount));
			cf.setValue("sn", decodeString("==Tz6Ofo5OU0NoWMMKxJNQ9+"), String.valueOf(this.verifiedState));
			cf.save();
		} catch (IOException pe) {
			(new LoadErrorDialog(this.context)).onLoadError(pe);
		}
	}
	
	private void showNetworkError() {
		int resId = 0;
		// Indexed by mode, so modeTryUse (1) picks apply_try_use_network_err.
		int[] arr = {R.string.verify_sn_network_err, R.string.apply_try_use_network_err, R.string.nothing, R.string.apply_sn_network_err};
		
		resId = arr[mode];
		
		AppUtils.showMessage(context, AppUtils.getResString(context, resId));
	}
	
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Only ASCII a to z change: subtracting the space code (32) turns 'b' (98) into 'B' (66);
	 * other characters and an empty string pass through unchanged.
	 */
	static String normalizeSn(String snstr) {
		StringBuilder stringBuilder = new StringBuilder();
		int i = 0;
		
		for (i = 0; i < snstr.length(); i++) {
			char curChar = snstr.charAt(i);
			if (curChar >= 'a' && curChar <= 'z') {
				curChar = (char)(curChar - ' ');
			}
			stringBuilder.append(curChar);
		}
		
		return stringBuilder.toString();
	}
	
	@Override
	public void onCode(int code) {
		dismissProgress();
		int rid = R.string.exchange_sn_network_err;
		
		if (code == ErrorCodes.NETWORK_ERROR) {
			rid = R.string.exchange_sn_network_err;
		} else {
			if (code == ErrorCodes.INVALID_CODE) {
				rid = R.string.exchange_sn_err_code_err;
			} else {
				if (code == ErrorCodes.CODE_USED) {
					rid = R.string.exchange_sn_err_code_used;
				}
			}
		}
		AppUtils.showMessage(context, AppUtils.getResString(context, rid));
	}
	
	@Override
	public void onProgress(int offset, int total) {
	}

	@Override
	public void onSuccess(String result) {
		String resultstr = "";
		
		// Dismissed before the cancelled check, so the spinner closes even for replies that are
		// then dropped.
		if (progressDialog != null)
			progressDialog.dismiss();
		
		if (cancelled)
			return;
		
		if (mode == modeTryUse) {
			if (result.length() <= 32) {
				// Expected form is "ok$N": for "ok$5", lines[1] is "5" and the count becomes 5,
				// while a zero count shows the closed message.
				if (result.indexOf("ok") == 0) {
					String[] lines = result.split("\\$");
					int tryCount = Integer.parseInt(lines[1]);
					if (tryCount != 0) {
						if (callback != null) callback.onTryCountChanged(tryCount);
						this.tryCount = tryCount;
						this.tryCode = this.buildTryCode(this.tryCount);
						saveState();
						resultstr = AppUtils.getResString(context, R.string.apply_try_use_ok)+tryCount;
						if (!silent)
							AppUtils.showMessage(context, resultstr);
					} else {
						if (!silent)
							AppUtils.showMessage(context, AppUtils.getResString(context, R.string.apply_try_use_close));
					}
				} else {
					if (result.compareTo(decodeString("==IRDRs0M5fQyrvWNQHR")) == 0) {
						if (!silent)
							AppUtils.showMessage(context, AppUtils.getResString(context, R.string.apply_try_use_close));
					}
				}
			} else {
				showNetworkError();
			}
		} else {
			if (mode == modeStatus) {
				String verifyResult = result;
				handleVerifyResult(verifyResult);
			} else {
				// A reply of the form "ok$SERIAL" up to 255 characters replaces the serial,
				// refreshes the edit box if present and saves it; other replies show nothing.
				if (mode == modeInput) {
					String resp = result;
					if (resp.length() <= 255) {
						resp = AppUtils.normalizeCharset(resp);
						if (resp.indexOf("ok") == 0) {
							String lastsn = resp.split("\\$")[1];
							resultstr = AppUtils.getResString(context, R.string.apply_sn_suc );
							resultstr += lastsn; 
							resultstr += AppUtils.getResString(context, R.string.verify_sn_now);
							
							this.sn = lastsn;
							if(this.snEditText != null)
								this.snEditText.setText(this.sn);
							
							saveState();
						} else {
							if (resp.compareTo(decodeString("U=X9+PHwNTlKnsc4ij8v")) != 0
									&& resp.compareTo(decodeString("==/Lz9I2QkDbqY7LNQys")) != 0
									&& resp.compareTo(decodeString("==aViZ9CRsR3Oo+oNQmZ")) != 0) {
								if (resp.indexOf("msg") == 0) {
									
								}
							}
						}
					} else {
						showNetworkError();
					}
				} else {
					// Any other mode shows the mode number and the raw reply.
					AppUtils.showMessage(context, decodeString("==akvO05Q8lxy0vSNQo7")+mode+decodeString("s0jR0IY4MUmuZj1M") + result);
				}
			}
		}
	}
	
	// Checks the last two characters of the serial against a checksum of the device id.
	public final boolean isValidCode(String serialNumber, int snmode) {
		// Mode 0 accepts any input unchecked, and isValidSn includes it.
		if (snmode == 0) return true;
		
		if (serialNumber.compareTo(decodeString("k1IiIiIiIiIiIiIiIiIiIkQ3m2iJVIIi")) == 0) return false;
		
		if (serialNumber.length() != 16) return false;
		
		String fullImei = AppUtils.getImei(this.context);
		String baseImei = fullImei;
		int len = baseImei.length();
		
		// Device ids shorter than 10 characters are rejected.
		if (len < 10) return false;
		
		int sum = 0;
		int sum_ext = 0;
		
		int i=0;
		for (i=0; i<len; i++) {
			char curChar = baseImei.charAt(i);
			sum += curChar;
			sum_ext += i * curChar;
		}
		// Modes 2013 and 50 add 15 and 50 to both sums, while mode 30 adds nothing, so a sum of
		// 500 becomes 515 under mode 2013.
		if (snmode == 2013) {
			sum += 15;
			sum_ext += 15;
		} else {
			if (snmode == 50) {
				sum += 50;
				sum_ext += 50;
			}
		}
		
		String alphas = decodeString("Yz2Oj4iJiouEhf3+//j5+vv09fb38PHy8+zt7u/o6err5OXmODGui8jI");
		
		char decoder1 = alphas.charAt(sum % alphas.length());
		char decoder2 = alphas.charAt(sum_ext % alphas.length());
		
		// Only positions 14 and 15 are checked; the first 14 characters are not examined.
		if (serialNumber.charAt(14) != decoder1) return false;
		
		if (serialNumber.charAt(15) != decoder2) return false;
		
		return true;
	}

	@Override
	public void onFailure(String result) {
		if (progressDialog!=null)
			progressDialog.dismiss();
		// Replies are ignored once cancelled; in input mode a failure shows nothing, and modes
		// other than status show a network error.
		if (!cancelled) {
			if (mode==modeStatus)
			    this.handleVerifyResult("ok");
			else if (mode!=modeInput)
			    this.showNetworkError();
		}
	}

	@Override
	public boolean isCancelled() {
		// Always false, so ResultHandler is never told to stop through this method.
		return false;
	}

	public final void resetVerifyState() {
		// Saved immediately so the cleared flag survives a restart.
		this.verifiedState = 0;
		this.saveState();
	}

	@Override
	public void onSuccess2(String newCode) {
		// The new serial from an exchange replaces sn and is saved before the message appears.
		String s1 = AppUtils.getResString(context, R.string.sn_exchange_suc_part_1);
		String s2 = AppUtils.getResString(context, R.string.sn_exchange_suc_part_2);
		String msg = s1+newCode+s2;
		this.dismissProgress();
		this.sn = newCode;
		this.saveState();
		AppUtils.showMessage(context, msg);
	}
	
	public final String getExchangeCode() {
		return this.exchangeCode;
	}
	
	@Override
	public void onNotice(String newCode) {
		this.dismissProgress();
		// The server reported an existing serial for this exchange; it is stored just like a new
		// one.
		this.sn = newCode;
		this.saveState();
		AppUtils.showMessage(context, AppUtils.getResString(context, R.string.exchange_sn_exists));
	}
	
	public final String getSn() {
		return sn;
	}

	public final boolean isValidSn(String serialNumber) {
		return (isValidCode(serialNumber, 30) || 
			isValidCode(serialNumber, 2013) || 
			isValidCode(serialNumber, 50) || 
			isValidCode(serialNumber, 0));
	}

	public final int getTryCount() {
		return this.tryCount;
	}

	public final int decrementTryCount() {
		// Never goes below 0 (a count of 0 stays 0), and the new count is saved with a matching
		// code.
		--this.tryCount;
		if (this.tryCount < 0) {
			this.tryCount = 0;
		}
		this.tryCode = this.buildTryCode(this.tryCount);
		this.saveState();
		return this.tryCount;
	}

	public final void showSnQueryDialog() {
		/*
		 * sn_query_dialog
		 * |-imei_txt
		 * |-sn_edit_txt
		 */
		
		this.mode = modeStatus;
		
		final View view       = LayoutInflater.from(this.context).inflate(R.layout.sn_query_dialog, null);
		TextView txtvImei     = (TextView)view.findViewById(R.id.imei_txt);
		
		txtvImei.setText(AppUtils.getImei(this.context));
		
		snEditText = (EditText)view.findViewById(R.id.sn_edit_txt);
		snEditText.setText(this.sn);
		
		view.findViewById(R.id.app_icon_img_view);

		//show the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setView(view);
		builder.setPositiveButton(R.string.active_now, this.clickListener);
		builder.setNegativeButton(R.string.verify_latter, this.clickListener);
		verifyDialog = builder.create();
	    verifyDialog.show();
	    
	    // do real sn query action.
	    this.mode = modeInput;
	    cancelled = false;
	    String verifyUrlHost = AppUtils.getConfigPath(this.context)+decodeString("Q17v7/PmwOzxse/37zY0bsvFRjsP");
		String encodedQuery = AppUtils.buildEncodedQuery(this.context, null);
		String verifyUrlLast = decodeString("Q=yNno2B0UIxe46qOz05");
		String verifyUrl = verifyUrlHost+verifyUrlLast+encodedQuery;
		
		this.request = new Downloader(this.context, this);
		this.request.start(verifyUrl);
	}

	public final void requestTry() {
		this.mode = modeTryUse;
		this.cancelled = false;
		// Cleared right before the check, so requestTry always shows the spinner and reply
		// messages.
		this.silent = false;
		if (!silent) { 
			showProgress(R.string.apply_try_wait);
		}
		
		String verifyUrlHost = AppUtils.getConfigPath(this.context)+SnManager.decodeString("ozeWloqfuZKUn7mTlYPIlo6WQUKZhMyY");
		
		String encodedQuery = AppUtils.buildEncodedQuery(this.context, null);
		String verifyUrlLast = SnManager.decodeString("k13s/+zgsDUyqMSzqosv");
		String verifyUrl = verifyUrlHost+verifyUrlLast+encodedQuery;
		
		this.request = new Downloader(this.context, this);
		this.request.start(verifyUrl);
	}
	
	public final void showExchangeDialog() {
		mode = modeExchange;
		final View view       = LayoutInflater.from(this.context).inflate(R.layout.sn_exchange_dialog, null);
		exchangeEditText     = (EditText)view.findViewById(R.id.sn_exchange_code_txt);
		// Prefilled with the last saved exchange code, which clickListener stores even when it is
		// rejected.
		exchangeEditText.setText(this.exchangeCode);
		view.findViewById(R.id.app_icon_img_view);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setView(view);
		builder.setPositiveButton(R.string.exchange_now, this.clickListener);
		builder.setNegativeButton(R.string.verify_latter, this.clickListener);
		exchangeDialog = builder.create();
		exchangeDialog.show();
	}

	public final void requestQuery() {
		this.mode = modeQuery;
		this.cancelled = false;
		
		// Opens the address in the platform's URL handler instead of using Downloader, so no reply
		// comes back here.
		String applyUrl = AppUtils.getConfigPath(this.context)+decodeString("M=6ppYOvsvKstKxBMaiFzD87");
		String encodedQuery = AppUtils.buildEncodedQuery(context, null);
		applyUrl = applyUrl + decodeString("Q=8eDR4SQjQ0PjM2wzQA") + encodedQuery;
		AppUtils.openUrl(context, applyUrl);
	}
	
}
