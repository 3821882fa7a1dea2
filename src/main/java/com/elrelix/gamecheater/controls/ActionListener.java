package com.elrelix.gamecheater.controls;

/**
 * Callback for TaskAdapter row buttons. position is the row index at the time the view was bound.
 */
public interface ActionListener
{
	/**
	 * 
	 * @param type 0:mem_flag Button
	 * 				1 remove_flag Button
	 * 				2 more_flag Button
	 * @param position
	 */
	public void onAction(int type, int position);
}
