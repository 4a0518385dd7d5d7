/*
 * Stand-in for the Duoku platform SDK's answer callback: the Duoku SDK is not rebuilt here.
 */
package com.duoku.platform;

public interface IDKSDKCallBack {
	/** Receives the platform's answer as a JSON text. */
	void onResponse(String response);
}
