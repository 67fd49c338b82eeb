package com.bravovo.armiesandants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravovo.DataCollector.OktDataCollector;
import com.bravovo.flurry.OktFlurryWrapper;
import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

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

		PlatformServer.start("YOUR_PUBLIC_KEY", "YOUR_PRIVATE_KEY");
		DorreniaSDK.setCredentials("YOUR_PUBLIC_KEY", "YOUR_PRIVATE_KEY");
		DorreniaSDK.getInstance().setContext();
		DorreniaSDK.getInstance().initialize();
		Event event = DorreniaSDK.trackEventWithCallback("level_up");
		System.out.println("trackEventWithCallback: " + event.message + ", tickets " + event.tickets);

		shadowOf(Looper.getMainLooper()).idle();
		for (String[] m : UnityPlayer.messages)
			System.out.println("Unity received: " + m[0] + "." + m[1] + "(" + m[2] + ")");
	}
}
