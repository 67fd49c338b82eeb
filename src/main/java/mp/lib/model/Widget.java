/*
 * Builds a dialog that hosts a web payment page and relays the page's results back to the app.
 * createDialog wraps a JavaScript-enabled WebView in a transparent dialog with no title bar. It
 * then loads a URL carrying service, user, price, product, network and device parameters.
 * attachDialog works on a dialog from createDialog: it finds the WebView by id 1, exposes a
 * FortumoAndroid bridge to page scripts under that name, and installs cancel, chrome and view
 * clients. The bridge records the payment outcome in a database, removes dialog 13 from the
 * activity and posts a runnable to the main thread.
 */
package mp.lib.model;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Locale;

import mp.MpActivity;
import mp.am;
import mp.lib.dc;
import mp.lib.dy;
import mp.lib.ek;
import mp.lib.ep;
import mp.lib.er;
import mp.lib.u;

@SuppressWarnings("deprecation")
public final class Widget
{
	public static boolean loaded = false;
	
	public static Dialog createDialog(final Context self, final n info,
			String price, String currency, String displayString,
			double multiplier, int network_id)
	{

		// Initialize the dialog object
		Dialog dialog = new Dialog(self);

		Window win = dialog.getWindow();

		// Get rid of dialog's title bar
		win.requestFeature(Window.FEATURE_NO_TITLE);
		// A 1x1 bitmap with a transparent background replaces the dialog's default frame, so only
		// the web content is drawn.
		win.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

		// Initialize WebView inside the dialog
		WebView webView = new WebView(self);

		// Enable JavaScript inside WebView
		final WebSettings webSettings = webView.getSettings();
		// Page scripts must run to call the FortumoAndroid bridge that attachDialog adds.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// DOM storage needs API 7 or later, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setDomStorageEnabled(true);

		webView.setBackgroundColor(Color.TRANSPARENT);
		// attachDialog finds this WebView through findViewById(1), so the two ids must match.
		webView.setId(1);
		webView.setPadding(0, 0, 0, 0);
		webView.setFocusable(true);

		webView.setOnTouchListener(new WidgetTouchListener());

		LinearLayout layout = new LinearLayout(self);

		layout.addView(webView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		dialog.setContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// Keeps the layout at least 180 px tall, so WRAP_CONTENT cannot shrink it below that when
		// the page is short.
		layout.setMinimumHeight(180);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Hardware acceleration is turned on for the window, while the WebView itself is given
			// a software layer; both calls need API 11.
			win.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		String payment_code = info.l();
		ep ub = new ep(
				Uri.parse("https://a.fortumo.com/").buildUpon());

		// Add request parameters
		ub.a("mobile_widget");
		ub.b(info.i());
		ub.a("service_id", info.f());
		ub.a("user_id", info.h());

		// Price and currency are sent only as a pair; if either one is empty, neither is added.
		if (!TextUtils.isEmpty(price)
				&& !TextUtils.isEmpty(currency))
		{
			// Add optional price and currency parameters
			ub.a("tc_price", price);
			ub.a("tc_currency", currency);
		}

		ub.a("product_name", info.d());
		if (!TextUtils.isEmpty(displayString))
			ub.a("display_string", displayString);

		// Locale.US keeps a dot as the decimal separator, e.g. a multiplier of 1.5 becomes 1.50,
		// never 1,50.
		ub.a("multiplier", String.format(Locale.US, "%.2f", multiplier));
		ub.a("payment_code", payment_code);

		// Device specific data
		String inapp;

		// Maps network_id to one of three inapp values: the four ids listed first give tablet, the
		// next seven give not_supported, and any other gives unknown; e.g. 5 gives not_supported
		// and 3 gives unknown.
		switch (network_id)
		{

		case -7: 
		case -73: 
		case -71: 
		case 0:
			inapp="tablet";
			break;
		case 5: 
		case 6: 
		case 7: 
		case 31:
		case 32:
		case 51:
		case 72:
			inapp="not_supported";
			break;
		default:
			inapp="unknown";

		}

		ub.a("inapp", inapp);

		er netinfo = ek.d(self);

		ub.a("mnc", netinfo.a());
		ub.a("mcc", netinfo.c());

		String msisdn = ek.b(self);
		// The msisdn parameter is left out when the lookup returns null or empty.
		if (!TextUtils.isEmpty(msisdn))
			ub.a("msisdn", msisdn);

		// Library version
		ub.a("android", "9.3.1-u");

		// Channel ID
		String channelId = am.d(self);
		// Only a null channel id is skipped; an empty string is still added.
		if (channelId != null)
			ub.a("channel_id", channelId);

		String url = ub.a().toString();
		am.a("Starting to load widget");
		am.a("widget", "true");
		webView.loadUrl(url);

		return dialog;
	}

	public static void attachDialog(Dialog dialog, final n info,
			final MpActivity activity, final k payReq)
	{

		// Holder handed to the cancel listener so that it can reach the bridge set on the next
		// line.
		final WidgetState state = new WidgetState();
		final WebView webView = (WebView) dialog.findViewById(1);
		state.bridge = new FortumoAndroid(activity, payReq, info, webView);

		webView.requestFocus();
		// Page scripts call the bridge's @JavascriptInterface methods through the global name
		// FortumoAndroid.
		webView.addJavascriptInterface(state.bridge, "FortumoAndroid");

		dialog.setOnCancelListener(new WidgetCancelListener(state, activity, info));

		webView.setWebChromeClient(new WidgetChromeClient());

		webView.setWebViewClient(new WidgetViewClient(activity));

	}

	public static k newRequest(final String serviceId, final String userId) {

		k payReq = new k(serviceId, userId);
		payReq.b(3);
		return payReq;

	}

	/**
	 * Mutable holder shared by attachDialog and the cancel listener; only bridge is assigned in
	 * attachDialog.
	 */
	static final class WidgetState
	{
		dc helper;
		dy payment;
		FortumoAndroid bridge;

	}

	/**
	 * Receives calls from page scripts, which do not run on the UI thread, so each finishing
	 * callback posts its follow-up to the main looper.
	 */
	public static class FortumoAndroid
	{

		private final MpActivity activity;
		private final k request;
		private final n info;
		final WebView webView;

		public FortumoAndroid(MpActivity act,
				k req,
				n pay,
				WebView web)
		{
			activity = act;
			request = req;
			info = pay;
			webView = web;
		}

		@JavascriptInterface
		public void onSuccess(final String paymentId, final String status,
				final String price, final String currency,
				final String code)
		{

			HashMap<String,String> moreInfo = new HashMap<String,String>();
			
			moreInfo.put("price", price);
			moreInfo.put("currency", currency);
			
			am.a("Widget payment succesful", moreInfo);

			// A code is applied only if it is present, is not the string undefined that JavaScript
			// gives for a missing value, and status is not 1. For example, code ABC with status 2
			// is recorded, but with status 1 it is ignored.
			if (!TextUtils.isEmpty(code) && !"undefined".equals(code)
					&& !"1".equals(status))
			{
				request.c(true);
				request.a(0).i(code);
				info.b(code);
				info.c(status);
			}

			// Currency, price and a(2) are recorded on every success, whether or not a code was
			// applied.
			info.d(currency);
			info.e(price);
			info.a(2);

			dc helper = dc.a(activity.getApplicationContext());

			// The database opened by helper.a is passed to info.c and released through helper.b
			// right after.
			SQLiteDatabase db = helper.a();
			info.c(db);
			helper.b();

			info.a(activity);

			// Dialog 13 is removed on success, failure and close alike, before the activity is
			// notified.
			activity.removeDialog(13);
			activity.a(info);

			postToMainThread();

		}

		@JavascriptInterface
		public void onFailed()
		{

			am.a("Widget payment failed");

			activity.removeDialog(13);
			postToMainThread();
			activity.b();

		}

		@JavascriptInterface
		public boolean sendSms(String receiver, String message)
		{

			// Returns false without sending when receiver or message is null or receiver is empty;
			// an empty message is still allowed.
			if (receiver == null || message == null || receiver.length() == 0)
			{
				String.format("Required parameters are empty");
				return false;
			}

			// Sending requires the app to hold SEND_SMS; without it the page gets false.
			if (activity.checkCallingOrSelfPermission("android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED)
			{
				String.format("Required permission "
						+ "\"android.permission.SEND_SMS\"" + " is NOT granted.");
				return false;
			}

			er netinfo = ek.d(activity);

			// Only when mnc and mcc are both 0 is the SMS refused; a single 0 still lets it send.
			if (netinfo.a().equals("0") && netinfo.c().equals("0"))
			{
				String.format("Cannot send SMS. No mcc/mnc");
				return false;
			}
			else
			{
				// True tells the page that the message was handed to u.a, not that it was
				// delivered.
				u.a(receiver, message, null);
				return true;
			}

		}

		@JavascriptInterface
		public void onClose()
		{

			activity.removeDialog(13);
			postToMainThread();
			activity.b();

		}

		private void postToMainThread()
		{

			// A new Handler on the main looper is used because bridge methods run off the UI
			// thread; the runnable receives this bridge.
			new Handler(Looper.getMainLooper()).post(new WidgetDestroyRunnable(this));

		}

	}

}
