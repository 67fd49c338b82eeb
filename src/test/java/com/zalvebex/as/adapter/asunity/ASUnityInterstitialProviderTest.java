/*
 * Robolectric tests for the Unity interstitial provider, which is a singleton built from a
 * Properties object that carries a context, an event listener and string settings. Before and
 * after every test, reflection clears the private static instance so getInstance builds a new
 * provider. Every event the provider reports is appended to heard, so a test can check the order.
 * The tests cover settings copied into UnityAds, loading once the main looper runs, a fetch that
 * fails with no network, and refusal of a non-activity context.
 */
package com.zalvebex.as.adapter.asunity;

import static com.zalvebex.as.AerServEvent.*;
import static com.zalvebex.as.adapter.AbstractCustomInterstitialProvider.CONTEXT;
import static com.zalvebex.as.adapter.AbstractCustomInterstitialProvider.LISTENER;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.ads.android.UnityAds;
import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.AerServEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASUnityInterstitialProviderTest {

	private final List<AerServEvent> heard = new ArrayList<AerServEvent>();
	/**
	 * A new activity is built for each test, because JUnit makes a new test object per test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	@After
	public void dropInstance() throws Exception {
		Field instance = ASUnityInterstitialProvider.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private ASUnityInterstitialProvider provider(Context context, String... keysAndValues) throws Exception {
		Properties properties = new Properties();
		properties.put(CONTEXT, context);
		properties.put(LISTENER, (AerServEventListener) (event, args) -> heard.add(event));
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		return ASUnityInterstitialProvider.getInstance(properties);
	}

	@Test
	public void showsInterstitialUntilTerminated() throws Exception {
		ASUnityInterstitialProvider provider = provider(activity, "UnityGameId", "42", "UnityZoneId", "z", "UnityTestMode", "true");
		// The given settings are copied into UnityAds' static fields.
		assertEquals("42", UnityAds.gameId);
		assertEquals("z", UnityAds.zoneId);
		assertTrue(UnityAds.testMode);
		// No ad is loaded until the main looper runs the posted fetch work.
		assertFalse(provider.hasPartnerAdLoaded());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(provider.hasPartnerAdLoaded());
		provider.showPartnerAd();
		provider.terminatePartnerAd();
		shadowOf(Looper.getMainLooper()).idle();
		// Showing and then terminating yields impression, video start, video completed and
		// dismissed, in that order.
		assertEquals(asList(AD_IMPRESSION, VIDEO_START, VIDEO_COMPLETED, AD_DISMISSED), heard);
	}

	@Test
	public void failedFetchIsReportedUntilTheInstanceIsReused() throws Exception {
		// No active network, so the fetch run by the looper fails.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ASUnityInterstitialProvider provider = provider(activity, "UnityGameId", "42");
		// Settings not given leave the zone null and test mode off.
		assertNull(UnityAds.zoneId);
		assertFalse(UnityAds.testMode);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(provider.hasPartnerAdFailedToLoad());
		assertFalse(provider.hasPartnerAdLoaded());
		// Asking again returns the same provider and clears its failed-fetch flag.
		assertSame(provider, provider(activity));
		assertFalse(provider.hasPartnerAdFailedToLoad());
	}

	/**
	 * An Application context is refused with IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void refusesAContextThatIsNotAnActivity() throws Exception {
		provider(activity.getApplication(), "UnityGameId", "42");
	}
}
