/*
 * Plain holder of one game's details for dialogs; fields are public and read directly, with no
 * checks.
 */
package com.elrelix.gamecheater.dialog;

import android.graphics.drawable.Drawable;

/**
 * icon and suffix fill a dialog header only when enabled is true. suffix is also appended by
 * titleWithGame.
 */
public final class GameInfo {
	public boolean enabled;
	public int appId;
	public Drawable icon;
	public String summary;
	public String suffix;
	public String packageName;
}
