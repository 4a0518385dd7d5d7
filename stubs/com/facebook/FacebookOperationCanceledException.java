/*
 * Stand-in for the Facebook SDK 3 class com.facebook.FacebookOperationCanceledException: the user
 * cancelled the operation (unchecked, as in the SDK).
 */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
