/*
 * Stand-in for the Facebook SDK 3 class com.facebook.AppEventsLogger: app activation is only
 * logged; no event reaches Facebook.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.d("AppEventsLogger", "activateApp " + context.getPackageName() + " app id " + applicationId);
	}
}
