/*
 * Builds one send intent: an image type, a single target package, the text and a file URI for the
 * picture.
 */
package com.elrelix.gamecheater.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ShareIntents {

	/** The package of the Weibo client. */
	static final String WEIBO_PACKAGE = "com.sina.weibo";

	/**
	 * Hands the text and the image file to the Weibo client's share screen. The context may be
	 * the application's, so the screen starts in a new task.
	 */
	public static void shareViaWeibo(Context context, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// Fixing the package sends the share to that app alone; when it is not installed,
		// startActivity throws ActivityNotFoundException.
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
