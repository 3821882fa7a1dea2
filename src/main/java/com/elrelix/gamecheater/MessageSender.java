package com.elrelix.gamecheater;

import android.os.Handler;
import android.os.Message;

public class MessageSender {

	private Handler handler;

	public MessageSender(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends the data under key "msg" as "id$text", or as the bare id when text is null.
	 */
	protected final void postMessage(int msgId, String text) {
		StringBuilder sb = new StringBuilder();
		sb.append(msgId);
		if (text != null) {
			sb.append('$');
			sb.append(text);
		}
		Message msg = handler.obtainMessage();
		msg.setData(AppUtils.bundleOf("msg", sb.toString()));
		handler.sendMessage(msg);
	}
}
