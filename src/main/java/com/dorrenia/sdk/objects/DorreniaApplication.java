/*
 * Holds the app credentials and the signed-in user, and keeps the user's id and username in the
 * "MyPreferences" shared preferences. setUser and logout write those keys. getUser reads them back
 * into the one shared currentUser object. buildAuthHeader derives a header from appKey, appSecret
 * and that user's id, and shouldShowSubscription keeps its own timestamp in the same preferences.
 */
package com.dorrenia.sdk.objects;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DorreniaApplication extends Application {
	public static final String TAG = DorreniaApplication.class.getCanonicalName();
	public String appKey;
	public String appSecret;
	private User currentUser = new User();

	private String hash(String type, String dataToHash, boolean lowerCase) throws SignatureException {
		try {
			MessageDigest mac = MessageDigest.getInstance(type);
			mac.update(dataToHash.getBytes("UTF-8"));
			// toHex yields uppercase digits, and lowerCase only decides whether they are lowered;
			// the digest is computed once either way.
			return lowerCase ? new String(toHex(mac.digest())).toLowerCase() : new String(toHex(mac.digest()));
		} catch (Exception e) {
			throw new SignatureException(e);
		}
	}

	private String toHex(byte[] bytes) {
	        BigInteger bi = new BigInteger(1, bytes);
	        // The format pads with zeros to two hex digits per byte, so leading zero bytes
	        // survive: a 32-byte SHA-256 digest always gives 64 digits.
	        return String.format("%0" + (bytes.length << 1) + "X", bi);
	}
	
	public String encodeAppKey() {
		// Base64.DEFAULT wraps long output and ends it with a newline, so CR and LF are stripped
		// to leave a single line.
		return Base64.encodeToString(appKey.getBytes(), Base64.DEFAULT)
		                    .replace("\r", "")
		                    .replace("\n", "");
	}
	
	public String sha256(String dataToHash) throws SignatureException {
		return hash("SHA-256", dataToHash, true);
	}
			
	public void logout(Context context){
		Log.d(TAG,"logout");
		// The fresh User's fields are what get written, which overwrites the stored id and
		// username.
		currentUser = new User();
		SharedPreferences preferences = context.getSharedPreferences("MyPreferences", getBaseContext().MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("idUser", currentUser.userId);
		editor.putString("username", currentUser.username);
		editor.commit();
	}
	
	public void setUser(User objUser, Context context){
		Log.d(TAG,"setUser");
		// The caller's object is kept by reference, so a later getUser writes the stored values
		// into that same object.
		currentUser = objUser;
		SharedPreferences preferences = context.getSharedPreferences("MyPreferences", getBaseContext().MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("idUser", objUser.userId);
		editor.putString("username", objUser.username);
		editor.commit();
	}
	
	public User getUser(Context context) {
		Log.d(TAG,"getUser Initial");
		SharedPreferences preferences = context.getSharedPreferences("MyPreferences", MODE_PRIVATE);
		// Keys that were never written come back as null.
		currentUser.userId = preferences.getString("idUser",null);
		currentUser.username = preferences.getString("username", null);
		Log.d(TAG,"getUser Finish");
		return currentUser;
	}
	
	public String buildAuthHeader (){
		String ret;
		
		try {
			// The result is base64("appKey:userId"), a colon, then the lowercase SHA-256 hex of
			// "appSecret:userId"; with appKey "k" and userId "7" the first part is "azo3". A null
			// userId is formatted as "null", and any failure returns null.
			String loginData = String.format("%s:%s",this.appKey,this.currentUser.userId);
			
			byte[] credentialsBytes = loginData.getBytes();
			String hashString = sha256(String.format("%s:%s",this.appSecret,this.currentUser.userId));
			
			ret = String.format("%s:%s", 
					 Base64.encodeToString(credentialsBytes, Base64.DEFAULT)
			         .replace("\r", "")
			         .replace("\n", ""),
			         hashString);
		
		} catch (Exception e) {
			ret = null;
		}
				
		return ret;
	}

	public boolean shouldShowSubscription(Context context) {
		Boolean result = true;
		
		SharedPreferences prefs = context.getSharedPreferences("MyPreferences", MODE_PRIVATE);
		Long lastDateShowed = prefs.getLong("dateLastShowDorreniaSubscription", -1L);
		
		if(lastDateShowed < 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("dateLastShowDorreniaSubscription", Calendar.getInstance().getTimeInMillis());
			editor.commit();
		}else {
			Long diff = Calendar.getInstance().getTimeInMillis() - lastDateShowed;
			long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
			Log.d(TAG,"Diference minutes: "+String.valueOf(diffMinutes));
			// Returns true on the first call, or once more than 15 whole minutes have passed, and
			// only then resets the timestamp. toMinutes truncates, so 15 min 59 s still gives
			// false, as does a clock set back.
			if(diffMinutes > 15) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("dateLastShowDorreniaSubscription", Calendar.getInstance().getTimeInMillis());
				editor.commit();
			}else {
				result = false;
			}
		}
		
		return result;
	}
}
