// Stand-in for the carrier-billing library's SMS sender (a billing service is not rebuilt):
// sends a text message through SmsManager.
package mp.lib;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public class u
{
	@SuppressWarnings("deprecation")
	public static void a(String receiver, String message, PendingIntent sent)
	{
		SmsManager.getDefault().sendTextMessage(receiver, null, message, sent, null);
	}
}
