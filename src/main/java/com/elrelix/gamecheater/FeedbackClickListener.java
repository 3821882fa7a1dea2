/*
 * Handles the feedback dialog's submit button. It reads and checks the content and contact fields
 * and builds the request URL. It then shows a spinner and starts a Downloader whose results go
 * back to the FeedbackDialog. The spinner's dismiss listener is what cancels a submission in
 * progress.
 */
package com.elrelix.gamecheater;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elrelix.gamecheater.messaging.KeyboardUtil;
import com.elrelix.gamecheater.net.Downloader;

final class FeedbackClickListener implements DialogInterface.OnClickListener {

	final FeedbackDialog owner;

	FeedbackClickListener(FeedbackDialog feedbackDialog) {
		this.owner = feedbackDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// The cancel button only lets the dialog close.
		if (dialogInterface == this.owner.dialog && which == DialogInterface.BUTTON_POSITIVE) {
			// Cleared on every submit, so this attempt's result is reported unless the spinner is
			// dismissed first.
			this.owner.submitCancelled = false;
			final EditText contentEdit = (EditText) this.owner.contentView
					.findViewById(R.id.content_edit_text);
			EditText contactEdit = (EditText) this.owner.contentView
					.findViewById(R.id.contract_edit_text);
			KeyboardUtil.hideKeyboard(this.owner.context,
					contentEdit.getWindowToken());
			KeyboardUtil.hideKeyboard(this.owner.context,
					contactEdit.getWindowToken());
			String content = contentEdit.getText().toString().trim();
			String contact = contactEdit.getText().toString().trim();
			// Empty content shows a message and sends nothing.
			if (content.length() == 0) {
				AppUtils.showMessage(this.owner.context,
						AppUtils.getResString(this.owner.context,
								R.string.content_is_needed));
				return;
			}
			// A blank contact is sent as "none".
			if (contact.length() == 0) {
				contact = "none";
			}
			// Both values are cut to size after trimming and before URL encoding: content to 255
			// characters, contact to 30. The encoded text can therefore be longer than these
			// limits.
			if (content.length() > 255) {
				content = content.substring(0, 255);
			}
			if (contact.length() > 30) {
				contact = contact.substring(0, 30);
			}
			String ct = AppUtils.urlEncode(content);
			String cb = AppUtils.urlEncode(contact);
			final StringBuilder urlBuilder = new StringBuilder(
					FeedbackDialog.decodeString("Q1Xk5P3wqTY3iC5sOXsv"));
			int fixedOne = AppUtils.fixedOne();
			String logPath = AppUtils.getLogPath(this.owner.context);
			// The query holds ct and cb, then a decoded constant with fixedOne appended, all
			// passed through buildEncodedQuery.
			String query = AppUtils.buildEncodedQuery(this.owner.context,
					"ct=" + ct + "&cb=" + cb
							+ urlBuilder.append(fixedOne).toString());
			// The final URL is logPath, then a decoded path, then the encoded query.
			StringBuilder finalUrl = new StringBuilder().append(logPath).append(
					FeedbackDialog.decodeString("Q=CxorG97UEzMl8nYz76")).append(
					query);
			String url = finalUrl.toString();
			this.owner.progressDialog = new ProgressDialog(this.owner.context);
			this.owner.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.owner.progressDialog.setMessage(AppUtils.getResString(
					this.owner.context, R.string.submit_wait));
			// Dismissing the spinner runs FeedbackDismissListener, which flags the submission as
			// cancelled and stops the submitter.
			this.owner.progressDialog
					.setOnDismissListener(this.owner.dismissListener);
			this.owner.progressDialog.show();
			// A new Downloader is made for each submit, with this dialog as its listener.
			this.owner.submitter = new Downloader(this.owner.context,
					this.owner);
			this.owner.submitter.start(url);
		}
	}
}
