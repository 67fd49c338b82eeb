/*
 * Carries a user's profile fields as public strings, each null until set.
 */
package com.dorrenia.sdk.objects;

public class User {
	public String userId;
	public String username;
	public String email;
	public String firstName;
	public String lastName;
	public String facebookId;
}
