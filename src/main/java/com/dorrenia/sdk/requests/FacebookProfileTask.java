/*
 * Fetches the Facebook profile for an access token on a background thread and hands the raw JSON
 * text to a FacebookListener on the main thread. doInBackground builds its own HTTPS client
 * through createSslClient and returns null on any failure. onPostExecute forwards whatever
 * doInBackground returned.
 */
package com.dorrenia.sdk.requests;

import android.os.AsyncTask;
import android.util.Log;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FacebookProfileTask extends AsyncTask<String, Void, String> {
	public static final String TAG = FacebookProfileTask.class.getCanonicalName();
	private final String graphUrl = "https://graph.facebook.com/me?access_token=";
	private FacebookListener listener; 

	public FacebookProfileTask(FacebookListener listener){
		this.listener = listener;
	}

	protected String doInBackground(String... urls) {
		String ret = null;
		try {
			Log.d(TAG, "doInBackground...");
			SdkHttpClient sslClient = createSslClient(new SdkHttpClient(null));
			// The token is appended to the query string as given, without URL encoding.
			HttpGet lHttpGet = new HttpGet(String.format("%s%s", graphUrl,urls[0]));
			HttpResponse currentResponse = sslClient.execute(lHttpGet);
			ret = EntityUtils.toString(currentResponse.getEntity(), HTTP.UTF_8);
			Log.d(TAG,"doInBackground...finish");
		} catch (Exception e) {
			// On failure ret stays null, and onPostExecute still passes that null to the listener.
			Log.d(TAG,"Error doInBackground: "+e.getMessage());
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG,"onPostExecute...");
		try {
			Log.d(TAG, "Received!");
			listener.onRequestFBOpenGraph(result);
			Log.d(TAG,"onPostExecute...finish");
		} catch (Exception e) {
			Log.d(TAG,"onPostExecute...error");
			// Only exceptions thrown by the listener land here, and they are reported with
			// requestType -1.
			listener.onRequestError(-1, e.getMessage());
		}
	}

	/**
	 * Registers an https scheme on port 443 with the given client's connection manager and builds
	 * a new client that shares that manager and its params. If setup throws, null is returned, so
	 * execute in doInBackground throws and the result stays null.
	 */
	private SdkHttpClient createSslClient(SdkHttpClient defaultHttpClient) {
		SdkHttpClient sslClient = null;
		try {
			// Certificate checks for this connection are delegated to LoginTrustManager.
			LoginTrustManager x509TrustManager = new LoginTrustManager(this);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { x509TrustManager }, null);
		    SSLSocketFactory sf = new TlsSocketFactory(sslContext);
		    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		    ClientConnectionManager ccm = defaultHttpClient.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", sf, 443));
		    sslClient = new SdkHttpClient(ccm, defaultHttpClient.getParams());
		} catch (Exception e) {
			Log.v(TAG,"Error sslClient");
		}
		return sslClient;
	}
}
