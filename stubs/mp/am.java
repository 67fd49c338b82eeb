// Stand-in for the carrier-billing library's log and settings helper (a billing service is not
// rebuilt): the app's channel id and the widget's log lines.
package mp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Map;

public final class am
{
	private static final String TAG = "mp";

	/** The channel id from the app manifest's meta-data "channel_id", null when it has none. */
	public static String d(Context context)
	{
		try
		{
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return app.metaData == null ? null : app.metaData.getString("channel_id");
		} catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static void a(String message)
	{
		Log.d(TAG, message);
	}

	public static void a(String key, String value)
	{
		Log.d(TAG, key + "=" + value);
	}

	public static void a(String message, Map<String, String> moreInfo)
	{
		Log.d(TAG, message + " " + moreInfo);
	}
}
