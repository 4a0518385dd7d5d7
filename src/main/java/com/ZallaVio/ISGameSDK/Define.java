package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;

/**
 * Common use global functions in the SDK.
 */
class Define {
	/**
	 * Get Context of calling Activity.
	 *
	 * @return Calling Activity Context.
	 */
	public static Context UnityActivityContext() {
		// Returns the same object as UnityPlayerActivity, typed as a Context.
		return ISGame.mUnityActivity;
	}

	/**
	 * Get Unity Player Activity.
	 *
	 * @return Current Activity of Unity Player.
	 */
	public static Activity UnityPlayerActivity() {
		return ISGame.mUnityActivity;
	}

	/**
	 * Get Application name.
	 *
	 * @return Application name.
	 */
	public static String AppName() {
		Resources res = UnityPlayerActivity().getResources();
		// getIdentifier returns 0 when no "app_name" string exists in the app package, and getText
		// then throws Resources.NotFoundException.
		return res.getText(res.getIdentifier("app_name", "string", AppPackageName())).toString();
	}

	/**
	 * Get Application package name.
	 *
	 * @return Application package name.
	 */
	private static String AppPackageName() {
		return UnityPlayerActivity().getPackageName();
	}

	/**
	 * Get Push Notification action
	 *
	 * @return SDK package name followed by the application package name.
	 */
	public static String PushAction() {
		// No separator is inserted, so an app package "com.example.game" gives
		// "com.ZallaVio.ISGameSDKcom.example.game".
		return String.format("%s%s", Define.class.getPackage().getName(), AppPackageName());
	}

	/**
	 * use layout name to find the correct layout resource by orientation setting.
	 *
	 * @param portrait name of portrait orientation layout.
	 * @param landscape name of landscape orientation layout.
	 *
	 * @return find correct layout resource id.
	 */
	public static int getLayout(String portrait, String landscape) {
		IsLog.i("Define", "orientation layout: " + Constants.ORIENTATION);
		// Only the portrait constant selects the portrait layout. The initial unspecified value and
		// every other value fall through to landscape.
		if(Constants.ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			return ResourceIDHelper.getResidByLayout(portrait);
		} else {
			return ResourceIDHelper.getResidByLayout(landscape);
		}
	}
}
