/*
 * Unchecked error carrying the failing TrackEventTask and the server's message.
 */
package com.dorrenia.sdk.requests;

public class TrackEventException extends RuntimeException {

	final TrackEventTask task;
	
	TrackEventException(TrackEventTask task, String message)
    {
        super(message);
        this.task = task;
    }
}
