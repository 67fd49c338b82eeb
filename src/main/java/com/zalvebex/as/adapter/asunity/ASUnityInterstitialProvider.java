/*
 * Adapts the Unity Ads SDK to the interstitial-provider contract of its superclass, as one shared
 * instance. getInstance checks for the SDK class, then under a lock either creates and initializes
 * the instance or passes new properties to the existing one. initializePartnerAd checks the
 * context, registers an activity lifecycle callback and starts the SDK with the game id and
 * optional zone and test mode. Readiness is read from UnityAds.canShow. The SDK callbacks either
 * set a failure flag or forward dismiss, impression and video events to the superclass.
 */
package com.zalvebex.as.adapter.asunity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.adapter.AbstractCustomInterstitialProvider;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Properties;

import org.json.JSONException;

public class ASUnityInterstitialProvider extends AbstractCustomInterstitialProvider implements IUnityAdsListener
{
    private static final String LOG_TAG = ASUnityInterstitialProvider.class.getSimpleName();
 
    /**
     * Created lazily and guarded by monitor, so concurrent getInstance calls cannot create two
     * instances.
     */
    private static ASUnityInterstitialProvider instance = null;
    private static Object monitor = new Object();
    
    private String gameId = null;
    /**
     * Set by onFetchFailed and cleared by configureRequest for each request; reported through
     * hasPartnerAdFailedToLoad.
     */
    private boolean adFailed = false;
    
    /**
     * Private, so getInstance is the only way to obtain a provider.
     */
    private ASUnityInterstitialProvider()
    {
        super("Unity", 6000L);
    }
    
    public static ASUnityInterstitialProvider getInstance(Properties adProperties) throws JSONException
    {
        // Runs before the lock on every call, so the SDK class is checked even when an instance
        // already exists.
        checkDependency("com.unity3d.ads.android.UnityAds");
        
        synchronized (monitor)
        {

            if (instance == null)
            {
                instance = new ASUnityInterstitialProvider();
                // Only the first call uses initNewInstance; later calls reuse the same object and
                // pass their properties to initExistingInstance, so fields such as gameId persist
                // between requests.
                instance.initNewInstance(adProperties);
            }
            else
            {
                instance.initExistingInstance(adProperties);
            }
        }

        return instance;
    }

    @Override 
    protected void configureRequest(Properties adProperties)
    { 
        super.configureRequest(adProperties);
        
        // Clears the flag so a fetch failure from an earlier request doesn't make the new request
        // look failed at once.
        adFailed = false; 
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    protected void initializePartnerAd() throws JSONException
    {
        // Devices below API 14 are rejected because registerActivityLifecycleCallbacks, used
        // below, needs that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            throw new IllegalArgumentException(
                    "Ad can only be shown on Android Ice Cream Sandwich or later.");
        }
        // The SDK is started with an Activity and the callbacks hang off its Application, so any
        // other Context type is rejected with an exception.
        if (!(this.getContext() instanceof Activity))
        {
            throw new IllegalArgumentException(
                    "Context is not of type Activity.  Failing over.");
        }
                
        // Read with true, while the zone and test-mode keys below are read with false and checked
        // for null or their value.
        this.gameId = this.getProperty("UnityGameId", true);
                
        ((Activity)this.getContext()).getApplication()
            .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
            {
	            @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
	            @Override public void onActivityStarted(Activity activity) {}
	            @Override public void onActivityPaused(Activity activity) {}
	            @Override public void onActivityStopped(Activity activity) {}
	            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
	            @Override public void onActivityDestroyed(Activity activity) {}
	            
	            @Override
	            public void onActivityResumed(Activity activity)
				{
					// Matches by class name, not identity, so a re-created activity of the same
					// class, e.g. after rotation, is handed to the SDK as the current activity.
					if (activity.getClass().getName().equals(ASUnityInterstitialProvider.this.getContext().getClass().getName()))
					{
						UnityAds.changeActivity(activity);
					}
				}
        });
        
        // This provider is the listener, so fetch and show events arrive at the callbacks at the
        // end of this class.
        UnityAds.init((Activity)this.getContext(), this.gameId, this);
        
        String zoneId = this.getProperty("UnityZoneId", false);
        // A null or empty zone leaves setZone uncalled.
        if (zoneId != null && !"".equals(zoneId))
        {
        	UnityAds.setZone(zoneId);
        }
        
        // Only the exact lowercase string true turns test mode on; TRUE or 1 do not.
        if ("true".equals(this.getProperty("UnityTestMode", false)))
        {
        	UnityAds.setTestMode(true);
        }
    }

    @Override
    public boolean hasPartnerAdInitialized()
    {
        // Initialization and loading both report canShow, so the SDK counts as ready once it has
        // an ad to show.
        return UnityAds.canShow();
    }

    @Override
    public boolean hasPartnerAdFailedToInitialize()
    {
        // Never reports an initialization failure; a failing SDK shows up only through
        // onFetchFailed and hasPartnerAdFailedToLoad.
        return false;
    }

	/**
	 * Nothing is requested here; readiness is polled through hasPartnerAdLoaded instead.
	 */
	@Override
	public void loadPartnerAd()
	{
		// no-op
	}
	
    @Override
    public boolean hasPartnerAdLoaded()
    {
    	return UnityAds.canShow();
    }

	@Override
	public boolean hasPartnerAdFailedToLoad()
	{
		return adFailed;
	}

    @Override
    public void showPartnerAd()
    {
    	// Guarded by canShow, so a call before an ad is ready does nothing.
    	if (UnityAds.canShow())
    	{
    		UnityAds.show();
    	}
    }

    @Override
    protected void terminatePartnerAd()
    {
    	UnityAds.hide();
    }
        
	@Override public void onFetchCompleted() { }
	/**
	 * Only fetch failures are tracked; a completed fetch needs no action because readiness comes
	 * from canShow.
	 */
	@Override public void onFetchFailed() { adFailed = true; }
	
    @Override
    public void onHide()
    {
    	// Dismissal, impression and video start map one-to-one onto superclass events, with no
    	// extra data.
    	this.onAerServEvent(AerServEvent.AD_DISMISSED, null);
    }
	
    @Override
    public void onShow()
    {
    	this.onAerServEvent(AerServEvent.AD_IMPRESSION, null);
    }

    @Override
    public void onVideoStarted()
    {
    	this.onAerServEvent(AerServEvent.VIDEO_START, null);
    }
    
    @Override
    public void onVideoCompleted(String placementId, boolean skipped)
    {
    	// Skipped videos send no event, so only full views produce VIDEO_COMPLETED.
    	if (!skipped)
    		this.onAerServEvent(AerServEvent.VIDEO_COMPLETED, null);
    }
}
