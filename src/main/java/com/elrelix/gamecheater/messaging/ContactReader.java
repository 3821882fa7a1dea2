/*
 * Looks up a contact's phone numbers through the context's content resolver, going from a contact
 * row to its phone data rows.
 */
package com.elrelix.gamecheater.messaging;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public final class ContactReader {

	private final Context context;

	public ContactReader(Context context) {
		this.context = context;
	}

	/**
	 * Given a cursor on the picked contact's row (of ContactsContract.Contacts), returns that
	 * contact's first phone number, or "" when it has none.
	 */
	public final String getFirstPhoneNumber(Cursor contact) {
		String contactId = contact.getString(contact
				.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
		// The query asks only for the number column and binds the contact id as an argument, so
		// getString(0) below is that number.
		Cursor phones = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		if (phones == null) {
			return "";
		}
		// The phone cursor is closed here; the contact cursor passed in is left open for the
		// caller.
		try {
			return phones.moveToFirst() ? phones.getString(0) : "";
		} finally {
			phones.close();
		}
	}
}
