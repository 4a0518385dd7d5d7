/*
 * Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil: no Google server
 * is asked. Token format: "google:<account>:<scope hash>", where <scope hash> is
 * Integer.toHexString(scope.hashCode()) (java.lang.String.hashCode of the whole scope string); the
 * account is everything between the first and the last colon.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope, Bundle extras)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || accountName.isEmpty())
			throw new GoogleAuthException("BadUsername: no account");
		if (scope == null || scope.isEmpty())
			throw new GoogleAuthException("no scope");
		return "google:" + accountName + ":" + Integer.toHexString(scope.hashCode());
	}
}
