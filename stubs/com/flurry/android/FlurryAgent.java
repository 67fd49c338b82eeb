// Stand-in for the Flurry analytics service (FlurryAgent), with only the members OktFlurryWrapper calls:
// the served com.flurry.android:analytics lacks init(Context, String), setLogEnabled and
// setCaptureUncaughtExceptions. It records the session, the user and what is reported, and logs
// each report when logging is on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** One reported event, timed-event end or error: its name and its parameters (null when none). */
	public static final class Report {
		public final String name;
		public final Map<String, String> parameters;

		Report(String name, Map<String, String> parameters) {
			this.name = name;
			this.parameters = parameters;
		}
	}

	private static final String TAG = "FlurryAgent";

	public static boolean logEnabled;
	public static boolean reportLocation;
	public static boolean captureUncaughtExceptions;
	/** The api key of the running session; null when no session runs. */
	public static String sessionApiKey;
	public static String userId;
	public static int age;
	public static Byte gender;
	public static final List<Report> events = new ArrayList<Report>();
	public static final List<Report> endedTimedEvents = new ArrayList<Report>();
	public static final List<Report> errors = new ArrayList<Report>();

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setReportLocation(boolean report) {
		reportLocation = report;
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
	}

	public static void init(Context context, String apiKey) {
		sessionApiKey = apiKey;
		log("session started: " + apiKey);
	}

	public static void onEndSession(Context context) {
		log("session ended: " + sessionApiKey);
		sessionApiKey = null;
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		events.add(new Report(eventId, parameters));
		log("event " + eventId + " " + parameters);
	}

	public static void endTimedEvent(String eventId) {
		endTimedEvent(eventId, null);
	}

	public static void endTimedEvent(String eventId, Map<String, String> parameters) {
		endedTimedEvents.add(new Report(eventId, parameters));
		log("timed event ended " + eventId + " " + parameters);
	}

	public static void setUserId(String id) {
		userId = id;
		log("user id " + id);
	}

	public static void setAge(int userAge) {
		age = userAge;
		log("age " + userAge);
	}

	public static void setGender(byte userGender) {
		gender = userGender;
		log("gender " + userGender);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("message", message);
		parameters.put("errorClass", errorClass);
		errors.add(new Report(errorId, parameters));
		log("error " + errorId + ": " + message);
	}

	private static void log(String message) {
		if (logEnabled)
			Log.i(TAG, message);
	}
}
