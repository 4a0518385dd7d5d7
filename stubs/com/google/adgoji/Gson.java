/*
 * Stand-in for the Gson copy bundled in the adgoji ad SDK (com.google.adgoji): the ad SDK is not
 * rebuilt here. It hands on to the real Gson (com.google.gson.Gson); fromJson turns Gson's
 * JsonParseException into com.google.adgoji.JsonParseException.
 */
package com.google.adgoji;

public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		try {
			return gson.fromJson(json, classOfT);
		} catch (com.google.gson.JsonParseException e) {
			throw new JsonParseException(e.getMessage(), e);
		}
	}
}
