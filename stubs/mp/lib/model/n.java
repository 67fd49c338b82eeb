// Stand-in for the carrier-billing library's payment record (a billing service is not rebuilt):
// the request's fields, the code, status, price and currency the widget reports; c(db) stores it,
// a(context) broadcasts its status to the app.
package mp.lib.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

import mp.MpUtils;

public class n
{
	/** The action of the payment status broadcast (the app's PaymentStatusReceiver). */
	public static final String ACTION_PAYMENT_STATUS = "mp.info.PAYMENT_STATUS_CHANGED";

	private final long messageId = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
	private final String serviceId;
	private final String userId;
	private final String productName;
	private final String creditName;
	private final String creditAmount;
	private String reference = String.valueOf(messageId);
	private String code = Long.toHexString(UUID.randomUUID().getLeastSignificantBits());
	private String status;
	private String price;
	private String currency;
	private int billingStatus;

	public n(String serviceId, String userId, String productName, String displayString,
			double multiplier, String price, String currency)
	{
		this.serviceId = serviceId;
		this.userId = userId;
		this.productName = productName;
		this.creditName = displayString;
		this.creditAmount = String.valueOf(multiplier);
		this.price = price;
		this.currency = currency;
	}

	public long getMessageId()
	{
		return messageId;
	}

	public int getBillingStatus()
	{
		return billingStatus;
	}

	/** The service id. */
	public String f()
	{
		return serviceId;
	}

	/** The user id. */
	public String h()
	{
		return userId;
	}

	/** The product name. */
	public String d()
	{
		return productName;
	}

	/** The payment code. */
	public String l()
	{
		return code;
	}

	/** The payment's reference at the widget: its message id until a billed code replaces it. */
	public String i()
	{
		return reference;
	}

	public void i(String reference)
	{
		this.reference = reference;
	}

	public void b(String code)
	{
		this.code = code;
	}

	public void c(String status)
	{
		this.status = status;
	}

	public void d(String currency)
	{
		this.currency = currency;
	}

	public void e(String price)
	{
		this.price = price;
	}

	public void a(int billingStatus)
	{
		this.billingStatus = billingStatus;
	}

	/** Stores the payment, its values as parameters. */
	public void c(SQLiteDatabase db)
	{
		ContentValues values = new ContentValues();
		values.put("message_id", messageId);
		values.put("service_id", serviceId);
		values.put("user_id", userId);
		values.put("product_name", productName);
		values.put("credit_name", creditName);
		values.put("credit_amount", creditAmount);
		values.put("code", code);
		values.put("status", status);
		values.put("price", price);
		values.put("currency", currency);
		values.put("billing_status", billingStatus);
		values.put("date", System.currentTimeMillis());
		db.insertWithOnConflict("payments", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Broadcasts the payment's status to the app, under the permission the app enabled. */
	public void a(Context context)
	{
		String permission = MpUtils.getPaymentBroadcastPermission(context);
		if (permission == null)
			return;
		Intent intent = new Intent(ACTION_PAYMENT_STATUS).setPackage(context.getPackageName());
		intent.putExtra("message_id", String.valueOf(messageId));
		intent.putExtra("billing_status", billingStatus);
		context.sendBroadcast(intent, permission);
	}
}
