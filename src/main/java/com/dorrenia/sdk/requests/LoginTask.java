/*
 * Runs a Facebook-based signup or login against the API on a background thread and reports the
 * outcome to a FacebookListener on the main thread. doInBackground unpacks a list of [mode, User],
 * and runLogin picks signUp or facebookLogin by mode. Each of those posts a form over an HTTPS
 * client built by createClient. Both return [mode] on failure or [mode, response body] on success,
 * keeping any failure text in errorMessage for the main thread. handleResult then hands the body
 * to onRequestUser or onRequestSignin, or reports errorMessage to onRequestError.
 */
package com.dorrenia.sdk.requests;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.objects.User;

import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.dorrenia.sdk.constants.ApiUrls;

public class LoginTask extends AsyncTask {
	public static final String TAG = LoginTask.class.getCanonicalName();
	/**
	 * Mode codes placed at element 0 of the argument list; signup is 0, and both Facebook modes
	 * take the facebookLogin path.
	 */
	public static Integer MODE_SIGNUP = 0;
	public static Integer MODE_FACEBOOK_LOGIN = 1;
	public static Integer MODE_FACEBOOK_SIGNIN = 2;
	
	private FacebookListener callback;
	
	/** Why the request failed: the server's message for 404 and 422, else the error's own. */
	private String errorMessage;
	
	/**
	 * Appended to ApiUrls.API_ROOT, giving API_ROOT/user for signup.
	 */
	final String userPath = "user";
	
	/**
	 * Appended to ApiUrls.API_ROOT, giving API_ROOT/login-facebook.
	 */
	final String facebookLoginPath = "login-facebook";
	
	public LoginTask(FacebookListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Builds a client whose https scheme on port 443 uses a TLS context backed by
	 * LoginTrustManager, with browser-compatible hostname checks. The scheme is registered in
	 * oldClient's own connection manager, and a new client then wraps that manager and oldClient's
	 * params. Any exception is logged and yields null, including LoginTrustManager finding no X509
	 * trust manager.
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

     	    // register replaces any https scheme already in this registry, so the old and new
     	    // clients both use this factory.
     	    schemeRegistry.register(new Scheme("https", sf, 443));
     	    sslClient = new ApiHttpClient(ccm, oldClient.getParams());
			
     	} catch (Exception ex) {
     		Log.v(TAG, "Error sslClient");
     	}
     	return sslClient;
	}
	
	/**
	 * Returns [signupType] alone on any failure, or [signupType, response body] on success. A
	 * one-element list makes handleResult's get(1) throw, which routes errorMessage to onRequestError.
	 */
	protected ArrayList signUp(Integer signupType, User user) {
		ArrayList result = new ArrayList();
		result.add(0, signupType);
		
		try {
	        Log.d(TAG, "doInBackground...");
			// If createClient returned null, execute below throws, and the catch records that
			// exception's message in errorMessage.
			ApiHttpClient httpclient = createClient( new ApiHttpClient(null));
			HttpResponse response = null;

			//Setup the request
			HttpPost httppost = new HttpPost(String.format("%s/%s",ApiUrls.API_ROOT,userPath));
					

			// Both login paths authorise with encodeAppKey, while TrackEventTask uses
			// buildAuthHeader.
			httppost.setHeader("Authorization",DorreniaSDK.getInstance().session().encodeAppKey());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("email", user.email));
			nameValuePairs.add(new BasicNameValuePair("facebookID", user.facebookId));
			nameValuePairs.add(new BasicNameValuePair("firstName", user.firstName));
			nameValuePairs.add(new BasicNameValuePair("lastName", user.lastName));
			// signupType is always sent as "F", whatever mode was passed in.
			nameValuePairs.add(new BasicNameValuePair("signupType", "F"));
			
	
			// Fields are encoded as UTF-8, so names with non-ASCII characters keep their form.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		
	        response = httpclient.execute(httppost);
	        Log.d(TAG, "Switch...");
	        // Only 404 and 422 count as failures. Any other status, including 500, puts the body
	        // in result as a success.
	        switch (response.getStatusLine().getStatusCode()) {
				case 404:
		        	Log.d(TAG, "doInBackground...404");
		            throw new LoginException(this, EntityUtils.toString(response.getEntity()));
		        case 422:
		        	Log.d(TAG, "doInBackground...422");
		    		// For 422 the body must be JSON with a string "message". If parsing fails, the
		    		// JSONException's text becomes errorMessage instead.
		    		JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
		            throw new LoginException(this, jsonObject.getString("message"));
		        default:
		        	result.add(1, EntityUtils.toString(response.getEntity()));
		            Log.d(TAG, "doInBackground...finish");
		            break;
	        
	        }
        } catch (Exception e) {
            Log.d(TAG, "Error doInBackground: " + e.getMessage());
            // Written on the background thread and read by handleResult on the main thread.
            errorMessage = e.getMessage();
		}
		
		
        return result;
	}
	
	/**
	 * doInBackground passes the single ArrayList as varargs, so params[0] is that list. For
	 * example, [MODE_FACEBOOK_LOGIN, user] goes to facebookLogin. An unknown mode returns null,
	 * which handleResult cannot unpack.
	 */
	protected ArrayList runLogin(ArrayList...params) {
		ArrayList result = null;
		Integer signupType = (Integer) params[0].get(0);
		if(signupType == MODE_SIGNUP) {
			User user = (User) params[0].get(1);
			result = signUp(signupType, user);
		} else if (signupType == MODE_FACEBOOK_LOGIN || signupType == MODE_FACEBOOK_SIGNIN) {
			User user = (User) params[0].get(1);
	        result = facebookLogin(signupType, user);
			
		} else {
			Log.d(TAG, "You need select a option...");
		}
		
        return result;				
	}
	
	protected void handleResult(ArrayList values) {

        Log.d(TAG, "onPostExecute...");
        // Read before the try so onRequestError can report the mode. A null values list throws here, and
        // onRequestError is never called.
        Integer signupType = (Integer)values.get(0);

		try {
	        if(signupType == MODE_SIGNUP) {

		        // A success list holds the raw JSON body at index 1, and it reaches the listener
		        // unparsed.
		        String userJSON = (String) values.get(1);
		        callback.onRequestUser(userJSON);  
	        }
	        if(signupType == MODE_FACEBOOK_LOGIN || signupType == MODE_FACEBOOK_SIGNIN) {
	        	 
		        String userJSON = (String) values.get(1);
		        callback.onRequestSignin(userJSON);  
	        }

	        Log.d(TAG, "onPostExecute...finish");
	        
        } catch (Exception e) {
            Log.d(TAG, "onPostExecute...error");
            // Failed requests end here through the IndexOutOfBoundsException from get(1), with
            // the request's own error message.
            callback.onRequestError(signupType, errorMessage != null ? errorMessage : e.getMessage());
        }
    }

	/**
	 * Runs on a worker thread. AsyncTask's varargs arrive as an Object[] whose first element is
	 * the [mode, User] list.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return runLogin((ArrayList)params[0]);
	}
	
	/**
	 * Runs on the main thread with runLogin's list, so the listener callbacks happen there.
	 */
	@Override
	protected void onPostExecute(Object result) {
		handleResult((ArrayList)result);
	}
	
	/**
	 * Same flow and result shape as signUp, but it posts only facebookID to login-facebook, and
	 * handleResult then calls onRequestSignin.
	 */
	protected ArrayList facebookLogin(Integer signupType, User user) {
		ArrayList result = new ArrayList();
		result.add(0, signupType);
		
		try {
	        Log.d(TAG, "doInBackground singinWithFB...");
	      		
			ApiHttpClient httpclient = createClient( new ApiHttpClient(null));
			HttpResponse response = null;

			//Setup the request
			HttpPost httppost = new HttpPost(String.format("%s/%s",ApiUrls.API_ROOT,facebookLoginPath));
			httppost.setHeader("Authorization",DorreniaSDK.getInstance().session().encodeAppKey());
	
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);			
			nameValuePairs.add(new BasicNameValuePair("facebookID", user.facebookId));
	
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		
	        response = httpclient.execute(httppost);
	        Log.d(TAG, "Switch...");
	        switch (response.getStatusLine().getStatusCode()) {
				case 404:
		        	Log.d(TAG, "doInBackground singinWithFB...404");
		            throw new LoginException(this, EntityUtils.toString(response.getEntity()));
		        case 422:
		        	Log.d(TAG, "doInBackground singinWithFB...422");
		    		JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
		            throw new LoginException(this, jsonObject.getString("message"));
		        default:
	        		Log.d(TAG, "doInBackground singinWithFB...finish");	
	        		result.add(1, EntityUtils.toString(response.getEntity()));
		            break;
	        
	        }
        } catch (Exception e) {
            Log.d(TAG, "Error doInBackground singinWithFB: " + e.getMessage());
            errorMessage = e.getMessage();
		}
		
		
        return result;
	}
}
