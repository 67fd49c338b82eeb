// Stand-in for the carrier-billing library's payments database helper (a billing service is not
// rebuilt): a(context) gives the helper, a() the open database, b() closes it.
package mp.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dc extends SQLiteOpenHelper
{
	private dc(Context context)
	{
		super(context, "mp_payments.db", null, 1);
	}

	public static dc a(Context context)
	{
		return new dc(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE payments (message_id INTEGER PRIMARY KEY, service_id TEXT, user_id TEXT,"
				+ " product_name TEXT, credit_name TEXT, credit_amount TEXT, code TEXT, status TEXT,"
				+ " price TEXT, currency TEXT, billing_status INTEGER, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public SQLiteDatabase a()
	{
		return getWritableDatabase();
	}

	public void b()
	{
		close();
	}
}
