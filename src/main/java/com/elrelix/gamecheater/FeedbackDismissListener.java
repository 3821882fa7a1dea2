/*
 * Cancels a feedback submission when its progress spinner is dismissed. It marks the submission
 * cancelled so that the result handlers stay silent, then stops the Downloader.
 */
package com.elrelix.gamecheater;

import android.content.DialogInterface;

final class FeedbackDismissListener implements DialogInterface.OnDismissListener {

	final FeedbackDialog owner;

	FeedbackDismissListener(FeedbackDialog feedbackDialog) {
		this.owner = feedbackDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		// Any other dialog, or a dismissal before any submit, is ignored.
		if (dialogInterface == this.owner.progressDialog
				&& this.owner.submitter != null) {
			this.owner.submitCancelled = true;
			this.owner.submitter.cancel();
		}
	}
}
