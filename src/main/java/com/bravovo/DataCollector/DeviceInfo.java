/*
 * Returns a JSON string with the Android ID and the non-market-apps and developer-options
 * settings, read as raw strings. Network fields are then added by OktNetworkInfo. The result is
 * the empty string if a JSONException stops the build.
 */
package com.bravovo.DataCollector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	public static Activity GetActivity(){
		return UnityPlayer.currentActivity;
	}
	
	@SuppressLint("InlinedApi")
	public static String GetDeviceInfo(){
		
		// Stays "" when any accumulate call throws, and that is what callers then receive.
		String sResult = "";
		JSONObject json = new JSONObject();
		try {

			json.accumulate("androidId", Settings.Secure.getString(GetActivity().getContentResolver(),
					Settings.Secure.ANDROID_ID));;
	
			json.accumulate("installNonMarketApps", Settings.Secure.getString(GetActivity().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS));
			
			// The developer setting is read only on API 17 and above; on older devices the key is
			// simply absent.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				json.accumulate("developerEnabled", Settings.Secure.getString(GetActivity().getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED));
			}
			
			OktNetworkInfo pOktNetworkInfo = new OktNetworkInfo();
			 pOktNetworkInfo.AccumulateInfo(json);
				
			sResult =  json.toString();
			
			 OktDataCollector.Log("DeviceInfo: " + sResult);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return sResult;
	}
	
	
}
