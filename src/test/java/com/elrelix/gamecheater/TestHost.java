package com.elrelix.gamecheater;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elrelix.stubs.WebStandIn;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host's part for each test: fresh app state, a device id, the web stand-in behind HostManager's host. */
public final class TestHost {
	public static final String DEVICE = "356938035643809";

	public static WebStandIn start() throws IOException {
		// Both singletons keep state between tests in the same JVM, so they are reset before each
		// test's activity reads them.
		AppConfig.reset();
		SnManager.reset();
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the device id is set, so the app can read the id at
		// all.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE);
		return WebStandIn.startFor(app);
	}

	/** Runs the main looper until the condition holds (work on other threads), 20 s at most. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 2000 rounds of 10 ms, about 20 s; each round sleeps and then idles the main
		// looper, so results posted from worker threads are delivered.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails through an assertion, not a timeout exception, if the condition never held.
		assertTrue(condition.getAsBoolean());
	}
}
