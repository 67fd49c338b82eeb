// Stand-in for the carrier-billing library's MpUtils (a billing service is not rebuilt): keeps the
// payment broadcast's permission, and answers from the payments the stand-in's widget stored
// (only a payment whose widget page called onSuccess is billed; anything else answers unpaid).
package mp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mp.lib.dc;
import mp.lib.ek;
import mp.lib.er;

public final class MpUtils
{
	static final String PREFS = "mp.lib";
	static final String BROADCAST_PERMISSION = "broadcast_permission";
	/** The billing status of a billed payment (the widget's value); 0 is not billed. */
	public static final int BILLED = 2;

	static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The permission the payment status broadcast is sent under, null while it is not enabled. */
	public static String getPaymentBroadcastPermission(Context context)
	{
		return prefs(context).getString(BROADCAST_PERMISSION, null);
	}

	public static boolean isPaymentBroadcastEnabled(Context context)
	{
		return getPaymentBroadcastPermission(context) != null;
	}

	public static void enablePaymentBroadcast(Context context, String permission)
	{
		prefs(context).edit().putString(BROADCAST_PERMISSION, permission).apply();
	}

	public static PaymentResponse getPaymentResponse(Context context, long messageId)
	{
		List<PaymentResponse> found = query(context, "message_id = ?", String.valueOf(messageId));
		if (found.isEmpty())
		{
			return new PaymentResponse(0, null, null, null, messageId, null, null, null, null, null, null);
		}
		return found.get(0);
	}

	public static List<PaymentResponse> getPurchaseHistory(Context context, String serviceId, String appSecret, long timeout)
	{
		return query(context, "service_id = ? AND billing_status = ?", serviceId, String.valueOf(BILLED));
	}

	/** The service's prices as "amount currency", from the billed payments it holds. */
	public static List<String> getFetchedPriceData(Context context, String serviceId, String appSecret)
	{
		List<String> prices = new ArrayList<String>();
		for (PaymentResponse response : getPurchaseHistory(context, serviceId, appSecret, 0))
		{
			String price = response.getPriceAmount() + " " + response.getPriceCurrency();
			if (!prices.contains(price))
			{
				prices.add(price);
			}
		}
		return prices;
	}

	/** Supported when the device's network operator (mcc/mnc) is known. */
	public static boolean isSupportedOperator(Context context, String serviceId, String appSecret)
	{
		er netinfo = ek.d(context);
		return !(netinfo.a().equals("0") && netinfo.c().equals("0"));
	}

	private static List<PaymentResponse> query(Context context, String selection, String... args)
	{
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		dc helper = dc.a(context);
		SQLiteDatabase db = helper.a();
		Cursor c = db.query("payments", null, selection, args, null, null, "date");
		try
		{
			while (c.moveToNext())
			{
				responses.add(new PaymentResponse(
						c.getInt(c.getColumnIndexOrThrow("billing_status")),
						c.getString(c.getColumnIndexOrThrow("credit_amount")),
						c.getString(c.getColumnIndexOrThrow("credit_name")),
						new Date(c.getLong(c.getColumnIndexOrThrow("date"))),
						c.getLong(c.getColumnIndexOrThrow("message_id")),
						c.getString(c.getColumnIndexOrThrow("code")),
						c.getString(c.getColumnIndexOrThrow("price")),
						c.getString(c.getColumnIndexOrThrow("currency")),
						c.getString(c.getColumnIndexOrThrow("product_name")),
						c.getString(c.getColumnIndexOrThrow("service_id")),
						c.getString(c.getColumnIndexOrThrow("user_id"))));
			}
		} finally
		{
			c.close();
			helper.b();
		}
		return responses;
	}
}
