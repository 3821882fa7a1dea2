package com.elrelix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrelix.gamecheater.LauncherActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app in its host (Robolectric) from LauncherActivity, with the
 * web stand-in and the game engine stand-in (on stubs/game-memory.txt) running and HostManager's host
 * pointed at this machine, lets the start-up pause pass and prints each screen that comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		WebStandIn web = WebStandIn.startFor(app);
		EngineStandIn engine = EngineStandIn.start(new File("stubs/game-memory.txt"));
		try {
			Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			print(launcher);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Intent next = shadowOf(launcher).getNextStartedActivity();
			if (next != null) {
				print(Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next)
						.setup().get());
			}
		} finally {
			engine.stop();
			web.stop();
		}
	}

	private static void print(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), sb);
		}
	}
}
