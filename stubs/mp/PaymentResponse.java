// Stand-in for the carrier-billing library's PaymentResponse (a billing service is not rebuilt):
// one payment as MpUtils reports it, with the getters MpBridge reads.
package mp;

import java.util.Date;

public final class PaymentResponse
{
	private final int billingStatus;
	private final String creditAmount;
	private final String creditName;
	private final Date date;
	private final long messageId;
	private final String paymentCode;
	private final String priceAmount;
	private final String priceCurrency;
	private final String productName;
	private final String serviceId;
	private final String userId;

	PaymentResponse(int billingStatus, String creditAmount, String creditName, Date date,
			long messageId, String paymentCode, String priceAmount, String priceCurrency,
			String productName, String serviceId, String userId)
	{
		this.billingStatus = billingStatus;
		this.creditAmount = creditAmount;
		this.creditName = creditName;
		this.date = date;
		this.messageId = messageId;
		this.paymentCode = paymentCode;
		this.priceAmount = priceAmount;
		this.priceCurrency = priceCurrency;
		this.productName = productName;
		this.serviceId = serviceId;
		this.userId = userId;
	}

	public int getBillingStatus()
	{
		return billingStatus;
	}

	public String getCreditAmount()
	{
		return creditAmount;
	}

	public String getCreditName()
	{
		return creditName;
	}

	public Date getDate()
	{
		return date;
	}

	public long getMessageId()
	{
		return messageId;
	}

	public String getPaymentCode()
	{
		return paymentCode;
	}

	public String getPriceAmount()
	{
		return priceAmount;
	}

	public String getPriceCurrency()
	{
		return priceCurrency;
	}

	public String getProductName()
	{
		return productName;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public String getUserId()
	{
		return userId;
	}
}
