package com.dorrenia.sdk.requests;

/**
 * Receives the results of FacebookProfileTask and LoginTask on the UI thread.
 */
public interface FacebookListener {

	void onRequestFBOpenGraph(String jsonFacebook);

	void onRequestUser(String user);

	void onRequestSignin(String user);

	void onRequestError(Integer requestType, String msg);
}
