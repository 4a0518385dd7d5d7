/*
 * Stand-in for the Gson copy bundled in the adgoji ad SDK (com.google.adgoji): the ad SDK is not
 * rebuilt here. Thrown by com.google.adgoji.Gson.fromJson when a text does not parse.
 */
package com.google.adgoji;

public class JsonParseException extends RuntimeException {
	public JsonParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
