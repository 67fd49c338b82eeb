package com.dorrenia.sdk.requests;

/**
 * Unchecked so it can be thrown from the status switch. It records which RequestRewardTask raised it.
 */
public class RewardException extends RuntimeException {

	final RequestRewardTask task;
	
	RewardException(RequestRewardTask task, String message)
    {
        super(message);
        this.task = task;
    }
}
