/*
 * Reports an event code to the API's track-event endpoint over HTTPS, either synchronously through
 * trackEvent or as an AsyncTask. trackEvent parses the reply into an Event and returns null on any
 * failure. The async path takes a list of [event code, View], and runTrackEvent returns [View,
 * response body] or null, which handleResult only logs. createClient builds the HTTPS client the
 * same way LoginTask does and reuses LoginTrustManager.
 */
package com.dorrenia.sdk.requests;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.objects.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TrackEventTask extends AsyncTask {
	public static final String TAG = TrackEventTask.class.getCanonicalName();
	
	final String eventPath = "track-event";
	
	private static final ScheduledExecutorService scheduler = 
     Executors.newSingleThreadScheduledExecutor();
	

	
	/**
	 * Same client setup as LoginTask's, except that exceptions are swallowed without logging and
	 * null is returned.
	 */
	private ApiHttpClient createClient(ApiHttpClient oldClient) {
		ApiHttpClient sslClient = null;
     	try {
     		TrustManager tm = new LoginTrustManager(this);
     		
     	    // Create a new SSLContext
     	    SSLContext sslcontext = SSLContext.getInstance("TLS");
     	    
     	    // Use our shiny new TrustManager
     	    TrustManager[] tmlist = {tm};
     	    sslcontext.init(null, tmlist, null);
     	    
     	    // Facilitate the connection with a custom SslSocketFactory
     	    SSLSocketFactory sf = new TlsSocketFactory(sslcontext);
     	    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
     	    ClientConnectionManager ccm = oldClient.getConnectionManager();
     	    SchemeRegistry schemeRegistry = ccm.getSchemeRegistry();

     	    schemeRegistry.register(new Scheme("https", sf, 443));
     	    sslClient = new ApiHttpClient(ccm, oldClient.getParams());
			
     	} catch (Exception ex) {
     		
     	}
     	return sslClient;
	}
	
	/**
	 * Runs the request on the calling thread. Success needs a status other than 404 or 422 and a
	 * JSON body holding "message" and "tickets", each turned to text with toString.
	 */
	public Event trackEvent(String eventCode){
		
		Event event = null;
		try {
			// A null client from createClient makes execute throw, so the method returns null.
			ApiHttpClient httpclient = createClient( new ApiHttpClient(null));

			//Setup the request
			HttpPost httppost = new HttpPost(String.format("%s/%s",ApiUrls.API_ROOT,eventPath));
			// Add your data
			httppost.setHeader("Authorization",DorreniaSDK.getInstance().session().buildAuthHeader());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("code", eventCode));
			
	
			// No charset is given, so the library's default charset is used rather than UTF-8 as
			// in LoginTask.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
	        HttpResponse response = httpclient.execute(httppost);
	        Log.d(TAG, "Switch...");
	        // 404 and 422 throw to the catch below, so both yield null and their messages are not
	        // kept.
	        switch (response.getStatusLine().getStatusCode()) {
				case 404:
		        	Log.d(TAG, "doInBackground...404");
		            throw new TrackEventException(this, EntityUtils.toString(response.getEntity()));
		        case 422:
		        	Log.d(TAG, "doInBackground...422");
		    		JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
		            throw new TrackEventException(this, jsonObject.getString("message"));
		        default:
	        		JSONObject jsonslide = new JSONObject(EntityUtils.toString(response.getEntity()));
	        		event = new Event();
	        		// get throws when a key is absent. A body with "message" but no "tickets"
	        		// leaves a half-filled Event, which the catch discards.
	        		event.message = jsonslide.get("message").toString();
	        		event.tickets = jsonslide.get("tickets").toString();
		            break;
	        
	        }
		} catch (Exception e) {
			Log.d(TAG, "Error track... ");
			event = null;
		}
		
		
		
		
        return event;
	}
	
	/**
	 * Expects params[0] to be [event code, View]. Returns [View, body] for any status other than
	 * 404 and 422. Returns null when the request or either cast fails.
	 */
	protected ArrayList runTrackEvent(ArrayList...params) {
		ArrayList result = null;
		try {
	        Log.d(TAG, "doInBackground...");
	        String eventCode = (String) params[0].get(0);
	        
	        // The View is only carried through to the result list and is not used in the request.
	        View callView = (View) params[0].get(1);
	        
			ApiHttpClient httpclient = createClient( new ApiHttpClient(null));
			HttpResponse response = null;

			//Setup the request
			HttpPost httppost = new HttpPost(String.format("%s/%s",ApiUrls.API_ROOT,eventPath));
			// Add your data
			httppost.setHeader("Authorization",DorreniaSDK.getInstance().session().buildAuthHeader());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("code", eventCode));
			
	
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
	        response = httpclient.execute(httppost);
	        Log.d(TAG, "Switch...");
	        switch (response.getStatusLine().getStatusCode()) {
				case 404:
		        	Log.d(TAG, "doInBackground...404");
		            throw new TrackEventException(this, EntityUtils.toString(response.getEntity()));
		        case 422:
		        	Log.d(TAG, "doInBackground...422");
		    		JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
		            throw new TrackEventException(this, jsonObject.getString("message"));
		        default:
		            result = new ArrayList();
		            Log.d(TAG, "doInBackground...View");
		            result.add(0, callView);
		            Log.d(TAG, "doInBackground...Entity");
		        	// The body stays a raw string; unlike in trackEvent, it is not parsed.
		        	result.add(1, EntityUtils.toString(response.getEntity()));
		            Log.d(TAG, "doInBackground...finish");
		            break;
	        
	        }
        } catch (Exception e) {
            Log.d(TAG, "doInBackground " + e.getMessage());
            result = null;
		}
		
		
        return result;				
	}
	
	/**
	 * Only logs. The result list, including null from a failed request, is not read.
	 */
	protected void handleResult(ArrayList values) {

        try {
            Log.d(TAG, "onPostExecute...");

            Log.d(TAG, "onPostExecute...finish");

        } catch (Exception e) {
        	Log.d(TAG, "Erro onPostExecute");
            e.printStackTrace();
        }
    }

	@Override
	protected Object doInBackground(Object[] params) {
		// AsyncTask passes its varargs as an Object[]; the first one is the ArrayList.
		return runTrackEvent((ArrayList)params[0]);
	}
	
	/**
	 * Runs on the main thread with runTrackEvent's list or null.
	 */
	@Override
	protected void onPostExecute(Object result) {
		handleResult((ArrayList)result);
	}
	
}
