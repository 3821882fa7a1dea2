package com.elrelix.gamecheater;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrelix.gamecheater.controls.IssueAdapter;

public class CourseListActivity extends ActivityBase {
	private ListView	courseListView;
	
	private AdapterView.OnItemClickListener itemClickListener = new CourseListItemClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_gamecheater);
		showTitle(R.string.edit_course);
		
		String[] options = AppUtils.getStringArray(this, R.array.course_list);

		boolean[] checkedFlags = new boolean[] { true, true, true, true, true, true, true};
		int[] icons = new int[] { -1, -1, -1, -1, -1, -1, -1 };
		IssueAdapter adapter = new IssueAdapter(this, options, checkedFlags, icons);
		courseListView = (ListView)findViewById(R.id.share_app_type_list);
		courseListView.setAdapter(adapter);
		courseListView.setOnItemClickListener(itemClickListener);
	}
}
