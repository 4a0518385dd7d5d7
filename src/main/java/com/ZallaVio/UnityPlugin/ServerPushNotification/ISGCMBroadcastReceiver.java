/*
 * Handles each push broadcast by sending its intent on to this app's intent service while holding
 * a wake lock.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Wakes the device for push messages and hands them to this package's ISGCMIntentService.
 */
public class ISGCMBroadcastReceiver extends WakefulBroadcastReceiver {
	private static final String TAG = "ZallaVio_GCMBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Receive Server Notification Messages.");
		// Built from the receiving app's own package, so the intent always goes to this app's
		// service, whatever component it named before.
		ComponentName cn = new ComponentName(context.getPackageName(), ISGCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(cn));
		setResultCode(Activity.RESULT_OK);
	}
}
