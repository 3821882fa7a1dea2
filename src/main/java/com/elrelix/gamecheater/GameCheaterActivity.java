package com.elrelix.gamecheater;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.elrelix.gamecheater.controls.MyTab;
import com.elrelix.gamecheater.controls.MyViewFlipper;
import com.elrelix.gamecheater.controls.TabSelectListener;
import com.elrelix.gamecheater.net.HostManager;
import com.elrelix.gamecheater.update.UpdateChecker;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameCheaterActivity extends ActivityBase {
	TabHost tabHost;
	
	protected View rootView;
	// 控件声明
	Button svrStateButton;
	Button viewCourseButton;
	Button visitBbsButton;
	Button moreButton;
	private MyViewFlipper helpViewFlipper;
	private MyTab mainTabWidget;
	
	private MembershipPanel gameCheatPanel;
	
	private TabSelectListener tabSelectListener = new TabSelectionListener(this);
	private View.OnClickListener clickListener = new MainClickListener(this);
	private TabHost.OnTabChangeListener tabListener = new MainTabChangeListener(this);
	
	protected boolean created;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((GameCheaterApplication)getApplication()).setCurrentActivity(this);
		
		if (created) {
			return;
		}
		rootView = LayoutInflater.from(this).inflate(R.layout.main, null);
		
		setContentView(rootView);
		showTitle(R.string.app_name);

		// 初始化控件
		svrStateButton = (Button) findViewById(R.id.svr_state_btn);
		viewCourseButton = (Button) findViewById(R.id.view_course_btn);
		visitBbsButton = (Button) findViewById(R.id.visit_bbs_btn);
		moreButton = (Button) findViewById(R.id.navigation_bar_more_btn);
		tabHost = (TabHost) findViewById(R.id.tab_host);
		mainTabWidget = (MyTab)findViewById(R.id.main_tab_widget);
		helpViewFlipper = (MyViewFlipper)findViewById(R.id.help_view_flipper);
		
		String[] introduceList = AppUtils.getStringArray(this, R.array.gc_introduce);
		for(int i=0; i<introduceList.length; i+=2) {
			View introPanel = LayoutInflater.from(this).inflate(R.layout.introduce_panel, null);
			TextView introTitleTxt = (TextView)introPanel.findViewById(R.id.introduce_title_txt);
			introTitleTxt.setTextColor(DefaultValues.getAccentColor());
			introTitleTxt.setText(introduceList[i]);
			TextView introBodyTxt = (TextView)introPanel.findViewById(R.id.introduce_body_txt);
			introBodyTxt.setText(introduceList[i+1]);
			helpViewFlipper.addView(introPanel);
		}
		helpViewFlipper.bindIndicator(this, R.id.help_page_indicator);

		// 设置Tab
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("main")
				.setIndicator(AppUtils.getResString(this, R.string.game_cheat))
				.setContent(R.id.svr_state_panel));
		tabHost.addTab(tabHost.newTabSpec(decryptStringB("U1LI3tXI3jJFwKNyv319"))
				.setIndicator(AppUtils.getResString(this, R.string.lisense))
				.setContent(R.id.lisense_panel));
		tabHost.addTab(tabHost.newTabSpec("more")
				.setIndicator(AppUtils.getResString(this, R.string.issues))
				.setContent(R.id.issues_panel));
		tabHost.setOnTabChangedListener(tabListener);
		
		// 初始化主界面Tab标签
		mainTabWidget.addTab(R.drawable.tab_main, R.drawable.tab_main_highlight);
		mainTabWidget.addTab(R.drawable.tab_main, R.drawable.tab_main_highlight);
		mainTabWidget.addTab(R.drawable.tab_main, R.drawable.tab_main_highlight);

		gameCheatPanel = new MembershipPanel(this);
		gameCheatPanel.initViews();
		// 初始化主界面显示
		boolean svrReady = GameCheatService.isRunning();
		updateSvrButton(svrReady, true);
		
		svrStateButton.setOnClickListener(clickListener);
		viewCourseButton.setOnClickListener(clickListener);
		visitBbsButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);

		moreButton.setVisibility(View.VISIBLE);
		viewCourseButton.setVisibility(View.GONE);
		visitBbsButton.setVisibility(View.GONE);

		mainTabWidget.setListener(tabSelectListener);

		new UpdateChecker(this).checkUpdate();
		SnManager.getInstance(this, gameCheatPanel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int menuId = item.getItemId();
		if (menuId == R.id.menu_course) {
			Intent intent = new Intent(this, CourseListActivity.class);
			startActivity(intent);
		} else if (menuId == R.id.menu_visit_bbs) {
			AppUtils.openUrl(this, HostManager.getBbsUrl(this));
		}

		return true;
	}

	final void updateSvrButton(boolean svrReady, boolean enabled) {
		svrStateButton.setText(svrReady ? R.string.stop_game_cheat_svr : R.string.start_game_cheat_svr);
		svrStateButton.setEnabled(enabled);
		svrStateButton.setBackgroundResource(svrReady ? R.drawable.stop_svr_btn : R.drawable.start_svr_btn);
	}
	
	final void stopCheatService() {
		updateSvrButton(false, false);
		stopService(new Intent(this, GameCheatService.class));
	}
	
	static void startCheatService(GameCheaterActivity activity) {
		// 设备标识不一致时拒绝启动服务
		if (AppUtils.getImei(activity).compareTo(AppUtils.getImei(activity)) != 0) {
			AppUtils.showMessage(activity, AppUtils.getResString(activity, R.string.imei_fatal));
		} else {
			AppUtils.prepareServiceStart();
			activity.updateSvrButton(true, false);
			activity.svrStateButton.setEnabled(false);
			activity.startService(new Intent(activity, GameCheatService.class));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = tabHost.getCurrentTab();
		if(index == 0) {
			return helpViewFlipper.onTouchEvent(event);
		} else if(index == 1) {
			return gameCheatPanel.handleTouch(event);	
		}
		return super.onTouchEvent(event);
	}	
	
	public final void onRootMissing() {
		AppUtils.showMessage(this, AppUtils.getResString(this, R.string.root_is_need_or_error));
		updateSvrButton(false, true);
		stopCheatService();
	}
	
	public final void onForegroundApp(boolean noGame) {
		if(noGame) {
			AppUtils.showToast(this, AppUtils.getResString(this, R.string.no_foreground_app_tip));
		}
		updateSvrButton(noGame, true);		
	}
	
	public final void onImeiForbidden() {			
		stopCheatService();
		AppUtils.showMessage(this, AppUtils.getResString(this, R.string.stop_for_imei_forbid));
	}
	
	public final void onSnVerified(boolean verified) {
		if(!verified) {
			AppUtils.showMessage(this, AppUtils.getResString(this, 
					verified ? R.string.thanks_for_verified : R.string.stop_for_sn_verify_error));
			
			SnManager.getInstance(this, null).resetVerifyState();
			gameCheatPanel.showUnverified();
			mainTabWidget.reset();
			
			if(!verified) {
				stopCheatService();
			}	
		}
	}	

	
	public final void onVersionForbidden() {
		stopCheatService();
		AppUtils.showMessage(this, AppUtils.getResString(this, R.string.stop_for_ver_forbid));
	}
	
	public final void onTryUseLimit(boolean ok) {
		SnManager snMgr = SnManager.getInstance(this, null);
		if(ok) {
			int tryCount = snMgr.decrementTryCount();
			gameCheatPanel.updateUsableCount(tryCount);
		} else {
			stopCheatService();
			
			int tryCount = snMgr.getTryCount();
			gameCheatPanel.updateUsableCount(tryCount);
			
			mainTabWidget.reset();
			
			AppUtils.showMessage(this, AppUtils.getResString(this, R.string.stop_for_try_use_limit));			
		}
	}

    private static String decryptStringB(String s){
		byte[]	method;
		method = null;
		byte[] classBytes = new byte[]{
				(byte) 0x15, (byte) 0x1a, (byte) 0x10, (byte) 0x06, (byte) 0x1b
				,(byte) 0x1d, (byte) 0x10, (byte) 0x5a, (byte) 0x01, (byte) 0x00
				,(byte) 0x1d, (byte) 0x18, (byte) 0x5a, (byte) 0x36, (byte) 0x15
				,(byte) 0x07, (byte) 0x11, (byte) 0x42, (byte) 0x40
			};
	    String part = s.substring(0, 2);
		String tail = s.substring(s.length() - 2);
		s = tail + s.substring(2, s.length() - 2) + part;
		
		for (int i = 0; i < classBytes.length; i++) {
			classBytes[i] ^= 0x74;
		}
		
		part = new String(classBytes);
		String methodName = part.substring(2, 3) + part.substring(16, 17);
				
		methodName += "c" + part.substring(4, 5);
		methodName = methodName + methodName.substring(0, 2);
		
		try {
			Class<?> clazz = Class.forName(part);
			Method decodeMethod = clazz.getDeclaredMethod(methodName, new Class[] { String.class, Integer.TYPE });
			method = (byte[])decodeMethod.invoke(clazz, s, 0);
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
		
		int length = method.length;		
		length -= (1 + Integer.parseInt(String.valueOf((char) method[length-1])));		
		tail = String.valueOf(((char) method[length-2]));	
		part = String.valueOf(((char) method[length-1]));		
		byte key = (byte)Integer.parseInt(tail+part, 16);		
		key += (byte)(0x01-0x74);		
		length -= 2;
		part = "";
		byte[] result=new byte[length];
		
		for(int i=0; i<length; i++) {
			result[i] = (byte) (method[i]^key);
		}
		
		try {
			part = new String(result, "UTF-8");
			return part;
		} catch (UnsupportedEncodingException e) {			 
			e.printStackTrace();
		}
          
    	return part;
    }
}
