package com.elrelix.gamecheater.cheat;

import android.os.Handler;
import android.os.Looper;

import com.elrelix.gamecheater.GameCheatService;
import com.elrelix.gamecheater.SnManager;
import com.elrelix.gamecheater.net.SocketConnection;
import com.elrelix.gamecheater.net.SocketServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the game engine. On a phone a root helper reads and writes the game's memory and
 * listens on 127.0.0.1:6666. One request a line, one answer a line; addresses are "0x" and eight
 * hex digits, words signed decimal:
 * <pre>
 *   WATCH                  the engine connects back to 127.0.0.1:6667, then "OK"
 *   FG                     "id package label" of the game in front, or "NONE"
 *   DUMP                   "n", then n lines "address word": the game's memory by address
 *   READ address           "word" (0 where the game holds none)
 *   WRITE address word     "OK"
 *   SPEED scale*10 0|1     "OK" (1: compatible mode)
 *   SHOT path              "OK" once a picture of the screen is written to path
 *   anything else          "ERR"
 * </pre>
 * On the 6667 connection the engine sends "CHANGED address word" when the game changes a word;
 * locked words are then written back.
 * <p>
 * Search rules, on 32-bit words: reset (or the first search) makes every address of the memory as
 * it is a candidate; a value search keeps the candidates whose word is the value now. The decrypt
 * search starts over and finds the value as the game stores it: at level 0 as a float
 * (Float.floatToIntBits), at level 1 complemented (~value), at level 2 masked with its own address
 * (value ^ address). filterByDirection keeps the candidates whose value grew / shrank since the
 * step before. Fuzzy: takeSnapshot takes the memory as it is (the remaining candidates when asked to
 * keep them); blurBigger, blurSmaller, blurEqual and blurNotEqual keep the words bigger, smaller,
 * equal, not equal to that snapshot. Every step moves the snapshot on. The results list holds the
 * candidates once a step narrowed them, then the addresses added by hand.
 * <p>
 * Trial: a user whose serial is of no membership type (15, 30, 50, as GameCheckGuard picks it)
 * spends one try per value written and per lock (onTryLimit); with none left the write is refused
 * (onTryLimitCleared). Events reach the callback on the main thread.
 */
public final class CheatController {
	private final GameCheatService service;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CheatCallback callback;
	private SocketServer eventServer;
	private SocketConnection engine;
	private SocketConnection events;
	private BufferedReader reader;
	private BufferedWriter writer;
	private volatile boolean stopped;

	/** Addresses of the search under way, null when none. */
	private int[] found;
	/** Words of the found addresses at the step before. */
	private final Map<Integer, Integer> last = new HashMap<Integer, Integer>();
	private int level = -1;
	/** False until a step narrowed the candidates: a bare snapshot gives no results. */
	private boolean narrowed;
	private final List<MemoryItem> pinned = new ArrayList<MemoryItem>();
	private final List<MemoryItem> items = new ArrayList<MemoryItem>();
	/** Locked words by address. */
	private final Map<Integer, Integer> held = new ConcurrentHashMap<Integer, Integer>();
	private String gamePackage;
	private Integer searched;

	private interface Rule {
		boolean keep(int address, int now, int before);
	}

	public CheatController(GameCheatService service) {
		this.service = service;
	}

	public final void setCallback(CheatCallback callback) {
		this.callback = callback;
	}

	/** Connects to the engine off the main thread; onCheatModeChanged tells whether it answered. */
	public final void start() {
		new Thread(new Runnable() {
			public void run() {
				final boolean ok = connect();
				fire(new Runnable() {
					public void run() {
						if (!stopped) {
							callback.onCheatModeChanged(ok);
						}
					}
				});
			}
		}).start();
	}

	private boolean connect() {
		try {
			eventServer = new SocketServer();
			engine = new SocketConnection(7, 1, 2, 0, 6, false);
			reader = new BufferedReader(new InputStreamReader(engine.getInputStream(), StandardCharsets.UTF_8));
			writer = new BufferedWriter(new OutputStreamWriter(engine.getOutputStream(), StandardCharsets.UTF_8));
			writer.write("WATCH\n");
			writer.flush();
			events = eventServer.accept();
			if ("OK".equals(reader.readLine()) && !stopped) {
				return true;
			}
		} catch (IOException e) {
			// no engine: closed below
		}
		close();
		return false;
	}

	/**
	 * The membership state may have changed: the verdict on the serial (a member no longer spends
	 * tries) answers once the caller's own work is done.
	 */
	public final void sendDeviceInfo() {
		final boolean member = isMember();
		handler.post(new Runnable() {
			public void run() {
				if (member) {
					callback.onSnVerified();
				} else {
					callback.onSnRejected();
				}
			}
		});
	}

	/** Ends the session of the stopping service: onStopped, which closes the connection. */
	public final void endSession() {
		fire(new Runnable() {
			public void run() {
				callback.onStopped();
			}
		});
	}

	/** The engine answered: listen to its changes and write locked words back. */
	public final void onCheatEnabled() {
		final SocketConnection conn = events;
		if (conn == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
					String line;
					while ((line = in.readLine()) != null) {
						String[] part = line.split(" ");
						if (part.length == 3 && part[0].equals("CHANGED")) {
							int address = parseAddress(part[1]);
							Integer word = held.get(address);
							if (word != null && word.intValue() != Integer.parseInt(part[2])) {
								request("WRITE " + hex(address) + " " + word);
							}
						}
					}
				} catch (IOException e) {
					// connection closed
				}
			}
		}).start();
	}

	public final void onServiceStopped() {
		stopped = true;
		close();
	}

	private synchronized void close() {
		try {
			if (engine != null) engine.close();
			if (events != null) events.close();
			if (eventServer != null) eventServer.close();
		} catch (IOException e) {
			// already closed
		}
		engine = null;
		events = null;
		eventServer = null;
		writer = null;
	}

	public final void onEditorAccepted() {
		fire(new Runnable() {
			public void run() {
				callback.onMenuOpened();
			}
		});
	}

	public final void onEditorCancelled() {
		fire(new Runnable() {
			public void run() {
				callback.onMenuClosed();
			}
		});
	}

	/** The icon was tapped: the game in front, -1 when none; flag is set when it is this app. */
	public final void onTap() {
		final String[] game = foreground();
		fire(new Runnable() {
			public void run() {
				if (game == null) {
					callback.onAppSelected(-1, null, false);
				} else {
					callback.onAppSelected(Integer.parseInt(game[0]), game[2], game[1].equals(service.getPackageName()));
				}
			}
		});
	}

	/** Id of the game in front, -1 when none. */
	public final int getForegroundId() {
		String[] game = foreground();
		return game == null ? -1 : Integer.parseInt(game[0]);
	}

	/** Package name of the game the engine last named in front. */
	public final String getGamePackage() {
		return gamePackage;
	}

	private String[] foreground() {
		String answer = request("FG");
		if (answer == null || answer.equals("NONE")) {
			return null;
		}
		String[] game = answer.split(" ", 3);
		gamePackage = game[1];
		return game;
	}

	public final void searchValue(final int value) {
		if (found == null) {
			startOver();
		}
		searched = value;
		search(new Rule() {
			public boolean keep(int address, int now, int before) {
				return now == encode(value, level, address);
			}
		});
	}

	public final void decryptSearch(final int value, int level) {
		startOver();
		this.level = level;
		searched = value;
		search(new Rule() {
			public boolean keep(int address, int now, int before) {
				return now == encode(value, CheatController.this.level, address);
			}
		});
	}

	/** The value of the value search that ran last, once: null when none ran since it was taken. */
	public final Integer takeSearchedValue() {
		Integer value = searched;
		searched = null;
		return value;
	}

	private void search(Rule rule) {
		final int total = found.length;
		final int count = narrow(rule);
		fire(new Runnable() {
			public void run() {
				callback.onProgress(total, total);
				callback.onSearchCount(count);
			}
		});
	}

	public final void filterByDirection(final boolean bigger) {
		if (found == null) {
			startOver();
		}
		search(new Rule() {
			public boolean keep(int address, int now, int before) {
				double change = decode(now, level, address) - decode(before, level, address);
				return bigger ? change > 0 : change < 0;
			}
		});
	}

	/**
	 * The snapshot of a fuzzy search: keep=false starts over on the whole memory as it is now
	 * (onFuzzyChanged(true)); keep=true keeps the remaining addresses and takes their words now.
	 */
	public final void takeSnapshot(boolean keep) {
		if (keep && found != null) {
			narrow(new Rule() {
				public boolean keep(int address, int now, int before) {
					return true;
				}
			});
			return;
		}
		startOver();
		fire(new Runnable() {
			public void run() {
				callback.onFuzzyChanged(true);
			}
		});
	}

	/** Bigger than the snapshot. */
	public final void blurBigger() {
		blur(1);
	}

	/** Smaller than the snapshot. */
	public final void blurSmaller() {
		blur(2);
	}

	/** Equal to the snapshot. */
	public final void blurEqual() {
		blur(3);
	}

	/** Not equal to the snapshot. */
	public final void blurNotEqual() {
		blur(4);
	}

	private void blur(final int compare) {
		if (found == null) {
			startOver();
		}
		final int count = narrow(new Rule() {
			public boolean keep(int address, int now, int before) {
				return compare == 1 ? now > before : compare == 2 ? now < before : compare == 3 ? now == before : now != before;
			}
		});
		fire(new Runnable() {
			public void run() {
				callback.onBlurResult(count);
			}
		});
	}

	/** Starts over: every address of the memory as it is now is a candidate again. */
	public final void reset() {
		startOver();
		fire(new Runnable() {
			public void run() {
				callback.onMenuReset();
			}
		});
	}

	private void startOver() {
		Map<Integer, Integer> memory = dump();
		level = -1;
		setCandidates(new ArrayList<Integer>(memory.keySet()), memory);
		narrowed = false;
	}

	private int narrow(Rule rule) {
		Map<Integer, Integer> memory = dump();
		List<Integer> hits = new ArrayList<Integer>();
		for (int address : found) {
			Integer now = memory.get(address);
			Integer before = last.get(address);
			if (now != null && rule.keep(address, now, before == null ? now : before)) {
				hits.add(address);
			}
		}
		setCandidates(hits, memory);
		narrowed = true;
		return found.length;
	}

	private void setCandidates(List<Integer> hits, Map<Integer, Integer> memory) {
		found = new int[hits.size()];
		last.clear();
		for (int i = 0; i < found.length; i++) {
			found[i] = hits.get(i);
			last.put(found[i], memory.get(found[i]));
		}
	}

	/** The word the game holds for value at the given decrypt level (-1 plain). */
	static int encode(int value, int level, int address) {
		switch (level) {
		case 0: return Float.floatToIntBits(value);
		case 1: return ~value;
		case 2: return value ^ address;
		default: return value;
		}
	}

	static double decode(int word, int level, int address) {
		switch (level) {
		case 0: return Float.intBitsToFloat(word);
		case 1: return ~word;
		case 2: return word ^ address;
		default: return word;
		}
	}

	/** Rebuilds the results list: the found addresses, then those added, with their values now. */
	public final void requestMemoryItems() {
		Map<String, MemoryItem> before = new HashMap<String, MemoryItem>();
		for (MemoryItem item : items) {
			if (!pinned.contains(item)) {
				before.put(item.address, item);
			}
		}
		for (MemoryItem item : pinned) {
			before.put(item.address, item); // an address added by hand that was also found: one row
		}
		items.clear();
		if (narrowed) {
			for (int address : found) {
				MemoryItem item = before.get(hex(address));
				items.add(item != null ? item : new MemoryItem(hex(address), "i", level));
			}
		}
		for (MemoryItem item : pinned) {
			if (!items.contains(item)) {
				items.add(item);
			}
		}
		Map<Integer, Integer> memory = dump();
		for (MemoryItem item : items) {
			item.value = valueOf(item, memory);
		}
		final int count = items.size();
		fire(new Runnable() {
			public void run() {
				callback.onValueCount(count);
			}
		});
	}

	public final List<MemoryItem> getMemoryItems() {
		return items;
	}

	/** Adds count entries of the type from address on (one word each, two for "d") to the results. */
	public final void addAddresses(String address, String count, String type) {
		int start = parseAddress(address);
		for (int i = 0; i < Integer.parseInt(count); i++) {
			String at = hex(start + i * (type.equals("d") ? 8 : 4));
			boolean known = false;
			for (MemoryItem item : pinned) {
				known |= item.address.equals(at);
			}
			if (!known) {
				pinned.add(new MemoryItem(at, type, -1));
			}
		}
	}

	/** Drops a row of the results list (and its lock). */
	public final void removeMemoryItem(int index) {
		MemoryItem item = items.remove(index);
		pinned.remove(item);
		int address = parseAddress(item.address);
		if (found != null) {
			List<Integer> rest = new ArrayList<Integer>();
			for (int at : found) {
				if (at != address) rest.add(at);
			}
			setCandidates(rest, dump());
		}
		if (item.locked) {
			release(item);
		}
	}

	/** Locks the row's value as it is now, or unlocks it. Locking spends a try of the trial. */
	public final void toggleLock(int index) {
		MemoryItem item = items.get(index);
		if (item.locked) {
			release(item);
			return;
		}
		if (!spendTry()) {
			return;
		}
		item.locked = true;
		Map<Integer, Integer> memory = dump();
		for (int address : span(item)) {
			Integer word = memory.get(address);
			held.put(address, word == null ? 0 : word);
		}
	}

	private void release(MemoryItem item) {
		item.locked = false;
		for (int address : span(item)) {
			held.remove(address);
		}
	}

	/**
	 * Writes value, as text of type ("c", "i", "f", "d"), into the game's memory at address; a row
	 * of the results list there keeps its decrypt level and lock. False when refused.
	 */
	public final boolean writeValue(String address, String value, String type) {
		int at = parseAddress(address);
		MemoryItem row = null;
		for (MemoryItem item : items) {
			if (item.address.equals(hex(at))) row = item;
		}
		Map<Integer, Integer> words = new LinkedHashMap<Integer, Integer>();
		try {
			if (type.equals("i")) {
				words.put(at, encode(Integer.parseInt(value), row != null && row.type.equals("i") ? row.level : -1, at));
			} else if (type.equals("f")) {
				words.put(at, Float.floatToIntBits(Float.parseFloat(value)));
			} else if (type.equals("d")) {
				long bits = Double.doubleToLongBits(Double.parseDouble(value));
				words.put(at, (int) bits);
				words.put(at + 4, (int) (bits >>> 32));
			} else {
				byte[] text = value.getBytes(StandardCharsets.UTF_8);
				for (int i = 0; i < text.length; i++) {
					int word = at + i & ~3;
					int shift = 8 * (at + i & 3);
					int old = words.containsKey(word) ? words.get(word) : read(word);
					words.put(word, old & ~(0xff << shift) | (text[i] & 0xff) << shift);
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		if (!spendTry()) {
			return false;
		}
		for (Map.Entry<Integer, Integer> word : words.entrySet()) {
			if (held.containsKey(word.getKey())) {
				held.put(word.getKey(), word.getValue());
			}
			request("WRITE " + hex(word.getKey()) + " " + word.getValue());
		}
		if (row != null) {
			row.type = type;
			row.value = valueOf(row, dump());
		}
		return true;
	}

	/** scale: the time scale times ten. */
	public final void setTimeScale(int scale, boolean compat) {
		request("SPEED " + scale + " " + (compat ? 1 : 0));
	}

	/** True once the engine wrote the picture to path. */
	public final boolean takeScreenshot(String path) {
		return "OK".equals(request("SHOT " + path));
	}

	/** True when the serial is of a membership type. */
	public final boolean isMember() {
		SnManager manager = SnManager.getInstance(service, null);
		int[] codes = new int[] { 15, 30, 50 };
		for (int code : codes) {
			if (manager.isValidCode(manager.getSn(), code)) {
				return true;
			}
		}
		return false;
	}

	/** A member writes freely; otherwise one try is spent, or none is left and the write refused. */
	private boolean spendTry() {
		if (isMember()) {
			return true;
		}
		final boolean left = SnManager.getInstance(service, null).getTryCount() > 0;
		fire(new Runnable() {
			public void run() {
				if (left) {
					callback.onTryLimit();
				} else {
					callback.onTryLimitCleared();
				}
			}
		});
		return left;
	}

	/** The words a row's value lies in. */
	private static int[] span(MemoryItem item) {
		int at = parseAddress(item.address);
		if (item.type.equals("d")) {
			return new int[] { at, at + 4 };
		}
		if (item.type.equals("c")) {
			int end = at + Math.max(1, item.value == null ? 0 : item.value.getBytes(StandardCharsets.UTF_8).length) - 1;
			int[] words = new int[((end & ~3) - (at & ~3)) / 4 + 1];
			for (int i = 0; i < words.length; i++) {
				words[i] = (at & ~3) + 4 * i;
			}
			return words;
		}
		return new int[] { at };
	}

	private static String valueOf(MemoryItem item, Map<Integer, Integer> memory) {
		int at = parseAddress(item.address);
		int word = word(memory, at);
		if (item.type.equals("i")) {
			return String.valueOf((long) decode(word, item.level, at));
		} else if (item.type.equals("f")) {
			return String.valueOf(Float.intBitsToFloat(word));
		} else if (item.type.equals("d")) {
			return String.valueOf(Double.longBitsToDouble((long) word(memory, at + 4) << 32 | word & 0xffffffffL));
		}
		// text: the bytes up to the first zero, at most 32
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			int b = word(memory, at + i & ~3) >>> 8 * (at + i & 3) & 0xff;
			if (b == 0) break;
			text.append((char) b);
		}
		return text.toString();
	}

	private static int word(Map<Integer, Integer> memory, int address) {
		Integer word = memory.get(address);
		return word == null ? 0 : word;
	}

	private int read(int address) {
		String answer = request("READ " + hex(address));
		return answer == null || answer.equals("ERR") ? 0 : Integer.parseInt(answer);
	}

	/** The game's memory, word by address (empty without an engine). */
	private synchronized Map<Integer, Integer> dump() {
		Map<Integer, Integer> memory = new LinkedHashMap<Integer, Integer>();
		String count = request("DUMP");
		try {
			for (int i = 0; count != null && i < Integer.parseInt(count); i++) {
				String[] line = reader.readLine().split(" ");
				memory.put(parseAddress(line[0]), Integer.parseInt(line[1]));
			}
		} catch (IOException e) {
			// engine gone: what was read
		} catch (RuntimeException e) {
			// engine gone or a bad answer: what was read
		}
		return memory;
	}

	private synchronized String request(String line) {
		if (writer == null) {
			return null;
		}
		try {
			writer.write(line + "\n");
			writer.flush();
			return reader.readLine();
		} catch (IOException e) {
			return null;
		}
	}

	private void fire(Runnable event) {
		if (callback == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			event.run();
		} else {
			handler.post(event);
		}
	}

	static String hex(int address) {
		return String.format("0x%08x", address);
	}

	static int parseAddress(String address) {
		return (int) Long.parseLong(address.substring(2), 16);
	}
}
