/*
 * Decodes the source picture on the background thread, transforms it with one matrix, writes PNG
 * and measures the written file; onPostExecute turns that length, or -1 on any failure, into
 * onSaved or onFailed on the main thread.
 */
package com.elrelix.gamecheater.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * execute(source, target): reads the picture file source, scales and rotates it (degrees), and
 * saves it to target as PNG in the background; the callback hears the outcome on the main thread.
 */
public final class BitmapSaveTask extends AsyncTask<String, Void, Long> {

	private final float scale;

	private final float rotate;

	private final ScaleCallback callback;

	public BitmapSaveTask(float scale, float rotate, ScaleCallback callback) {
		this.scale = scale;
		this.rotate = rotate;
		this.callback = callback;
	}

	@Override
	protected final Long doInBackground(String... paths) {
		Bitmap source = BitmapFactory.decodeFile(paths[0]);
		if (source == null) {
			return -1L;
		}
		Matrix matrix = new Matrix();
		// Scaling comes before rotating: an 800×600 picture at scale 0.5 and rotate 90 comes out
		// 300×400.
		matrix.postScale(scale, scale);
		matrix.postRotate(rotate);
		Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
		try {
			FileOutputStream out = new FileOutputStream(paths[1]);
			try {
				if (!result.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					return -1L;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return -1L;
		}
		// The length is read back from disk, so a successful save reports 0 or more and never
		// collides with the -1 failure mark.
		return new File(paths[1]).length();
	}

	@Override
	protected final void onPostExecute(Long size) {
		if (size >= 0) {
			callback.onSaved(size);
		} else {
			callback.onFailed();
		}
	}
}
