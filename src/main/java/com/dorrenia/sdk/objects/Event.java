/*
 * Carries the server's reply to a tracked event: a message and the ticket count, both kept as
 * strings.
 */
package com.dorrenia.sdk.objects;

public class Event {
	public String message;
	public String tickets;
}
