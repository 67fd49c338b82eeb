// Stand-in for the ad-mediation host's listener (the host that loads ad adapters; not rebuilt):
// what an adapter tells the host about its ads.
package com.zalvebex.ads.adapters;

public interface AdAdapterListener {

	void onAdAvailable(AdAdapter adapter);

	void onAdFailedToLoad(AdAdapter adapter);

	void onAdDisplayed(AdAdapter adapter);

	void onAdClosed(AdAdapter adapter);

	void onRewardedVideoCompleted(AdAdapter adapter);
}
