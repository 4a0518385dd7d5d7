/*
 * Thin wrappers over Log.d. i() prefixes the given tag with "iSGame ", while d() logs under the
 * fixed "iSGame" tag.
 */
package com.ZallaVio.ISGameSDK;

import android.util.Log;

class IsLog {
	
	public static void d()
	{
		IsLog.write("");
	}
	
	public static void d(String str)
	{
		IsLog.write(str);
	}

	public static void i(String tag, String value) {
		Log.d("iSGame " + tag, value);
	}

	private static void write(String str)
	{
		Log.d("iSGame",str);
	}

}
