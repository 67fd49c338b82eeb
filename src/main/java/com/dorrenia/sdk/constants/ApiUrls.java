/*
 * Builds the platform's endpoint URLs once, as static constants, by joining a root and a path.
 */
package com.dorrenia.sdk.constants;

public class ApiUrls {
	public static final String API_ROOT = String.format("%1s%2s", "https://platform.example", "/api/v2");
	public static final String SDK_ROOT = String.format("%1s%2s", "https://platform.example","/sdk/");
	public static final String REWARD_MODAL_URL = String.format("%1s%2s", "https://platform.example","/sdk/reward/modal");
	public static final String REWARD_PUSH_URL = String.format("%1s%2s", "https://platform.example","/sdk/reward/push");
	public static final String INSTANT_REWARD_URL = String.format("%1s%2s", API_ROOT, "/instant/reward");
	public static final String INTEGRATION_VERIFY_URL = String.format("%1s%2s", ApiUrls.API_ROOT, "/integration/verify");
	public static final String FACEBOOK_LOGIN_URL = String.format("%1s%2s", ApiUrls.API_ROOT, "/sdk/facebook/login");
}
