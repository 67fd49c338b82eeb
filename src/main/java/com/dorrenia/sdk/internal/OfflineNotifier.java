package com.dorrenia.sdk.internal;

import com.dorrenia.sdk.ConnectionErrorRunnable;
import com.dorrenia.sdk.DorreniaSDK;

/**
 * Tells the user that the launcher needs a connection, with the SDK's connection alert.
 */
class OfflineNotifier implements Runnable {

	final DorreniaLauncher launcher;

	OfflineNotifier(DorreniaLauncher l) {
		launcher = l;
	}

	@Override
	public void run() {
		new ConnectionErrorRunnable(DorreniaSDK.getInstance()).run();
	}
}
