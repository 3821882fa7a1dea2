/*
 * Routes taps on the More screen's list by position. 0 opens Q&A, 1 the tutorial list, 2 the
 * feedback dialog, 3 an update check, 4 the disclaimer, 5 about and 6 the share screen. Other
 * positions do nothing. These indexes are tied to the order of the list's items, so reordering the
 * list needs the same change here.
 */
package com.elrelix.gamecheater;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elrelix.gamecheater.update.UpdateHandler;

final class MoreItemClickListener implements AdapterView.OnItemClickListener {

    final MoreActivity activity;

    MoreItemClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {//问题与答
            Intent intent = new Intent(activity, QAActivity.class);
            activity.startActivity(intent);
        } else if (position == 1) {//教程
            Intent intent = new Intent(activity, CourseListActivity.class);
            activity.startActivity(intent);
        } else if (position == 2) {//建议
            new FeedbackDialog(activity).show();
        } else if (position == 3) {//更新
            new UpdateHandler(activity, false).startUpdate();
        } else if (position == 4) {//免责
            // Clears the ask-for-acceptance flag so the disclaimer opens for reading only, unlike
            // the launcher path, which sets it.
            DisclaimerActivity.setAskForAcceptance(false);
            Intent intent = new Intent(activity, DisclaimerActivity.class);
            activity.startActivity(intent);
        } else if (position == 5) {//关于
            Intent intent = new Intent(activity, AboutActivity.class);
            activity.startActivity(intent);
        } else if (position == 6) {//分享
        	Intent intent = new Intent(activity, ShareAppActivity.class);
        	activity.startActivity(intent);
        }
    }
}
