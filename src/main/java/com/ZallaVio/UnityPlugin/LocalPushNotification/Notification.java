/*
 * Builds one local notification. The title is the app's name, the small icon is its app_icon
 * drawable, sound, vibration and lights use the defaults, and a tap reopens the app's launch
 * activity. The constructor sets all of these fixed parts, so callers vary only the text and id
 * through SetText and SetId. Send then posts the result through the system notification service.
 */
package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class Notification {

    private String TAG = this.getClass().getName();
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Notifications posted with the same id replace each other; the id stays 0 when SetId is not
     * called.
     */
    private int mId = 0;
    private Context mContext = null;

    public Notification(Context context) {
        mContext = context;
        mBuilder = new NotificationCompat.Builder(mContext);
        // Sound, vibration and lights all use the defaults.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(AppName());
        mBuilder.setSmallIcon(AppIconId());
        mBuilder.setContentIntent(ReturnUnityPlayerActivityIntent());
    }

    private int AppIconId() {
        String packageName = mContext.getPackageName();
        // Yields 0 when the app has no drawable named app_icon.
        return mContext.getResources().getIdentifier("app_icon", "drawable", packageName);
    }

    private String AppName() {
        return Define.AppName(mContext);
    }

    private Object NotificationManager() throws Exception {
        Object service = mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (service == null) {
            throw new Exception("NotificationManager not found");
        }
        return service;
    }

    private PendingIntent ReturnUnityPlayerActivityIntent() {
        Intent notificationIntent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        // SINGLE_TOP reuses the launch activity if it is already on top instead of starting
        // another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent with request code 0
        // before creating this one.
        return PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void Send() throws Exception {
        Log.d(TAG, "Notification Fire Now");

        Object service = NotificationManager();
        // notify(int, Notification) is invoked by reflection on the service object, so any lookup
        // or invocation failure reaches the caller of Send as an exception.
        service.getClass()
                .getMethod("notify", Integer.TYPE, android.app.Notification.class)
                .invoke(service, mId, mBuilder.build());

    }

    public void SetId(int Id) {
        mId = Id;
    }

    public void SetText(String text) {
        mBuilder.setContentText(text);
        // The same text doubles as the ticker.
        mBuilder.setTicker(text);
    }
}
