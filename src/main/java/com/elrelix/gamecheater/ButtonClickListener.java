package com.elrelix.gamecheater;

import android.view.View;

import com.elrelix.gamecheater.messaging.SignatureChecker;

final class ButtonClickListener implements View.OnClickListener {
	final MembershipPanel panel;

	ButtonClickListener(MembershipPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// Buying works before the signature check. Every other button needs isBlockedSignature to
		// return true, otherwise an error message is shown.
		if (v == panel.buySnButton) {
			panel.controller.requestQuery();
			return;
		} 
		if (!(new SignatureChecker(panel.activity)).isBlockedSignature()) {
			AppUtils.showMessage(panel.activity, AppUtils.getResString(panel.activity, R.string.certification_err));
			return;
		}

		if (v == panel.verifyNowButton) {
			panel.controller.showSnQueryDialog();
		} else if (v == panel.buySnButton) {
			panel.controller.requestQuery();
		} else if (v == panel.applyTryButton) {
			panel.controller.requestTry();
		} else if (v == panel.exchangeSnButton) {
			panel.controller.showExchangeDialog();
		}
	}
}
