/*
 * Reports whether the platform host name resolves, blocking the calling thread for the lookup.
 */
package com.dorrenia.sdk.library;

import android.util.Log;

import java.net.InetAddress;

public class NetworkUtils {
	public static final String TAG = NetworkUtils.class.getCanonicalName();

	public static boolean isOnline() {
		boolean ret=true;
		try {
			InetAddress address = InetAddress.getByName("platform.example");
			if (address.equals("")){
				ret = false;
				Log.d(TAG,"Your is offline.");
			}
		} catch (Exception e) {
			ret = false;
			Log.d(TAG,"Your is offline.");
		}
        return ret;
    }

}
