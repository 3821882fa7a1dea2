/*
 * Screen for sharing the app by SMS, with button taps handled by ShareAppBySmsClickListener. The
 * user can pick a contact to fill the phone field, edit a preset message and send it through
 * SmsSender. Send outcomes return to SmsSendCallback, which uses resultReceived so that only the
 * first error or result is acted on before the screen closes.
 */
package com.elrelix.gamecheater;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrelix.gamecheater.messaging.ContactReader;
import com.elrelix.gamecheater.messaging.SmsResultListener;
import com.elrelix.gamecheater.messaging.SmsSender;

public class ShareAppBySmsActivity extends ActivityBase {

	EditText phoneField;

	EditText contentField;

	Button selectButton;

	Button sendButton;

	Button resetButton;

	/**
	 * Cleared before each send and set by SmsSendCallback on the first outcome, so any later
	 * callback for the same send is ignored.
	 */
	boolean resultReceived;

	private View.OnClickListener clickListener;

	SmsResultListener smsCallback;

	/**
	 * Both helpers receive this activity and work through its package-private view fields and
	 * flag.
	 */
	public ShareAppBySmsActivity() {
		clickListener = new ShareAppBySmsClickListener(this);
		smsCallback = new SmsSendCallback(this);
	}

	void sendSms() {
		// The phone number and text are trimmed before sending; whether they are empty is not
		// checked here.
		String phoneNum = phoneField.getText().toString().trim();
		String content = contentField.getText().toString().trim();
		resultReceived = false;
		new SmsSender(this, smsCallback).send(phoneNum, content);
	}

	void pickContact() {
		// Request code 1 ties the contact picker's answer to the case handled in onActivityResult.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			// Reached only for RESULT_OK, so a cancelled pick leaves the phone field unchanged.
			// The contact URI is queried and the cursor moved to its first row before
			// ContactReader reads a number from it.
			Uri contactUri = intent.getData();
			Cursor cursor = managedQuery(contactUri, null, null, null, null);
			cursor.moveToFirst();
			ContactReader contactReader = new ContactReader(this);
			String phoneNum = contactReader.getFirstPhoneNumber(cursor);
			phoneField.setText(phoneNum);
			break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.share_app_by_sms);
		showTitle(R.string.send_sms);

		phoneField = (EditText) findViewById(R.id.sms_telnum_txt);
		contentField = (EditText) findViewById(R.id.sms_content_txt);
		selectButton = (Button) findViewById(R.id.select_telnum_btn);
		sendButton = (Button) findViewById(R.id.send_sms_btn);
		resetButton = (Button) findViewById(R.id.reset_sms_btn);

		contentField.setText(AppUtils
				.getResString(this, R.string.share_app_sms_body));

		selectButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
	}



}
