// Stand-in for the Unity Ads SDK (an ad network; not rebuilt): init fetches an ad on the main looper, which
// fails when the device has no network; show plays it in a plain dialog until hide() or the user closes it.
package com.unity3d.ads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

	public static String gameId;
	public static String zoneId;
	public static boolean testMode;

	private static Activity activity;
	private static IUnityAdsListener listener;
	private static boolean fetched;
	private static Dialog shown;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.activity = activity;
		UnityAds.gameId = gameId;
		UnityAds.listener = listener;
		zoneId = null;
		testMode = false;
		fetched = false;
		shown = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			fetched = network != null && network.isConnected();
			if (fetched)
				listener.onFetchCompleted();
			else
				listener.onFetchFailed();
		});
	}

	public static void changeActivity(Activity activity) {
		UnityAds.activity = activity;
	}

	public static void setZone(String zoneId) {
		UnityAds.zoneId = zoneId;
	}

	public static void setTestMode(boolean testMode) {
		UnityAds.testMode = testMode;
	}

	public static boolean canShow() {
		return fetched && shown == null;
	}

	public static void show() {
		if (!canShow())
			return;
		shown = new Dialog(activity);
		shown.setTitle("Unity Ads " + gameId);
		shown.setOnDismissListener(dialog -> {
			shown = null;
			listener.onHide();
		});
		shown.show();
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted(zoneId, false);
	}

	public static void hide() {
		if (shown != null)
			shown.dismiss();
	}
}
