// Stand-in for the AirPush SDK's listener (an ad network; not rebuilt): what Prm tells its listener.
package com.zalvebex.ap;

public interface AdListener {

	enum AdType {
		smartwall
	}

	void onSmartWallAdShowing();

	void onSmartWallAdClosed();

	void onAdError(String message);

	void onSDKIntegrationError(String message);

	void onAdCached(AdType adType);

	void noAdAvailableListener();
}
