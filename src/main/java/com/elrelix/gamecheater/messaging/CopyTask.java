/*
 * Copies one file per execute call on a new thread, waiting first while the static paused flag is
 * set, then posts the target path or null to the listener through runOnUiThread.
 */
package com.elrelix.gamecheater.messaging;

import android.app.Activity;

import com.elrelix.gamecheater.AppUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * execute(from, to) copies a file on its own thread and reports the target path (null on
 * failure) on the activity's main thread. While paused (a screenshot is being saved to the
 * source) a copy waits until setPaused(false) before it reads.
 */
public final class CopyTask implements Runnable {

	/**
	 * Shared by every CopyTask and volatile, so a setPaused call on another thread is seen by a
	 * waiting copy within one 100 ms poll.
	 */
	private static volatile boolean paused;

	private final Activity activity;

	private final ResultListener listener;

	private String from;

	private String to;

	public CopyTask(Activity activity, ResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public static void setPaused(boolean pause) {
		paused = pause;
	}

	public final void execute(String from, String to) {
		this.from = from;
		this.to = to;
		// from and to are set before start(), so the new thread sees them.
		new Thread(this).start();
	}

	@Override
	public final void run() {
		String result = null;
		try {
			while (paused) {
				Thread.sleep(100);
			}
			copy();
			result = to;
		} catch (Exception e) {
			// An unreadable source, an unwritable target or an interrupted wait: result stays null.
		}
		final String copied = result;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onResult(copied);
			}
		});
	}

	private void copy() throws IOException {
		AppUtils.ensureParentDirectory(to);
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[4096];
				int count;
				// read returns -1 at end of file, ending the loop; with a 4096-byte buffer it
				// never returns 0.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
