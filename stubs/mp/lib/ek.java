// Stand-in for the carrier-billing library's telephony helper (a billing service is not rebuilt):
// the network's mcc/mnc and the phone number, from TelephonyManager.
package mp.lib;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ek
{
	private static TelephonyManager telephony(Context context)
	{
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The network's mcc and mnc, "0" each when the operator is unknown. */
	public static er d(Context context)
	{
		String operator = telephony(context).getNetworkOperator();
		if (operator == null || operator.length() < 5)
			return new er("0", "0");
		return new er(operator.substring(0, 3), operator.substring(3));
	}

	/** The phone number (msisdn), null when it can't be read. */
	public static String b(Context context)
	{
		try
		{
			return telephony(context).getLine1Number();
		} catch (SecurityException e)
		{
			return null;
		}
	}
}
