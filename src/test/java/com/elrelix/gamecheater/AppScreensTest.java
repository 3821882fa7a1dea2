/*
 * Robolectric tests that build each activity directly, drive it with clicks, touches and menu
 * items, and check which activity it starts next through the shadow's started-activity queue.
 * Delayed and posted work runs only when idle() advances the main looper's clock, so each test
 * decides when it happens. setUp starts web before every test and tearDown stops it.
 */
package com.elrelix.gamecheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elrelix.gamecheater.controls.MyViewFlipper;
import com.elrelix.stubs.WebStandIn;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start-up, disclaimer, main screen, load error, More, Q&A, courses, About. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
	private WebStandIn web;

	@Before
	public void setUp() throws Exception {
		web = TestHost.start();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	/**
	 * Advances the main looper's clock by ms and runs every task due by then; idle(0) runs only
	 * what is already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Each call takes one intent off the activity's started queue, so two calls in a row return
	 * the first and second starts; null when none is left.
	 */
	private static Class<?> next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : shadowOf(i).getIntentClass();
	}

	/**
	 * Sends down, a midway move and up within 40 ms at a height 10 px inside target; from 400 to
	 * 100 is a 300 px swipe to the left.
	 */
	private static void fling(Activity a, View target, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = target.getTop() + 10;
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private DisclaimerActivity firstRunDisclaimer() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(launcher.getString(R.string.app_name_full),
				((TextView) launcher.findViewById(R.id.app_name_txt)).getText().toString());
		// Five seconds covers the launcher's delayed start, after which it must have started the
		// disclaimer and be finishing.
		idle(5000);
		assertEquals(DisclaimerActivity.class, next(launcher));
		assertTrue(launcher.isFinishing());
		// Robolectric does not launch started activities, so the disclaimer is built separately.
		return Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
	}

	@Test
	public void firstRunAgreeSavesAndOpensMainWithCourse() {
		DisclaimerActivity disclaimer = firstRunDisclaimer();
		disclaimer.readCheckBox.setChecked(true);
		disclaimer.agreeButton.performClick();
		// Order matters: the course screen is started before the main screen.
		assertEquals(CourseActivity.class, next(disclaimer));
		assertEquals(GameCheaterActivity.class, next(disclaimer));
		// reset comes before the relaunch so what the launcher shows depends on what was saved;
		// finding the tab host means it now opens straight to the main layout.
		AppConfig.reset();
		LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertNotNull(again.findViewById(R.id.tab_host));
	}

	@Test
	public void disclaimerUntickedOrRefusedSavesNoAcceptance() {
		DisclaimerActivity disclaimer = firstRunDisclaimer();
		disclaimer.readCheckBox.setChecked(false);
		disclaimer.agreeButton.performClick();
		assertEquals(disclaimer.getString(R.string.please_read_disclaimer), ShadowToast.getTextOfLatestToast());
		assertFalse(disclaimer.isFinishing());
		disclaimer.disagreeButton.performClick();
		assertTrue(disclaimer.isFinishing());
		AppConfig.reset();
		assertEquals(0, AppConfig.getInstance(disclaimer).disclaimerAccepted);
	}

	private GameCheaterActivity mainScreen() {
		return Robolectric.buildActivity(GameCheaterActivity.class).setup().get();
	}

	@Test
	public void mainScreenTabsPagesMoreAndMenu() {
		GameCheaterActivity main = mainScreen();
		TabHost tabs = main.findViewById(R.id.tab_host);
		View bar = main.findViewById(R.id.main_tab_widget);
		int width = AppUtils.getScreenRect(main).right;
		for (int tab : new int[] { 2, 1, 0 }) {
			// Centre of tab k of three equal tabs: with width 480, tabs 2, 1, 0 are hit at 400,
			// 240 and 80; the order 2, 1, 0 makes each tap change the tab.
			float x = width * (2 * tab + 1) / 6f;
			bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
			bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
			assertEquals(tab, tabs.getCurrentTab());
		}

		MyViewFlipper pages = main.findViewById(R.id.help_view_flipper);
		fling(main, pages, 400, 100);
		assertEquals(1, pages.getDisplayedChild());
		fling(main, pages, 100, 400);
		assertEquals(0, pages.getDisplayedChild());

		main.moreButton.performClick();
		assertEquals(MoreActivity.class, next(main));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_course));
		assertEquals(CourseListActivity.class, next(main));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_visit_bbs));
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void unreadableSettingsShowLoadErrorThatClosesAll() {
		DisclaimerActivity disclaimer = firstRunDisclaimer();
		disclaimer.disagreeButton.performClick();
		// Disagreeing still leaves files in the files directory; each is replaced by a directory
		// of the same name, so reading it as a settings file fails.
		File[] files = disclaimer.getFilesDir().listFiles();
		assertTrue(files.length > 0);
		for (File f : files) {
			f.delete();
			f.mkdir();
		}
		AppConfig.reset();
		GameCheaterActivity main = mainScreen();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.message_txt)).getText().toString()
				.startsWith(main.getString(R.string.load_sn_err)));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs anything the button posted before the finishing state is checked.
		idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void moreOpensEachScreen() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.findViewById(R.id.more_items_list);
		assertEquals(7, list.getAdapter().getCount());
		// Positions 2 and 3 are null here and not clicked; performItemClick passes the same number
		// as position and id.
		Class<?>[] screens = { QAActivity.class, CourseListActivity.class, null, null,
				DisclaimerActivity.class, AboutActivity.class, ShareAppActivity.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				list.performItemClick(null, i, i);
				assertEquals(screens[i], next(more));
			}
		}
		// A disclaimer opened now is read-only: accept panel gone, box ticked and not clickable.
		DisclaimerActivity shown = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		assertEquals(View.GONE, shown.findViewById(R.id.accept_disclaimer_panel).getVisibility());
		CheckBox box = shown.readCheckBox;
		assertTrue(box.isChecked());
		assertFalse(box.isClickable());
	}

	@Test
	public void qaPagesFlingAndCourseListOpensFiveCourses() {
		QAActivity qa = Robolectric.buildActivity(QAActivity.class).setup().get();
		MyViewFlipper pages = qa.findViewById(R.id.help_view_flipper);
		// At least two pages are needed for the fling to reach child 1.
		assertTrue(pages.getChildCount() >= 2);
		fling(qa, pages, 400, 100);
		assertEquals(1, pages.getDisplayedChild());

		CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
		ListView courses = list.findViewById(R.id.share_app_type_list);
		assertEquals(5, courses.getAdapter().getCount());
		int[] pictures = { 10, 8, 3, 13, 6 };
		for (int i = 0; i < 5; i++) {
			courses.performItemClick(null, i, i);
			assertEquals(CourseActivity.class, next(list));
			// Built without the started intent, yet the expected page count follows i, so the
			// chosen course must reach CourseActivity by a route other than that intent.
			CourseActivity course = Robolectric.buildActivity(CourseActivity.class).setup().get();
			assertEquals(pictures[i], ((MyViewFlipper) course.findViewById(R.id.help_view_flipper)).getChildCount());
		}
	}

	@Test
	public void aboutOpensSiteAndThanksInBrowser() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.officialWebButton.performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		about.specThanksButton.performClick();
		Intent thanks = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Intent.ACTION_VIEW, thanks.getAction());
		// Both buttons start a view intent, but with different data.
		assertFalse(site.getData().equals(thanks.getData()));
	}
}
