// Stand-in for the ad-mediation host's adapter base class (the host that loads ad adapters; not rebuilt):
// what the host gives an adapter (its context, listener and reward mode), the error the adapter reports
// back, and the methods an adapter overrides.
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.util.FuseProviderError;

import java.util.HashMap;

public abstract class AdAdapter {

	protected final Context context;
	protected final int fuseId;
	/** Why the last load or display failed; null when it did not. */
	protected FuseProviderError error;
	protected AdAdapterListener listener;
	protected boolean isRewarded;
	/** In rewarded mode, how many milliseconds an ad must be on screen to earn the reward. */
	protected int rewardTimer;

	public AdAdapter(Context context, int fuseId) {
		this.context = context;
		this.fuseId = fuseId;
	}

	public void setListener(AdAdapterListener listener) {
		this.listener = listener;
	}

	public void setRewarded(boolean isRewarded, int rewardTimer) {
		this.isRewarded = isRewarded;
		this.rewardTimer = rewardTimer;
	}

	public abstract void onSettingsUpdated(Activity activity, HashMap<String, String> extras);

	public abstract boolean isCapableOfLoading();

	public abstract boolean loadAd();

	public abstract String getName();

	public abstract boolean isAdAvailable();

	public abstract boolean displayAd();

	public abstract APIVersion providerVersion();

	public abstract APIVersion adapterVersion();

	public abstract APIVersion minimumAPIVersion();
}
