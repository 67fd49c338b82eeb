/*
 * Records each payment's message id delivered by broadcast. It appends the id to one string in the
 * app's private SharedPreferences so the list builds up across broadcasts.
 */
package mp.unity3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PaymentStatusReceiver extends BroadcastReceiver
{
    public static final String PLAYER_PREFS_KEY = "mp.unity.prefs";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The preferences file is named after the package, and the data sits under
        // PLAYER_PREFS_KEY inside it.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        String strValue = intent.getStringExtra("message_id");
   
        String data = prefs.getString(PLAYER_PREFS_KEY, "");
        // Each id gets a trailing comma, so a stored "12," plus id 34 becomes "12,34,".
        data += strValue;
        data += ",";
        
        editor.remove(PLAYER_PREFS_KEY);
        editor.putString(PLAYER_PREFS_KEY, data);
        
        // apply() writes asynchronously and does not block onReceive.
        editor.apply();
    }
}
