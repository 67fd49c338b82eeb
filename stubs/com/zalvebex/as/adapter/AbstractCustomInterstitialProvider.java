// Stand-in for the interstitial mediation host's base class of partner providers (the host that loads them;
// not rebuilt): it takes each request's properties (the host puts the request's Context and its
// AerServEventListener among them), hands the provider's events to the host, and declares the partner
// methods a provider overrides.
package com.zalvebex.as.adapter;

import android.content.Context;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.AerServEventListener;

import java.util.List;
import java.util.Properties;

import org.json.JSONException;

public abstract class AbstractCustomInterstitialProvider {

	/** Keys of the request's Context and of the host's AerServEventListener in the ad properties. */
	public static final String CONTEXT = "context";
	public static final String LISTENER = "listener";

	protected final String name;
	/** Milliseconds the host waits for the partner's ad. */
	protected final long timeout;
	private Properties adProperties = new Properties();

	protected AbstractCustomInterstitialProvider(String name, long timeout) {
		this.name = name;
		this.timeout = timeout;
	}

	/** Refuses a provider whose partner SDK is not on the class path. */
	protected static void checkDependency(String className) {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Partner SDK missing: " + className, e);
		}
	}

	protected void initNewInstance(Properties adProperties) throws JSONException {
		configureRequest(adProperties);
		initializePartnerAd();
	}

	protected void initExistingInstance(Properties adProperties) {
		configureRequest(adProperties);
	}

	protected void configureRequest(Properties adProperties) {
		this.adProperties = adProperties;
	}

	protected Context getContext() {
		return (Context) adProperties.get(CONTEXT);
	}

	protected String getProperty(String key, boolean required) throws JSONException {
		String value = adProperties.getProperty(key);
		if (value == null && required)
			throw new JSONException("Missing required property " + key);
		return value;
	}

	protected void onAerServEvent(AerServEvent event, List<Object> args) {
		AerServEventListener listener = (AerServEventListener) adProperties.get(LISTENER);
		if (listener != null)
			listener.onAerServEvent(event, args);
	}

	protected abstract void initializePartnerAd() throws JSONException;

	public abstract boolean hasPartnerAdInitialized();

	public abstract boolean hasPartnerAdFailedToInitialize();

	public abstract void loadPartnerAd();

	public abstract boolean hasPartnerAdLoaded();

	public abstract boolean hasPartnerAdFailedToLoad();

	public abstract void showPartnerAd();

	protected abstract void terminatePartnerAd();
}
