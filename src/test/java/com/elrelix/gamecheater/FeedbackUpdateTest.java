package com.elrelix.gamecheater;

import static com.elrelix.gamecheater.LicencePanelTest.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.elrelix.stubs.WebStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Feedback and update, from More, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUpdateTest {
	private WebStandIn web;
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		web = TestHost.start();
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	private void moreItem(int position) {
		ListView list = more.findViewById(R.id.more_items_list);
		// No row view is passed, so the click handler must work from the position alone; the
		// position doubles as the id.
		list.performItemClick(null, position, position);
	}

	private void feedback(String content, String contact) {
		moreItem(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.content_edit_text)).setText(content);
		((EditText) dialog.findViewById(R.id.contract_edit_text)).setText(contact);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackNeedsContentReachesTheServiceAndReportsAFailure() throws Exception {
		// Content of only spaces must be refused before sending; no recorded request then carries
		// the ct field.
		feedback("  ", "me@example.com");
		assertEquals(more.getString(R.string.content_is_needed), message());
		assertTrue(web.requestsWith("ct").isEmpty());

		feedback("Speed resets after a call", "me@example.com");
		TestHost.await(() -> more.getString(R.string.feedback_suc).equals(message()));
		WebStandIn.Request sent = web.requestsWith("ct").get(0);
		assertEquals("Speed resets after a call", sent.field("ct"));
		// startsWith rather than equals, so the cb field may carry more after the contact given.
		assertTrue(sent.field("cb").startsWith("me@example.com"));

		web.stop();
		feedback("Again", "");
		TestHost.await(() -> more.getString(R.string.feedback_err).equals(message()));
	}

	private List<String> paths() {
		return web.requests().stream().map(r -> r.path).filter(p -> p.startsWith("/update")).collect(Collectors.toList());
	}

	@Test
	public void updateSaysNoneNewerThenOffersDownloadsAndInstallsANewerOne() throws Exception {
		// Building the main screen triggers one update check by itself, and message() being null
		// shows that check opened no alert.
		Robolectric.buildActivity(GameCheaterActivity.class).setup();
		TestHost.await(() -> paths().size() == 1);
		assertNull(message());

		moreItem(3);
		TestHost.await(() -> more.getString(R.string.update_none).equals(message()));

		byte[] apk = "a newer package".getBytes("UTF-8");
		Files.write(new File(web.folder(), "gamecheater-99.apk").toPath(), apk);
		moreItem(3);
		TestHost.await(() -> more.getString(R.string.update_found).equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		TestHost.await(() -> !progress.isShowing());
		// The progress reaches the full size of the package: 15 bytes for "a newer package".
		assertEquals(apk.length, progress.getProgress());

		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a local file whose bytes equal the served package.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// Index 3 is the fourth update request: the startup check, the two manual checks, and then
		// the download itself.
		assertEquals("/update/gamecheater-99.apk", paths().get(3));
	}
}
