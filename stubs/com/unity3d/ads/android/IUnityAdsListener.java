// Stand-in for the Unity Ads SDK's listener (an ad network; not rebuilt): what UnityAds tells its listener.
package com.unity3d.ads.android;

public interface IUnityAdsListener {

	void onFetchCompleted();

	void onFetchFailed();

	void onShow();

	void onHide();

	void onVideoStarted();

	void onVideoCompleted(String placementId, boolean skipped);
}
