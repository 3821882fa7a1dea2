/*
 * Callback that MyViewFlipper fires when a forward flip goes past its last page.
 */
package com.elrelix.gamecheater.controls;

public interface FlipEndListener {
	/**
	 * 滑动到达尾部
	 */
	public void onFlipEnd();
}
