/*
 * Runs a Facebook sign-in inside this activity and turns it into a platform session. onCreate asks
 * the installed Facebook app for an access token, and onActivityResult passes that token to
 * FacebookProfileTask. The profile JSON comes back in onRequestFBOpenGraph and becomes
 * facebookUser. LoginTask then runs in stages that the callbacks choose: a FACEBOOK_LOGIN attempt
 * first, a SIGNUP with the same user when that attempt reports an error, and a FACEBOOK_SIGNIN
 * started from onRequestUser. onRequestSignin stores the session and closes the activity, and the
 * fields stage, facebookUser and progressDialog carry state between these callbacks.
 */
package com.dorrenia.sdk.bridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.objects.User;
import com.dorrenia.sdk.requests.FacebookListener;
import com.dorrenia.sdk.requests.FacebookProfileTask;
import com.dorrenia.sdk.requests.LoginTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class FBActivity
extends Activity implements FacebookListener{
	public static final String TAG = FBActivity.class.getCanonicalName();
	/**
	 * stage is set to STAGE_AUTH when the auth intent starts and to STAGE_FAILED when starting it
	 * throws; onActivityResult uses it to tell its own flow from results it forwards to the SDK.
	 */
	final Integer STAGE_AUTH = 0;
	final Integer STAGE_FAILED = 1;
	final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	final String FB_SCOPE = "public_profile, email, birthday";
	/**
	 * Filled in onRequestFBOpenGraph and reused unchanged by the later SIGNUP and FACEBOOK_SIGNIN
	 * requests, so those need the profile to have arrived first.
	 */
	User facebookUser;
	Integer stage;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate FBActivity");
		try{
			stage = STAGE_AUTH;
			// The intent names one component of the Facebook app; if that app is missing,
			// startActivityForResult throws and the catch below ends the activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.facebook.katana",
			"com.facebook.katana.ProxyAuth");
			intent.putExtra("client_id", FB_APP_ID);
			intent.putExtra("response_type", "token,signed_request");
			intent.putExtra("return_scopes", "true");
			intent.putExtra("scope", FB_SCOPE);
			intent.putExtra("legacy_override", "v2.5");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 10);
		}catch (Exception e) {
			//Fails
			Log.d(TAG,"Error FBActivity: "+e.getMessage());
			stage = STAGE_FAILED;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the own auth stage is handled here, and the request code is not checked; any other
		// stage is handed to the SDK and the activity finishes.
		if(stage==STAGE_AUTH){
			progressDialog = ProgressDialog.show(this, "", "Processing signup...", true);
			// The Facebook app reports failure under either "error" or "error_type", and the
			// access_token extra is read only when both are absent.
			String errorType = data.getStringExtra("error");
			if (errorType == null) {
				errorType = data.getStringExtra("error_type");
			}
			if(errorType == null){
				String accessToken = data.getStringExtra("access_token");
				FacebookProfileTask fb = new FacebookProfileTask(this);
				// The dialog shown above stays up while the profile and login tasks run, and the
				// later callbacks dismiss it.
				fb.execute(accessToken);
			}else{
				Log.d(TAG,errorType);
				finish();
			}
		}else{
			DorreniaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
			finish();
		}
	}

	@Override
	public void onRequestError(Integer requestType, String msg) {
		Log.d(TAG,"Error: "+msg);
		//Error register with facebook
		if(requestType == LoginTask.MODE_SIGNUP){
			Log.d(TAG,"RequestType: " + requestType + " Message: " + msg );
			Toast.makeText(this, "Error register with facebook",Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			finish();
		}
		//Error sign in after register with facebook
		if(requestType == LoginTask.MODE_FACEBOOK_SIGNIN){
			Log.d(TAG,"RequestType: " + requestType + " Message: " + msg );
			Toast.makeText(this, "Error sign in after register with facebook",Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			finish();
		}
		//Login with facebook failed, so register the user
		if(requestType == LoginTask.MODE_FACEBOOK_LOGIN){
			// A failed FACEBOOK_LOGIN leads to a SIGNUP with the same profile, and the progress
			// dialog stays open for it.
			ArrayList<Object> data = new ArrayList<Object>();
			data.add(0,LoginTask.MODE_SIGNUP);
			data.add(1,facebookUser);
			LoginTask login = new LoginTask(this);
			login.execute(new ArrayList[]{data});
		}
	}

	@Override
	public void onRequestUser(String user) {
		Log.d(TAG,"onRequestUser");
		ArrayList<Object> data = new ArrayList<Object>();
		data.add(0,LoginTask.MODE_FACEBOOK_SIGNIN);
		data.add(1,facebookUser);
		progressDialog.dismiss();
		progressDialog = ProgressDialog.show(this, "", "Signup completed... processing login", true);
		LoginTask login = new LoginTask(this);
		login.execute(new ArrayList[]{data});
	}

	@Override
	public void onRequestFBOpenGraph(String jsonFacebook) {
		try {
			Log.d(TAG,"onRequestFBOpenGraph");
			JSONObject jsonItem = new JSONObject(jsonFacebook);
			facebookUser = new User();
			// A missing field makes get throw, and the catch only logs, so no LoginTask starts and
			// the dialog stays open.
			facebookUser.email = jsonItem.get("email").toString();
			facebookUser.firstName = jsonItem.get("first_name").toString();
			facebookUser.lastName = jsonItem.get("last_name").toString();
			facebookUser.facebookId = jsonItem.get("id").toString();
			ArrayList<Object> data = new ArrayList<Object>();
			data.add(0,LoginTask.MODE_FACEBOOK_LOGIN);
			data.add(1,facebookUser);
			LoginTask login = new LoginTask(this);
			login.execute(new ArrayList[]{data});
		} catch (Exception e) {
			Log.d(TAG,"Error onRequestFBOpenGraph");
		}
	}

	@Override
	public void onRequestSignin(String user) {
		try {
			Log.d(TAG,"onRequestSigninWithFacebook");
			// The reply must carry "id" and "username"; the activity finishes either way, but only
			// a full parse stores the user and shows the welcome.
			JSONObject jsonItem = new JSONObject(user);
			User objUser = new User();
			objUser.userId = jsonItem.get("id").toString();
			objUser.username = jsonItem.get("username").toString();
			DorreniaSDK.session().setUser(objUser, this);
			DorreniaSDK.getInstance().showWelcome();
			progressDialog.dismiss();
			finish();
		} catch (Exception e) {
			Log.d(TAG,"Error onRequestSigninWithFacebook");
			progressDialog.dismiss();
			finish();
		}
	}
}
