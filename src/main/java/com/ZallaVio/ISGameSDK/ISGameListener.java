package com.ZallaVio.ISGameSDK;

/**
 * Receives the SDK's results: the outcome of a binding and the code after a login.
 */
public interface ISGameListener {
	void bindingCallback(Boolean finish);

	void getCodeCallback(String code);
}
