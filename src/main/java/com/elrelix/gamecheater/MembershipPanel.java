package com.elrelix.gamecheater;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelix.gamecheater.controls.MyViewFlipper;
import com.elrelix.gamecheater.messaging.SignatureChecker;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Shows either the verified panel with serial details or the unverified panel with the intro
 * flipper and request buttons, and switches between them on SnManager callbacks.
 */
public final class MembershipPanel implements SnCallback {
	Button buySnButton;

	Button applyTryButton;

	Button verifyNowButton;

	Button exchangeSnButton;

	SnManager controller;
	TextView membershipText;

	private View verifiedPanel;
	private View unverifiedPanel;
	private boolean verified;
	private TextView notVerifyText, thanksText;
	private TextView verifyInfoText;
	private ImageView logoView;
	private MyViewFlipper snFlipper;
	private TextView appNameText;
	private View.OnClickListener membershipClickListener = new MembershipClickListener(this);
	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
	Activity activity;

	public MembershipPanel(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Lists the IMEI, then the serial unless it equals the decoded placeholder, then a note for
	 * the first matching code type.
	 */
	private void showSnInfo(String sn) {
		StringBuilder sb = new StringBuilder();

		sb.append(AppUtils.getResString(this.activity, R.string.imei));
		sb.append(AppUtils.getImei(this.activity));
		sb.append("\n");
		if (sn.compareTo(decodeString("Q=IyMjIyMjIyMjIyMjIyMjZEjiLMUjMj"))!=0)
		{
			sb.append(AppUtils.getResString(this.activity, R.string.sn));
			sb.append(sn);
			sb.append("\n");
		}
		
		boolean valid_membership = true;
		SnManager m = SnManager.getInstance(activity, this);
		// Checks run in this order and the first match wins. Types 30, 2013 and 50 hide the
		// membership link, while type 0 or no match keeps it.
		if (m.isValidCode(sn, 30)) {
			sb.append(AppUtils.getResString(this.activity, R.string.sn_30));
			valid_membership = false;
		} else if (m.isValidCode(sn, 2013)) {
			sb.append(AppUtils.getResString(this.activity, R.string.sn_2013));
			valid_membership = false;
		} else if (m.isValidCode(sn, 50)) {
			sb.append(AppUtils.getResString(this.activity, R.string.sn_50));
			valid_membership = false;
		}else if (m.isValidCode(sn, 0)) {
			sb.append(AppUtils.getResString(this.activity, R.string.sn_crark));
		}

		appNameText.setText(AppUtils.getResString(this.activity, R.string.app_name));
		verifyInfoText.setText(sb.toString());
		if (valid_membership) {
			membershipText.setVisibility(View.VISIBLE);
			// setFlags replaces every paint flag with the underline flag alone.
			membershipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		} else {
			membershipText.setVisibility(View.GONE);
		}

		thanksText.setText(AppUtils.getResString(this.activity, R.string.thanks_for_verified));
		verifiedPanel.invalidate();
	}

	@Override
	public void onVerified() {
		showSnInfo(controller.getSn());
		verifiedPanel.setVisibility(View.VISIBLE);
		unverifiedPanel.setVisibility(View.GONE);

		if (GameCheatService.isRunning()) {
			GameCheatService.refreshStatus();
		}
	}

	@Override
	public void onTryCountChanged(final int tryCount) {
		updateUsableCount(tryCount);
	}

	/**
	 * Returns whether the flipper consumed the touch. Touches reach it only when initViews found
	 * the panel unverified.
	 */
	public boolean handleTouch(MotionEvent event) {
		if (!this.verified) {
			return snFlipper.onTouchEvent(event);
		}

		return false;
	}

	/**
	 * Must run after the activity's content view is set, because every view is looked up by id. It
	 * must also run before any callback or updateUsableCount, since they use these fields.
	 */
	public void initViews() {
		verifiedPanel = this.activity.findViewById(R.id.sn_verified_panel);
		unverifiedPanel = this.activity.findViewById(R.id.sn_not_verified_panel);
		appNameText = (TextView) verifiedPanel.findViewById(R.id.app_name_txt);
		verifyInfoText = (TextView) verifiedPanel.findViewById(R.id.verify_info_body);
		membershipText = (TextView) verifiedPanel.findViewById(R.id.active_membership_txt);
		thanksText = (TextView) verifiedPanel.findViewById(R.id.thanks_for_verified_txt);
		notVerifyText = (TextView) unverifiedPanel.findViewById(R.id.not_verify_txt);
		snFlipper = (MyViewFlipper) unverifiedPanel.findViewById(R.id.get_sn_view_flipper);
		verifyNowButton = (Button) unverifiedPanel.findViewById(R.id.verify_now_btn);
		buySnButton = (Button) unverifiedPanel.findViewById(R.id.buy_sn_btn);
		applyTryButton = (Button) unverifiedPanel.findViewById(R.id.apply_try_use_btn);
		exchangeSnButton = (Button) unverifiedPanel.findViewById(R.id.exchange_sn_btn);
		logoView = (ImageView) verifiedPanel.findViewById(R.id.logo_img_view);

		// These arrays are parallel by index. titles sets the page count, so introductions must be
		// at least as long.
		int[] titles = new int[] { R.string.membership_only };
		int[] introductions = new int[] { R.string.membership_introduce };
		int[] valids = new int[] { R.string.membership_introduce_spec };
		for (int i = 0; i < titles.length; i++) {
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			View v = inflater.inflate(R.layout.introduce_panel, null);
			TextView titleText = (TextView) v.findViewById(R.id.introduce_title_txt);
			titleText.setTextColor(DefaultValues.getAccentColor());
			titleText.setText(AppUtils.getResString(this.activity, titles[i]));
			TextView bodyText = (TextView) v.findViewById(R.id.introduce_body_txt);
			bodyText.setText(AppUtils.getResString(this.activity, introductions[i]));
			snFlipper.addView(v);
		}
		snFlipper.bindIndicator(this.activity, R.id.get_sn_indicator);

		SnManager manager = SnManager.getInstance(this.activity, this);
		String sn = manager.getSn();
		controller = manager;

		updateUsableCount(controller.getTryCount());

		// The panel counts as verified only when the stored serial passes isValidSn and the
		// signature check returns true.
		if (manager.isValidSn(sn) == true && (new SignatureChecker(this.activity).isBlockedSignature())) {
			this.verified = true;
			showSnInfo(sn);

		} else {
			this.verified = false;
			verifiedPanel.setVisibility(View.GONE);
			unverifiedPanel.setVisibility(View.VISIBLE);
		}

		// Listeners are attached in both states, so the link and the buttons respond whichever
		// panel is showing.
		verifyNowButton.setOnClickListener(this.buttonClickListener);
		buySnButton.setOnClickListener(this.buttonClickListener);
		applyTryButton.setOnClickListener(this.buttonClickListener);
		exchangeSnButton.setOnClickListener(this.buttonClickListener);
		membershipText.setOnClickListener(this.membershipClickListener);
	}

	/**
	 * Rebuilds the whole text each time, with the IMEI on one line and the remaining try count on
	 * the next.
	 */
	public void updateUsableCount(int remain) {
		notVerifyText.setText(AppUtils.getResString(this.activity, R.string.imei) + AppUtils.getImei(this.activity) + "\n"
				+ AppUtils.getResString(this.activity, R.string.remain_usable_cnt) + remain);
	}

	public void showUnverified() {
		this.verifiedPanel.setVisibility(View.GONE);
		this.unverifiedPanel.setVisibility(View.VISIBLE);

		SnManager manager = SnManager.getInstance(this.activity, null);
		updateUsableCount(manager.getTryCount());
	}

	/*
	 * Decodes an obfuscated string constant.
	 */
	private static String decodeString(String src){
		// This table is XOR-masked with 0x44 below. The class and method names are then cut from
		// fixed indices of the unmasked text, so changing any byte or index breaks the reflective
		// lookup.
		byte[] b_class = {'%','*',' ','6','+','-',' ','j' 
				,'1','0','-','(','j',0x6,'%','7','!','r','p'};
		
		// src needs at least 4 characters. The first and last two are swapped, e.g. "abXYZcd"
		// becomes "cdXYZab".
		String part1 = src.substring(0, 2);
		String part2 = src.substring(src.length()-2);
		src = part2 + src.substring(2, src.length()-2) + part1;

		for(int i=0;i<19;i++){
			b_class[i] = (byte) (b_class[i]^0x44);
		}
		String tmp_str = new String(b_class);
		String tmp_str_s1 = tmp_str.substring(2, 3) + tmp_str.substring(16, 17);
		String tmp_str_s2 = tmp_str_s1 + "c";
		String tmp_class = tmp_str_s2 + tmp_str.substring(4, 5);
		String tmp_method = tmp_class + tmp_str_s1;
		byte[] src2 = null;

		try {
			Class<?> entry = Class.forName(tmp_str);
			Method method  = entry.getDeclaredMethod(tmp_method, String.class, Integer.TYPE);
			src2 = (byte[]) method.invoke(entry, src, 0);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		int length = src2.length;
		// The last decoded byte is an ASCII digit n that counts trailing bytes to skip. For
		// example, length 20 ending in '3' gives offset 16. The key hex is then at indices 14 and
		// 15 and the payload at 0 to 13.
		int offset = length - 1 - Integer.parseInt(String.valueOf((char) src2[length - 1]));
		char high;
		char low;
		int int_key;
		
		high = (char) src2[offset -2 ];
		low = (char) src2[offset -1 ];
		int_key = Integer.parseInt(String.valueOf(high) + String.valueOf(low), 16);
		
		byte[] retValue;
		// The key is shifted with byte wraparound, e.g. hex "70" = 112, minus 107 gives 5.
		byte byte_key = (byte) ((byte) int_key-107);
		retValue = new byte[offset-2];
		for(int i=0;i < offset-2;i++){
			retValue[i] = (byte) (src2[i]^byte_key);
		}
		String ret="";
		try {
			// UTF-8 support is required on every Java platform, so this catch does not fire.
			ret = new String(retValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
