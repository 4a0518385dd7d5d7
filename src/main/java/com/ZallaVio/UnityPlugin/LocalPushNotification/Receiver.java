/*
 * Handles broadcasts whose action equals Define.PushAction for this context. It turns their "Text"
 * and "Id" extras into a Notification and posts it, and ignores broadcasts with any other action.
 */
package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Receiver extends BroadcastReceiver {
    private String TAG = this.getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Define.PushAction(context))) {
            Log.d(TAG, String.format("onReceive : PushAction(%s)", Define.PushAction(context)));

            Notification notification = new Notification(context);
            notification.SetText(intent.getExtras().getString("Text"));
            notification.SetId(intent.getExtras().getInt("Id"));

            // Send failures are only printed, so a failed post is neither retried nor reported.
            try {
                notification.Send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
