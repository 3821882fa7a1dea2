/*
 * Callback that MyTab invokes with the new index when a different tab is selected, and also on
 * reset.
 */
package com.elrelix.gamecheater.controls;

public interface TabSelectListener
{
	/**
	 * 选中状态下的tab索引改变
	 * @param newSelectedIndex
	 */
	public void onTabSelected(int newSelectedIndex);
}
