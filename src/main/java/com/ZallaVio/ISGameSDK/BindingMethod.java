package com.ZallaVio.ISGameSDK;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The login and binding activities that HttpReqTask reports to: progress while a request runs, then
 * the server's answer.
 */
interface BindingMethod {
	void showProgressDialop();

	void dismissProgressDialop();

	void done(JSONObject data);

	Activity getActivity();
}
