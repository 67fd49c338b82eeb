package com.bravovo.armiesandants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.bravovo.DataCollector.OktDataCollector;
import com.bravovo.flurry.OktFlurryWrapper;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import mp.unity3d.MpBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the Unity engine's part, making a game's start-up calls into each plugin. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		OktDataCollector.onStart();
		OktDataCollector.RequestInstalledApps("DataCollector", "OnInstalledApps");
		System.out.println("GetDeviceInfo: " + OktDataCollector.GetDeviceInfo());

		OktFlurryWrapper.onCreate(null);
		OktFlurryWrapper.LogEvent("game_started");
		OktFlurryWrapper.onStop();

		MpBridge.isSupportedOperatorAsync("YOUR_SERVICE_ID", "YOUR_APP_SECRET");
		FutureTask<Object> billingAnswered = new FutureTask<Object>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(billingAnswered); // runs after the operator check
		billingAnswered.get(30, TimeUnit.SECONDS);

		shadowOf(Looper.getMainLooper()).idle();
		for (String[] m : UnityPlayer.messages)
			System.out.println("Unity received: " + m[0] + "." + m[1] + "(" + m[2] + ")");
	}
}
