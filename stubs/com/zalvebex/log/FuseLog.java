// Stand-in for the ad-mediation host's log (the host that loads ad adapters; not rebuilt): Android's log.
package com.zalvebex.log;

import android.util.Log;

public final class FuseLog {

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
