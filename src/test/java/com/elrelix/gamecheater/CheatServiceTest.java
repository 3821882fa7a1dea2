package com.elrelix.gamecheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrelix.stubs.EngineStandIn;
import com.elrelix.stubs.WebStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** The cheat service and the floating icon, over the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheatServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private WebStandIn web;
	private EngineStandIn engine;
	private GameCheaterActivity main;
	/**
	 * Assigned only by pressStart, so it stays null in any test that never presses the button;
	 * tearDown checks for that.
	 */
	private ServiceController<GameCheatService> service;

	@Before
	public void setUp() throws Exception {
		web = TestHost.start();
		main = Robolectric.buildActivity(GameCheaterActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// The first test destroys the service itself, and isRunning then reports false, which
		// keeps this from destroying it a second time.
		if (service != null && GameCheatService.isRunning()) {
			service.destroy();
		}
		// The no-engine test never calls startEngine, so engine can still be null here.
		if (engine != null) {
			engine.stop();
		}
		web.stop();
	}

	private void startEngine() throws Exception {
		File memory = folder.newFile("memory.txt");
		Files.write(memory.toPath(), "4242 com.example.spacegame Space Game\n0x00001000 100\n0x00001004 7\n".getBytes());
		engine = EngineStandIn.start(memory);
	}

	/** Presses the service button and starts the service the activity asked for. */
	private void pressStart() {
		main.svrStateButton.performClick();
		// Robolectric only records the start request, so the test checks that it targets
		// GameCheatService and builds the service from that same intent; only create() runs, not a
		// start command.
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(GameCheatService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(GameCheatService.class, started).create();
	}

	private String message() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message_txt)).getText().toString();
	}

	private View icon() {
		WindowManager windows = service.get().getSystemService(WindowManager.class);
		// Takes the last added view as the icon, which holds only while nothing is added to the
		// window manager after it.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		return views.get(views.size() - 1);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down and event times are both 0, and the coordinates are the ones the icon's touch
		// handling sees; the drag test relies on the difference between them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void startShowsNotificationAndIconThenStopRemovesThem() throws Exception {
		startEngine();
		pressStart();
		assertEquals(main.getString(R.string.stop_game_cheat_svr), main.svrStateButton.getText().toString());
		NotificationManager notes = main.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notes).getAllNotifications().size());
		// The icon appears only after the service reaches the engine off the main thread, so the
		// test polls rather than checking once.
		TestHost.await(() -> service.get().desktopIndicator.isVisible());

		main.svrStateButton.performClick();
		assertEquals(GameCheatService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Destroying the service must both hide the icon and cancel its notification, and leave
		// isRunning false.
		assertFalse(service.get().desktopIndicator.isVisible());
		assertEquals(0, shadowOf(notes).getAllNotifications().size());
		assertFalse(GameCheatService.isRunning());
	}

	@Test
	public void noEngineShowsRootMissingAndStartAgain() throws Exception {
		pressStart();
		TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.root_is_need_or_error), message());
		assertEquals(main.getString(R.string.start_game_cheat_svr), main.svrStateButton.getText().toString());
		assertFalse(service.get().desktopIndicator.isVisible());
		// A recorded stop request shows the failed service asked to be stopped, not merely hidden.
		assertNotNull(shadowOf(main).getNextStoppedService());
	}

	@Test
	public void iconDragsAndTapOpensMenuOfGameInFront() throws Exception {
		startEngine();
		pressStart();
		TestHost.await(() -> service.get().desktopIndicator.isVisible());
		View icon = icon();
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
		// Worked example: down at (100,200) and move to (160,230) is a delta of (60,30), so the
		// window's x and y must each grow by exactly that.
		int x = at.x, y = at.y;
		touch(icon, MotionEvent.ACTION_DOWN, 100, 200);
		touch(icon, MotionEvent.ACTION_MOVE, 160, 230);
		touch(icon, MotionEvent.ACTION_UP, 160, 230);
		at = (WindowManager.LayoutParams) icon.getLayoutParams();
		assertEquals(x + 60, at.x);
		assertEquals(y + 30, at.y);

		// With no game in front, a tap must give the tip toast instead of the menu; the toast
		// shadow is reset so an older toast cannot satisfy the check.
		engine.setForeground(false);
		ShadowToast.reset();
		// Down and up at the same point with no move in between count as a tap, not a drag.
		touch(icon, MotionEvent.ACTION_DOWN, 160, 230);
		touch(icon, MotionEvent.ACTION_UP, 160, 230);
		assertEquals(main.getString(R.string.no_foreground_app_tip), ShadowToast.getTextOfLatestToast());

		engine.setForeground(true);
		touch(icon, MotionEvent.ACTION_DOWN, 160, 230);
		touch(icon, MotionEvent.ACTION_UP, 160, 230);
		// The menu dialog is shown by work posted to the main looper, so the looper is idled
		// before reading the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		TextView title = menu.findViewById(R.id.game_cheat_menu_title_txt);
		assertTrue(title.getText().toString().contains("Space Game"));
	}
}
