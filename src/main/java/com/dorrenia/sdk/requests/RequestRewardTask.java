/*
 * Asks the platform for an instant reward for this device and shows the returned page in a
 * RewardDialog. doInBackground expects an Activity at index 0 of the first parameter list and
 * POSTs the device's ANDROID_ID, with the encoded app key as Authorization. It returns the
 * activity and the response body as a two-element list. onPostExecute reads "url" from that body
 * and shows the dialog through the activity's fragment manager.
 */
package com.dorrenia.sdk.requests;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.activities.RewardDialog;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.objects.RewardInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RequestRewardTask extends AsyncTask<ArrayList<Object>, Void, ArrayList<Object>> {
	public static final String TAG = RequestRewardTask.class.getCanonicalName();
	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();

	@Override
	protected ArrayList<Object> doInBackground(ArrayList<Object>... params) {
		ArrayList<Object> ret = null;
		try {
			Log.d(TAG, "doInBackground...");
			Activity act = (Activity) params[0].get(0);
			String deviceId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
			Log.d(TAG, "deviceId");
			SdkHttpClient httpClient = new SdkHttpClient(null);
			SdkHttpClient sslClient = httpClient.createSslClient(httpClient);
			HttpPost post = new HttpPost(String.format("%s", ApiUrls.INSTANT_REWARD_URL));
			// Only the base64 app key is sent here, not the user-based value that buildAuthHeader
			// produces.
			post.setHeader("Authorization",DorreniaSDK.getInstance().session().encodeAppKey());
			Log.d(TAG, "post.setHeader");
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			params_.add(new BasicNameValuePair("deviceId",deviceId));
			post.setEntity(new UrlEncodedFormEntity(params_));
			Log.d(TAG, "postSetEntity");
			HttpResponse currentResponse = sslClient.execute(post);			
			Log.d(TAG, "Switch...");
			
			// A 422 uses the "message" field of a JSON body and a 404 uses the raw body; both
			// throw RewardException, so the task returns null. Every other status, server errors
			// included, passes its body on as a result.
			switch (currentResponse.getStatusLine().getStatusCode()) {
				case 422:
					Log.d(TAG, "doInBackground...422");
			    	JSONObject jsonConnection = new JSONObject(EntityUtils.toString(currentResponse.getEntity()));
			    	throw new RewardException(this, jsonConnection.getString("message"));
				case 404:
					Log.d(TAG, "doInBackground...404");
					throw new RewardException(this, EntityUtils.toString(currentResponse.getEntity()));
				default:
					ret = new ArrayList<Object>();
					Log.d(TAG, "doInBackground...View");
					ret.add(0, act);
					Log.d(TAG, "doInBackground...Entity");
					ret.add(1, EntityUtils.toString(currentResponse.getEntity()));
				
					Log.d(TAG, "doInBackground...finish");
			}
			return ret;
		} catch (Exception e) {
			Log.d(TAG, "doInBackground " + e.getMessage());
			// A null result makes result.get throw in onPostExecute, whose catch only logs, so no
			// dialog appears.
			ret = null;
		}
		return ret;
	}

	@Override
	protected void onPostExecute(ArrayList<Object> result) {
		try {
			Log.d("LOG_UNITY","onPostExecute...");
			Activity act = (Activity)result.get(0);
			// A body that is not JSON or has no "url" also ends in the catch below.
			JSONObject jsonReward = new JSONObject((String)result.get(1));
			Log.d("LOG_UNITY","View and Json...");
			RewardInfo reward = new RewardInfo();
			reward.url = jsonReward.get("url").toString();
			
			FragmentManager fm = act.getFragmentManager();
			RewardDialog dialog = RewardDialog.newInstance(fm, reward);
			dialog.show(fm, "Sample Fragment");
			Log.d(TAG,"onPostExecute...finish");
		} catch (Exception e) {
			Log.d(TAG,"Erro onPostExecute");
			e.printStackTrace();
		}
	}
}
