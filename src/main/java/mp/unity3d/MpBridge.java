/*
 * Static entry points that Unity calls to drive payments. MakePayment makes sure payment
 * broadcasts are enabled and then launches the payment activity. QueryPaymentResponse copies one
 * response into the shared static fields and then tells "MpInstance" they are ready. The two async
 * methods start AsyncTasks that answer "MpInstance" later, while getFetchedPriceDataJoined returns
 * its result directly.
 */
package mp.unity3d;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import mp.MpUtils;
import mp.PaymentRequest;
import mp.PaymentResponse;

public class MpBridge
{
	/**
	 * The result of the payment activity comes back to the current activity's onActivityResult
	 * under this request code.
	 */
	static public int requestCodeForPayment = 1;
	
	/**
	 * Filled by QueryPaymentResponse and overwritten by each call, so Unity should read them after
	 * NotifyResponseReady and before the next query.
	 */
	static public int responseBillingStatus;
    static public String responseCreditAmount;
    static public String responseCreditName;
    static public long responseDateTicks;
    static public long responseMessageId;
    static public String responsePaymentCode;
    static public String responsePriceAmount;
    static public String responsePriceCurrency;
    static public String responseProductName;
    static public String responseServiceId;
    static public String responseUserId;
	
	static public void MakePayment(
			int type, 
			double creditsMultiplier, 
			String displayString,
			int iconAndroidResourceId, 
			String priceAmount, 
			String priceCurrency, 
			String productName,
			String serviceId, 
			String testKey, 
			String ignoreMask)
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		// Runs only while broadcasts are off. For a package "com.example.game" the permission
		// becomes "com.example.game.permissions.PAYMENT_BROADCAST".
		if (!MpUtils.isPaymentBroadcastEnabled(activity))
		{
			PackageManager packageManager = activity.getPackageManager();
			PackageInfo info;
			try
			{
				info = packageManager.getPackageInfo(activity.getPackageName(), 0);
				String permissionStr = info.packageName + ".permissions.PAYMENT_BROADCAST";
			    MpUtils.enablePaymentBroadcast(activity, permissionStr);
			} catch (PackageManager.NameNotFoundException e)
			{
				// Wraps the checked exception in an unchecked one, because this method declares no
				// checked exceptions.
				throw new RuntimeException("Failed to set broadcast permission automatically", e);
			}
		}
		
	    // ignoreMask must have at least nine characters, or charAt throws
	    // StringIndexOutOfBoundsException. For example, "yyyyyynyy" leaves only the product name
	    // unset.
	    PaymentRequest.PaymentRequestBuilder req;
	    req = new PaymentRequest.PaymentRequestBuilder();
	    
	    // Each character of ignoreMask stands for one field; 'n' leaves that field unset
	    if (ignoreMask.charAt(0) != 'n') req.setType(type);
	    if (ignoreMask.charAt(1) != 'n') req.setCreditsMultiplier(creditsMultiplier); 
	    if (ignoreMask.charAt(2) != 'n') req.setDisplayString(displayString);
	    if (ignoreMask.charAt(3) != 'n') req.setIcon(iconAndroidResourceId);
	    if (ignoreMask.charAt(4) != 'n') req.setPriceAmount(priceAmount); 
	    if (ignoreMask.charAt(5) != 'n') req.setPriceCurrency(priceCurrency); 
	    if (ignoreMask.charAt(6) != 'n') req.setProductName(productName);
	    if (ignoreMask.charAt(7) != 'n') req.setService(serviceId, testKey);
	    if (ignoreMask.charAt(8) != 'n') req.setService(serviceId, testKey);
	    
		// The request is started with the activity UnityPlayer exposes, so that activity receives
		// the result.
		activity.startActivityForResult(req.build().toIntent(activity), requestCodeForPayment);
	}
	
	static public void QueryPaymentResponse(final long messageId)
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		PaymentResponse response = MpUtils.getPaymentResponse(activity, messageId);
	    
		responseBillingStatus = response.getBillingStatus();
		responseCreditAmount = response.getCreditAmount();
		responseCreditName = response.getCreditName();
		// A missing date becomes 0; otherwise the value is milliseconds since the epoch from
		// Date.getTime.
		responseDateTicks = response.getDate() == null ? 0 : response.getDate().getTime();
		responseMessageId = response.getMessageId();
		responsePaymentCode = response.getPaymentCode();
		responsePriceAmount = response.getPriceAmount();
		responsePriceCurrency = response.getPriceCurrency();
		responseProductName = response.getProductName();
		responseServiceId = response.getServiceId();
		responseUserId = response.getUserId();
		
		// Sent only after every field above is assigned, so the Unity handler sees one complete
		// response.
		UnityPlayer.UnitySendMessage("MpInstance", "NotifyResponseReady", "");
	}
	
	static public void getPurchaseHistoryIdsAsync(final String serviceId, final String testKey, final int waitingTimeout)
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		// AsyncTask must be created and executed on the UI thread, so the task is posted there
		// instead of being started on Unity's calling thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The timeout goes through as a string because the task takes only String
				// parameters and parses it back itself.
				new GetPurchaseHistoryIdsAsyncTask().execute("MpInstance", "NotifyPurchaseHistoryIdsReady", serviceId, testKey, Integer.toString(waitingTimeout));
			}
		});
	}
	
	static public String getFetchedPriceDataJoined(final String serviceId, final String testKey)
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		// Joins the entries with ";", so ["a", "b"] gives "a;b" and an empty list gives "".
		List<String> priceIds = MpUtils.getFetchedPriceData(activity, serviceId, testKey);
		StringBuilder sb = new StringBuilder();
		boolean firstEntry = true;
		for (String it : priceIds)
		{
			if (firstEntry)
			{
				firstEntry = false;
			} else
			{
				sb.append(";");
			}
			sb.append(it);
		}
		return sb.toString();
	}
	
	static public void isSupportedOperatorAsync(final String serviceId, final String testKey)
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new IsSupportedOperatorAsyncTask().execute("MpInstance", "NotifyIsSupportedOperatorReady", serviceId, testKey);
			}
		});
	}
}
