/*
 * Calls each plugin once, in a game's start-up order: the data collector, the Flurry wrapper, an
 * AirPush smart wall behind a mediation listener, a Unity Ads interstitial, the operator billing
 * check, then the SDK against a local PlatformServer. It prints what each call returns or reports
 * rather than asserting. The main looper is idled after calls whose callbacks are posted to it.
 * The last step prints every message the plugins sent to Unity.
 */
package com.bravovo.armiesandants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.bravovo.DataCollector.OktDataCollector;
import com.bravovo.flurry.OktFlurryWrapper;
import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.server.PlatformServer;
import com.unity3d.player.UnityPlayer;
import com.zalvebex.ads.adapters.AdAdapter;
import com.zalvebex.ads.adapters.AdAdapterListener;
import com.zalvebex.ads.adapters.AirPushAdAdapter;
import com.zalvebex.as.AerServEventListener;
import com.zalvebex.as.adapter.AbstractCustomInterstitialProvider;
import com.zalvebex.as.adapter.asunity.ASUnityInterstitialProvider;

import java.util.HashMap;
import java.util.Properties;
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
		// Set first, because the calls below take their activity from UnityPlayer.currentActivity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		OktDataCollector.onStart();
		OktDataCollector.RequestInstalledApps("DataCollector", "OnInstalledApps");
		System.out.println("GetDeviceInfo: " + OktDataCollector.GetDeviceInfo());

		OktFlurryWrapper.onCreate(null);
		OktFlurryWrapper.LogEvent("game_started");
		// onStop ends the Flurry session that onCreate(null) started from the manifest's app id.
		OktFlurryWrapper.onStop();

		// The ad-mediation host: one AirPush smart wall loaded and displayed, printing what the host hears.
		AirPushAdAdapter airPush = new AirPushAdAdapter(UnityPlayer.currentActivity, 1);
		airPush.setListener(new AdAdapterListener() {
			public void onAdAvailable(AdAdapter a) { System.out.println("AirPush host heard onAdAvailable"); }
			public void onAdFailedToLoad(AdAdapter a) { System.out.println("AirPush host heard onAdFailedToLoad"); }
			public void onAdDisplayed(AdAdapter a) { System.out.println("AirPush host heard onAdDisplayed"); }
			public void onAdClosed(AdAdapter a) { System.out.println("AirPush host heard onAdClosed"); }
			public void onRewardedVideoCompleted(AdAdapter a) { System.out.println("AirPush host heard onRewardedVideoCompleted"); }
		});
		HashMap<String, String> settings = new HashMap<String, String>();
		settings.put("airpush_app_id", "1");
		settings.put("airpush_api_key", "key");
		// The app id and API key reach the adapter through onSettingsUpdated, given before loadAd.
		airPush.onSettingsUpdated(UnityPlayer.currentActivity, settings);
		airPush.loadAd();
		// Idling delivers the load callbacks, so the host has heard whether an ad is available
		// before displayAd.
		shadowOf(Looper.getMainLooper()).idle();
		airPush.displayAd();

		// The interstitial host: one Unity Ads interstitial shown.
		Properties ad = new Properties();
		// Objects go in with put and the game id goes in as a string with setProperty; Properties
		// keeps both in one map.
		ad.put(AbstractCustomInterstitialProvider.CONTEXT, UnityPlayer.currentActivity);
		ad.put(AbstractCustomInterstitialProvider.LISTENER,
				(AerServEventListener) (event, args) -> System.out.println("AerServ host heard " + event));
		ad.setProperty("UnityGameId", "1");
		ASUnityInterstitialProvider unity = ASUnityInterstitialProvider.getInstance(ad);
		shadowOf(Looper.getMainLooper()).idle();
		// The ad is shown only if the provider reports it loaded once the looper has run.
		if (unity.hasPartnerAdLoaded())
			unity.showPartnerAd();

		MpBridge.isSupportedOperatorAsync("YOUR_SERVICE_ID", "YOUR_APP_SECRET");
		FutureTask<Object> billingAnswered = new FutureTask<Object>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(billingAnswered); // runs after the operator check
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so get returning means
		// the earlier check has ended. After 30 seconds get throws TimeoutException instead.
		billingAnswered.get(30, TimeUnit.SECONDS);

		// The server starts with the same key pair the SDK is then given, so the SDK's requests
		// are accepted.
		PlatformServer.start("YOUR_PUBLIC_KEY", "YOUR_PRIVATE_KEY");
		DorreniaSDK.setCredentials("YOUR_PUBLIC_KEY", "YOUR_PRIVATE_KEY");
		DorreniaSDK.getInstance().setContext();
		DorreniaSDK.getInstance().initialize();
		Event event = DorreniaSDK.trackEventWithCallback("level_up");
		System.out.println("trackEventWithCallback: " + event.message + ", tickets " + event.tickets);

		// A final idle delivers any messages still posted to the main looper before they are
		// printed.
		shadowOf(Looper.getMainLooper()).idle();
		for (String[] m : UnityPlayer.messages)
			System.out.println("Unity received: " + m[0] + "." + m[1] + "(" + m[2] + ")");
	}
}
