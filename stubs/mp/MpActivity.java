// Stand-in for the carrier-billing library's payment activity (a billing service is not rebuilt):
// it shows the billing widget (dialog 13) for the request it was started with, and ends with the
// payment's result, a(info), or as cancelled, b().
package mp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.UUID;

import mp.lib.model.Widget;
import mp.lib.model.k;
import mp.lib.model.n;

@SuppressWarnings("deprecation")
public class MpActivity extends Activity
{
	static final int WIDGET_DIALOG = 13;

	private n info;
	private k request;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		request = Widget.newRequest(intent.getStringExtra("service_id"), userId());
		info = new n(request.f(), request.h(), intent.getStringExtra("product_name"),
				intent.getStringExtra("display_string"),
				intent.getDoubleExtra("credits_multiplier", 1.0),
				intent.getStringExtra("price_amount"), intent.getStringExtra("price_currency"));
		request.a(info);
		showDialog(WIDGET_DIALOG);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id != WIDGET_DIALOG)
			return super.onCreateDialog(id);
		Intent intent = getIntent();
		int networkId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
		Dialog dialog = Widget.createDialog(this, info,
				intent.getStringExtra("price_amount"), intent.getStringExtra("price_currency"),
				intent.getStringExtra("display_string"),
				intent.getDoubleExtra("credits_multiplier", 1.0), networkId);
		Widget.attachDialog(dialog, info, this, request);
		return dialog;
	}

	/** The id this device's user pays under, made once. */
	private String userId()
	{
		SharedPreferences prefs = MpUtils.prefs(this);
		String userId = prefs.getString("user_id", null);
		if (userId == null)
		{
			userId = UUID.randomUUID().toString();
			prefs.edit().putString("user_id", userId).apply();
		}
		return userId;
	}

	/** Ends with the payment's result. */
	public void a(n payment)
	{
		setResult(RESULT_OK, new Intent().putExtra("message_id", payment.getMessageId())
				.putExtra("billing_status", payment.getBillingStatus()));
		finish();
	}

	/** Ends as cancelled: nothing was billed. */
	public void b()
	{
		setResult(RESULT_CANCELED, new Intent().putExtra("message_id", info.getMessageId()));
		finish();
	}
}
