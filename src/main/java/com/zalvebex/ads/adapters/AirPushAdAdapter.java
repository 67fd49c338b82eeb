/*
 * Connects an ad SDK reached through Prm to the AdAdapter contract. Settings supply an app id, API
 * key and activity. loadAd then builds one shared Prm under a class lock and requests a smart-wall
 * ad, and displayAd shows the cached ad. SDK callbacks arrive through a static AirPushListener
 * shared by every instance, whose available flag is the adapter's availability.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.ap.AdListener;
import com.zalvebex.ap.Prm;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.FuseProviderError;

import java.util.Date;
import java.util.HashMap;

public class AirPushAdAdapter extends AdAdapter implements AdListener
{
	private static final String TAG = "AirPushAdAdapter";
	public static final String name = "AirPush";
	private static boolean initialized = false;
	
	private String apiKey;
	private String appId;
	Activity lastActivity;
	
	private static Prm airPush;
	private static AirPushListener airPushListener = new AirPushListener();
	private Date startDisplayTime;
	
	public AirPushAdAdapter(Context context, int fuseId) 
	{
		super(context, fuseId);
		// Resetting the shared flag makes the next loadAd from any instance build a fresh Prm with
		// the current settings.
		initialized=false;
		airPushListener.add(this);
	}
	
	@Override
	public void onSettingsUpdated(Activity activity,	HashMap<String, String> extras) {
		if(extras != null)
		{
			String extrasAppId = extras.get("airpush_app_id");
			String extrasApiKey = extras.get("airpush_api_key");
			if(extrasAppId != null)
				appId = extrasAppId;
			if(extrasApiKey != null)
				apiKey = "android*"+extrasApiKey;
			
			if(activity != null && activity != lastActivity){
				lastActivity = activity;
			}
		}
	}
	
	@Override
	public boolean isCapableOfLoading() {
		return true;
	}

	@Override
	public boolean loadAd() {
		boolean result = false;
		
		// All three values come only from onSettingsUpdated, so loading before settings arrive
		// returns false and sets no error.
		if(appId != null && apiKey != null && lastActivity!=null){
			error = null;
			result = true;
			airPushListener.setMainListener(this);
			// The class lock stops two instances from both constructing Prm, and the static Prm
			// fields are assigned before the constructor runs.
			synchronized (getClass()){
				if(!initialized)
				{
					initialized = true;
					Prm.appId=appId;
					Prm.apiKey =apiKey;
					airPush = new Prm(lastActivity, airPushListener, true); 
					airPushListener.available = false;
				}
			}
			// Returning true means the request was made, not that an ad is ready; readiness is
			// reported through onAdCached.
			airPush.runSmartWallAd();
			airPushListener.available = false;
		}
		
		return result;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isAdAvailable() {
		return airPushListener.available;
	}
	
	@Override
	public boolean displayAd() {
		boolean result = false;
		
		if(!isAdAvailable())
		{
			error = FuseProviderError.PROVIDER_NO_FILL;
		}
		else
		{
			try
			{
				airPushListener.setMainListener(this);
				airPush.runCachedAd(lastActivity, AdType.smartwall);
				// Clearing the shared flag means a second displayAd without a new load gets
				// PROVIDER_NO_FILL.
				airPushListener.available= false;
				
				if (isRewarded)
					startDisplayTime = new Date();
				result = true;
			}
			catch (Exception e)
			{
				error = FuseProviderError.PROVIDER_ADAPTER_ERROR;
				FuseLog.w(TAG, e.toString());
			}
		}
		
		return result;
	}

	@Override
	public APIVersion providerVersion() {
		return new APIVersion(2, 1, 0);
	}

	@Override
	public APIVersion adapterVersion() {
		return new APIVersion(1, 0, 0);
	}

	@Override
	public APIVersion minimumAPIVersion() {
		return new APIVersion(1, 37, 0);
	}
	

	/* (non-Javadoc)
	 * @see com.zalvebex.ap.AdListener#onSmartWallAdShowing()
	 * Called when the smart wall ad is about to display to the user.
	 */
	@Override
	public void onSmartWallAdShowing() 
	{
		listener.onAdDisplayed(this);
	}

	/* (non-Javadoc)
	 * @see com.zalvebex.ap.AdListener#onSmartWallAdClosed()
	 * Called when the smart wall ad is closed.
	 */
	@Override
	public void onSmartWallAdClosed() 
	{
		if (listener != null)
		{
			listener.onAdClosed(this);
			if (isRewarded && startDisplayTime != null)
			{
				// This is the elapsed time in milliseconds. For example, a display at 10000 and a
				// close at 45000 gives 35000, which beats a rewardTimer of 30000; an equal value
				// earns no reward.
				long diff = new Date().getTime() - startDisplayTime.getTime();
				boolean success = diff > rewardTimer;
				if (success)
					listener.onRewardedVideoCompleted(this);				
			}
		}
	}


	@Override
	public void onAdError(String message) {
		error = FuseProviderError.PROVIDER_UNDEFINED;
	}

	@Override
	public void onSDKIntegrationError(String message) {
		FuseLog.e(TAG, message);
		error = FuseProviderError.PROVIDER_ADAPTER_ERROR;
	}

	@Override
	public void onAdCached(AdType adType) {
		listener.onAdAvailable(this);
	}

	@Override
	public void noAdAvailableListener() {
		error = FuseProviderError.PROVIDER_NO_FILL;
		listener.onAdFailedToLoad(this);
	}

}
