/*
 * Robolectric tests for the AirPush ad adapter that record each listener callback, in order, in
 * heard. The helper builds an adapter, checks that it refuses to load before it has settings, then
 * passes an app id and API key. showAndClose runs one full cycle: load, run the looper until the
 * ad is available, display it, keep it up for a set time, then dismiss the dialog and run the
 * looper so the close callbacks fire.
 */
package com.zalvebex.ads.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalvebex.util.FuseProviderError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AirPushAdAdapterTest {

	/**
	 * JUnit makes a new test object for each test, so this list starts empty every time.
	 */
	private final List<String> heard = new ArrayList<String>();

	private AirPushAdAdapter adapter(String appId) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AirPushAdAdapter adapter = new AirPushAdAdapter(activity, 1);
		adapter.setListener(new AdAdapterListener() {
			public void onAdAvailable(AdAdapter a) { heard.add("available"); }
			public void onAdFailedToLoad(AdAdapter a) { heard.add("failed"); }
			public void onAdDisplayed(AdAdapter a) { heard.add("displayed"); }
			public void onAdClosed(AdAdapter a) { heard.add("closed"); }
			public void onRewardedVideoCompleted(AdAdapter a) { heard.add("rewarded"); }
		});
		// Before onSettingsUpdated the adapter has no ids and loadAd returns false.
		assertFalse(adapter.loadAd());
		HashMap<String, String> settings = new HashMap<String, String>();
		settings.put("airpush_app_id", appId);
		settings.put("airpush_api_key", "key");
		adapter.onSettingsUpdated(activity, settings);
		return adapter;
	}

	private void showAndClose(AirPushAdAdapter adapter, long shownMillis) throws Exception {
		assertTrue(adapter.loadAd());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isAdAvailable());
		assertTrue(adapter.displayAd());
		// The time the ad stays up is what the reward timer measures.
		Thread.sleep(shownMillis);
		// Dismissing the newest dialog closes the ad the way a user would.
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsDisplaysOnceAndCloses() throws Exception {
		AirPushAdAdapter adapter = adapter("1");
		showAndClose(adapter, 0);
		// Each load allows one display; a second display fails and sets PROVIDER_NO_FILL.
		assertFalse(adapter.displayAd());
		assertEquals(FuseProviderError.PROVIDER_NO_FILL, adapter.error);
		assertEquals(asList("available", "displayed", "closed"), heard);
	}

	@Test
	public void rewardsOnlyAnAdShownLongerThanTheTimer() throws Exception {
		AirPushAdAdapter adapter = adapter("1");
		// Timer of 200 ms: the ad closed at once earns nothing, and the one kept up 250 ms adds
		// "rewarded" after "closed".
		adapter.setRewarded(true, 200);
		showAndClose(adapter, 0);
		showAndClose(adapter, 250);
		assertEquals(asList("available", "displayed", "closed", "available", "displayed", "closed", "rewarded"), heard);
	}

	@Test
	public void integrationErrorIsAnAdapterError() {
		// An empty app id still lets loadAd return true, but the load ends in
		// PROVIDER_ADAPTER_ERROR with no ad available.
		AirPushAdAdapter adapter = adapter("");
		assertTrue(adapter.loadAd());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FuseProviderError.PROVIDER_ADAPTER_ERROR, adapter.error);
		assertFalse(adapter.isAdAvailable());
	}
}
