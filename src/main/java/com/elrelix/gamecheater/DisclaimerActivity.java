package com.elrelix.gamecheater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrelix.gamecheater.controls.MyViewFlipper;

public class DisclaimerActivity extends ActivityBase {
	private static boolean askForAcceptance;
	private View rootView;
	
	private MyViewFlipper helpViewFlipper;
	
	Button agreeButton;
	Button disagreeButton;
	CheckBox readCheckBox;
	
	private View.OnClickListener clickListener = new DisclaimerClickListener(this);

	public static void setAskForAcceptance(boolean ask) {
		askForAcceptance = ask;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.disclaimer, null);
		
		setContentView(rootView);
		
		helpViewFlipper = (MyViewFlipper)findViewById(R.id.help_view_flipper);
		
		View introPanel = LayoutInflater.from(this).inflate(R.layout.introduce_panel_ex, null);
		TextView introTitleTxt = (TextView)introPanel.findViewById(R.id.introduce_title_txt);
		introTitleTxt.setText(R.string.disclaimer);
		TextView introBodyTxt = (TextView)introPanel.findViewById(R.id.introduce_body_txt);
		introBodyTxt.setText(R.string.disclaimer_content);
		helpViewFlipper.addView(introPanel);
		
		helpViewFlipper.bindIndicator(this, R.id.help_page_indicator);
		
		readCheckBox = (CheckBox)rootView.findViewById(R.id.chk_disclaimer_read);
		agreeButton = (Button)rootView.findViewById(R.id.disclaimer_agree_btn);
		disagreeButton = (Button)rootView.findViewById(R.id.disclaimer_disagree_btn);
		
		int disclaimerAccepted = AppConfig.getInstance(this).disclaimerAccepted;
		readCheckBox.setChecked(disclaimerAccepted == 1);
		
		agreeButton.setOnClickListener(clickListener);
		disagreeButton.setOnClickListener(clickListener);
		
		if(!askForAcceptance) {
			View view = rootView.findViewById(R.id.accept_disclaimer_panel);
			view.setVisibility(View.GONE);
			
			readCheckBox.setChecked(true);
			readCheckBox.setClickable(false);
			readCheckBox.setText(R.string.disclaimer_had_accept);
		}
	}
}
