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
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent;
		if (i == 0) {
			CourseActivity.setShareCourse(false, 0);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (i == 1) {
			CourseActivity.setShareCourse(false, 1);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (i == 2) {
			CourseActivity.setShareCourse(false, 4);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (i == 3) {
			CourseActivity.setShareCourse(false, 3);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		} else if (i == 4) {
			CourseActivity.setShareCourse(false, 5);
			intent = new Intent(this.activity, CourseActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
