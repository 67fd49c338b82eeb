/*
 * Looks up the purchase history on a background thread and hands the message ids to a Unity object
 * as one comma-joined string. doInBackground stores the target object and callback names in the
 * fields, and onPostExecute reads them afterwards to send the result.
 */
package mp.unity3d;

import android.os.AsyncTask;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import mp.MpUtils;
import mp.PaymentResponse;

public class GetPurchaseHistoryIdsAsyncTask extends AsyncTask<String, Integer, String>
{
	protected String unityGameObjectName;
	protected String unityCallbackMethodName;
	
	@Override
	protected String doInBackground(String... params)
	{
		this.unityGameObjectName = params[0];
		this.unityCallbackMethodName = params[1];
		
		// params are, in order: object name, callback method, service id, test key and timeout; a
		// non-numeric timeout makes parseInt throw NumberFormatException.
		List<PaymentResponse> paymentResonses = MpUtils.getPurchaseHistory(
			UnityPlayer.currentActivity, 
			params[2],
			params[3],
			Integer.parseInt(params[4]));
		StringBuilder sb = new StringBuilder();
		// Commas go only between ids, so ids 5, 7, 9 give "5,7,9" and an empty history gives "".
		for (int i = 0; i < paymentResonses.size(); i++)
		{
			sb.append(paymentResonses.get(i).getMessageId());
			if (i != paymentResonses.size() - 1)
			{
				sb.append(',');
			}
		}
		
	    return sb.toString();
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		UnityPlayer.UnitySendMessage(unityGameObjectName, unityCallbackMethodName, result);
	}

}
