// Stand-in for the AirPush SDK's ad loader (an ad network; not rebuilt): a smart-wall ad is cached on the
// main looper once appId and apiKey are set, and shown as a plain dialog that the user closes.
package com.zalvebex.ap;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public class Prm {

	public static String appId;
	public static String apiKey;

	private final AdListener listener;
	private boolean cached;

	public Prm(Activity activity, AdListener listener, boolean caching) {
		this.listener = listener;
	}

	public void runSmartWallAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (appId == null || appId.isEmpty() || apiKey == null || apiKey.isEmpty()) {
				listener.onSDKIntegrationError("Prm.appId and Prm.apiKey must be set");
			} else {
				cached = true;
				listener.onAdCached(AdListener.AdType.smartwall);
			}
		});
	}

	/** Shows the cached ad; when the user closes it (dismiss, back) the listener hears onSmartWallAdClosed. */
	public void runCachedAd(Activity activity, AdListener.AdType adType) {
		if (!cached)
			throw new IllegalStateException("No " + adType + " ad cached");
		cached = false;
		Dialog ad = new Dialog(activity);
		ad.setTitle("AirPush " + adType);
		ad.setOnDismissListener(dialog -> listener.onSmartWallAdClosed());
		ad.show();
		listener.onSmartWallAdShowing();
	}
}
