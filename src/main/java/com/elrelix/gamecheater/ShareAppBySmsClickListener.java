/*
 * Handles the send, reset and contact-pick buttons of the SMS share screen by comparing the
 * clicked view with the activity's button fields.
 */
package com.elrelix.gamecheater;

import android.view.View;

final class ShareAppBySmsClickListener implements View.OnClickListener {

    ShareAppBySmsClickListener(ShareAppBySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view == activity.sendButton) {
            // Sending needs at least 5 characters of phone number and 10 of message text. A
            // shorter field shows a hint toast and sends nothing; for example, a 4-character
            // number stops at this first check.
            if (activity.phoneField.getText().length() < 5) {
                String s = AppUtils.getResString(activity, R.string.input_telnum);
                AppUtils.showToast(activity, s);
            } else if (activity.contentField.getText().length() < 10) {
                String s = AppUtils.getResString(activity, R.string.input_sms_txt);
                AppUtils.showToast(activity, s);
            } else {
                activity.sendSms();
            }
        } else if (view == activity.resetButton) {
            // Reset restores the default share message from resources.
            activity.contentField.setText(AppUtils.getResString(activity, R.string.share_app_sms_body));
        } else if (view == activity.selectButton) {
            activity.pickContact();
        }
    }

    final ShareAppBySmsActivity activity;
}
