/*
 * Unity-facing entry point. RequestInstalledApps stores the target object and method names in the
 * singleton and posts a message to its Handler. The Handler's callback builds the app report and
 * delivers the JSON through UnitySendMessage. GetDeviceInfo instead returns its JSON directly.
 * Logging happens only when the app is debuggable.
 */
package com.bravovo.DataCollector;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class OktDataCollector {

	static OktDataCollector    m_pOktDataCollector;
	/**
	 * The callback ignores msg.what, so any message posted to the handler produces a report.
	 */
	static int MSG_APPREPORT = 1;

	String m_sUnityConnectorMethodName;
	String m_sUnityConnectorName;
	
	AppReport m_pAppReport;
	
	static OktDataCollector GetInstance(){
		if ( m_pOktDataCollector == null ){
			m_pOktDataCollector = new OktDataCollector();
		}
		
		return m_pOktDataCollector;
	}
	
	AppReport GetAppReport(){
		if ( m_pAppReport == null ){
			m_pAppReport = new AppReport();
		}
		
		return m_pAppReport ;
	}
	

	private void SetConfigs(String sUnityConnectorName, String sUnityConnectorMethodName ){
		
		m_sUnityConnectorName = sUnityConnectorName;
		m_sUnityConnectorMethodName = sUnityConnectorMethodName;
		
	}
	
	private static void SendMessage(int iCode){
		 Message pMessage = new Message();
		 pMessage.what = iCode;
        // The Handler is a field, built when the singleton is first created, so it runs its
        // callback on the looper of the thread that first called GetInstance, such as through
        // onStart.
        GetInstance().unityHandler.sendMessage(pMessage);
	}
	
	
	@SuppressLint("NewApi")
	public static void RequestInstalledApps( String sUnityConnectorName, String sUnityConnectorMethodName ){
		Log("GetInstalledApps(" + sUnityConnectorName + ", " + sUnityConnectorMethodName +")");
		
		// The names are read only when the callback runs, so two requests made before the first is
		// handled both reply to the latest names.
		GetInstance().SetConfigs(sUnityConnectorName, sUnityConnectorMethodName);
		
		SendMessage( MSG_APPREPORT);
		
	}
	

	public static String  GetDeviceInfo(){
		return DeviceInfo.GetDeviceInfo();
	 }


	public static void onStart() {
		OktDataCollector.Log("onStart");
		
		GetInstance();
	}
	
    public static Boolean IsDebug(){
    	if ( (UnityPlayer.currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) 
		{
			return true;
		}
		
		return false;
    }
	
	public static void Log(String sLog){
		if ( IsDebug() )
	  	   Log.d("OktDataCollector", sLog);
	}
	
	// Builds the installed apps report and sends it to the configured Unity object/method.
	Handler unityHandler = new Handler(new Handler.Callback() {

         @Override
         public boolean handleMessage(Message msg) {
        	 
        	 // The report is built on the handler's thread, so a long package scan blocks that
        	 // thread until it finishes.
        	 UnityPlayer.UnitySendMessage(m_sUnityConnectorName, m_sUnityConnectorMethodName, 
        			 GetAppReport().GetInstalledApps());
             return true;
         }
     });

}
