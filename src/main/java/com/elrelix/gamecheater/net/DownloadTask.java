/*
 * Runs a single HTTP GET on the shared client and reports the body as success only for status 200,
 * and as failure for any other status or for an IOException's text. The result goes one of two
 * ways, depending on useHandler: as a Message to the Handler with the text under "ok" or "err", or
 * straight to the listener's onSuccess or onFailure. cancel only sets a flag that dispatch reads,
 * so a cancelled request still runs to completion and is then reported through the failure path.
 */
package com.elrelix.gamecheater.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elrelix.gamecheater.AppUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

final class DownloadTask implements Runnable {
	private Handler handler;
	
	private DownloadListener listener;
	private HttpClient client;
	private boolean useHandler;
	/**
	 * Volatile so that a cancel call from another thread is seen by the thread running run.
	 */
	private volatile boolean cancelled;
	private String url;

	public DownloadTask(String url, Handler handler, DownloadListener listener, boolean useHandler) {
		this.url = url;
		this.handler = handler;
		this.listener = listener;
		this.useHandler = useHandler;

		client = HttpClientProvider.getClient();
	}
	
	private void dispatch(int status, String text) {
		// 1 : failed, 0 : success, 2 : cancelled
		if (cancelled) status = 2;
		
		if (useHandler) {
			Message msg = handler.obtainMessage();
			// Exactly one key is set; Downloader.handleMessage uses that key to choose the
			// listener callback.
			Bundle data = status == 0 ? AppUtils.bundleOf("ok", text) : AppUtils.bundleOf("err", text);

			msg.setData(data);

			handler.sendMessage(msg);
		} else {
			if (listener != null) {
				if (status == 0) {
					listener.onSuccess(text);
				} else {
					listener.onFailure(text);
				}
			}
		}
	}

	@Override
	public final void run() {
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			// The body is read before the status is checked, so error pages also reach onFailure
			// as text.
			String text = EntityUtils.toString(response.getEntity());
			int status = response.getStatusLine().getStatusCode();
			
			if (status == HttpStatus.SC_OK) {
				dispatch(0, text);
			} else {
				dispatch(1, text);
			}
		} catch (IOException ex) {
			dispatch(1, ex.toString());
		}
	}
	
	public final void cancel() {
		cancelled = true;
	}
}
