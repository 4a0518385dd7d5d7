/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException:
 * the services are unusable, but the player can repair them.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	private static final long serialVersionUID = 1L;

	public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
		super(message);
	}
}
