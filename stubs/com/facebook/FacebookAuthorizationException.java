/*
 * Stand-in for the Facebook SDK 3 class com.facebook.FacebookAuthorizationException: a failed
 * authorization (unchecked, as in the SDK).
 */
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
