/*
 * Builds a paged help screen by reading the qa string array as alternating title and body entries.
 * Each pair fills an introduce_panel view that is added to MyViewFlipper, whose page indicator is
 * bound afterwards. Touch events on the activity go to the flipper, and its answer becomes the
 * return value.
 */
package com.elrelix.gamecheater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrelix.gamecheater.controls.MyViewFlipper;

public class QAActivity extends ActivityBase {

	private MyViewFlipper viewFlipper;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.qa);

		viewFlipper = (MyViewFlipper) findViewById(R.id.help_view_flipper);

		String[] itemNames = AppUtils.getStringArray(this, R.array.qa);

		// Steps by two, so six entries give three pages. An odd-length array makes itemNames[i +
		// 1] throw on the last title.
		for (int i = 0; i < itemNames.length; i += 2) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View viewPanel = inflater.inflate(R.layout.introduce_panel, null);
			TextView textTitle = (TextView) viewPanel
					.findViewById(R.id.introduce_title_txt);
			TextView textBody = (TextView) viewPanel
					.findViewById(R.id.introduce_body_txt);

			textTitle.setText(itemNames[i]);
			textBody.setText(itemNames[i + 1]);
			viewFlipper.addView(viewPanel);
		}

		viewFlipper.bindIndicator(this, R.id.help_page_indicator);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lets swipes anywhere on the activity drive page changes in the flipper.
		return viewFlipper.onTouchEvent(event);
	}

}
