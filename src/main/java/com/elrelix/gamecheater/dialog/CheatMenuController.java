/*
 * Runs the menu that floats over a game: it picks the dialog the state field asks for, and it
 * turns taps, button clicks and dismissals into calls on the CheatController. The listener objects
 * hold this controller and route events back into the handlers below. Every dialog goes through
 * show(), which gives it the shared dismiss listener; notifyIdle then checks anyShowing and, once
 * nothing is open, sends onCancel to the registered EditorActionListener. The handlers share
 * state, menuType, selectedIndex, items and the stepValues baseline, so indices are only valid
 * until the engine's list changes. Results are re-read from the engine before each use.
 */
package com.elrelix.gamecheater.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.gamecheater.AppUtils;
import com.elrelix.gamecheater.GameCheatService;
import com.elrelix.gamecheater.R;
import com.elrelix.gamecheater.cheat.CheatController;
import com.elrelix.gamecheater.cheat.MemoryItem;
import com.elrelix.gamecheater.controls.ActionListener;
import com.elrelix.gamecheater.controls.TaskAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-game menu. It opens over the game the icon was tapped on and shows the dialog that the
 * state asks for: 0 the main menu, 1 and 2 a value or decrypt search under way, 3 a
 * fuzzy search, 5 the compatible speed mode, 6 screenshot mode. Menu types: 0 main menu, 1 edit
 * modes of a result, 2 search menu, 3 slow motion menu, 4 results, 5 pair list, 6 increments.
 */
public final class CheatMenuController implements EditorHost, DialogCloseListener, CancelCallback, ValueConfirmListener {

	/**
	 * The steps shown in the increments list (menu type 6), indexed by the tapped row in
	 * onIncSelected; showSubList prefixes positives with "+", so 1 shows as "+1" and -10 as "-10".
	 */
	private static final int[] INCREMENTS = new int[] { 1, 10, 100, 1000, -1, -10, -100 };

	Context context;
	CheatController cheatEngine;
	/**
	 * Handed to the AdDialog that non-members see before a search; it holds this controller.
	 */
	ValueSelectListener adResultListener = new EditorCallback(this);
	/**
	 * Set by showConfirmDialog just before a result dialog of type 100 opens, so that dialog's
	 * answer has a target.
	 */
	BooleanCallback callback;
	/**
	 * The input field of the latest edit dialog; each menuView call with edit true replaces it.
	 */
	EditText valueEdit;
	/**
	 * Type of the list on top; showList sets it, and closing the submenu falls back to
	 * mainMenuType.
	 */
	int menuType;
	/**
	 * Query code of the open edit dialog, one of the SEARCH_QUERIES values.
	 */
	int queryType;
	/**
	 * Which question resultDialog asks: 1 found count, 2 force edit confirm, 4 value editor, 5
	 * refused write, 6 combine result, 100 a confirm with callback.
	 */
	int resultType;
	int editMode;
	/**
	 * Row in the engine's result list; every reader checks it against the current size because
	 * removals shrink the list.
	 */
	int selectedIndex;
	int selectedValueIndex;
	/**
	 * True when the engine last reported a count above zero.
	 */
	boolean hasResults;
	ListView mainListView;
	ListView subListView;
	/**
	 * Each of these fields holds its dialog while it is open; the dismiss handlers at the end set
	 * them back to null.
	 */
	AlertDialog menuDialog;
	AlertDialog subMenuDialog;
	AlertDialog inputDialog;
	AlertDialog textInputDialog;
	AlertDialog fuzzyDialog;
	AlertDialog noneFoundDialog;
	AlertDialog resultDialog;
	AlertDialog blurFilterDialog;
	AdDialog rowAdDialog;
	SearchValueQueryDialog searchDialog;

	private GameCheatService service;
	private EditorActionListener actionListener;
	/**
	 * These listeners wrap this controller and are shared by every dialog, so the dialog fields
	 * and the type fields tell them which dialog fired.
	 */
	private DialogInterface.OnClickListener clickListener = new EditorDialogClickListener(this);
	private DialogInterface.OnDismissListener dismissListener = new EditorDismissListener(this);
	private AdapterView.OnItemClickListener itemListener = new EditorItemClickListener(this);
	private ActionListener controlListener = new EditorControlListener(this);

	private FilterValueQueryDialog filterValueDialog;
	private FilterTypeDialog filterTypeDialog;
	private AddAddrDialog addAddrDialog;
	private TimescaleConfigDialog timescaleConfigDialog;
	private TimescaleDialog timescaleDialog;
	ScreenshotDialog screenshotDialog;
	private ValueQueryDialog valueQueryDialog;
	private AdDialog adCountdown;
	private MemoryValueEditor valueEditor;
	private AlertDialog loadingDialog;

	/**
	 * Null until the first icon tap, so menuView and titleWithGame fall back when it is missing.
	 */
	private GameInfo gameInfo;
	private int state;
	private int mainMenuType;
	/**
	 * Makes accept and returnToGame alternate, so onAccept and onCancel go out once per opening
	 * and closing.
	 */
	private boolean menuActive;
	/**
	 * Previous searched or queried value, kept as the other bound of the "between" query.
	 */
	private int lastQueryValue;
	private TaskAdapter taskAdapter;
	/**
	 * The list last read from getMemoryItems; many methods overwrite it, so a stored index into it
	 * is valid only until the next removal.
	 */
	private List<MemoryItem> items;
	/**
	 * Address to value at the last remember(), the baseline that queryChanged compares with.
	 */
	private Map<String, String> stepValues = new HashMap<String, String>();
	/**
	 * The last attempted write, kept so applyForceEdit can retry exactly that address, value and
	 * type.
	 */
	private String pendingAddress;
	private String pendingValue;
	private String pendingType;

	public CheatMenuController(Context context, GameCheatService service, CheatController cheatEngine) {
		this.context = context;
		this.service = service;
		this.cheatEngine = cheatEngine;
	}

	/**
	 * Without a listener, accept and returnToGame only flip menuActive.
	 */
	public final void register(EditorActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * The icon was tapped over the game appId: in screenshot mode this takes a shot, otherwise the
	 * menu opens for the state. A game GameCheckGuard refuses only shows its message.
	 */
	public final void onAppSelected(int appId, String appName) {
		// The package may be null; then the icon lookup and both guard checks are skipped.
		String pkg = cheatEngine.getGamePackage();
		gameInfo = new GameInfo();
		gameInfo.enabled = true;
		gameInfo.appId = appId;
		gameInfo.suffix = " " + appName;
		gameInfo.packageName = pkg;
		// The app logo is set first, so a failed lookup leaves it in place.
		gameInfo.icon = context.getResources().getDrawable(R.drawable.main_logo);
		try {
			if (pkg != null) gameInfo.icon = context.getPackageManager().getApplicationIcon(pkg);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed here: the app's own logo
		}
		// Accept runs before any dialog opens. If the chosen branch leaves nothing showing, the
		// notifyIdle call at the end sends onCancel at once.
		accept();
		GameCheckGuard guard = new GameCheckGuard(this);
		// The editable check takes precedence over the network check, and both take precedence
		// over screenshot mode and the menus.
		if (pkg != null && guard.checkEditable(pkg)) {
			guard.showNotEditable();
		} else if (pkg != null && guard.checkNetworkEditable(pkg)) {
			guard.showNotSupported();
		} else if (state == 6) {
			takeShot();
		} else {
			showStateMenu();
		}
		notifyIdle();
	}

	private void takeShot() {
		// The screenshot dialog is created once and reused, the same instance that main menu item
		// 6 uses.
		if (screenshotDialog == null) {
			screenshotDialog = new ScreenshotDialog(context, this, this);
		}
		screenshotDialog.takeShot();
	}

	/** The dialog the state asks for. */
	final void showStateMenu() {
		// A value or decrypt search under way opens the search menu instead of the main menu.
		if (state == 1 || state == 2) {
			showMenu(false, 2, R.array.gc_menu_search);
		} else if (state == 3) {
			// The first tap in state 3 takes the snapshot; later taps reopen the same filter
			// dialog.
			if (filterTypeDialog == null) {
				startFuzzy();
			} else {
				filterTypeDialog.showFilterDialog();
			}
		} else {
			showMainMenu();
		}
	}

	private void showMainMenu() {
		showMenu(false, 0, R.array.gc_menu_main);
	}

	private void accept() {
		if (!menuActive) {
			menuActive = true;
			if (actionListener != null) actionListener.onAccept();
		}
	}

	private void returnToGame() {
		if (menuActive) {
			menuActive = false;
			if (actionListener != null) actionListener.onCancel();
		}
	}

	/** Runs after every dismissal: with nothing left open, play goes back to the game. */
	final void notifyIdle() {
		if (!anyShowing()) {
			returnToGame();
		}
	}

	/**
	 * Both overloads treat a null dialog as closed.
	 */
	private static boolean showing(AlertDialog d) {
		return d != null && d.isShowing();
	}

	private static boolean showing(BaseDialog d) {
		return d != null && d.isShowing();
	}

	/**
	 * Every dialog field has to appear here; a dialog missing from this list would let notifyIdle
	 * send play back to the game while it is still open.
	 */
	private boolean anyShowing() {
		return showing(menuDialog) || showing(subMenuDialog) || showing(inputDialog) || showing(textInputDialog)
				|| showing(fuzzyDialog) || showing(noneFoundDialog) || showing(resultDialog) || showing(blurFilterDialog)
				|| showing(loadingDialog) || showing(rowAdDialog) || showing(searchDialog) || showing(filterValueDialog)
				|| showing(filterTypeDialog) || showing(addAddrDialog) || showing(timescaleConfigDialog)
				|| showing(timescaleDialog) || showing(screenshotDialog) || showing(valueQueryDialog) || showing(adCountdown);
	}

	private String str(int resId) {
		return AppUtils.getResString(context, resId);
	}

	private AlertDialog show(AlertDialog.Builder builder) {
		// TYPE_SYSTEM_ALERT lets the dialog appear above the game; outside touches cannot close
		// it, and every dismissal reaches the shared listener.
		AlertDialog d = builder.create();
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		d.setCanceledOnTouchOutside(false);
		d.setOnDismissListener(dismissListener);
		d.show();
		return d;
	}

	/** The menu layout with its header filled from the game's info. */
	private View menuView(String message, boolean edit) {
		View view = LayoutInflater.from(context).inflate(R.layout.game_cheat_menu, null);
		((TextView) view.findViewById(R.id.game_cheat_menu_title_txt)).setText(gameInfo != null ? gameInfo.suffix.trim() : str(R.string.this_game));
		if (gameInfo != null) {
			((ImageView) view.findViewById(R.id.game_cheat_menu_title_icon)).setImageDrawable(gameInfo.icon);
		}
		if (message != null) {
			TextView msg = (TextView) view.findViewById(R.id.game_cheat_menu_msg_txt);
			msg.setText(message);
			msg.setVisibility(View.VISIBLE);
		}
		if (edit) {
			valueEdit = (EditText) view.findViewById(R.id.game_cheat_menu_edit_txt);
			valueEdit.setVisibility(View.VISIBLE);
		}
		// The list shows only for plain menus; a message or an input field hides it.
		view.findViewById(R.id.game_cheat_menu_list).setVisibility(edit || message != null ? View.GONE : View.VISIBLE);
		return view;
	}

	private void showMenu(boolean sub, int type, int arrayId) {
		showList(sub, type, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				AppUtils.getStringArray(context, arrayId)));
	}

	private void showList(boolean sub, int type, ListAdapter adapter) {
		// The new dialog is shown before the old one is dismissed, so anyShowing stays true during
		// the switch and play does not return to the game in between.
		View view = menuView(null, false);
		ListView list = (ListView) view.findViewById(R.id.game_cheat_menu_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemListener);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
		// Only the results list (type 4) gets the button back to the game.
		if (type == 4) {
			builder.setPositiveButton(titleWithGame(), clickListener);
		}
		AlertDialog old = sub ? subMenuDialog : menuDialog;
		// Opening a main-level list closes any submenu over the old one.
		if (!sub && showing(subMenuDialog)) {
			subMenuDialog.dismiss();
		}
		menuType = type;
		if (sub) {
			subListView = list;
			subMenuDialog = show(builder);
		} else {
			mainMenuType = type;
			mainListView = list;
			menuDialog = show(builder);
		}
		if (old != null) old.dismiss();
	}

	private String titleWithGame() {
		// The suffix already begins with a space, so no separator is added between the two parts.
		return str(R.string.return_app) + (gameInfo != null ? gameInfo.suffix : "");
	}

	private AlertDialog showQuestion(String message, String yes, String no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(menuView(message, false));
		builder.setPositiveButton(yes, clickListener);
		// A null no gives a one-button question, as the "nothing found" notice uses.
		if (no != null) builder.setNegativeButton(no, clickListener);
		return show(builder);
	}

	private void showResultDialog(int type, String message, String yes, String no) {
		// The type is set before the dialog shows, so the click listener reads the right one; the
		// old result dialog closes only after the new one is up.
		resultType = type;
		AlertDialog old = resultDialog;
		resultDialog = showQuestion(message, yes, no);
		if (old != null) old.dismiss();
	}

	private AlertDialog showEditDialog(int type, int hintId) {
		queryType = type;
		// menuView with edit true sets valueEdit, which the next line needs.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(menuView(null, true));
		valueEdit.setHint(hintId);
		builder.setPositiveButton(str(R.string.ok), clickListener);
		builder.setNegativeButton(str(R.string.cancel), clickListener);
		return show(builder);
	}

	// ---- main menu (type 0) and search menu (type 2)

	final void handleMainAction(int item) {
		// Items 0 to 6 of the main menu; any other item only closes the menu.
		switch (item) {
		case 0:
			state = 0;
			// Members go straight to the search; others first get the countdown dialog.
			if (cheatEngine.isMember()) {
				onSearchConfirmed(this);
			} else {
				// without membership the search starts after the ad's countdown (code 0)
				adCountdown = new AdDialog(context, adResultListener, this, this);
				adCountdown.showDialog();
			}
			break;
		case 1:
			fuzzyDialog = showQuestion(str(R.string.menu_fuzzy_start), str(R.string.yes), str(R.string.no));
			break;
		case 2:
			refreshView();
			break;
		case 3:
			addAddrDialog = new AddAddrDialog(context, this, this);
			addAddrDialog.showAddDialog();
			break;
		case 4:
			if (timescaleConfigDialog == null) {
				timescaleConfigDialog = new TimescaleConfigDialog(context, this, this);
			}
			timescaleConfigDialog.showScaleDialog();
			break;
		case 5:
			showMenu(false, 3, R.array.gc_menu_slow);
			break;
		case 6:
			if (screenshotDialog == null) {
				screenshotDialog = new ScreenshotDialog(context, this, this);
			}
			screenshotDialog.startCapture();
			break;
		default:
			// return to game: the menu closes
			break;
		}
	}

	/**
	 * Parallel to SEARCH_HINTS: menu item n maps to entry n-1, so item 4 gives query 5 with the
	 * "between" hint and item 5 gives 8, "changed". Codes 6 and 7 are the address and text
	 * queries.
	 */
	private static final int[] SEARCH_QUERIES = new int[] { 1, 2, 3, 5, 8, 6, 7 };
	private static final int[] SEARCH_HINTS = new int[] { R.string.menu_query_equal, R.string.menu_query_greater,
			R.string.menu_query_less, R.string.menu_query_between, R.string.menu_query_changed,
			R.string.menu_query_address, R.string.menu_query_text };

	final void onSearchMenuSelected(int item) {
		// Created here so item 9 always has a dialog to confirm the cancel on.
		if (searchDialog == null) {
			searchDialog = new SearchValueQueryDialog(context, this, this);
		}
		if (item == 0) {
			filterValueDialog = new FilterValueQueryDialog(context, this, this);
			filterValueDialog.open();
		} else if (item >= 1 && item <= 7) {
			int type = SEARCH_QUERIES[item - 1];
			AlertDialog d = showEditDialog(type, SEARCH_HINTS[item - 1]);
			// The text queries go in their own field so their dismissal clears the right one.
			if (type == 6 || type == 7) {
				textInputDialog = d;
			} else {
				inputDialog = d;
			}
		} else if (item == 8) {
			refreshView();
		} else if (item == 9) {
			searchDialog.confirmCancel();
		}
	}

	// ---- EditorHost

	@Override
	public final Context getContext() {
		return context;
	}

	@Override
	public final CheatController getCheatController() {
		return cheatEngine;
	}

	/** The slow motion dialog reports to the tag it was opened for. */
	@Override
	public final void showTimescaleDialog(EditorTag tag) {
		// A new slow motion dialog is made for each tag.
		timescaleDialog = new TimescaleDialog(context, this, this);
		timescaleDialog.setup(str(R.string.menu_slow_motion), tag);
	}

	/** Shows the results list (menu type 4) as the game's memory holds it now. */
	@Override
	public final void refreshView() {
		// Reading the items also resets the "changed by" baseline to the values now shown.
		cheatEngine.requestMemoryItems();
		remember();
		int n = items.size();
		String[] labels = new String[n];
		int[] memFlags = new int[n];
		int[] removeFlags = new int[n];
		for (int i = 0; i < n; i++) {
			labels[i] = label(items.get(i));
			// Flag 2 marks a locked row and 1 an unlocked one; every row can be removed.
			memFlags[i] = items.get(i).locked ? 2 : 1;
			removeFlags[i] = 1;
		}
		// The adapter gets true while a value or decrypt search is under way.
		taskAdapter = new TaskAdapter(context, labels, memFlags, removeFlags, state == 1 || state == 2, controlListener);
		// An empty list still opens, after a notice.
		if (n == 0) {
			showMessage(R.string.menu_no_results);
		}
		showList(false, 4, taskAdapter);
		// The selection is restored only while it is still in range.
		if (selectedIndex >= 0 && selectedIndex < n) {
			mainListView.setSelection(selectedIndex);
		}
	}

	/** The values of the results at this step, for "changed by". */
	private void remember() {
		items = cheatEngine.getMemoryItems();
		stepValues.clear();
		for (MemoryItem item : items) {
			stepValues.put(item.address, item.value);
		}
	}

	private String label(MemoryItem item) {
		// Type codes c, f and d have their own labels; anything else counts as i. Address "A",
		// value "5", type "f", locked gives "A = 5 (" plus the f label plus ") " plus the locked
		// label.
		int typeId = item.type.equals("c") ? R.string.task_c : item.type.equals("f") ? R.string.task_f
				: item.type.equals("d") ? R.string.task_d : R.string.task_i;
		return item.address + " = " + item.value + " (" + str(typeId) + ")" + (item.locked ? " " + str(R.string.menu_locked) : "");
	}

	/** Reads the results again; an open list shows them, after an added address the list opens. */
	@Override
	public final void refreshData() {
		// If the results are on the main dialog, they redraw in place. In states 0 and 5 the list
		// opens anyway; other states leave the current dialog alone.
		if (showing(menuDialog) && mainMenuType == 4) {
			int keep = selectedIndex;
			refreshView();
			selectedIndex = keep;
		} else if (state == 0 || state == 5) {
			refreshView();
		}
	}

	@Override
	public final void setState(int state) {
		this.state = state;
	}

	@Override
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public final GameInfo getGameInfo() {
		return gameInfo;
	}

	@Override
	public final void showMessage(int resId) {
		AppUtils.showToast(context, str(resId));
	}

	@Override
	public final void showOptionDialog(int msgId, String yes, String no, BooleanCallback cb) {
		showConfirmDialog(str(msgId), yes, no, cb);
	}

	@Override
	public final void showConfirmDialog(String message, String yes, String no, BooleanCallback cb) {
		// The callback is stored before the dialog shows, so the click on type 100 finds it.
		callback = cb;
		showResultDialog(100, message, yes, no);
	}

	@Override
	public final void showLoading() {
		// Only one loading dialog exists at a time. It bypasses show(), so closing it never
		// triggers notifyIdle.
		if (!showing(loadingDialog)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(str(R.string.menu_loading)).setCancelable(false);
			loadingDialog = builder.create();
			loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			loadingDialog.show();
		}
	}

	@Override
	public final void hideLoading() {
		if (showing(loadingDialog)) {
			loadingDialog.dismiss();
		}
	}

	/** Leaves the results or the speed dialog for the main menu. */
	@Override
	public final void closeView() {
		showMainMenu();
	}

	@Override
	public final GameCheatService getService() {
		return service;
	}

	// ---- DialogCloseListener, CancelCallback, ValueConfirmListener

	@Override
	public final void onClosed() {
		notifyIdle();
	}

	/** The fuzzy dialog's "value" button: narrow the fuzzy candidates by a value. */
	@Override
	public final void onCancel() {
		// Although it is the cancel callback, it switches to state 1 and opens the value filter.
		state = 1;
		filterValueDialog = new FilterValueQueryDialog(context, this, this);
		filterValueDialog.open();
	}

	/** Sets every result to value (unless left blank) and locks them when checked. */
	@Override
	public final void onValueConfirmed(int value, boolean empty, boolean checked) {
		// Type c is written as i. A refused write stops the loop at that item, which leaves the
		// force edit dialog about that item, and later items are neither written nor locked.
		items = cheatEngine.getMemoryItems();
		for (int i = 0; i < items.size(); i++) {
			MemoryItem item = items.get(i);
			if (!empty && !write(item.address, String.valueOf(value), item.type.equals("c") ? "i" : item.type)) {
				break;
			}
			// Only unlocked items are toggled, so a locked result stays locked.
			if (checked && !item.locked) {
				cheatEngine.toggleLock(i);
			}
		}
		refreshData();
	}

	// ---- engine events (ServiceCheatCallback)

	public final void updateSearchCount(int count) {
		// A value the engine reports becomes the bound for a later "between".
		Integer searched = cheatEngine.takeSearchedValue();
		if (searched != null) {
			lastQueryValue = searched;
		}
		hideLoading();
		cheatEngine.requestMemoryItems();
		remember();
		// Zero results show the notice, and dismissing it starts the search over.
		if (count == 0) {
			noneFoundDialog = showQuestion(str(R.string.menu_none_found), str(R.string.ok), null);
			return;
		}
		showResultDialog(1, String.format(str(R.string.menu_found_count), count), str(R.string.menu_results), titleWithGame());
	}

	public final void updateProgress(int current, int total) {
		if (showing(loadingDialog)) {
			// Current and total are appended after the loading text, as in "... 3/10".
			loadingDialog.setMessage(str(R.string.menu_loading) + " " + current + "/" + total);
		}
	}

	public final void onValueCount(int count) {
		hasResults = count > 0;
	}

	/** The engine took the snapshot of a fuzzy search (true) or dropped it. */
	public final void setFuzzyEnabled(boolean enabled) {
		// A finished snapshot opens the filter dialog unless it is already open; a dropped one in
		// state 3 returns the state to 0.
		if (enabled && state == 3 && filterTypeDialog != null && !filterTypeDialog.isShowing()) {
			hideLoading();
			filterTypeDialog.showFilterDialog();
		} else if (!enabled && state == 3) {
			state = 0;
		}
	}

	public final void showBlurResult(int count) {
		hideLoading();
		AlertDialog old = blurFilterDialog;
		blurFilterDialog = showQuestion(String.format(str(R.string.menu_blur_count), count), str(R.string.menu_results), titleWithGame());
		if (old != null) old.dismiss();
	}

	public final void setBlurEnabled(boolean enabled) {
		// A finished blur pass reuses the fuzzy path above.
		if (enabled) {
			setFuzzyEnabled(true);
		} else if (state == 3) {
			state = 0;
			if (showing(filterTypeDialog)) filterTypeDialog.dialog.dismiss();
		}
	}

	public final void showCombineResult(int range) {
		// The first number is the address span of the combine; the second is the number of results
		// left.
		showResultDialog(6, String.format(str(R.string.menu_combine_result), range, cheatEngine.getMemoryItems().size()), str(R.string.menu_results), titleWithGame());
	}

	/** The service stops: every dialog closes and the state starts over. */
	public final void resetState() {
		// Screenshot capture stops before the state leaves 6, since stopping depends on state 6.
		menuActive = false;
		if (state == 6 && screenshotDialog != null) {
			screenshotDialog.stopCapture();
		}
		state = 0;
		AlertDialog[] all = new AlertDialog[] { menuDialog, subMenuDialog, inputDialog, textInputDialog, fuzzyDialog,
				noneFoundDialog, resultDialog, blurFilterDialog, loadingDialog };
		// cleared first, so no dismissal handler opens anything again
		menuDialog = subMenuDialog = inputDialog = textInputDialog = fuzzyDialog = noneFoundDialog = resultDialog = blurFilterDialog = null;
		for (AlertDialog d : all) {
			if (showing(d)) d.dismiss();
		}
		BaseDialog[] dialogs = new BaseDialog[] { rowAdDialog, searchDialog, filterValueDialog, filterTypeDialog, addAddrDialog,
				timescaleConfigDialog, timescaleDialog, screenshotDialog, valueQueryDialog, adCountdown };
		for (BaseDialog d : dialogs) {
			if (showing(d)) d.dialog.dismiss();
		}
		// Clearing it makes the next fuzzy search take a new snapshot.
		filterTypeDialog = null;
	}

	// ---- fuzzy search

	private void startFuzzy() {
		// The state is set before the dialog is built, so the engine's answer in setFuzzyEnabled
		// finds state 3.
		state = 3;
		filterTypeDialog = new FilterTypeDialog(context, this, this, this);
		// the first applyFilter starts over on the memory as it is: the snapshot
		filterTypeDialog.applyFilter(false, false);
	}

	/**
	 * The answer to the fuzzy question: yes starts the snapshot, no returns to the main menu.
	 */
	static void setFuzzyEnabled(CheatMenuController menu, boolean on) {
		if (on) {
			menu.startFuzzy();
		} else {
			menu.showMainMenu();
		}
	}

	static void onBlurFilterConfirmed(CheatMenuController menu) {
		// The final pass runs, then the field is cleared, so the next tap in state 3 takes a new
		// snapshot.
		menu.filterTypeDialog.applyFilter(true, true);
		menu.filterTypeDialog = null;
	}

	// ---- the queries of the search menu

	private interface Rule {
		/**
		 * Gets the value now and the value at the last remember(); both come from number().
		 */
		boolean keep(double now, double before);
	}

	private static double number(String text) {
		// A null or non-numeric text becomes NaN, and every comparison with NaN is false, so such
		// results are always dropped by the rules below.
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Keeps the results whose value now meets the rule, then shows the count. */
	private void filterResults(Rule rule) {
		cheatEngine.requestMemoryItems();
		items = cheatEngine.getMemoryItems();
		// Removal runs from the end, so the indices still to visit stay valid.
		for (int i = items.size() - 1; i >= 0; i--) {
			MemoryItem item = items.get(i);
			String before = stepValues.get(item.address);
			// With no baseline for an address, the value now stands in for "before", so its change
			// is 0.
			if (!rule.keep(number(item.value), before == null ? number(item.value) : number(before))) {
				cheatEngine.removeMemoryItem(i);
			}
		}
		updateSearchCount(items.size());
	}

	static void queryExactValue(CheatMenuController menu, int value) {
		menu.lastQueryValue = value;
		menu.showLoading();
		// The count comes back later through updateSearchCount.
		menu.cheatEngine.searchValue(value);
	}

	static void queryGreater(CheatMenuController menu, final int value) {
		menu.lastQueryValue = value;
		menu.filterResults(new Rule() {
			public boolean keep(double now, double before) {
				// Strict comparison: with 10, a value of 11 stays and 10 goes.
				return now > value;
			}
		});
	}

	static void queryLess(CheatMenuController menu, final int value) {
		menu.lastQueryValue = value;
		menu.filterResults(new Rule() {
			public boolean keep(double now, double before) {
				return now < value;
			}
		});
	}

	/** Between the value of the search or query before and this one. */
	static void queryBetween(CheatMenuController menu, int value) {
		// With a previous value of 50 and a new one of 20, the bounds are 20 and 50 inclusive, so
		// 20, 35 and 50 all stay.
		final int low = Math.min(menu.lastQueryValue, value);
		final int high = Math.max(menu.lastQueryValue, value);
		menu.lastQueryValue = value;
		menu.filterResults(new Rule() {
			public boolean keep(double now, double before) {
				return now >= low && now <= high;
			}
		});
	}

	/** Changed by exactly value since the step before. */
	static void queryChanged(CheatMenuController menu, final int value) {
		menu.filterResults(new Rule() {
			public boolean keep(double now, double before) {
				// Exact difference: before 100 and now 95 stay for -5; 95.5 would not.
				return now - before == value;
			}
		});
	}

	static void cancelQuery(CheatMenuController menu) {
		menu.showStateMenu();
	}

	/** Keeps the results whose address (name) or value text holds the text. */
	private void filterText(String text, boolean byAddress) {
		cheatEngine.requestMemoryItems();
		items = cheatEngine.getMemoryItems();
		for (int i = items.size() - 1; i >= 0; i--) {
			String s = byAddress ? items.get(i).address : items.get(i).value;
			// The match ignores case; an empty text keeps every result whose text is not null.
			if (s == null || !s.toLowerCase().contains(text.toLowerCase())) {
				cheatEngine.removeMemoryItem(i);
			}
		}
		updateSearchCount(items.size());
	}

	static void queryByAddress(CheatMenuController menu, String text) {
		menu.filterText(text, true);
	}

	static void queryByText(CheatMenuController menu, String text) {
		menu.filterText(text, false);
	}

	static void cancelTextQuery(CheatMenuController menu) {
		menu.refreshView();
	}

	// ---- results (type 4), edit modes (type 1), pair list (type 5), increments (type 6)

	static void onResultSelected(CheatMenuController menu, int row) {
		menu.selectedIndex = row;
		// The edit modes open as a submenu over the results list.
		menu.showMenu(true, 1, R.array.gc_menu_edit);
	}

	private MemoryItem selected() {
		// Re-reads the list and gives null when the selected row is gone.
		items = cheatEngine.getMemoryItems();
		return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
	}

	static void onEditModeSelected(CheatMenuController menu, int mode) {
		menu.editMode = mode;
		MemoryItem item = menu.selected();
		if (item == null) {
			return;
		}
		// Modes: 0 edit value, 1 toggle lock, 2 increments, 3 set value, 4 pair list; any other
		// mode removes the row.
		switch (mode) {
		case 0:
			menu.showValueEditor(item);
			break;
		case 1:
			menu.cheatEngine.toggleLock(menu.selectedIndex);
			menu.refreshData();
			break;
		case 2:
			menu.showSubList(6);
			break;
		case 3:
			menu.valueQueryDialog = new ValueQueryDialog(menu.context, menu, menu, menu);
			menu.valueQueryDialog.setInitialValues(item.value, item.locked);
			break;
		case 4:
			menu.showSubList(5);
			break;
		default:
			unlockForRemoval(menu, menu.selectedIndex);
			removeRow(menu, menu.selectedIndex);
			break;
		}
	}

	private void showSubList(int type) {
		if (type == 6) {
			String[] labels = new String[INCREMENTS.length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = (INCREMENTS[i] > 0 ? "+" : "") + INCREMENTS[i];
			}
			showList(true, 6, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
			return;
		}
		// The pair list uses items, which selected() refreshed in onEditModeSelected just before.
		int n = items.size();
		String[] labels = new String[n];
		int[] flags = new int[n];
		for (int i = 0; i < n; i++) {
			labels[i] = label(items.get(i));
			flags[i] = 1;
		}
		showList(true, 5, new TaskAdapter(context, labels, flags, flags, false, controlListener));
	}

	private void showValueEditor(MemoryItem item) {
		View view = LayoutInflater.from(context).inflate(R.layout.memory_value_edit_dialog, null);
		valueEditor = new MemoryValueEditor(context);
		// Type c shows no number, i shows the bare value, and other types append their code, so
		// "2.5" of type f becomes "2.5f". Row 0, value "7", type "i" at "A" binds "#1:7:i:@A:7".
		String number = item.type.equals("c") ? "" : item.value + (item.type.equals("i") ? "" : item.type);
		valueEditor.bind(view, "#" + (selectedIndex + 1) + ":" + item.value + ":" + item.type + ":@" + item.address + ":" + number);
		if (item.type.equals("f")) {
			valueEditor.floatValue = item.value;
		} else if (item.type.equals("d")) {
			valueEditor.doubleValue = item.value;
		}
		valueEditor.refresh();
		((TextView) view.findViewById(R.id.game_cheat_menu_title_txt)).setText(gameInfo != null ? gameInfo.suffix.trim() : "");
		valueEditor.addToTaskCheck.setChecked(item.locked);
		// Type 4 tells the click listener that this dialog is the value editor.
		resultType = 4;
		AlertDialog old = resultDialog;
		resultDialog = show(new AlertDialog.Builder(context).setView(view)
				.setPositiveButton(str(R.string.ok), clickListener).setNegativeButton(str(R.string.cancel), clickListener));
		if (old != null) old.dismiss();
	}

	/** Writes a value; a refused write offers the force edit. */
	private boolean write(String address, String value, String type) {
		// Pending values are stored before the attempt, so a refused write can be retried through
		// the force edit.
		pendingAddress = address;
		pendingValue = value;
		pendingType = type;
		if (cheatEngine.writeValue(address, value, type)) {
			return true;
		}
		showResultDialog(5, str(R.string.menu_write_refused), str(R.string.ok), str(R.string.menu_force_edit));
		return false;
	}

	private int indexOf(String address) {
		items = cheatEngine.getMemoryItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).address.equals(address)) return i;
		}
		// -1 means the address is no longer among the results.
		return -1;
	}

	static void applyResultEdit(CheatMenuController menu) {
		MemoryValueEditor editor = menu.valueEditor;
		String address = editor.address;
		if (menu.write(address, editor.valueEdit.getText().toString(), editor.typeCode())) {
			int i = menu.indexOf(address);
			// The lock changes only when the checkbox disagrees with the item's current lock.
			if (i >= 0 && editor.addToTaskCheck.isChecked() != menu.items.get(i).locked) {
				menu.cheatEngine.toggleLock(i);
			}
			menu.refreshData();
		}
	}

	static void showForceEditConfirm(CheatMenuController menu, String message, String yes, String no) {
		menu.showResultDialog(2, message, yes, no);
	}

	/** Force edit: writes the refused value again and locks it so the game keeps it. */
	static void applyForceEdit(CheatMenuController menu, boolean write, boolean lock) {
		// Declining drops the pending write, so a later retry finds no address.
		if (!write) {
			menu.pendingAddress = null;
			menu.showMessage(R.string.menu_edit_dropped);
			return;
		}
		if (menu.pendingAddress != null && menu.cheatEngine.writeValue(menu.pendingAddress, menu.pendingValue, menu.pendingType)) {
			int i = menu.indexOf(menu.pendingAddress);
			// The force edit only ever adds a lock; it never removes one.
			if (lock && i >= 0 && !menu.items.get(i).locked) {
				menu.cheatEngine.toggleLock(i);
			}
			menu.refreshData();
		} else {
			menu.showMessage(R.string.menu_write_refused);
		}
	}

	/** 0 returns to the game, 1 to the menu, 2 shows the results. */
	static void applyResultAction(CheatMenuController menu, int action) {
		if (action == 2) {
			menu.refreshView();
		} else if (action == 1) {
			menu.showMainMenu();
		}
	}

	/** The row is picked for removal: its lock is released first. */
	static void unlockForRemoval(CheatMenuController menu, int row) {
		menu.selectedIndex = row;
		List<MemoryItem> list = menu.cheatEngine.getMemoryItems();
		// Rows past the end are ignored.
		if (row < list.size() && list.get(row).locked) {
			menu.cheatEngine.toggleLock(row);
		}
	}

	static void removeRow(CheatMenuController menu, int row) {
		if (row < menu.cheatEngine.getMemoryItems().size()) {
			menu.cheatEngine.removeMemoryItem(row);
		}
		// The selection moves to the previous row and never below 0: removing row 3 selects 2, and
		// removing row 0 keeps 0.
		menu.selectedIndex = Math.max(0, row - 1);
		if (showing(menu.menuDialog) && menu.mainMenuType == 4) {
			menu.refreshView();
		}
	}

	/** Nothing left to remove: the search under way is dropped. */
	static void dropSearch(CheatMenuController menu) {
		menu.cheatEngine.reset();
		menu.state = 0;
	}

	/** Copies the row's value into the selected row. */
	static void onValueSelected(CheatMenuController menu, int row) {
		// The source row's value and type are written to the selected row's address.
		MemoryItem target = menu.selected();
		if (target != null && row < menu.items.size()) {
			MemoryItem source = menu.items.get(row);
			if (menu.write(target.address, source.value, source.type)) {
				menu.refreshData();
			}
		}
	}

	/** Locks the row together with the selected row. */
	static void onLockSelected(CheatMenuController menu, int row) {
		List<MemoryItem> list = menu.cheatEngine.getMemoryItems();
		int[] rows = new int[] { menu.selectedIndex, row };
		for (int r : rows) {
			// Rows out of range or already locked are skipped, so a row that is already locked is
			// never unlocked here.
			if (r >= 0 && r < list.size() && !list.get(r).locked) {
				menu.cheatEngine.toggleLock(r);
			}
		}
		menu.refreshData();
	}

	/** Keeps only the results between the selected row's address and the other row's. */
	static void confirmCombine(CheatMenuController menu, int first, int second) {
		List<MemoryItem> list = menu.cheatEngine.getMemoryItems();
		if (first < 0 || first >= list.size() || second >= list.size()) {
			return;
		}
		// Each address is read as hex after its first two characters: "0x1000" and "0x1010" give
		// 4096 and 4112, so only addresses from 4096 to 4112 stay and the range is 16.
		long a = Long.parseLong(list.get(first).address.substring(2), 16);
		long b = Long.parseLong(list.get(second).address.substring(2), 16);
		// Removal runs from the end, so the indices still to visit stay valid.
		for (int i = list.size() - 1; i >= 0; i--) {
			long at = Long.parseLong(list.get(i).address.substring(2), 16);
			if (at < Math.min(a, b) || at > Math.max(a, b)) {
				menu.cheatEngine.removeMemoryItem(i);
			}
		}
		menu.items = list;
		menu.showCombineResult((int) Math.abs(b - a));
	}

	/** Adds the picked increment to the selected row's value. */
	static void onIncSelected(CheatMenuController menu, int item) {
		MemoryItem target = menu.selected();
		if (target == null || item >= INCREMENTS.length) {
			return;
		}
		// Non-numeric values cannot be stepped and get the refused notice.
		double now = number(target.value);
		if (Double.isNaN(now)) {
			menu.showMessage(R.string.menu_write_refused);
			return;
		}
		String type = target.type.equals("c") ? "i" : target.type;
		// Type c is written as i. Integer types are cut to a whole number: "7" + 10 gives "17",
		// while type f "2.5" + 1 gives "3.5".
		double value = now + INCREMENTS[item];
		if (menu.write(target.address, type.equals("i") ? String.valueOf((long) value) : String.valueOf(value), type)) {
			menu.refreshData();
		}
	}

	/** 0 goes on with the search: narrows the one under way (the results' "more"), else starts one. */
	static void onSearchConfirmed(CheatMenuController menu) {
		// In states 1 and 2 this opens the value filter on the current results; otherwise the
		// engine is reset and a new search dialog opens.
		if (menu.state == 1 || menu.state == 2) {
			menu.onSearchMenuSelected(0);
		} else {
			menu.state = 0;
			menu.cheatEngine.reset();
			menu.searchDialog = new SearchValueQueryDialog(menu.context, menu, menu);
			menu.searchDialog.open();
		}
	}

	// ---- dismissals

	static void onMenuDismissed(CheatMenuController menu) {
		menu.menuDialog = null;
	}

	static void onSubMenuDismissed(CheatMenuController menu) {
		menu.subMenuDialog = null;
		// With the submenu gone, the main list's type applies again.
		menu.menuType = menu.mainMenuType;
	}

	static void onInputDismissed(CheatMenuController menu) {
		menu.inputDialog = null;
	}

	static void onTextInputDismissed(CheatMenuController menu) {
		menu.textInputDialog = null;
	}

	static void onFuzzyDismissed(CheatMenuController menu) {
		menu.fuzzyDialog = null;
	}

	/** After "nothing found" the search starts over from the main menu. */
	static void onNoneFoundDismissed(CheatMenuController menu) {
		// The engine reset drops the empty search before the main menu opens.
		menu.noneFoundDialog = null;
		menu.state = 0;
		menu.cheatEngine.reset();
		menu.showMainMenu();
	}

	static void onResultDismissed(CheatMenuController menu) {
		menu.resultDialog = null;
	}

	/** Left without the results: the fuzzy search goes on at the next tap. */
	static void onBlurFilterDismissed(CheatMenuController menu) {
		menu.blurFilterDialog = null;
	}
}
