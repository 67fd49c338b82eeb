/*
 * Static wrapper around FlurryAgent for Unity. onCreate reads the app ID from the manifest
 * meta-data key "FlurryAppId" and starts a session, and onStop ends it. The shared bStarted flag
 * refuses a second start and an end without a start. The event helpers turn a JSON object's "args"
 * array into a key/value map for Flurry. Logging and error reporting run only in debuggable
 * builds.
 */
package com.bravovo.flurry;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;


public class OktFlurryWrapper {
	/**
	 * Shared across all calls; cleared by EndSession, so a later StartSession can start again.
	 */
	public static boolean bStarted = false;

	public static void onCreate(Bundle savedInstanceState) {
		// Start analytics session.
		StartSession(GetMetadataValue("FlurryAppId"));
	}

	public static void onStop() {
		// Stop analytics session.
		EndSession();
	}
	
	/**
	 * Reads a string from the app's manifest meta-data; returns "" if the package or the value is not found.
	 */
	@SuppressLint("NewApi")
	public static String GetMetadataValue(String sDataName){
		// Stays "" when the package or meta-data is missing, and StartSession then rejects it as
		// too short.
		String sDataValue = "";
		
		try {
			ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null)
				sDataValue	= ai.metaData.getString(sDataName, "");
			Log("sDataValue[" + sDataValue + "]");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
			Log("[Error] Could not load Metadata[" + sDataName + "]. Please put it in AndroidManifest.xml");
		}
		
		return sDataValue;
	}
	
	public static void StartSession(String sAppId){
		// IDs of length 0 or 1 are rejected, which covers the "" returned for missing meta-data.
		if ( sAppId.length() < 2){
			Log("OktFlurryWrapper invalid app ID[" + sAppId + "]");
			return;
		}
		
		if ( bStarted  ){
			Log("[Error] OktFlurryWrapper session is already initialized.. calling again");
			return;
		}
		// Set before init, so a call that reaches this line counts as started even if init then
		// fails.
		bStarted = true;
		FlurryAgent.setReportLocation(true);

		// Flurry's own logging follows the debuggable flag, the same test IsDebug uses.
		FlurryAgent.setLogEnabled((UnityPlayer.currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		
		FlurryAgent.setCaptureUncaughtExceptions(true);
		
		FlurryAgent.init(UnityPlayer.currentActivity, sAppId);

	}
	public static void EndSession(){
		if ( !bStarted  ){
			Log("session was not initialized.. must call StartSession first.. ");
			return;
		}
		
		Log("OktFlurryWrapper.EndSession()");
		FlurryAgent.onEndSession(UnityPlayer.currentActivity);
		bStarted = false;
	}

	public static void LogEvent(String sEventId){
		FlurryAgent.logEvent(sEventId);
	}
	public static void LogEventWithParam(String sEventId,String sParam, String sValue){
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put(sParam, sValue);
		FlurryAgent.logEvent(sEventId, parameter);
	}
	
	
	// Reads the "args" array of a JSON object into a string array; null on failure.
	public static String[] ToStringList(String sParams){

		try {
			// Expects input like {"args":["level","3","mode","hard"]}; a parse error or a missing
			// "args" key throws and ends in the null return below.
			JSONArray jsonArray = new JSONObject(sParams).getJSONArray("args");
			String[] values = null;
			if (jsonArray != null) {
				int len = jsonArray.length();
				values = new String[len];
				for (int i = 0; i < len; i++) {
					// optString turns non-string entries into text, so the number 3 becomes "3".
					values[i] = jsonArray.optString(i);
				}
				
				return values;
			}
		} catch (Exception e) {
		}

		return null;
	}

	// Pairs consecutive entries as key/value; a null array gives no pairs, and a last key without a value is dropped.
	public static Map<String, String> ToMapString(String[] values ){
		Map<String, String> pMapParams = new HashMap<String, String>();
		
		for(int i=0; values != null && i + 1 < values.length; i += 2)
		{
			// A repeated key keeps the later value; ["a","1","a","2"] gives {a=2}.
			pMapParams.put(values[i], values[i+1]);
		}
		
		return pMapParams;
	}
	public static void LogEventWithParams(String sEventId, String sParams){
		if ( sParams != null ){
			// If the JSON fails to parse, values is null and the event is logged with no parameters.
			String[] values = ToStringList(sParams);
			FlurryAgent.logEvent(sEventId, ToMapString(values) );
		}else {
			FlurryAgent.logEvent(sEventId);
		}
	}
	public static void EndTimedEvent(String sEventId, String sParams){
		if ( sParams != null ){
			String[] values = ToStringList(sParams);
			// As in LogEventWithParams, a parse failure ends the timed event with an empty
			// parameter map.
			FlurryAgent.endTimedEvent(sEventId,ToMapString(values));
		}else {
			FlurryAgent.endTimedEvent(sEventId);
		}
	}
	

	public static void SetUserProps(String sUserId, int iUserAge, String sUserGender){
		FlurryAgent.setUserId(sUserId);
		FlurryAgent.setAge(iUserAge);
		// Only lowercase "f" and "m" set a gender; anything else, including "F" or null, leaves it
		// unset.
		if ( "f".equals(sUserGender) )
			FlurryAgent.setGender((byte) 0);	// female
		else if ( "m".equals(sUserGender) )
			FlurryAgent.setGender((byte) 1);	// male
	}

	/**
	 * Errors reach Flurry only in debuggable builds, with an empty third argument.
	 */
	public static void LogError(String sErrorId, String sMessage){
		if ( IsDebug())
		 	 FlurryAgent.onError(sErrorId, sMessage, "");
	}
	
    public static void Log(String sMessage){
    	if ( IsDebug())
			Log.d("OktFlurryWrapper", sMessage);
    }
    
    public static boolean IsDebug(){
    	if ( (UnityPlayer.currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) 
		{
			return true;
		}
		
		return false;
    }
}
