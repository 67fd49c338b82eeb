/*
 * Carries the address of the reward page that RewardDialog loads.
 */
package com.dorrenia.sdk.objects;

public class RewardInfo {
	public String url;
}
