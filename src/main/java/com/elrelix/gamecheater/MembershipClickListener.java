package com.elrelix.gamecheater;

import android.view.View;

/**
 * Opens the serial query dialog. Clicks from any other view are ignored.
 */
final class MembershipClickListener implements View.OnClickListener {
	final MembershipPanel panel;

	MembershipClickListener(MembershipPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (v == panel.membershipText) {
			panel.controller.showSnQueryDialog();
		}
	}
}
