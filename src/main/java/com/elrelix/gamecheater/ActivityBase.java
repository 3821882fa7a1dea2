package com.elrelix.gamecheater;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActivityBase extends Activity {
	private boolean finished;
	protected TextView titleText;

	protected final void showTitle(int captionId) {
		String caption = null;
		if (captionId != -1) {
			caption = AppUtils.getResString(this, captionId);
		}
		titleText = (TextView) findViewById(R.id.title_txt);
		if (titleText != null) {
			if (caption != null) {
				titleText.setText(caption);
			} else {
				titleText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void finish() {
		if (!finished) {
			finished = true;
			super.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		ActivityStack.getInstance().unregister(this);
	}
}
