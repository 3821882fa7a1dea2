/*
 * Opens CourseActivity for a tapped list row, with share mode off.
 */
package com.elrelix.gamecheater;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CourseListItemClickListener implements AdapterView.OnItemClickListener {

	final CourseListActivity activity;
	
	CourseListItemClickListener(CourseListActivity courseListActivity) {
		this.activity = courseListActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		// Rows 0 to 4 map to courses 0, 1, 4, 3 and 5, so row 2 opens course 4. Any other row does
		// nothing. The course reaches CourseActivity through the static setShareCourse call before
		// startActivity, not through intent extras.
		if (position == 0) {
			CourseActivity.setShareCourse(false, 0);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (position == 1) {
			CourseActivity.setShareCourse(false, 1);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (position == 2) {
			CourseActivity.setShareCourse(false, 4);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (position == 3) {
			CourseActivity.setShareCourse(false, 3);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (position == 4) {
			CourseActivity.setShareCourse(false, 5);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
