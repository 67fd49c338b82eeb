package com.dorrenia.sdk.requests;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of the API tasks (track-event, signup, Facebook login).
 */
public class ApiHttpClient extends DefaultHttpClient {

	public ApiHttpClient(HttpParams params) {
		super(params);
	}

	public ApiHttpClient(ClientConnectionManager ccm, HttpParams params) {
		super(ccm, params);
	}
}
