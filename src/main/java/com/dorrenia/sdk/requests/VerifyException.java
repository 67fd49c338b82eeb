package com.dorrenia.sdk.requests;

/**
 * Unchecked so it can be thrown from the status switch. It records which VerifyIntegrationTask raised it.
 */
public class VerifyException extends RuntimeException {

	final VerifyIntegrationTask task;
	
	VerifyException(VerifyIntegrationTask task, String message)
    {
        super(message);
        this.task = task;
    }
}
