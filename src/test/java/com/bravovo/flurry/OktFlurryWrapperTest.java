/*
 * Robolectric tests of OktFlurryWrapper, checked against FlurryAgent's static fields that record
 * the session key, user properties, logged events, ended timed events and errors. setUp resets
 * those fields and the wrapper's bStarted flag, since they are static and would carry over from
 * the previous test.
 */
package com.bravovo.flurry;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OktFlurryWrapperTest {

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		OktFlurryWrapper.bStarted = false;
		FlurryAgent.sessionApiKey = null;
		FlurryAgent.gender = null;
		FlurryAgent.events.clear();
		FlurryAgent.endedTimedEvents.clear();
		FlurryAgent.errors.clear();
	}

	@Test
	public void sessionStartsFromManifestIdOnceAndEndsOnStop() {
		// onCreate(null) takes the app id from the manifest metadata.
		OktFlurryWrapper.onCreate(null);
		assertEquals("YOUR_FLURRY_APP_ID", FlurryAgent.sessionApiKey);
		// A second StartSession while a session runs keeps the first key.
		OktFlurryWrapper.StartSession("another-id");
		assertEquals("YOUR_FLURRY_APP_ID", FlurryAgent.sessionApiKey);
		OktFlurryWrapper.onStop();
		assertNull(FlurryAgent.sessionApiKey);

		// With no session running, EndSession leaves FlurryAgent untouched. Neither "a" nor the
		// value of a missing metadata key starts a session.
		FlurryAgent.sessionApiKey = "untouched";
		OktFlurryWrapper.EndSession();
		assertEquals("untouched", FlurryAgent.sessionApiKey);
		OktFlurryWrapper.StartSession("a");
		assertFalse(OktFlurryWrapper.bStarted);
		OktFlurryWrapper.StartSession(OktFlurryWrapper.GetMetadataValue("NoSuchAppId"));
		assertFalse(OktFlurryWrapper.bStarted);
	}

	@Test
	public void eventsUserPropsAndErrorsReachAnalytics() {
		OktFlurryWrapper.LogEvent("start");
		OktFlurryWrapper.LogEventWithParam("buy", "item", "sword");
		// args is a flat array of alternating keys and values, here level=3 and mode=hard.
		OktFlurryWrapper.LogEventWithParams("play", "{\"args\":[\"level\",\"3\",\"mode\",\"hard\"]}");
		OktFlurryWrapper.EndTimedEvent("round", "{\"args\":[\"score\",\"10\"]}");
		// A null parameter string ends the timed event with null parameters, unlike the empty map
		// below.
		OktFlurryWrapper.EndTimedEvent("round", null);
		assertEquals("start", FlurryAgent.events.get(0).name);
		assertNull(FlurryAgent.events.get(0).parameters);
		assertEquals("sword", FlurryAgent.events.get(1).parameters.get("item"));
		assertEquals("3", FlurryAgent.events.get(2).parameters.get("level"));
		assertEquals("hard", FlurryAgent.events.get(2).parameters.get("mode"));
		assertEquals("10", FlurryAgent.endedTimedEvents.get(0).parameters.get("score"));
		assertNull(FlurryAgent.endedTimedEvents.get(1).parameters);
		// A string that is not JSON gives an empty map. An odd-length args array drops its last,
		// unpaired key, so only score=10 remains.
		OktFlurryWrapper.LogEventWithParams("play", "level 3");
		OktFlurryWrapper.EndTimedEvent("round", "{\"args\":[\"score\",\"10\",\"bonus\"]}");
		assertTrue(FlurryAgent.events.get(3).parameters.isEmpty());
		assertEquals(Collections.singletonMap("score", "10"), FlurryAgent.endedTimedEvents.get(2).parameters);

		// "f" is recorded as gender byte 0, and an unrecognised "x" leaves it at 0.
		OktFlurryWrapper.SetUserProps("u1", 20, "f");
		assertEquals("u1", FlurryAgent.userId);
		assertEquals(20, FlurryAgent.age);
		assertEquals(Byte.valueOf((byte) 0), FlurryAgent.gender);
		OktFlurryWrapper.SetUserProps("u2", 30, "x");
		assertEquals(Byte.valueOf((byte) 0), FlurryAgent.gender);

		// Errors reach Flurry only once the application is flagged debuggable, and the error text
		// is sent as the message parameter.
		OktFlurryWrapper.LogError("crash", "boom");
		assertTrue(FlurryAgent.errors.isEmpty());
		UnityPlayer.currentActivity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		OktFlurryWrapper.LogError("crash", "boom");
		assertEquals("boom", FlurryAgent.errors.get(0).parameters.get("message"));
	}
}
