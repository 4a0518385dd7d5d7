/*
 * Stand-in for the Facebook SDK 3 class com.facebook.Response: the answer to a Request; only its
 * error is read by the project.
 */
package com.facebook;

public class Response {
	private final FacebookRequestError error;

	public Response(FacebookRequestError error) {
		this.error = error;
	}

	/** null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: error: " + error + "}";
	}
}
