/*
 * An activity that sets no view of its own. On creation it sends a VIEW intent for a sign-in URI
 * that carries the SDK's logged-in state and the session's app key, then waits for the result.
 * Whatever comes back goes to the SDK singleton's onActivityResult with its request and result
 * codes unchanged, and the activity finishes. If the intent cannot be started, it logs the error
 * and finishes at once.
 */
package com.dorrenia.sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorrenia.sdk.DorreniaSDK;

public class JTActivity
extends Activity {
	/**
	 * Bridge to the platform's own app: asks it to sign in and hands its result to the SDK.
	 */
	public static final String TAG = JTActivity.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate JTActivity");
		try{
			// %s writes the boolean as true or false; with no user signed in and app key pub, the
			// parameters read logged=false and publicKeyFromSDK=pub.
			String url = String.format("dorrenia://signin?logged=%s&publicKeyFromSDK=%s", DorreniaSDK.getInstance().isLogged(), DorreniaSDK.session().appKey);
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 7152015);
		}catch (Exception e) {
			Log.d(TAG,"Error JTActivity: "+e.getMessage());
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK decides from the result code whether a user signed in; finishing afterwards
		// returns to the screen that started this bridge.
		DorreniaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
