/*
 * Checks with the platform whether this app's integration is set up for the device and reports the
 * outcome to an IntegrationListener. doInBackground POSTs the ANDROID_ID, form-encoded as UTF-8,
 * to the verify endpoint with the base64 app key as Authorization. It returns the body text, or
 * null on any failure. onPostExecute parses that body as JSON and answers through onUrlReady or
 * onDone.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.constants.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VerifyIntegrationTask extends AsyncTask<Activity, Void, String> {
	public static final String TAG = VerifyIntegrationTask.class.getCanonicalName();
	private IntegrationListener listener;

	public VerifyIntegrationTask(IntegrationListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Activity... params) {
		String ret = null;
		// params[0] is read outside the try, so calling execute with no Activity throws instead of
		// returning null.
		Activity act = params[0];
		      
		try {
			Log.d(TAG, "doInBackground...");
		    String deviceId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		    SdkHttpClient sslClient = createSslClient(new SdkHttpClient(null));
			HttpPost post = new HttpPost(String.format("%s", ApiUrls.INTEGRATION_VERIFY_URL));
			post.setHeader("Authorization",DorreniaSDK.getInstance().session().encodeAppKey());
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("deviceId",deviceId));
	        post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse currentResponse = sslClient.execute(post);
			Log.d(TAG, "Switch...");
		    switch (currentResponse.getStatusLine().getStatusCode()) {
			    // A 422 body must be JSON with a "message" field; otherwise the parsing exception
			    // reaches the same catch as the VerifyException.
			    case 422:
			    	Log.d(TAG, "doInBackground...422");
			    	JSONObject jsonConnection = new JSONObject(EntityUtils.toString(currentResponse.getEntity()));
			    	throw new VerifyException(this, jsonConnection.getString("message"));
			    case 404:
			    	Log.d(TAG, "doInBackground...404");
					throw new VerifyException(this, EntityUtils.toString(currentResponse.getEntity()));
				// A null result from any failure makes onPostExecute throw and report
				// onDone.
				default:
					Log.d(TAG,"doInBackground...finish");
					// Any status other than 422 and 404 hands back its body, whatever the code.
					ret = EntityUtils.toString(currentResponse.getEntity());
			}
		} catch (Exception e) {
			Log.d(TAG,"Error doInBackground: "+e.getMessage());
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG,"onPostExecute...");
		try {
			JSONObject jsonConnection = new JSONObject(result);
			if(jsonConnection.get("success").toString() == "true"){
				listener.onUrlReady(jsonConnection.get("url").toString());
			}
			if(jsonConnection.get("success").toString() == "false"){
				listener.onDone();
			}
			Log.d(TAG,"onPostExecute...finish");
		} catch (Exception e) {
			Log.d(TAG,"onPostExecute...error");
			// Any exception in the try, such as non-JSON text or a missing "success" or "url" key,
			// ends in onDone.
			listener.onDone();
		}
	}

	/**
	 * The TLS context is initialised with null managers, so the platform's default trust and key
	 * managers apply, unlike FacebookProfileTask's own trust manager. The https scheme on port 443
	 * is registered with the given client's connection manager, which the new client shares, and a
	 * setup failure returns null, so execute then throws into the catch.
	 */
	private SdkHttpClient createSslClient(SdkHttpClient defaultHttpClient) {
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
			Log.v(TAG,"Error sslClient");
		}
		return sslClient;
	}
}
