/*
 * Unchecked error carrying the failing LoginTask and the server's message.
 */
package com.dorrenia.sdk.requests;

public class LoginException extends RuntimeException {

	final LoginTask task;
	
	LoginException(LoginTask task, String message)
    {
        super(message);
        this.task = task;
    }
}
