/*
 * Forwards each received push broadcast to the SDK's intent service in this app's package and
 * holds a wake lock while that service is started.
 */
package com.ZallaVio.ISGameSDK;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class ISGCMBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = "GameSdk_GCMBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that ISGCMIntentService will handle the intent.
        Log.d(TAG, "Receive Server Notification Messages.");
        ComponentName cn = new ComponentName(context.getPackageName(), ISGCMIntentService.class.getName());
        startWakefulService(context, intent.setComponent(cn));
        // Marks the ordered broadcast as handled successfully.
        setResultCode(Activity.RESULT_OK);
    }
}
