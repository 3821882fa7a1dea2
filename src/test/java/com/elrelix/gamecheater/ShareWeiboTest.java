/*
 * Tests Weibo sharing: text that is too short gets the same toast as SMS and starts nothing;
 * otherwise an ACTION_SEND to the com.sina.weibo package carries the default body text and the
 * capture file.
 */
package com.elrelix.gamecheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share by Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboTest {

	private final ShareAppByWeiboActivity activity = Robolectric.buildActivity(ShareAppByWeiboActivity.class).setup().get();

	@Test
	public void shortTextGivesToast() {
		activity.contentField.setText("too short");
		activity.sendButton.performClick();
		assertEquals(activity.getString(R.string.input_sms_txt), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sendingHandsTextAndCaptureToWeibo() throws Exception {
		// An empty file is created at the capture path, creating its folders first, so the send
		// has a file to attach.
		File capture = new File(AppUtils.getCapturePath(activity));
		capture.getParentFile().mkdirs();
		new FileOutputStream(capture).close();
		// The content is left as the screen filled it, so the default body passes the length
		// check.
		activity.sendButton.performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.sina.weibo", share.getPackage());
		assertEquals(activity.getString(R.string.share_app_weibo_body), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(capture), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
