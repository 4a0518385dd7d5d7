/*
 * Stand-in for the Facebook SDK 3 enum com.facebook.SessionState: the states a Session passes
 * through, as its StatusCallback reports them.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED
}
