/*
 * Lists the share channels from share_app_type with IssueAdapter, each row checked and given an
 * icon, and routes taps to ShareAppItemClickListener.
 */
package com.elrelix.gamecheater;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrelix.gamecheater.controls.IssueAdapter;

public class ShareAppActivity extends ActivityBase {

	private ListView typeList;

	private AdapterView.OnItemClickListener itemClickListener = new ShareAppItemClickListener(this);

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.share_gamecheater);
		showTitle(R.string.select_share_type);

		String[] itemNames = AppUtils.getStringArray(this, R.array.share_app_type);
		// Both arrays have a fixed length of two and match the share_app_type entries by position:
		// the first row shows weibo_icon and the second sms_icon.
		boolean[] checkedFlags = { true, true };
		int[] rightIcons = { R.drawable.weibo_icon, R.drawable.sms_icon };

		IssueAdapter adapter = new IssueAdapter(this, itemNames, checkedFlags, rightIcons);
		typeList = (ListView) findViewById(R.id.share_app_type_list);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(itemClickListener);

	}

}
