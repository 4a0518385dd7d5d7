/*
 * Stand-in for the Duoku game SDK's lifecycle hooks: the Duoku SDK is not rebuilt here. Each call
 * is kept, oldest first, as "onPause(appKey)" or "onResume(appKey)" for tests to read.
 */
package com.duoku.game;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DKGameSDK {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onPause(Activity activity, String appKey) {
		calls.add("onPause(" + appKey + ")");
	}

	public static void onResume(Activity activity, String appKey) {
		calls.add("onResume(" + appKey + ")");
	}
}
