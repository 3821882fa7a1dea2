package com.elrelix.gamecheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelix.stubs.EngineStandIn;
import com.elrelix.stubs.WebStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The licence panel; the licence service stand-in refuses everything. */
@RunWith(RobolectricTestRunner.class)
public class LicencePanelTest {
	/**
	 * Sixteen characters, the length the serial dialog accepts; shorter entries get the
	 * input_16_sn message.
	 */
	private static final String SERIAL = "ABCDEFGH12345678";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private WebStandIn web;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		web = TestHost.start();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	private GameCheaterActivity mainScreen(boolean signed) {
		// Set on the package info before the activity is built, because the panels are already
		// laid out when setup returns; null leaves the package with no signatures at all.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				signed ? new Signature[] { new Signature(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 }) } : null;
		return Robolectric.buildActivity(GameCheaterActivity.class).setup().get();
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet, or when the latest one has no message view.
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.message_txt);
		return text == null ? null : text.getText().toString();
	}

	private List<WebStandIn.Request> licenceRequests() {
		// The pkg and ct filters keep update and feedback traffic out of the count.
		return web.requests().stream().filter(r -> r.text != null && r.field("pkg") == null && r.field("ct") == null)
				.collect(Collectors.toList());
	}

	private static String text(GameCheaterActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static AlertDialog enter(View opener, int field, String value) {
		opener.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(field)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted before the caller reads the result message.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static void assertOpensPurchaseAddress(GameCheaterActivity main, String host) {
		main.findViewById(R.id.buy_sn_btn).performClick();
		Intent intent;
		// The empty loop drains started activities until it reaches an ACTION_VIEW; if there is
		// none, intent is null and the next line throws.
		while ((intent = shadowOf(main).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
		}
		assertTrue(intent.getDataString().startsWith(host));
	}

	@Test
	public void unsignedPackageShowsUnverifiedViewAndCertificationErrorButBuyWorks() {
		GameCheaterActivity main = mainScreen(false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.sn_not_verified_panel).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sn_verified_panel).getVisibility());
		// A fresh SnManager after TestHost's reset reports 10 tries.
		assertEquals("Device ID: " + TestHost.DEVICE + "\nTries left: 10", text(main, R.id.not_verify_txt));
		for (int id : new int[] { R.id.verify_now_btn, R.id.apply_try_use_btn, R.id.exchange_sn_btn }) {
			main.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(main.getString(R.string.certification_err), message());
		}
		// All three refusals happen before any licence request is sent.
		assertTrue(licenceRequests().isEmpty());
		assertOpensPurchaseAddress(main, web.url());
	}

	@Test
	public void signedPanelVerifiesSerialWhichTheServiceRefuses() throws Exception {
		GameCheaterActivity main = mainScreen(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.sn_verified_panel).getVisibility());
		assertTrue(text(main, R.id.verify_info_body).contains(TestHost.DEVICE));
		View link = main.findViewById(R.id.active_membership_txt);
		assertEquals(View.VISIBLE, link.getVisibility());

		// "ABC123" is too short, so it is refused without a request; the dialog still shows the
		// device id.
		AlertDialog dialog = enter(link, R.id.sn_edit_txt, "ABC123");
		assertEquals(TestHost.DEVICE, ((TextView) dialog.findViewById(R.id.imei_txt)).getText().toString());
		assertEquals(main.getString(R.string.input_16_sn), message());
		// Entered in lower case, yet the request carries the upper-case SERIAL, so the serial is
		// upper-cased before it is sent.
		enter(link, R.id.sn_edit_txt, SERIAL.toLowerCase());
		TestHost.await(() -> !web.requestsWith("sn").isEmpty() && main.getString(R.string.verify_sn_err).equals(message()));
		assertEquals(SERIAL, web.requestsWith("sn").get(0).field("sn"));

		// Reset drops the cached SnManager so the next screen reads what was stored; it must show
		// the refused serial together with the sn_crark text.
		SnManager.reset();
		GameCheaterActivity again = mainScreen(true);
		String info = text(again, R.id.verify_info_body);
		assertTrue(info.contains(main.getString(R.string.sn) + SERIAL) && info.contains(main.getString(R.string.sn_crark)));
	}

	@Test
	public void trialAndExchangeAreRefusedAndBuyOpensThePurchaseAddress() throws Exception {
		GameCheaterActivity main = mainScreen(true);
		main.findViewById(R.id.apply_try_use_btn).performClick();
		TestHost.await(() -> main.getString(R.string.apply_try_use_close).equals(message()));
		assertEquals(1, licenceRequests().size());
		// A refused trial request leaves the try count at its initial 10.
		assertEquals(10, SnManager.getInstance(main, null).getTryCount());

		View exchange = main.findViewById(R.id.exchange_sn_btn);
		// An eight-character code is refused locally; the sixteen-character one is sent and ends
		// in the network error message.
		enter(exchange, R.id.sn_exchange_code_txt, "CODE1234");
		assertEquals(main.getString(R.string.input_16_exchange_code), message());
		enter(exchange, R.id.sn_exchange_code_txt, "CODE1234CODE5678");
		TestHost.await(() -> main.getString(R.string.exchange_sn_network_err).equals(message()));
		// Index 1 because the trial request from this test came first.
		assertTrue(licenceRequests().get(1).text.contains("CODE1234CODE5678"));

		assertOpensPurchaseAddress(main, web.url());
	}

	/** Offline the serial passes, then the running service's verdict rejects it: the unverified view and its requests. */
	@Test
	public void serviceRejectsASerialOfNoMembershipTypeAndTheUnverifiedViewReachesTheService() throws Exception {
		GameCheaterActivity main = mainScreen(true);
		File memory = folder.newFile("memory.txt");
		Files.write(memory.toPath(), "4242 com.example.spacegame Space Game\n0x00001000 100\n".getBytes());
		EngineStandIn engine = EngineStandIn.start(memory);
		main.svrStateButton.performClick();
		ServiceController<GameCheatService> service = Robolectric.buildService(GameCheatService.class, shadowOf(main).getNextStartedService()).create();
		try {
			TestHost.await(() -> service.get().desktopIndicator.isVisible());
			web.stop();
			enter(main.findViewById(R.id.active_membership_txt), R.id.sn_edit_txt, SERIAL);
			// The running service stops itself with stop_for_sn_verify_error, and the screen falls
			// back to the unverified view.
			TestHost.await(() -> main.getString(R.string.stop_for_sn_verify_error).equals(message()));
			assertEquals(GameCheatService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
			assertEquals(View.GONE, main.findViewById(R.id.sn_verified_panel).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(R.id.sn_not_verified_panel).getVisibility());

			web = WebStandIn.startFor(app);
			main.findViewById(R.id.apply_try_use_btn).performClick();
			TestHost.await(() -> main.getString(R.string.apply_try_use_close).equals(message()));
			assertEquals(1, licenceRequests().size());
		} finally {
			service.destroy();
			engine.stop();
		}
	}
}
