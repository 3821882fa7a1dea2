/*
 * Shows the "more" menu as a list built from the issues_array strings through IssueAdapter, and
 * passes item taps to MoreItemClickListener.
 */
package com.elrelix.gamecheater;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrelix.gamecheater.controls.IssueAdapter;

public class MoreActivity extends ActivityBase {

	private ListView itemList;
	private AdapterView.OnItemClickListener itemClickListener = new MoreItemClickListener(
			this);

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.more);
		showTitle(R.string.app_name);

		String[] itemNames = AppUtils.getStringArray(this, R.array.issues_array);
		// Every row starts checked with no right icon (-1), and rows 3 and 4 are then unchecked.
		// The array must therefore hold at least five entries, or the indexing below throws
		// ArrayIndexOutOfBoundsException.
		boolean[] checkedFlags = new boolean[itemNames.length];
		int[] rightIcons = new int[itemNames.length];
		for (int i = 0; i < itemNames.length; i++) {
			checkedFlags[i] = true;
			rightIcons[i] = -1;
		}
		checkedFlags[3] = false;
		checkedFlags[4] = false;

		IssueAdapter adapter = new IssueAdapter(this, itemNames, checkedFlags,
				rightIcons);
		itemList = (ListView) findViewById(R.id.more_items_list);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(itemClickListener);
	}

}
