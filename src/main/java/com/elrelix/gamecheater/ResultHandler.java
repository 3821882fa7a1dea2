/*
 * Starts NetworkTask on a new thread with this handler as its message target. On the handler's
 * looper, it splits each message's msg string at $ into a numeric code and a payload. It then
 * forwards the result to the ResultListener, or shows it as a toast. cancel only sets a flag: the
 * thread keeps running, but its later messages are dropped.
 */
package com.elrelix.gamecheater;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public final class ResultHandler extends Handler {

	private Context context;

	private ResultListener listener;

	private NetworkTask task;

	private Thread worker;

	private boolean cancelled;

	public ResultHandler(Context context, ResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void startTask() {

		task = new NetworkTask(context, this);
		worker = new Thread(task);
		worker.start();

	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void handleMessage(Message message) {

		String result = AppUtils.getBundleString(message.getData(), "msg");

		// After cancel, messages still arrive from the running thread but are ignored.
		if (!cancelled) {
			// The text before the first $ must parse as an int. SUCCESS, NOTICE and TOAST also
			// need text after it, while every other code reaches onCode without a payload.
			String[] items = result.split("\\$");
			int code = Integer.parseInt(items[0]);

			if (code == ErrorCodes.SUCCESS) {
				listener.onSuccess2(items[1]);
			} else if (code == ErrorCodes.NOTICE) {
				listener.onNotice(items[1]);
			} else if (code == ErrorCodes.TOAST) {
				AppUtils.showToast(context, items[1]);
			} else {
				listener.onCode(code);
			}
		}
	}

}
