package com.elrelix.gamecheater;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.elrelix.gamecheater.controls.FlipEndListener;
import com.elrelix.gamecheater.controls.MyViewFlipper;

public class CourseActivity extends ActivityBase {
	private View rootView;
	
	static boolean shareMode;
	private static int courseType;
	
	private MyViewFlipper helpViewFlipper;
	private FlipEndListener pageListener = new CourseFinishListener(this);
	
	public static void setShareCourse(boolean share, int type) {
		shareMode = share;
		courseType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		rootView = LayoutInflater.from(this).inflate(R.layout.course, null);
		setContentView(rootView);
		
		showTitle(R.string.select_share_type);
		
		helpViewFlipper = (MyViewFlipper)findViewById(R.id.help_view_flipper);
		helpViewFlipper.setFlipListener(pageListener);
		
		String[] courseArray;
		if(courseType == 1) {
			courseArray = AppUtils.getStringArray(this, R.array.edit_pal_item_course);	
		} else if(courseType == 2) {
			courseArray = AppUtils.getStringArray(this, R.array.edit_a4_course);
		} else if(courseType == 3) {
			courseArray = AppUtils.getStringArray(this, R.array.edit_wof_course);
		} else if(courseType == 4) {
			courseArray = AppUtils.getStringArray(this, R.array.timescale_course);
		} else if(courseType == 5) {
			courseArray = AppUtils.getStringArray(this, R.array.combine_course);
		} else {
			courseArray = AppUtils.getStringArray(this, R.array.edit_fire_course);
		}
		int[] imgArray = null;
		if(courseType == 1) {
			imgArray = new int[] { 
				R.drawable.eg_item_1, R.drawable.eg_item_2,
				R.drawable.eg_item_4, R.drawable.eg_item_5,
				R.drawable.eg_item_6, R.drawable.eg_item_7,
				R.drawable.eg_item_8, R.drawable.eg_item_9};
		} else if(courseType == 2) {
			imgArray = new int[] { 
				R.drawable.eg_a1, R.drawable.eg_a2, R.drawable.eg_a3, R.drawable.eg_a4,
				R.drawable.eg_a5, R.drawable.eg_a6, R.drawable.eg_a7, R.drawable.eg_a8,
				R.drawable.eg_a9,  R.drawable.eg_aa};
		} else if(courseType == 3) {
			imgArray = new int[] { 
				R.drawable.em_blur_01, R.drawable.em_blur_02,
				R.drawable.em_blur_03, R.drawable.em_blur_04,
				R.drawable.em_blur_05, R.drawable.em_blur_06,
				R.drawable.em_blur_07, R.drawable.em_blur_08,
				R.drawable.em_blur_09, R.drawable.em_blur_10,
				R.drawable.em_blur_11, R.drawable.em_blur_12, 
				R.drawable.em_blur_13};
		} else if(courseType == 4) {
			imgArray = new int[] { 
				R.drawable.ts_1, R.drawable.ts_2,
				R.drawable.ts_3};
		} else if(courseType == 5) {
			imgArray = new int[] { 
					R.drawable.combine_1, R.drawable.combine_2,
					R.drawable.combine_3, R.drawable.combine_4,
					R.drawable.combine_5, R.drawable.combine_6};
		} else {
			imgArray = new int[] { 
			R.drawable.eg_0, R.drawable.eg_1, R.drawable.eg_2, R.drawable.eg_3,
			R.drawable.eg_4, R.drawable.eg_5, R.drawable.eg_6, R.drawable.eg_7,
			R.drawable.eg_8, R.drawable.eg_9};
		}
		for(int i=0; i<imgArray.length; i++) {
			View egPanel = LayoutInflater.from(this).inflate(R.layout.img_panel, null);
			ImageView egImg = (ImageView)egPanel.findViewById(R.id.eg_img);
			egImg.setScaleType(ScaleType.CENTER_CROP);
			egImg.setImageResource(imgArray[i]);
			TextView egTxt = (TextView)egPanel.findViewById(R.id.eg_txt);
			egTxt.setText(courseArray[i%courseArray.length]);
			egTxt.setTextColor(Color.WHITE);
			helpViewFlipper.addView(egPanel);
		}
		
		helpViewFlipper.bindIndicator(this, R.id.help_page_indicator);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return helpViewFlipper.onTouchEvent(event);
	}
}
