/*
 * Starts the platform's sign-in from the current Unity activity. It uses the platform's app when
 * that package is installed and the SDK's Browser screen when it is not. When the device is
 * offline, launch only posts an OfflineNotifier to the UI thread.
 */
package com.dorrenia.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.library.NetworkUtils;
import com.unity3d.player.UnityPlayer;

public class DorreniaLauncher {
	
	static DorreniaLauncher instance;
	
	public static final String TAG = DorreniaLauncher.class.getCanonicalName();
	
	public static DorreniaLauncher getInstance() {
		if (instance == null)
			instance = new DorreniaLauncher();
		return instance;
	}
	
	public void launch(int authType) {
		
		if (!NetworkUtils.isOnline()) {
			// The Thread object serves only as a Runnable: runOnUiThread calls its run, which runs
			// the notifier on the UI thread without starting a new thread.
			UnityPlayer.currentActivity.runOnUiThread(new Thread(new OfflineNotifier(this)));
			return;
		}
		
		Activity activity = UnityPlayer.currentActivity;
		
		// Verifica automaticamente se a aplicacao existe no device
	    try {
	        // getPackageInfo throws NameNotFoundException when the package is absent, and that
	        // selects the browser path below; authType is passed only on that path.
	        activity.getPackageManager().getPackageInfo("com.dorrenia", PackageManager.GET_ACTIVITIES);
	        Intent jtActivity = new Intent(activity, JTActivity.class);
	        activity.startActivityForResult(jtActivity, 7152015);
	    } catch (PackageManager.NameNotFoundException e) {
	    	Log.d(TAG,"The device does not have the gamehub application - "+e.getMessage());
			Intent webBrowser = new Intent(activity,Browser.class);
			webBrowser.putExtra("authType", authType);
			activity.startActivity(webBrowser);
	    }
	}

}
