/*
 * Robolectric tests of DorreniaSDK against a local PlatformServer started with keys pub and priv.
 * setUp routes every AsyncTask to one background thread, counting them in tasks. settle() drains
 * that thread and the main looper in turns, so chains of tasks and their UI callbacks finish. Each
 * test drives the SDK through its public calls on a fresh activity. It then checks server request
 * counts, dialogs, popups, toasts and logs. Credentials the server does not know make it refuse
 * requests.
 */
package com.dorrenia.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.WelcomePopupWindow;
import com.dorrenia.sdk.bridge.FBActivity;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.internal.DorreniaLauncher;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.sdk.objects.User;
import com.dorrenia.sdk.requests.LoginTask;
import com.dorrenia.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DorreniaSDKTest {

	/**
	 * One static thread runs every AsyncTask in submission order, so an empty task submitted later
	 * finishing proves the earlier ones have ended.
	 */
	static final ExecutorService POOL = Executors.newSingleThreadExecutor();
	PlatformServer server;
	Activity activity;
	DorreniaSDK sdk;
	int tasks;

	@Before
	public void setUp() throws Exception {
		// Tests compare request counts before and after a call rather than relying on absolute
		// numbers.
		server = PlatformServer.start("pub", "priv");
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tasks++;
			POOL.execute(task);
		});
		activity = UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing the singleton makes getInstance build a new SDK instead of reusing the previous
		// test's.
		DorreniaSDK.instance = null;
		DorreniaSDK.setCredentials("pub", "priv");
		sdk = DorreniaSDK.getInstance();
		sdk.setContext();
	}

	/** Runs the AsyncTasks started so far, and those their results start, to the end. */
	void settle() throws Exception {
		// Each round waits for the pool to empty, then runs posted main-thread work, which may
		// start further tasks; six rounds cover chains up to that depth.
		for (int i = 0; i < 6; i++) {
			POOL.submit(() -> {}).get(30, SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	int requests(String path) {
		return server.requestCount("/api/v2/" + path);
	}

	/**
	 * The reward and subscription dialogs are both found by tag and both use the
	 * webViewInstantReward view, so one helper reads the URL either one loaded.
	 */
	String url(String tag) {
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		assertTrue(dialog.getDialog().isShowing());
		return shadowOf((WebView) dialog.getView().findViewById(R.id.webViewInstantReward)).getLastLoadedUrl();
	}

	PopupWindow welcome() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static Intent user(String id, String name) {
		return new Intent().putExtra("idUser", id).putExtra("username", name);
	}

	/**
	 * Starts FBActivity, answers the activity it launched with RESULT_OK and a single extra, then
	 * lets every task the answer starts finish.
	 */
	FBActivity facebook(String extra, String value) throws Exception {
		FBActivity fb = Robolectric.buildActivity(FBActivity.class).setup().get();
		shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(extra, value));
		settle();
		return fb;
	}

	@Test
	public void trackEventWithCallbackAnswersTheServersEventOrNull() {
		Event first = DorreniaSDK.trackEventWithCallback("level_up");
		Event second = DorreniaSDK.trackEventWithCallback("level_up");
		assertEquals("Event level_up tracked", first.message);
		// Each tracked event adds one ticket. An empty event name or an unknown private key makes
		// the call return null.
		assertEquals(Integer.parseInt(first.tickets) + 1, Integer.parseInt(second.tickets));
		assertNull(DorreniaSDK.trackEventWithCallback(""));
		DorreniaSDK.setCredentials("pub", "unknown");
		assertNull(DorreniaSDK.trackEventWithCallback("level_up"));
	}

	@Test
	public void trackEventPostsOffTheMainThread() throws Exception {
		int before = requests("track-event");
		DorreniaSDK.trackEvent("level_up");
		settle();
		assertEquals(before + 1, requests("track-event"));
	}

	@Test
	public void instantRewardShowsTheRewardDialogUnlessRefused() throws Exception {
		sdk.showInstantReward();
		settle();
		assertTrue(url("Sample Fragment").startsWith("https://platform.example/sdk/reward/modal"));
		// A fresh activity has no fragments, so the later lookup cannot find the first dialog;
		// with an unknown public key no dialog is added.
		activity = UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		DorreniaSDK.setCredentials("unknown", "priv");
		sdk.showInstantReward();
		settle();
		assertNull(activity.getFragmentManager().findFragmentByTag("Sample Fragment"));
	}

	@Test
	public void subscriptionShowsOncePerWindowAndNotToAUser() throws Exception {
		sdk.showDorreniaSubscription();
		settle();
		assertTrue(url("Integration").startsWith("https://platform.example/sdk/subscription"));
		int verified = requests("integration/verify");
		// The first show verified once. This second show, inside the window, sends nothing. The
		// last show is backdated 16 minutes, past the window, but a signed-in user blocks it.
		// After logout the count is still unchanged, and only the next show verifies again.
		sdk.showDorreniaSubscription();
		activity.getSharedPreferences("MyPreferences", 0).edit()
				.putLong("dateLastShowDorreniaSubscription", System.currentTimeMillis() - 16 * 60000).commit();
		// The result code, not the request code, signs the user in.
		sdk.onActivityResult(0, 7152015, user("3", "ann"));
		sdk.showDorreniaSubscription();
		sdk.logout();
		settle();
		assertEquals(verified, requests("integration/verify"));
		sdk.showDorreniaSubscription();
		settle();
		assertEquals(verified + 1, requests("integration/verify"));
	}

	@Test
	public void facebookLoginSignsUpANewUserAndSignsIn() throws Exception {
		// The first Facebook login signs a new user up, signs them in and shows the welcome popup.
		// A second login with the same token finds the same id without another signup.
		int signups = requests("user");
		assertTrue(facebook("access_token", "ana").isFinishing());
		assertTrue(sdk.isLogged());
		assertEquals("anaplayer", sdk.infoUser("username"));
		assertTrue(welcome() instanceof WelcomePopupWindow);
		String id = sdk.infoUser("id");
		sdk.logout();
		facebook("access_token", "ana");
		assertEquals(id, sdk.infoUser("id"));
		assertEquals(signups + 1, requests("user"));
		sdk.logout();
		// A denied login and an unknown public key both end with FBActivity finishing; the unknown
		// key also shows an error toast and leaves no user.
		assertTrue(facebook("error", "access_denied").isFinishing());
		DorreniaSDK.setCredentials("unknown", "priv");
		FBActivity fb = facebook("access_token", "zed");
		assertTrue(fb.isFinishing());
		assertEquals("Error register with facebook", ShadowToast.getTextOfLatestToast());
		assertFalse(sdk.isLogged());

		ArrayList<Object> signin = new ArrayList<Object>();
		signin.add(LoginTask.MODE_FACEBOOK_SIGNIN);
		signin.add(new User());
		// LoginTask takes its mode and then the User in one list; with an empty User the sign-in
		// fails.
		new LoginTask(fb).execute(signin);
		settle();
		assertEquals("Error sign in after register with facebook", ShadowToast.getTextOfLatestToast());
		List<String> errors = new ArrayList<String>();
		// Server errors are logged under FBActivity.TAG with a seven-character "Error: " prefix,
		// stripped here; the list holds every such error from this test in order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FBActivity.TAG))
			if (item.msg.startsWith("Error: "))
				errors.add(item.msg.substring(7));
		assertEquals(Arrays.asList("User not found", "Invalid credentials", "Invalid credentials", "Invalid credentials"), errors);
	}

	@Test
	public void platformResultLogsInAndLogoutClears() {
		// RESULT_OK does not sign in; only the result code 7152015 does, and logout clears the
		// stored user.
		sdk.onActivityResult(0, Activity.RESULT_OK, user("7", "bob"));
		assertFalse(sdk.isLogged());
		sdk.onActivityResult(0, 7152015, user("7", "bob"));
		assertEquals("bob", sdk.infoUser("username"));
		assertEquals("7", sdk.infoUser("id"));
		sdk.logout();
		assertFalse(sdk.isLogged());
		assertNull(sdk.infoUser("id"));
	}

	@Test
	public void loginOpensThePlatformAppWhenInstalledElseTheBrowser() {
		// Without the platform app installed, login opens Browser with URL "facebook", and launch
		// passes its argument on as the authType extra.
		sdk.showViewLogin();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
		assertEquals("facebook", browser.getStringExtra("URL"));
		DorreniaLauncher.getInstance().launch(1);
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("authType", 0));

		// Once the platform app's package is installed, both launch and showViewLogin start
		// JTActivity for a result with request code 7152015.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.dorrenia";
		shadowOf(activity.getPackageManager()).installPackage(app);
		DorreniaLauncher.getInstance().launch(1);
		sdk.showViewLogin();
		IntentForResult started = null;
		for (int i = 0; i < 2; i++) {
			started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(JTActivity.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(7152015, started.requestCode);
		}
		// Running JTActivity with that intent fires the sign-in intent; answering it with result
		// code 7152015 signs the user in and finishes the bridge.
		JTActivity bridge = Robolectric.buildActivity(JTActivity.class, started.intent).setup().get();
		Intent signin = shadowOf(bridge).getNextStartedActivity();
		assertEquals("dorrenia://signin?logged=false&publicKeyFromSDK=pub", signin.getDataString());
		shadowOf(bridge).receiveResult(signin, 7152015, user("9", "eve"));
		assertTrue(bridge.isFinishing());
		assertEquals("eve", sdk.infoUser("username"));
	}

	@Test
	public void offlineNothingIsRequestedAndLoginShowsTheConnectionAlert() throws Exception {
		// Removing the platform host from the JVM's hosts file makes its name fail to resolve, so
		// the SDK sees no connection; the finally block restores the file for later tests.
		Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
		byte[] online = Files.readAllBytes(hosts);
		Files.write(hosts, new String(online).replace(" platform.example", "").getBytes());
		try {
			sdk.showInstantReward();
			sdk.showDorreniaSubscription();
			// Offline, neither reward nor subscription starts any AsyncTask.
			assertEquals(0, tasks);
			sdk.showViewLogin();
			assertEquals("You must be connected to the internet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			DorreniaLauncher.getInstance().launch(1);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			Files.write(hosts, online);
		}
	}

	@Test
	public void initializeAsksForTheWelcomeOnceForAStoredUser() {
		// With no stored user, initialize shows no welcome. After a sign-in it shows one, and a
		// further initialize reuses that popup instead of opening another.
		sdk.initialize();
		assertNull(welcome());
		sdk.onActivityResult(0, 7152015, user("5", "kim"));
		sdk.initialize();
		PopupWindow shown = welcome();
		sdk.initialize();
		assertSame(shown, welcome());
		assertTrue(shown instanceof WelcomePopupWindow);
	}
}
