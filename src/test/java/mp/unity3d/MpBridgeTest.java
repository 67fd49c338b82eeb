/*
 * Robolectric tests for MpBridge, the static entry points a Unity game calls to make and query
 * payments. The bridge answers through UnityPlayer.messages as arrays of target object, method and
 * argument, and answer() pops the newest one. AsyncTasks run inline on the calling thread, so a
 * request has finished by the time the next line checks its answer. A payment starts MpActivity
 * for a result; the tests build that activity from the captured intent and then drive its widget
 * dialog's WebView and its FortumoAndroid JavaScript interface.
 */
package mp.unity3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import mp.MpActivity;
import mp.MpUtils;
import mp.lib.model.Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MpBridgeTest {

	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// The message list is static and outlives each test, so it is emptied first.
		UnityPlayer.messages.clear();
		// Runs each AsyncTask's work at once on the calling thread instead of on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void network(String operator, int type) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator string is MCC then MNC: "24801" later gives mcc 248 and mnc 01.
		shadowOf(tm).setNetworkOperator(operator);
		shadowOf(tm).setNetworkType(type);
	}

	Intent pay(String mask, String price) {
		// The last argument is a nine-character y/n mask that decides which extras go into the
		// payment intent.
		MpBridge.MakePayment(1, 2.5, "Gold", 7, price, "EUR", "gold", "svc", "secret", mask);
		// peek leaves the request in place, so the get below returns the same one.
		assertEquals(1, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** The payment activity started for the request, showing the widget. */
	static MpActivity open(Intent request) {
		return Robolectric.buildActivity(MpActivity.class, request).setup().get();
	}

	static WebView web() {
		// The widget dialog's WebView carries view id 1.
		return (WebView) ShadowDialog.getLatestDialog().findViewById(1);
	}

	static Widget.FortumoAndroid bridge() {
		return (Widget.FortumoAndroid) shadowOf(web()).getJavascriptInterface("FortumoAndroid");
	}

	static String answer(String method) {
		// Runs posted main-thread work first, so replies the bridge posts are in the list before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String[] m = UnityPlayer.messages.remove(UnityPlayer.messages.size() - 1);
		assertEquals("MpInstance", m[0]);
		assertEquals(method, m[1]);
		return m[2];
	}

	@Test
	public void makePaymentEnablesBroadcastAndStartsPaymentWithUnmaskedFields() {
		assertFalse(MpUtils.isPaymentBroadcastEnabled(activity));
		Intent all = pay("yyyyyyyyy", "0.99");
		assertEquals("com.bravovo.armiesandants.permissions.PAYMENT_BROADCAST", MpUtils.getPaymentBroadcastPermission(activity));
		assertEquals(MpActivity.class.getName(), all.getComponent().getClassName());
		// The all-y mask gives nine extras; the next two masks drop groups, and "ynnnnnnyn" leaves
		// only type, service_id and app_secret.
		assertEquals(9, all.getExtras().size());
		assertEquals(new HashSet<>(Arrays.asList("credits_multiplier", "icon", "price_amount", "price_currency", "product_name", "service_id", "app_secret")),
				pay("nynyyyyny", "0.99").getExtras().keySet());
		assertEquals(new HashSet<>(Arrays.asList("type", "service_id", "app_secret")), pay("ynnnnnnyn", "0.99").getExtras().keySet());
	}

	@Test
	public void widgetLoadsItsUrlForTheRequest() {
		network("24801", 0);
		open(pay("yyyyyyyyy", "0.99"));
		Uri url = Uri.parse(shadowOf(web()).getLastLoadedUrl());
		assertEquals("a.fortumo.com", url.getHost());
		assertEquals("svc", url.getQueryParameter("service_id"));
		assertFalse(url.getQueryParameter("user_id").isEmpty());
		assertEquals("gold", url.getQueryParameter("product_name"));
		assertFalse(url.getQueryParameter("payment_code").isEmpty());
		// Multiplier 2.5 is written with two decimals and a dot, even under the German locale set
		// below.
		assertEquals("2.50", url.getQueryParameter("multiplier"));
		// Network type 0 gives inapp "tablet"; type 5 gives "not_supported".
		assertEquals("tablet", url.getQueryParameter("inapp"));
		assertEquals("248", url.getQueryParameter("mcc"));
		assertEquals("01", url.getQueryParameter("mnc"));
		assertEquals("9.3.1-u", url.getQueryParameter("android"));
		assertEquals("0.99", url.getQueryParameter("tc_price"));
		assertEquals("EUR", url.getQueryParameter("tc_currency"));

		network("", 5);
		Locale.setDefault(Locale.GERMANY); // writes 2,50
		open(pay("yyyyyyyyy", ""));
		url = Uri.parse(shadowOf(web()).getLastLoadedUrl());
		assertEquals("2.50", url.getQueryParameter("multiplier"));
		assertEquals("not_supported", url.getQueryParameter("inapp"));
		// An empty operator gives mcc "0".
		assertEquals("0", url.getQueryParameter("mcc"));
		// With an empty price, neither tc_price nor tc_currency appears in the URL.
		assertNull(url.getQueryParameter("tc_price"));
		assertNull(url.getQueryParameter("tc_currency"));
	}

	static long messageId(MpActivity payment) {
		assertTrue(payment.isFinishing());
		// A missing message_id reads as 0.
		return shadowOf(payment).getResultIntent().getLongExtra("message_id", 0);
	}

	@Test
	public void widgetSuccessBillsAndIsQueried() {
		MpBridge.getPurchaseHistoryIdsAsync("svc", "secret", 1000);
		// Before any payment the history and the price data are both empty strings.
		assertEquals("", answer("NotifyPurchaseHistoryIdsReady"));
		assertEquals("", MpBridge.getFetchedPriceDataJoined("svc", "secret"));

		MpActivity first = open(pay("yyyyyyyyy", "0.99"));
		bridge().onSuccess("p1", "2", "0.99", "EUR", "c1");
		MpActivity second = open(pay("yyyyyyyyy", "1.99"));
		// The payment code is the string "undefined"; only the first payment's code, "c1", is
		// checked below.
		bridge().onSuccess("p2", "2", "1.99", "USD", "undefined");
		shadowOf(Looper.getMainLooper()).idle();
		long id1 = messageId(first), id2 = messageId(second);
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		// The stored history ends each message id with a comma, as in "id1,id2,".
		assertEquals(id1 + "," + id2 + ",", activity.getSharedPreferences(activity.getPackageName(), 0)
				.getString(PaymentStatusReceiver.PLAYER_PREFS_KEY, null));

		MpBridge.QueryPaymentResponse(id1);
		assertEquals("", answer("NotifyResponseReady"));
		// A query fills the static response fields from the stored payment; a successful one has
		// billing status 2.
		assertEquals(2, MpBridge.responseBillingStatus);
		assertEquals(id1, MpBridge.responseMessageId);
		assertEquals("c1", MpBridge.responsePaymentCode);
		assertEquals("0.99", MpBridge.responsePriceAmount);
		assertEquals("EUR", MpBridge.responsePriceCurrency);
		assertEquals("gold", MpBridge.responseProductName);
		assertEquals("svc", MpBridge.responseServiceId);
		assertTrue(MpBridge.responseDateTicks > 0);
		MpBridge.getPurchaseHistoryIdsAsync("svc", "secret", 1000);
		// The history reply joins ids with commas and no trailing comma; price data joins "amount
		// currency" pairs with ";".
		assertEquals(id1 + "," + id2, answer("NotifyPurchaseHistoryIdsReady"));
		assertEquals("0.99 EUR;1.99 USD", MpBridge.getFetchedPriceDataJoined("svc", "secret"));
		// A different service id sees none of these payments.
		MpBridge.getPurchaseHistoryIdsAsync("other", "secret", 1000);
		assertEquals("", answer("NotifyPurchaseHistoryIdsReady"));
	}

	@Test
	public void failedClosedCancelledOrUnloadedWidgetLeavesPaymentUnpaid() {
		MpActivity failed = open(pay("yyyyyyyyy", "0.99"));
		bridge().onFailed();
		MpActivity closed = open(pay("yyyyyyyyy", "0.99"));
		bridge().onClose();
		MpActivity cancelled = open(pay("yyyyyyyyy", "0.99"));
		ShadowDialog.getLatestDialog().cancel();
		MpActivity unloaded = open(pay("yyyyyyyyy", "0.99"));
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, a page that could not load.
		shadowOf(web()).getWebViewClient().onReceivedError(web(), -2, "no network", "https://a.fortumo.com/");
		shadowOf(Looper.getMainLooper()).idle();
		for (MpActivity payment : new MpActivity[] { failed, closed, cancelled, unloaded }) {
			MpBridge.QueryPaymentResponse(messageId(payment));
			// Each of the four endings gives RESULT_CANCELED, status 0 and no payment code, and
			// stores nothing in the history.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
			assertEquals(0, MpBridge.responseBillingStatus);
			assertNull(MpBridge.responsePaymentCode);
		}
		MpBridge.getPurchaseHistoryIdsAsync("svc", "secret", 1000);
		assertEquals("", answer("NotifyPurchaseHistoryIdsReady"));
		assertEquals("", activity.getSharedPreferences(activity.getPackageName(), 0)
				.getString(PaymentStatusReceiver.PLAYER_PREFS_KEY, ""));
	}

	@Test
	public void sendSmsRefusesMissingPartsPermissionOrOperatorAndOtherwiseSends() {
		MpActivity payment = open(pay("yyyyyyyyy", "0.99"));
		Widget.FortumoAndroid bridge = bridge();
		Application app = payment.getApplication();
		shadowOf(app).grantPermissions("android.permission.SEND_SMS");
		network("", 0);
		// Sending is refused with no operator, with an empty or null number, with null text, and
		// without SEND_SMS; none of these sends anything.
		assertFalse(bridge.sendSms("1234", "PAY"));
		network("24801", 0);
		assertFalse(bridge.sendSms("", "PAY"));
		assertFalse(bridge.sendSms(null, "PAY"));
		assertFalse(bridge.sendSms("1234", null));
		shadowOf(app).denyPermissions("android.permission.SEND_SMS");
		assertFalse(bridge.sendSms("1234", "PAY"));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		shadowOf(app).grantPermissions("android.permission.SEND_SMS");
		assertTrue(bridge.sendSms("1234", "PAY"));
		assertEquals("1234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("PAY", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void isSupportedOperatorAnswersFromTheNetworkOperator() {
		MpBridge.isSupportedOperatorAsync("svc", "secret");
		// With no network operator the answer is "0"; with operator 24801 it is "1".
		assertEquals("0", answer("NotifyIsSupportedOperatorReady"));
		network("24801", 0);
		MpBridge.isSupportedOperatorAsync("svc", "secret");
		assertEquals("1", answer("NotifyIsSupportedOperatorReady"));
	}
}
