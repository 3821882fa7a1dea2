package com.elrelix.gamecheater;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends ActivityBase {
	Button officialWebButton;
	Button officialWeiboButton;
	Button specThanksButton;
	
	private TextView appNameText;
	
	private View.OnClickListener clickListener = new AboutClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		showTitle(R.string.about);
		
		appNameText = (TextView)findViewById(R.id.app_name_txt);
		
		officialWeiboButton = (Button)findViewById(R.id.offical_weibo_btn);
		officialWebButton = (Button)findViewById(R.id.offical_web_btn);
		specThanksButton = (Button)findViewById(R.id.spec_thanks_btn);
		
		appNameText.setText(AppUtils.getResString(this, R.string.app_name_full));
		
		officialWeiboButton.setOnClickListener(clickListener);
		officialWebButton.setOnClickListener(clickListener);
		specThanksButton.setOnClickListener(clickListener);
		
		officialWeiboButton.setVisibility(View.GONE);
	}
}
