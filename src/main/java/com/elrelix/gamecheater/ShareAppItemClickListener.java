/*
 * Opens the Weibo share screen for list position 0 and the SMS share screen for position 1. Other
 * positions are ignored, so the list's item order must match these indexes.
 */
package com.elrelix.gamecheater;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ShareAppItemClickListener implements AdapterView.OnItemClickListener {

    final ShareAppActivity activity;

    ShareAppItemClickListener(ShareAppActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {//微博
			Intent intent = new Intent(activity, ShareAppByWeiboActivity.class);
            activity.startActivity(intent);
		} else if (position == 1) {//短信
			Intent intent = new Intent(activity, ShareAppBySmsActivity.class);
            activity.startActivity(intent);
		}
	}
}
