/*
 * Robolectric tests of OktDataCollector's two outputs: the installed-app list it sends to Unity
 * and the device-info JSON that GetDeviceInfo returns. Each test sets up the device through
 * shadows of the package manager, activity manager, secure settings, connectivity and telephony.
 * It then reads back the JSON fields the collector derives from them. setUp gives each test a
 * fresh activity and an empty UnityPlayer.messages, so index 0 holds this test's message.
 */
package com.bravovo.DataCollector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OktDataCollectorTest {

	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The shadows below are configured on this activity's services, so it becomes
		// UnityPlayer.currentActivity before any collector call.
		UnityPlayer.currentActivity = activity;
		// messages is static and outlives each test, so it is emptied here.
		UnityPlayer.messages.clear();
	}

	/**
	 * Builds an enabled PackageInfo for installPackage; passing a null versionName lets a test
	 * check that such a package is left out of the list.
	 */
	static PackageInfo pack(String name, String versionName) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.versionName = versionName;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		p.applicationInfo.enabled = true;
		return p;
	}

	@Test
	public void installedAppsReachUnityWithRunningFlags() throws Exception {
		shadowOf(activity.getPackageManager()).installPackage(pack("com.example.running", "1.0"));
		shadowOf(activity.getPackageManager()).installPackage(pack("com.example.idle", "2.0"));
		shadowOf(activity.getPackageManager()).installPackage(pack("com.example.noversion", null));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.example.running";
		// Listing the package in a running process's pkgList makes its entry report runningTask
		// true; the idle package has no process.
		process.pkgList = new String[] { "com.example.running" };
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(process));

		OktDataCollector.RequestInstalledApps("DataCollector", "OnInstalledApps");
		// The list is delivered through the main looper, so nothing reaches Unity until the looper
		// is idled.
		assertTrue(UnityPlayer.messages.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		// Each message is an array of the target object name, the method name and the JSON
		// payload.
		String[] message = UnityPlayer.messages.get(0);
		assertEquals("DataCollector", message[0]);
		assertEquals("OnInstalledApps", message[1]);
		JSONArray apps = new JSONArray(message[2]);
		JSONObject running = null, idle = null;
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			// The package without a versionName must not appear under any packName.
			assertNotEquals("com.example.noversion", app.getString("packName"));
			if (app.getString("packName").equals("com.example.running")) running = app;
			if (app.getString("packName").equals("com.example.idle")) idle = app;
		}
		assertTrue(running.getBoolean("runningTask"));
		assertTrue(running.getBoolean("enabled"));
		// No running services were set up, so runningService is false even for the running
		// package.
		assertFalse(running.getBoolean("runningService"));
		assertFalse(idle.getBoolean("runningTask"));
		assertTrue(idle.has("appName"));
	}

	@Test
	public void deviceInfoFollowsSettingsAndActiveNetwork() throws Exception {
		// Secure settings come back as the same strings, with no conversion to numbers or
		// booleans.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, "1");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, "0");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network sets the two flags. A connected Wi-Fi network gives Wifi true and
		// Mobile false, and a mobile one swaps them. No active network gives a null
		// NetworkTypeName with both flags false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		JSONObject info = new JSONObject(OktDataCollector.GetDeviceInfo());
		assertEquals("abc123", info.getString("androidId"));
		assertEquals("1", info.getString("installNonMarketApps"));
		assertEquals("0", info.getString("developerEnabled"));
		assertTrue(info.getBoolean("NetworkIsConnectedWifi"));
		assertFalse(info.getBoolean("NetworkIsConnectedMobile"));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		info = new JSONObject(OktDataCollector.GetDeviceInfo());
		assertFalse(info.getBoolean("NetworkIsConnectedWifi"));
		assertTrue(info.getBoolean("NetworkIsConnectedMobile"));

		shadowOf(cm).setActiveNetworkInfo(null);
		info = new JSONObject(OktDataCollector.GetDeviceInfo());
		assertTrue(info.isNull("NetworkTypeName"));
		assertFalse(info.getBoolean("NetworkIsConnectedWifi"));
		assertFalse(info.getBoolean("NetworkIsConnectedMobile"));
	}

	@Test
	public void carrierNetworkTypeIsNamedByGeneration() throws Exception {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Each type maps to its generation: EDGE gives 2G, HSPAP 3G and LTE 4G, while NR, outside
		// the named generations, gives Unknown.
		int[] types = { TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPAP,
				TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR };
		String[] names = { "2G", "3G", "4G", "Unknown" };
		for (int i = 0; i < types.length; i++) {
			shadowOf(tm).setNetworkType(types[i]);
			assertEquals(names[i], new JSONObject(OktDataCollector.GetDeviceInfo()).getString("CarrierNetworkType"));
		}
	}
}
