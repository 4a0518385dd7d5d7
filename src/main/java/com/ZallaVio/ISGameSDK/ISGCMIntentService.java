/*
 * Handles push-message intents passed on by a wakeful broadcast receiver. onHandleIntent asks
 * Google Cloud Messaging for the message type and logs every type. Only for ordinary data messages
 * does it build a status-bar notification from the bundle's "message_content" text. Tapping that
 * notification opens the activity returned by Define.UnityPlayerActivity() when there is one, or
 * the app's launch activity otherwise. The wake lock is released at the end of every call, whether
 * or not handling threw.
 */
package com.ZallaVio.ISGameSDK;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class ISGCMIntentService extends IntentService
{
	/**
	 * Every notification is posted under this one id, so a new message replaces the previous one
	 * instead of stacking.
	 */
	private final int NOTIFICATION_ID = 1;
	private static final String TAG = "ZallaVio_GoogldCloudIntentService";
	private NotificationManager mNotiManager;

	public ISGCMIntentService()
	{
		super("ISGCMIntentService");
	}	

	@SuppressLint("NewApi")
	private void sendNotification(Bundle sReceivedMsg)
    {
        if (sReceivedMsg == null) return;
        mNotiManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);        

        Resources res = this.getResources();
        // The title is looked up by resource name at run time, so the host app must define a
        // string called app_name; otherwise getIdentifier returns 0 and getText throws.
        CharSequence	sTitle = res.getText(res.getIdentifier("app_name", "string", getApplicationInfo().packageName));
        mBuilder.setContentTitle(sTitle.toString());
        mBuilder.setSmallIcon(getApplicationContext().getApplicationInfo().icon);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // The same "message_content" extra feeds both the expanded text and the one-line text; if
        // the extra is absent, getString gives null for both.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(sReceivedMsg.getString("message_content")));
        mBuilder.setContentText(sReceivedMsg.getString("message_content"));
        
		Intent intent;
		if( null != Define.UnityPlayerActivity() )
		{
			intent = new Intent(Define.UnityPlayerActivity(), Define.UnityPlayerActivity().getClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent
			// before this one is created, so the tap always uses the intent built for this
			// message.
			PendingIntent contentIntent = PendingIntent.getActivity(Define.UnityPlayerActivity(), 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
	        mBuilder.setContentIntent(contentIntent);
		}
		else
		{
			String packageName = getPackageName();
			intent = getPackageManager().getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_CANCEL_CURRENT);
	        mBuilder.setContentIntent(contentIntent);
		}
		Notification sNotification = mBuilder.build();
        // Auto-cancel removes the notification once the user taps it.
        sNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotiManager.notify(NOTIFICATION_ID, sNotification);
    }

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// This is read outside the try block; if the intent has no extras, this is null and the
		// isEmpty call below throws, which the catch only logs.
		Bundle extras = intent.getExtras();
		try
		{
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			// The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);
			
			if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
			    /*
			     * Filter messages based on message type.
			     */
			    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			        Log.d(TAG, "Send error: " + extras.toString());
			    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			        Log.d(TAG, "Delete messages on server: " + extras.toString());
			    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			    	Log.d(TAG, "Received: " + extras.toString());
			        // Post notification of received message.
			        sendNotification(extras);
			    } else {
			    	Log.d(TAG, "Else: " + extras.toString());
			    }
			}
		}
		catch (Exception e)
		{
			// The exception is only logged, so control always reaches the wake-lock release below.
			Log.d(TAG, e.toString());
		}
		
	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    ISGCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
