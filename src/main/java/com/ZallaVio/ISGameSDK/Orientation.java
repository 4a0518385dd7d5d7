package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Follows the game activity's orientation, so the SDK screens open the same way.
 */
class Orientation {
	private Activity mActivity;

	public Orientation(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Portrait when the game activity asks for or shows portrait; sensor landscape otherwise.
	 */
	public void update() {
		boolean portrait = mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		Constants.ORIENTATION = portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	}
}
