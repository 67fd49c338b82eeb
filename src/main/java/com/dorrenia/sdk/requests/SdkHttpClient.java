package com.dorrenia.sdk.requests;

import android.util.Log;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of the SDK tasks (Facebook profile, reward, integration).
 */
public class SdkHttpClient extends DefaultHttpClient {
	public static final String TAG = SdkHttpClient.class.getCanonicalName();

	public SdkHttpClient(HttpParams params) {
		super(params);
	}

	public SdkHttpClient(ClientConnectionManager ccm, HttpParams params) {
		super(ccm, params);
	}

	/**
	 * Returns a client sharing the given client's connection manager, whose "https" scheme uses the
	 * platform's default trust managers; null if TLS setup fails.
	 */
	public SdkHttpClient createSslClient(SdkHttpClient defaultHttpClient) {
		SdkHttpClient sslClient = null;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
			SSLSocketFactory sf = new TlsSocketFactory(sslContext);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = defaultHttpClient.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", sf, 443));
			sslClient = new SdkHttpClient(ccm, defaultHttpClient.getParams());
		} catch (Exception e) {
			Log.v(TAG, "Error sslClient");
		}
		return sslClient;
	}
}
