/*
 * Shows a feedback form in an AlertDialog and receives the Downloader's result for the submission.
 * FeedbackClickListener builds and starts the request, and FeedbackDismissListener cancels it when
 * the spinner closes. onSuccess and onFailure close the spinner and report the outcome unless the
 * submission was cancelled. The package-private fields are the state these three classes share,
 * and decodeString also serves FeedbackClickListener's URL constants.
 */
package com.elrelix.gamecheater;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.elrelix.gamecheater.net.DownloadListener;
import com.elrelix.gamecheater.net.Downloader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

public final class FeedbackDialog implements DownloadListener {

	/**
	 * Null until the first submit, and the dismiss listener checks for that.
	 */
	Downloader submitter;
	AlertDialog dialog;
	ProgressDialog progressDialog;
	View contentView;
	Context context;
	/**
	 * Set when the spinner is dismissed during a submit, which suppresses the result message.
	 */
	boolean submitCancelled;
	DialogInterface.OnDismissListener dismissListener = new FeedbackDismissListener(this);
	private DialogInterface.OnClickListener clickListener = new FeedbackClickListener(this);

	public FeedbackDialog(Context context) {
		this.context = context;
	}

	// Decodes an obfuscated string constant.
	static String decodeString(String s) {
		byte[] data = null;
		byte[] table = { 7, 8, 2, 20, 9, 15, 2, 72, 19, 18, 15, 10, 72, 36,
				7, 21, 3, 80, 82 };
		// The first two and last two characters trade places before decoding.
		String prefix = s.substring(0, 2);
		String suffix = s.substring(s.length() - 2);
		String mixed = suffix + s.substring(2, s.length() - 2) + prefix;
		int i;
		// Each table byte is XORed with 102 to form a class name. Characters 2, 16 and 4 of that
		// name, plus "c", form the method that is called reflectively with (string, 0).
		for (i = 0; i < 19; i++) {
			table[i] ^= 102;
		}
		String tableStr = new String(table);
		String part6 = tableStr.substring(2, 3);
		String part15 = part6 + tableStr.substring(16, 17);
		String part7 = part15 + "c";
		String part4 = part7 + tableStr.substring(4, 5);
		String part15copy = part4 + part15;
		try {
			Class cls = Class.forName(tableStr);
			data = (byte[]) cls.getDeclaredMethod(part15copy, new Class[] {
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
		// The trailing ASCII digit counts the padding bytes, and the two bytes before len are the
		// key in hex.
		int len = data.length - 1 - Integer.parseInt(String
				.valueOf((char) data[data.length - 1]));
		char c1 = (char) data[len - 2];
		char c2 = (char) data[len - 1];
		String hex = String.valueOf(c1) + String.valueOf(c2);
		// The key is the parsed byte plus 45. For example, "10" gives 16 + 45 = 61.
		int keyByte = ((byte) Integer.parseInt(hex, 16)) + 45;
		// Stays empty and is returned only if UTF-8 is not supported.
		StringBuilder result = new StringBuilder();
		// The payload is the first len - 2 bytes, each XORed with the key.
		byte[] bytes = new byte[len - 2];
		for (i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (keyByte ^ data[i]);
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return result.toString();
		}
	}

	/**
	 * Inflates a new form on each call. Both buttons share clickListener, which acts only on the
	 * positive button.
	 */
	public final void show() {
		this.contentView = LayoutInflater.from(this.context).inflate(
				R.layout.feedback_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this.context);
		alertDialogBuilder.setView(this.contentView);
		alertDialogBuilder.setPositiveButton(R.string.submit,
				this.clickListener);
		alertDialogBuilder.setNegativeButton(R.string.cancel, this.clickListener);
		this.dialog = alertDialogBuilder.create();
		this.dialog.show();
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final void onProgress(int loaded, int total) {}

	@Override
	public final void onSuccess(String text) {
		// Relies on progressDialog having been created by the click listener before the download
		// started.
		this.progressDialog.dismiss();
		if (!this.submitCancelled) {
			AppUtils.showMessage(this.context, AppUtils.getResString(
					this.context, R.string.feedback_suc));
		}
	}

	@Override
	public final void onFailure(String text) {
		this.progressDialog.dismiss();
		if (!this.submitCancelled) {
			AppUtils.showMessage(this.context, AppUtils.getResString(
					this.context, R.string.feedback_err));
		}
	}
}
