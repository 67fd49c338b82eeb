package com.dorrenia.sdk.requests;

/**
 * Receives the result of VerifyIntegrationTask on the UI thread.
 */
public interface IntegrationListener {

	void onDone();

	void onUrlReady(String url);
}
