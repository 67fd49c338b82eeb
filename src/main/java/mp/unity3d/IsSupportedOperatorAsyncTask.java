/*
 * Checks off the UI thread whether the operator is supported, then reports "1" or "0" to a Unity
 * callback whose object and method names come first in params.
 */
package mp.unity3d;

import android.os.AsyncTask;

import com.unity3d.player.UnityPlayer;

import mp.MpUtils;

public class IsSupportedOperatorAsyncTask extends AsyncTask<String, Integer, Boolean>
{
	protected String unityGameObjectName;
	protected String unityCallbackMethodName;
	
	@Override
	protected Boolean doInBackground(String... params)
	{
		this.unityGameObjectName = params[0];
		this.unityCallbackMethodName = params[1];
		
		// params[2] and params[3] are the service id and test key; the names saved above are read
		// later by onPostExecute.
		return MpUtils.isSupportedOperator(UnityPlayer.currentActivity, params[2], params[3]);
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		UnityPlayer.UnitySendMessage(unityGameObjectName, unityCallbackMethodName, result ? "1" : "0");
	}

}
