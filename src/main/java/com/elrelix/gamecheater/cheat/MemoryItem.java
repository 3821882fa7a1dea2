package com.elrelix.gamecheater.cheat;

/**
 * One row of the results list: an address of the game's memory and the value it holds now.
 */
public final class MemoryItem {
	/** "0x" and eight lower-case hex digits. */
	public String address;
	/** The value as text of its type. */
	public String value;
	/** "c" text, "i" int, "f" float or "d" double (two words). */
	public String type;
	/** How the game stores an int: -1 plain, 0-2 the decrypt levels of CheatController. */
	public int level;
	/** Locked: CheatController writes the value back when the game changes it. */
	public boolean locked;

	MemoryItem(String address, String type, int level) {
		this.address = address;
		this.type = type;
		this.level = level;
	}
}
