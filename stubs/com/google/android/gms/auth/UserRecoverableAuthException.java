/*
 * Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException: a
 * token request the player can unblock through the activity getIntent() gives. GoogleAuthUtil here
 * asks for no consent, so nothing throws it: the type is there for the SDK's catch.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private static final long serialVersionUID = 1L;

	private final Intent intent;

	private UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent == null ? null : new Intent(intent);
	}
}
