/*
 * Adds carrier and active-network fields to a JSON object passed in by the caller. The telephony
 * network type code is reduced to a "2G", "3G", "4G" or "Unknown" label. The network fields are
 * guarded so that having no active network yields no type name and false connectivity flags.
 */
package com.bravovo.DataCollector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class OktNetworkInfo {


	public void AccumulateInfo(JSONObject json){

		TelephonyManager pTMan = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		ConnectivityManager pCM = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network; every use below checks for that.
		NetworkInfo NetInfo = pCM.getActiveNetworkInfo();

		try {
			
			json.accumulate("CarrierNetworkCountryIso", pTMan.getNetworkCountryIso());
			json.accumulate("CarrierNetworkOperator", pTMan.getNetworkOperator());
			json.accumulate("CarrierNetworkOperatorName", pTMan.getNetworkOperatorName());
			json.accumulate("CarrierNetworkType", this.NetworkTypeToNamedType(pTMan.getNetworkType()));
			// With no active network a null value is passed, and Android's org.json removes the
			// mapping for null, so the key is left out.
			json.accumulate("NetworkTypeName", NetInfo != null ? NetInfo.getTypeName() : null);
			// Both flags are false when disconnected or when the active network is neither Wi-Fi
			// nor mobile, for example Ethernet.
			json.accumulate("NetworkIsConnectedWifi", (NetInfo != null && NetInfo.isConnected() && NetInfo.getType() == ConnectivityManager.TYPE_WIFI) );
			json.accumulate("NetworkIsConnectedMobile", (NetInfo != null && NetInfo.isConnected() && NetInfo.getType() == ConnectivityManager.TYPE_MOBILE) );

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Maps telephony codes to a generation label; for example NETWORK_TYPE_LTE gives "4G",
	 * NETWORK_TYPE_HSPAP gives "3G", NETWORK_TYPE_EDGE gives "2G", and any code not listed falls
	 * to "Unknown".
	 */
	private String NetworkTypeToNamedType(int iNetworkType ){
		 
		// Also the result for codes not listed, since the default branch sets the same value.
		String s = "Unknown";
		
		switch (iNetworkType) {

         case TelephonyManager.NETWORK_TYPE_1xRTT:
             s =  "2G";
             break;
         case TelephonyManager.NETWORK_TYPE_CDMA:
        	  s = "2G";
             break;
         case TelephonyManager.NETWORK_TYPE_EDGE:
        	 s = "2G";
             break;
         case TelephonyManager.NETWORK_TYPE_EVDO_0:
        	 s =  "3G";
             break;
         case TelephonyManager.NETWORK_TYPE_EVDO_A:
        	 s = "3G";
             break;
         case TelephonyManager.NETWORK_TYPE_GPRS:
        	 s = "2G";
             break;
         case TelephonyManager.NETWORK_TYPE_HSDPA:
        	 s =  "3G";
             break;
         case TelephonyManager.NETWORK_TYPE_HSPA:
        	 s = "3G";
             break;
         case TelephonyManager.NETWORK_TYPE_HSUPA:
        	 s = "3G";
             break;
         case TelephonyManager.NETWORK_TYPE_UMTS:
        	 s = "3G";
             break;
             
         case TelephonyManager.NETWORK_TYPE_EHRPD:
        	 s = "3G";
             break;
         case TelephonyManager.NETWORK_TYPE_EVDO_B:
        	 s = "3G";
             break;
         case TelephonyManager.NETWORK_TYPE_HSPAP:
        	 s = "3G";
             break;
             
         case TelephonyManager.NETWORK_TYPE_IDEN:
        	 s = "2G";
             break;
             
         case TelephonyManager.NETWORK_TYPE_LTE:
        	 s = "4G";
             break;
             
         // Unknown
         case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        default:
        	
        	s = "Unknown";
        	 break;
		}
		
		
		return s;
	}
	
}
