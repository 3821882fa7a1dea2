/*
 * Works in two stages on the main thread, with network work on new threads: startUpdate asks the
 * service and posts onReply, which offers the update with this as the dialog's SelectionCallback;
 * onSelected downloads with this as the DownloadListener and opens the installer. fileUrl carries
 * the URL from onReply to onSelected, and cancelled carries a dismissal of the progress dialog to
 * the download through isCancelled. quiet only silences the check's no-update and error messages.
 */
package com.elrelix.gamecheater.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elrelix.gamecheater.AppConfig;
import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.MessageDialog;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.SelectionCallback;
import com.elrelix.gamecheater.net.DownloadListener;
import com.elrelix.gamecheater.net.DownloadResult;
import com.elrelix.gamecheater.net.Downloader;
import com.elrelix.gamecheater.net.HostManager;
import com.elrelix.gamecheater.net.NetworkUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpStatus;

/**
 * Asks the update service for the newest version, offers it when it is newer than the installed
 * one, downloads it with progress and hands it to the package installer. The service (plain text):
 * GET host + "/update?ver=" + installed versionCode answers "newestVersionCode\npackageFileUrl"
 * (the URL is empty when it has no package). Quiet: no message when none is newer or the service
 * cannot be reached (the main screen's check at start).
 */
public final class UpdateHandler implements SelectionCallback, DownloadListener, DialogInterface.OnDismissListener {
	private final Activity activity;
	private final boolean quiet;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;
	private String fileUrl;
	private boolean cancelled;

	public UpdateHandler(Activity activity, boolean quiet) {
		this.activity = activity;
		this.quiet = quiet;
	}

	/**
	 * 0 when the package manager does not know the package, so any positive newest version counts
	 * as newer.
	 */
	static int installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Asks the update service (off the main thread): {newest versionCode, package file URL}. */
	static String[] askService(Context context) throws IOException {
		DownloadResult result = Downloader.fetch(HostManager.getHost(context) + "/update?ver=" + installedVersion(context));
		// Appending a newline and splitting with limit -1 keeps empty trailing parts, so reply
		// always has at least two: body "42" gives ["42", ""] and an empty URL; "42\nu" gives
		// ["42", "u", ""].
		String[] reply = (result.body + "\n").split("\n", -1);
		// A non-200 status or a first line that is not all digits (a null body reads "null")
		// becomes an IOException, which callers treat like an unreachable service.
		if (result.statusCode != HttpStatus.SC_OK || !reply[0].trim().matches("\\d+")) {
			throw new IOException("update service: " + result.statusCode);
		}
		return new String[] { reply[0].trim(), reply[1].trim() };
	}

	public final void startUpdate() {
		final AppConfig config = AppConfig.getInstance(activity);
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showError();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String[] reply = askService(activity);
					// Results are posted back to the main thread because onReply and showError
					// show dialogs and messages.
					handler.post(new Runnable() {
						@Override
						public void run() {
							onReply(config, Integer.parseInt(reply[0]), reply[1]);
						}
					});
				} catch (IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showError();
						}
					});
				}
			}
		}).start();
	}

	private void onReply(AppConfig config, int newest, String url) {
		if (newest > installedVersion(activity) && url.length() > 0) {
			config.markUpdatePending();
			fileUrl = url;
			MessageDialog.show(activity, null, AppUtils.getResString(activity, R.string.update_found),
					AppUtils.getResString(activity, R.string.update_now), AppUtils.getResString(activity, R.string.cancel), this);
		} else {
			// Clears a pending mark left by an earlier check and saves only when it was set,
			// avoiding a write on every check.
			if (config.updateState != config.MODE_NONE) {
				config.updateState = config.MODE_NONE;
				config.save();
			}
			if (!quiet) {
				AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.update_none));
			}
		}
	}

	private void showError() {
		if (!quiet) {
			AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.update_err));
		}
	}

	/** The offer was accepted: download the package with progress. */
	@Override
	public void onSelected(int sel) {
		final String path = AppUtils.getStoragePath(activity, AppUtils.getFileName(fileUrl));
		// Reset so a dismissal during an earlier download does not stop this one.
		cancelled = false;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(AppUtils.getResString(activity, R.string.update_downloading));
		progressDialog.setOnDismissListener(this);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				try {
					code = Downloader.downloadFile(fileUrl, path, 0, UpdateHandler.this);
				} catch (IOException e) {
					// An IOException counts as code 0, which the check below treats as a failure
					// like any non-200 status.
					code = 0;
				}
				final boolean ok = code == HttpStatus.SC_OK;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Read before dismiss(), since dismissing the dialog here also reaches
						// onDismiss and sets cancelled; only the user's earlier dismissal must
						// decide.
						boolean stopped = cancelled;
						progressDialog.dismiss();
						if (ok && !stopped) {
							// hand the package to the package installer
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
							activity.startActivity(intent);
						} else if (!stopped) {
							// The failed file is deleted and the error shown even in quiet mode,
							// since the user asked for the download; a user cancel shows nothing.
							AppUtils.deleteFile(path);
							AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.update_err));
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onProgress(final int loaded, final int total) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With an unknown total (0 or less) the maximum follows loaded, so the bar shows
				// full; with total 2000000 and loaded 500000 it shows a quarter.
				progressDialog.setMax(total > 0 ? total : loaded);
				progressDialog.setProgress(loaded);
			}
		});
	}

	@Override
	public void onSuccess(String text) {
	}

	@Override
	public void onFailure(String text) {
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	/** Dismissing the progress dialog before the download ends stops it. */
	@Override
	public void onDismiss(DialogInterface dialog) {
		cancelled = true;
	}
}
