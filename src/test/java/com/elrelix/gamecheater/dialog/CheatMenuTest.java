package com.elrelix.gamecheater.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelix.gamecheater.GameCheatService;
import com.elrelix.gamecheater.GameCheaterActivity;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.SnManager;
import com.elrelix.gamecheater.TestHost;
import com.elrelix.stubs.EngineStandIn;
import com.elrelix.stubs.WebStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The in-game menu over the engine stand-in's game. */
@RunWith(RobolectricTestRunner.class)
public class CheatMenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private WebStandIn web;
	private EngineStandIn engine;
	private ServiceController<GameCheatService> service;
	private GameCheaterActivity main;

	@Before
	public void setUp() throws Exception {
		web = TestHost.start();
		main = Robolectric.buildActivity(GameCheaterActivity.class).setup().get();
		File memory = folder.newFile("memory.txt");
		// Words: 100 at 0x1000 and 0x1008, 7 at 0x1004, 55 at 0x100c, and the bitwise complement
		// of 321 at 0x1010, so a plain search for 100 finds two addresses and only the decrypt
		// search finds 321.
		Files.write(memory.toPath(), ("4242 com.example.spacegame Space Game\n0x00001000 100\n0x00001004 7\n"
				+ "0x00001008 100\n0x0000100c 55\n0x00001010 " + ~321 + "\n").getBytes());
		engine = EngineStandIn.start(memory);
		// Built without an intent and only created, as the main screen's button would not be
		// pressed here.
		service = Robolectric.buildService(GameCheatService.class).create();
		// Waits until the service runs and a window other than a dialog's has been added.
		TestHost.await(() -> GameCheatService.isRunning() && icon() != null);
	}

	@After
	public void tearDown() throws Exception {
		if (GameCheatService.isRunning()) {
			service.destroy();
		}
		if (engine != null) {
			engine.stop();
		}
		web.stop();
	}

	private View icon() {
		WindowManager windows = service.get().getSystemService(WindowManager.class);
		ShadowWindowManagerImpl shadow = Shadow.extract(windows);
		for (View view : shadow.getViews()) {
			// Dialogs add windows whose root is a DecorView; skipping those finds the icon even
			// while a menu is open.
			if (!view.getClass().getSimpleName().equals("DecorView")) {
				return view;
			}
		}
		return null;
	}

	private void tap() {
		View icon = icon();
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 30, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog top() {
		return ShadowDialog.getLatestDialog();
	}

	private static void item(int position) {
		ListView list = top().findViewById(R.id.game_cheat_menu_list);
		// A real row view is passed, so a click handler that reads the clicked view gets one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(int which) {
		((AlertDialog) top()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(int id, String text) {
		((TextView) top().findViewById(id)).setText(text);
	}

	private static String message() {
		return ((TextView) top().findViewById(R.id.game_cheat_menu_msg_txt)).getText().toString();
	}

	private CheatMenuController menu() throws Exception {
		Field binder = GameCheatService.class.getDeclaredField("cheatMenu");
		binder.setAccessible(true);
		// cheatMenu is private, so reflection reads it from the running service.
		return (CheatMenuController) binder.get(service.get());
	}

	/** Opens the search dialog: a user without membership waits through the ad's countdown. */
	private void openSearch() {
		item(0);
		assertTrue(top().findViewById(R.id.ad_content_txt).isShown());
		// Advancing the looper's clock five seconds runs the countdown's delayed steps without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Searches value and shows the count. */
	private void search(String value) {
		tap();
		openSearch();
		type(R.id.value_query_edit_text, value);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private static ListView results() {
		return top().findViewById(R.id.game_cheat_menu_list);
	}

	private static void rowButton(int row, int id) {
		ListView list = results();
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapOpensMenuAndSearchShowsCountAndTheGamesAd() throws Exception {
		web.setAd("com.example.spacegame", "Space Game tips", "http://127.0.0.1/tips");
		tap();
		assertTrue(((TextView) top().findViewById(R.id.game_cheat_menu_title_txt)).getText().toString().contains("Space Game"));
		openSearch();
		TestHost.await(() -> ((TextView) top().findViewById(R.id.search_tip_link)).getText().toString().equals("Space Game tips"));
		type(R.id.value_query_edit_text, "0");
		press(DialogInterface.BUTTON_POSITIVE);
		// A search for 0 is refused with a toast, and the search dialog stays open for the next
		// attempt.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.do_not_search_zero), ShadowToast.getTextOfLatestToast());
		search("100");
		assertEquals("Found 2 addresses.", message());

		// the service has no ad any more: the cached one gives way to the tip
		web.setAd("com.example.spacegame", null, null);
		press(DialogInterface.BUTTON_NEGATIVE);
		tap();
		// Row 9 cancels the search, and the positive button confirms it, so the next search starts
		// fresh and asks for the ad again.
		item(9);
		press(DialogInterface.BUTTON_POSITIVE);
		tap();
		openSearch();
		String tip = RuntimeEnvironment.getApplication().getString(R.string.click_to_retrieve_search_tip);
		TestHost.await(() -> ((TextView) top().findViewById(R.id.search_tip_link)).getText().toString().equals(tip));
	}

	@Test
	public void decryptSearchFindsTheValueAtTheChosenLevel() throws Exception {
		tap();
		openSearch();
		((CheckBox) top().findViewById(R.id.enable_decrypt_search_chk)).setChecked(true);
		TextView level = top().findViewById(R.id.change_decrypt_search_type_link);
		level.performClick();
		// One click moves the level to 2, complement, which matches how 0x1010 was written.
		assertEquals("Decrypt: level 2 (complement)", level.getText().toString());
		type(R.id.value_query_edit_text, "321");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Found 1 addresses.", message());
		press(DialogInterface.BUTTON_POSITIVE);
		TextView row = results().getAdapter().getView(0, null, results()).findViewById(R.id.task_txt);
		// The row shows the decoded 321, not the stored complement.
		assertTrue(row.getText().toString().startsWith("0x00001010 = 321"));
	}

	@Test
	public void cancellingASearchAsksFirst() throws Exception {
		search("100");
		press(DialogInterface.BUTTON_NEGATIVE);
		tap();
		item(9);
		// With a search active, row 9 asks for confirmation first; the negative button keeps the
		// search.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancel_filt_search_confirm), message());
		press(DialogInterface.BUTTON_NEGATIVE);
		tap();
		item(9);
		press(DialogInterface.BUTTON_POSITIVE);
		search("7");
		// One address: the search restarted, since 7 within the earlier two 100s would match none.
		assertEquals("Found 1 addresses.", message());
	}

	@Test
	public void fuzzySearchNarrowsRefusedUndoKeepsItAndAnAddedResultStaysOneRow() throws Exception {
		tap();
		item(1);
		press(DialogInterface.BUTTON_POSITIVE);
		// The fuzzy search's positive button is labelled with the game in front.
		assertEquals("Return to game Space Game", ((AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		top().findViewById(R.id.blur_cancel_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(top().isShowing());
		// Only 0x1004 changes (7 to 9), so "bigger" keeps exactly that one address.
		engine.setWord(0x1004, 9);
		tap();
		top().findViewById(R.id.blur_big_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 addresses match.", message());
		press(DialogInterface.BUTTON_POSITIVE);
		TextView row = results().getAdapter().getView(0, null, results()).findViewById(R.id.task_txt);
		assertTrue(row.getText().toString().startsWith("0x00001004 = 9"));
		press(DialogInterface.BUTTON_POSITIVE);
		tap();
		item(3);
		// Row 3 adds an address and is prefilled with the result already present; adding it must
		// not make a second row.
		assertEquals("0x00001004", ((TextView) top().findViewById(R.id.mem_addr_txt)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, results().getCount());
	}

	/** The search menu: between takes the searched value, a query step moves "before" on, bigger keeps what grew. */
	@Test
	public void searchMenuQueriesNarrowingAndIncrement() throws Exception {
		engine.setWord(0x100c, 100);
		// With 0x100c also set to 100, the search finds three addresses: 0x1000, 0x1008 and
		// 0x100c.
		search("100");
		press(DialogInterface.BUTTON_NEGATIVE);
		engine.setWord(0x1000, 110);
		engine.setWord(0x1008, 115);
		engine.setWord(0x100c, 50);
		tap();
		item(4);
		type(R.id.game_cheat_menu_edit_txt, "120");
		press(DialogInterface.BUTTON_POSITIVE);
		// Values are now 110, 115 and 50; between the searched 100 and 120 only 110 and 115
		// remain.
		assertEquals("Found 2 addresses.", message());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(top().isShowing());
		engine.setWord(0x1000, 105);
		engine.setWord(0x1008, 125);
		tap();
		item(0);
		((CheckBox) top().findViewById(R.id.value_bigger_chk)).setChecked(true);
		press(DialogInterface.BUTTON_POSITIVE);
		// Bigger compares with the values at the last query step (110, 115), not the first search:
		// 0x1000 fell to 105 and 0x1008 rose to 125, so one is left.
		assertEquals("Found 1 addresses.", message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, results().getCount());
		TextView row = results().getAdapter().getView(0, null, results()).findViewById(R.id.task_txt);
		assertTrue(row.getText().toString().startsWith("0x00001008 = 125"));
		item(0);
		item(2);
		item(2);
		// On row 0, the edit submenu's third entry leaves the word at 225, 100 above the 125 it
		// held; reopening the submenu must not change it again.
		assertEquals(225, engine.getWord(0x1008));
		item(0);
		assertEquals(225, engine.getWord(0x1008));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gc_menu_edit)[0],
				results().getAdapter().getItem(0));
	}

	@Test
	public void editLockAndRemoveResults() throws Exception {
		search("100");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, results().getCount());
		item(0);
		// Row 0 and then its first edit entry open the value dialog for 0x1000.
		item(0);
		type(R.id.value_query_edit_text, "555");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(555, engine.getWord(0x1000));
		rowButton(0, R.id.task_mem_flag);
		// The lock button sets the locked flag on the first memory item the controller holds.
		assertTrue(menu().cheatEngine.getMemoryItems().get(0).locked);
		engine.setWord(0x1000, 1);
		// The value is overwritten behind the menu's back, and the lock writes 555 back from
		// another thread.
		TestHost.await(() -> engine.getWord(0x1000) == 555);
		rowButton(1, R.id.remove_task_btn);
		assertEquals(1, results().getCount());
	}

	@Test
	public void addAddressRefusesBadAddressThenJoinsResultsAsAFloatThatEditsAsAFloat() throws Exception {
		tap();
		item(3);
		// The short form of the address is refused; only the padded eight-digit form is accepted.
		type(R.id.mem_addr_txt, "0x100c");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.addr_value_error), ShadowToast.getTextOfLatestToast());
		tap();
		item(3);
		type(R.id.mem_addr_txt, "0x0000100c");
		// The link switches the new address's type to float, so 55 is read as float bits.
		top().findViewById(R.id.change_addr_task_type_link).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The expected text is the raw word 55 read as float bits, not 55.0.
		String value = String.valueOf(Float.intBitsToFloat(55));
		TextView row = results().getAdapter().getView(0, null, results()).findViewById(R.id.task_txt);
		assertTrue(row.getText().toString().startsWith("0x0000100c = " + value));
		item(0);
		item(0);
		assertEquals(value, ((TextView) top().findViewById(R.id.value_query_edit_text)).getText().toString());
		type(R.id.value_query_edit_text, "3.5");
		press(DialogInterface.BUTTON_POSITIVE);
		// Writing 3.5 must store its float bits, not the integer 3.
		assertEquals(Float.floatToIntBits(3.5f), engine.getWord(0x100c));
	}

	@Test
	public void trialSpendsATryPerEditAndStopsWhenNoneLeft() throws Exception {
		int tries = SnManager.getInstance(main, null).getTryCount();
		assertTrue(tries > 0);
		TextView panel = main.findViewById(R.id.not_verify_txt);
		search("100");
		press(DialogInterface.BUTTON_POSITIVE);
		// Worked example with 10 tries: edits 1 to 10 write 501 to 510, and edit 11 leaves 510 in
		// place with 0 tries left.
		for (int i = 1; i <= tries + 1; i++) {
			item(0);
			item(0);
			type(R.id.value_query_edit_text, String.valueOf(500 + i));
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(500 + Math.min(i, tries), engine.getWord(0x1000));
			assertTrue(panel.getText().toString().endsWith(main.getString(R.string.remain_usable_cnt) + Math.max(0, tries - i)));
		}
		String limit = main.getString(R.string.stop_for_try_use_limit);
		// The limit alert need not be the latest dialog, so all shown dialogs are searched.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.message_txt) != null
				&& limit.equals(((TextView) d.findViewById(R.id.message_txt)).getText().toString())));
		assertEquals(GameCheatService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void speedIsSentAfterTheWarning() throws Exception {
		tap();
		item(4);
		press(DialogInterface.BUTTON_POSITIVE);
		SeekBar bar = top().findViewById(R.id.timescale_seekbar);
		bar.setProgress(90);
		// setProgress alone does not run the stop-tracking callback, so it is called directly, as
		// when a finger lifts; the engine then gets 73 for a bar of 90.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(73, engine.getTimeScale());
		((CheckBox) top().findViewById(R.id.enable_compatible_mode_chk)).setChecked(true);
		assertTrue(engine.isCompat());

		// "Slow the game down": 50 on the bar is 45% slower, a time scale of 5 once accepted
		press(DialogInterface.BUTTON_NEGATIVE);
		// Row 5 and then its first entry open the slow-down bar.
		item(5);
		item(0);
		((SeekBar) top().findViewById(R.id.timescale_seekbar)).setProgress(50);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, engine.getTimeScale());
	}

	@Test
	public void screenshotIsTakenAndSaved() throws Exception {
		// Gives every media source empty info, so the player calls the screenshot makes do not
		// fail under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		tap();
		item(6);
		// Taking the screenshot closes the menu; the next tap shows the screenshot dialog.
		assertFalse(top().isShowing());
		tap();
		assertTrue(top().findViewById(R.id.share_weibo_link) != null);
		ScreenshotDialog shot = menu().screenshotDialog;
		// Saving runs on another thread, so the test waits for the saving flag to clear before
		// checking the file.
		TestHost.await(() -> !shot.saving);
		assertTrue(new File(shot.savePath).length() > 0);
		top().findViewById(R.id.save_as_link).performClick();
		String saved = RuntimeEnvironment.getApplication().getString(R.string.save_done);
		assertTrue(message().startsWith(saved));
		// The copy's path is the message text after the save_done prefix.
		File copy = new File(message().substring(saved.length()));
		TestHost.await(() -> copy.length() == new File(shot.savePath).length());
		press(DialogInterface.BUTTON_POSITIVE);
		tap();
		top().findViewById(R.id.share_weibo_link).performClick();
		// The share is started from the application context, so its shadow, not the main screen's,
		// records it.
		android.content.Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
	}
}
