/*
 * Handles the Weibo share screen's buttons: reset restores the preset text. Send requires at least
 * 10 characters, chooses a file path and calls ShareIntents.shareViaWeibo with the trimmed text.
 * When the capture file is missing, a bundled asset is first copied to a storage path. Any
 * IOException is shown as a toast.
 */
package com.elrelix.gamecheater;

import android.content.res.AssetManager;
import android.view.View;

import com.elrelix.gamecheater.messaging.ShareIntents;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class WeiboClickListener implements View.OnClickListener {

	final ShareAppByWeiboActivity activity;

	WeiboClickListener(ShareAppByWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view == activity.sendButton) {
			// The length counts the untrimmed text, so leading or trailing spaces count toward the
			// 10-character minimum.
			if (activity.contentField.getText().length() < 10) {
				AppUtils.showToast(activity, AppUtils.getResString(activity,
						R.string.input_sms_txt));
			} else {
				try {
					String copyDataPath = AppUtils.getStoragePath(
							activity,
							ShareAppByWeiboActivity
									.decryptText("==unr6mir6u+r7jkuqStMkHeJ8bMNAra"));
					String sharePath = AppUtils.getCapturePath(activity);
					// When the capture file is absent, the fallback file is deleted if present and
					// rewritten from the asset in 4096-byte chunks.
					if (!AppUtils.fileExists(sharePath)) {
						sharePath = AppUtils
								.getStoragePath(activity,
										ShareAppByWeiboActivity
												.decryptText("U=1BSU9ESU1YSV4CXEJLOEOEkoyFITS0"));
						if (AppUtils.fileExists(sharePath)) {
							AppUtils.deleteFile(sharePath);
						}
						AssetManager assets = activity.getAssets();
						FileOutputStream outStream = new FileOutputStream(
								sharePath);
						InputStream is = assets
								.open(ShareAppByWeiboActivity
										.decryptText("U=K+tbiIpL+2pbL5p7mwMze8WWasbDoL"));
						byte[] buffer = new byte[4096];
						int count = 0;
						do {
							// read returns -1 at the end of the stream, which ends the loop after
							// the last chunk is written.
							count = is.read(buffer);
							if (count > 0) {
								outStream.write(buffer, 0, count);
							}
						} while (count > 0);
						is.close();
						outStream.close();
						sharePath = copyDataPath;
					}
					ShareIntents.shareViaWeibo(activity, activity.contentField
							.getText().toString().trim(), sharePath);
				} catch (IOException e) {
					AppUtils.showToast(activity, e.toString());
				}
			}
		} else if (view == activity.resetButton) {
			activity.contentField.setText(AppUtils.getResString(activity,
					R.string.share_app_weibo_body));
		}
	}
}
