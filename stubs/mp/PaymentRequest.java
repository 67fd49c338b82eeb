// Stand-in for the carrier-billing library's PaymentRequest (a billing service is not rebuilt):
// the fields that were set, handed to the stand-in's payment activity (MpActivity) as intent extras.
package mp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class PaymentRequest
{
	private final Bundle fields;

	PaymentRequest(Bundle fields)
	{
		this.fields = fields;
	}

	public Intent toIntent(Context context)
	{
		return new Intent(context, MpActivity.class).putExtras(fields);
	}

	public static class PaymentRequestBuilder
	{
		private final Bundle fields = new Bundle();

		public PaymentRequestBuilder setType(int type)
		{
			fields.putInt("type", type);
			return this;
		}

		public PaymentRequestBuilder setCreditsMultiplier(double multiplier)
		{
			fields.putDouble("credits_multiplier", multiplier);
			return this;
		}

		public PaymentRequestBuilder setDisplayString(String displayString)
		{
			fields.putString("display_string", displayString);
			return this;
		}

		public PaymentRequestBuilder setIcon(int icon)
		{
			fields.putInt("icon", icon);
			return this;
		}

		public PaymentRequestBuilder setPriceAmount(String priceAmount)
		{
			fields.putString("price_amount", priceAmount);
			return this;
		}

		public PaymentRequestBuilder setPriceCurrency(String priceCurrency)
		{
			fields.putString("price_currency", priceCurrency);
			return this;
		}

		public PaymentRequestBuilder setProductName(String productName)
		{
			fields.putString("product_name", productName);
			return this;
		}

		public PaymentRequestBuilder setService(String serviceId, String appSecret)
		{
			fields.putString("service_id", serviceId);
			fields.putString("app_secret", appSecret);
			return this;
		}

		public PaymentRequest build()
		{
			return new PaymentRequest(new Bundle(fields));
		}
	}
}
