package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.content.Context;
import android.content.res.Resources;

/**
 * Names shared by the local notification receiver and Unity, which schedules the broadcast.
 */
public class Define {
	/**
	 * @return the app_name string of the context's package.
	 */
	public static String AppName(Context context) {
		Resources res = context.getResources();
		return res.getText(res.getIdentifier("app_name", "string", context.getPackageName())).toString();
	}

	/**
	 * @return this package's name followed by the context's package name.
	 */
	public static String PushAction(Context context) {
		return String.format("%s%s", Define.class.getPackage().getName(), context.getPackageName());
	}
}
