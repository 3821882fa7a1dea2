package com.elrelix.gamecheater;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

public class GameCheaterApplication extends Application {
    private static GameCheaterApplication instance;
	public static GameCheaterApplication getInstance() {
		return instance;
	}
	
	private Context context;
	private Activity currentActivity;
	private Service currentService;
	
	public final void setCurrentActivity(Activity activity) {
		instance = this;
		this.currentActivity = activity;
		this.context = activity;
	}
	
	public final void setCurrentService(Service service) {
		this.currentService = service;
	}	
	
	public final Context getContext() {
		return context;
	}
	
	public final Activity getCurrentActivity() {
		return currentActivity;
	}	
}
