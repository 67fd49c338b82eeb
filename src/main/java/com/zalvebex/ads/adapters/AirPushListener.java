package com.zalvebex.ads.adapters;

import com.zalvebex.ap.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The one AdListener that the shared Prm reports to. It holds every AirPush adapter that was created,
 * records whether an ad is cached, and hands each callback to the main listener: the adapter that
 * last loaded or displayed an ad.
 */
public class AirPushListener implements AdListener
{
	private final List<AdListener> listeners = new ArrayList<AdListener>();
	private AdListener mainListener;
	boolean available = false;
	
	public void add(AdListener adapter)
	{
		listeners.add(adapter);
	}
	
	public void setMainListener(AdListener adapter)
	{
		mainListener = adapter;
	}

	@Override
	public void onSmartWallAdShowing()
	{
		if (mainListener != null)
			mainListener.onSmartWallAdShowing();
	}

	@Override
	public void onSmartWallAdClosed()
	{
		if (mainListener != null)
			mainListener.onSmartWallAdClosed();
	}

	@Override
	public void onAdError(String message)
	{
		if (mainListener != null)
			mainListener.onAdError(message);
	}

	@Override
	public void onSDKIntegrationError(String message)
	{
		if (mainListener != null)
			mainListener.onSDKIntegrationError(message);
	}

	@Override
	public void onAdCached(AdType adType)
	{
		available = true;
		if (mainListener != null)
			mainListener.onAdCached(adType);
	}

	@Override
	public void noAdAvailableListener()
	{
		if (mainListener != null)
			mainListener.noAdAvailableListener();
	}
}
