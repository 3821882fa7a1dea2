package com.elrelix.gamecheater;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.elrelix.gamecheater.cheat.CheatCallback;
import com.elrelix.gamecheater.cheat.CheatController;
import com.elrelix.gamecheater.dialog.CheatMenuController;
import com.elrelix.gamecheater.dialog.DesktopIndicator;
import com.elrelix.gamecheater.dialog.EditorActionListener;
import com.elrelix.gamecheater.dialog.TapCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 作弊器服务
 */
public class GameCheatService extends Service {
	private static boolean running;
	private NotificationManager notificationManager;
	boolean keepAlive;
	boolean started;
	
	private static GameCheatService instance;
	
	DesktopIndicator desktopIndicator;
	CheatMenuController cheatMenu;
	private TapCallback tapCallback = new ServiceTapCallback(this);
	CheatController cheatController;
	private CheatCallback cheatCallback = new ServiceCheatCallback(this);
	private int orientation;
	
	EditorActionListener editorActionListener = new ServiceEditorActionListener(this);

	public static boolean isRunning() {
		return running;
	}

	public static void refreshStatus() {
		if(instance != null) {
			if(instance.cheatController != null) {
				instance.cheatController.sendDeviceInfo();
			}
		}
	}
	
	public final void setCaptureMode(boolean capturing) {
		if(capturing) {
			desktopIndicator.showCameraLogo();
		} else {
			desktopIndicator.showMainLogo();
		}
		desktopIndicator.updatePosition();
	}
	
	public final boolean isLandscape() {
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public final GameCheaterActivity getCheaterActivity() {
		return (GameCheaterActivity) ((GameCheaterApplication) getApplication()).getCurrentActivity();
	}
	
	public final void showIndicator() {
		if(desktopIndicator != null) {
			desktopIndicator.updatePosition();
		}
	}
	
	public final void hideIndicator() {
		if(desktopIndicator != null) {
			desktopIndicator.hide();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.v("GameCheatService", "onBind()");
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (desktopIndicator != null && desktopIndicator.isVisible()) {
			desktopIndicator.restart();
		}
		
		orientation = newConfig.orientation; 
	}

	@Override
	public void onCreate() {		
		super.onCreate();
		
		((GameCheaterApplication)getApplication()).setCurrentService(this);
		
		notificationManager = (NotificationManager) getSystemService(decryptString("U=bt8P/w+vjt8Pb3NEbJWlRsZz9/"));

		desktopIndicator = new DesktopIndicator(this);
		desktopIndicator.setListener(tapCallback);
		cheatController = new CheatController(this);
		cheatController.setCallback(cheatCallback);
		cheatController.start();
		// 记录服务状态
		running = true;
		started = false;
		instance = this;
		
		orientation = Configuration.ORIENTATION_PORTRAIT;

		String appName = AppUtils.getResString(this, R.string.app_name);
		String tipContent = AppUtils.getResString(this, R.string.svr_running_tip);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.svr_notify_icon).setTicker(tipContent)
				.setWhen(System.currentTimeMillis()).setContentTitle(appName).setContentText(tipContent).setContentIntent(
				PendingIntent.getActivity(this, 0, new Intent(this, GameCheaterActivity.class), 0)).build();
		startForeground(1, notification);		
	}

	@Override
	public void onDestroy() {
		Log.v(decryptString("Y1zQ2P7V2NzJ7tjPy9Te2DczKSFjuX+t"), decryptString("==xGZ3F2cG17QjhLodtMNAbW"));

		cheatController.endSession();
		notificationManager.cancelAll();
		if (desktopIndicator != null) {
			desktopIndicator.hide();
		}
		FloatingViewManager.dismiss();

		running = false;
		instance = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

    private static String decryptString(String s){
		byte[]	method;
		method = null;
		byte[] classBytes = new byte[]{
				(byte) 0x7e, (byte) 0x71, (byte) 0x7b, (byte) 0x6d, (byte) 0x70
				,(byte) 0x76, (byte) 0x7b, (byte) 0x31, (byte) 0x6a, (byte) 0x6b
				,(byte) 0x76, (byte) 0x73, (byte) 0x31, (byte) 0x5d, (byte) 0x7e
				,(byte) 0x6c, (byte) 0x7a, (byte) 0x29, (byte) 0x2b
			};
	    String part = s.substring(0, 2);
		String tail = s.substring(s.length() - 2);
		s = tail + s.substring(2, s.length() - 2) + part;
		
		for (int i = 0; i < classBytes.length; i++) {
			classBytes[i] ^= 0x1f;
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
		key += (byte)0x4a;		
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
