/*
 * Robolectric tests that open the SDK's screens over one activity, which is published as
 * UnityPlayer.currentActivity, with the platform server started and a fresh SDK built before each
 * test. Small helpers run the paused main looper, fetch the newest popup, put a user in the
 * session, poll for a dialog fragment by tag, register fake installed packages and pop the next
 * started activity. The tests follow this order: trigger a screen, run the looper so posted UI
 * work happens, then check views, started intents or the session.
 */
package com.dorrenia.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrenia.sdk.activities.AuthJavascriptInterface;
import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.CordovaJsBridge;
import com.dorrenia.sdk.bridge.FBActivity;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.components.ButtonLogin;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.objects.User;
import com.dorrenia.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The platform SDK's screens, opened the way the SDK opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Rebuilt in setUp for each test; the integration test replaces activity after recreating it,
	 * so helpers that read this field then see the new one.
	 */
	ActivityController<Activity> controller;
	Activity activity;
	DorreniaSDK sdk;

	@Before
	public void setUp() throws Exception {
		// setup() drives the activity through create, start and resume, so it can host popups and
		// dialog fragments.
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// The activity is published before the SDK is built, and published again after recreate,
		// so SDK calls made through UnityPlayer reach the activity the test inspects.
		UnityPlayer.currentActivity = activity;
		// Only the first call starts the server; later calls just store the key pair, and it must
		// match the credentials below or the server answers 422.
		PlatformServer.start("key", "secret");
		// Clearing the static instance makes getInstance build a new SDK instead of reusing one
		// bound to an earlier test's activity.
		DorreniaSDK.instance = null;
		DorreniaSDK.setCredentials("key", "secret");
		sdk = DorreniaSDK.getInstance();
		sdk.setContext();
	}

	void idle(long ms) {
		// idleFor moves the looper clock forward and runs every task due within that span; idle(0)
		// runs only what is already due.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	PopupWindow popup() {
		// Returns null when no popup has been shown yet.
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	void login(String name) {
		User user = new User();
		user.userId = "7";
		user.username = name;
		DorreniaSDK.session().setUser(user, activity);
	}

	/** Waits for the dialog a request to the stand-in server opens. */
	Dialog dialog(String tag) throws Exception {
		// Polls up to 1000 times, sleeping 10 ms after each miss (about 10 s in all); idle(0) on
		// each pass lets main-thread work posted by the network reply run.
		for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
			idle(0);
			DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
			if (f != null)
				return f.getDialog();
		}
		throw new AssertionError("no dialog " + tag);
	}

	void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	String started() {
		// getNextStartedActivity consumes the intent, so successive calls return successive
		// starts; with none started this throws a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void welcomeShowsTheUserOnceAndHidesItself() {
		sdk.showWelcome();
		idle(0);
		// With no signed-in user the welcome shows nothing.
		assertNull(popup());
		login("ann");
		sdk.showWelcome();
		// After 1.5 s the popup is up; after 2 s more it is gone.
		idle(1500);
		PopupWindow p = popup();
		assertEquals("ann", ((TextView) p.getContentView().findViewById(R.id.username)).getText().toString());
		assertTrue(p.isShowing());
		idle(2000);
		assertFalse(p.isShowing());
		// A second request for the same user reuses the same popup rather than building another.
		sdk.showWelcome();
		idle(0);
		assertSame(p, popup());
		sdk.logout();
		// After logout and a new login the welcome builds a new popup.
		login("bob");
		sdk.showWelcome();
		idle(0);
		assertNotSame(p, popup());
		p = popup();
		// A tap on the content hides the popup within a second.
		p.getContentView().performClick();
		idle(1000);
		assertFalse(p.isShowing());
	}

	@Test
	public void rewardDialogShowsTheRewardPageAndCloses() throws Exception {
		sdk.showInstantReward();
		Dialog d = dialog("Sample Fragment");
		WebView web = d.findViewById(R.id.webViewInstantReward);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ApiUrls.REWARD_MODAL_URL));
		View close = d.findViewById(R.id.buttonCloseInstantReward);
		assertEquals(View.INVISIBLE, close.getVisibility());
		// Robolectric does not load pages, so the page-finished callback is called by hand; only
		// after it is the loader hidden and the close button shown.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.relativeLayoutLoading).getVisibility());
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		idle(0);
		assertFalse(d.isShowing());
	}

	@Test
	public void integrationDialogSignsInThroughAppFacebookOrBrowser() throws Exception {
		sdk.showDorreniaSubscription();
		dialog("Integration");
		controller.recreate(); // a rotation makes the activity and the dialog anew
		activity = UnityPlayer.currentActivity = controller.get();
		Dialog d = dialog("Integration");
		WebView web = d.findViewById(R.id.webViewInstantReward);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://platform.example/sdk/subscription"));
		// The page's script reaches the SDK through the interface registered as "Android".
		AuthJavascriptInterface js = (AuthJavascriptInterface) shadowOf(web).getJavascriptInterface("Android");

		// From here startActivity throws for an intent no activity resolves, so each branch below
		// must pick an intent that resolves.
		shadowOf(activity.getApplication()).checkActivities(true);
		// Called from another thread the way a page calls a JavaScript interface; join makes sure
		// the call has finished before the looper runs.
		Thread bridge = new Thread(js::authWithFacebook); // as the page calls it
		bridge.start();
		bridge.join();
		idle(0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// With neither the Facebook app nor a sign-in handler present, the fallback is Browser
		// with authType 0.
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Browser.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("authType", -1));
		// With the Facebook app installed, FBActivity is started instead.
		install("com.facebook.katana");
		js.authWithFacebook();
		assertEquals(FBActivity.class.getName(), started());
		Intent signin = new Intent(Intent.ACTION_VIEW, Uri.parse("dorrenia://signin?logged=false&publicKeyFromSDK=key"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(signin, new ResolveInfo());
		js.authWithFacebook();
		assertEquals(signin.getData(), shadowOf(activity).getNextStartedActivityForResult().intent.getData());

		// Sign-in through the platform opens Browser with authType 1 and dismisses the dialog.
		js.authWithDorrenia();
		i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Browser.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("authType", -1));
		idle(0);
		assertFalse(d.isShowing());
	}

	@Test
	public void browserRunsTheLoginScriptAndTheBridgeLogsIn() {
		// Script expected per authType: 0 runs loginFacebook, 1 runs signup, and 2 only reloads
		// the root URL, so its last URL still ends with SDK_ROOT.
		String[] scripts = {"loginFacebook();", "signup();", ApiUrls.SDK_ROOT};
		Browser b = null;
		for (int type = 0; type < 3; type++) {
			b = Robolectric.buildActivity(Browser.class, new Intent(activity, Browser.class).putExtra("authType", type)).setup().get();
			WebView web = b.getCordovaWebView();
			assertEquals(ApiUrls.SDK_ROOT, shadowOf(web).getLastLoadedUrl());
			shadowOf(web).getWebViewClient().onPageFinished(web, ApiUrls.SDK_ROOT);
			assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(scripts[type]));
		}
		((CordovaJsBridge) shadowOf(b.getCordovaWebView()).getJavascriptInterface("jsInterfaceAndroid")).login("9", "bob");
		idle(0);
		assertEquals("bob", sdk.infoUser("username"));
		assertTrue(popup().isShowing());
		assertTrue(b.isFinishing());
	}

	@Test
	public void buttonLoginOpensTheLoginView() {
		// Without the platform app installed the button opens Browser; once it is installed the
		// button opens JTActivity.
		new ButtonLogin(activity).performClick();
		assertEquals(Browser.class.getName(), started());
		install("com.dorrenia");
		new ButtonLogin(activity).performClick();
		assertEquals(JTActivity.class.getName(), started());
	}
}
