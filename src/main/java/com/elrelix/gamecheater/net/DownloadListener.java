/*
 * Callback contract for a download: byte progress, final text on success or failure, and a
 * cancellation flag the downloader polls.
 */
package com.elrelix.gamecheater.net;

public interface DownloadListener {
	void onProgress(int loaded, int total);
	void onSuccess(String text);
	void onFailure(String text);
	
	boolean isCancelled();
}
