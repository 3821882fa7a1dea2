/*
 * Tests the SMS sharing screen. Input checks show toasts, a contact is picked through a fake
 * contacts provider, and messages are sent through Robolectric's SmsManager shadow. The activity
 * and SMS shadow are fields, and JUnit makes a new instance per test method, so each test gets a
 * fresh activity.
 */
package com.elrelix.gamecheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Share by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ShareSmsTest {

	/** The host's contacts provider: contact 7 with one phone number. */
	public static final class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Phone lookups are told apart by their URI prefix; args[0] is the contact id as a
			// string, and only "7" yields a number, so any other id gives an empty cursor.
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
				if ("7".equals(args[0])) {
					phones.addRow(new Object[] { "13800138000" });
				}
				return phones;
			}
			// Any other URI is treated as the contact lookup and answered with the id parsed from
			// the URI itself.
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID });
			contact.addRow(new Object[] { ContentUris.parseId(uri) });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			// A read-only fake: type, insert, delete and update report nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Built with the test instance, so every test starts from the screen's initial text.
	 */
	private final ShareAppBySmsActivity activity = Robolectric.buildActivity(ShareAppBySmsActivity.class).setup().get();

	private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

	@Test
	public void shortPhoneOrTextGiveToastsAndResetRestoresText() {
		// Four digits fail the phone check; five pass it, so the next click fails on the text "too
		// short" instead.
		activity.phoneField.setText("1234");
		activity.sendButton.performClick();
		assertEquals(activity.getString(R.string.input_telnum), ShadowToast.getTextOfLatestToast());
		activity.phoneField.setText("12345");
		activity.contentField.setText("too short");
		activity.sendButton.performClick();
		assertEquals(activity.getString(R.string.input_sms_txt), ShadowToast.getTextOfLatestToast());
		// Neither refusal may send anything.
		assertNull(sms.getLastSentTextMessageParams());
		activity.resetButton.performClick();
		assertEquals(activity.getString(R.string.share_app_sms_body), activity.contentField.getText().toString());
	}

	@Test
	public void pickedContactFillsPhoneAndSendingReportsAndCloses() throws Exception {
		// The provider must be registered under the contacts authority before the pick result
		// arrives, so the activity's queries on the returned URI reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		activity.selectButton.performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the pick result as the contacts app would, with the URI of contact 7, which has
		// a phone number.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals("13800138000", activity.phoneField.getText().toString());

		activity.sendButton.performClick();
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("13800138000", sent.getDestinationAddress());
		assertEquals(activity.getString(R.string.share_app_sms_body), sent.getText());
		// Firing the sent PendingIntent with RESULT_OK stands for the radio's report; idling
		// delivers it, giving the success toast and finishing the activity.
		sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.send_sms_suc), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
