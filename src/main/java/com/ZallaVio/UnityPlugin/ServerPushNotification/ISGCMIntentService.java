/*
 * Handles an incoming GCM intent on the IntentService worker thread and, for ordinary data
 * messages, posts a system notification whose text comes from the "message_content" extra.
 * onHandleIntent classifies the intent with GoogleCloudMessaging.getMessageType, only logs send
 * errors, deleted-message notices and unknown types, and hands message payloads to
 * sendNotification. Any exception in that path is logged and swallowed. The notification's tap
 * action reopens the Unity player activity when Define reports one, otherwise the app's launch
 * activity.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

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

public class ISGCMIntentService extends IntentService{
	private static final String TAG = "ZallaVio_GoogldCloudIntentService";
	/**
	 * Fixed id, so each new message replaces the notification already shown instead of stacking
	 * another.
	 */
	private final int NOTIFICATION_ID = 1;
	private NotificationManager mNotiManager;
	

	
	public ISGCMIntentService(){
		super("ISGCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent){
		Bundle extras = intent.getExtras();
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);
			// A null extras bundle throws here and ends in the catch below; an empty bundle is
			// ignored without logging.
			if ( !extras.isEmpty() ){

				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
	                Log.d(TAG, "Send error: " + extras.toString());
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
	                Log.d(TAG, "Delete messages on server: " +extras.toString());
	            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	                Log.d(TAG, "Received: " + extras.toString());
	                sendNotification(extras);
	            }else{
	            	Log.d(TAG, "Else: " + extras.toString());
	            }
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		// Placed after the try/catch so it runs for every intent, including ignored or failed
		// ones.
		ISGCMBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void sendNotification(Bundle extras){
		if ( extras != null ){
			mNotiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			
			Resources appR = this.getResources();
			// Looks up the app_name string by name in the app's own package; if it is absent,
			// getIdentifier yields 0, getText throws, and the notification is dropped via the
			// caller's catch.
			CharSequence txt = appR.getText(appR.getIdentifier("app_name", "string", this.getApplicationInfo().packageName));
			
			builder.setContentTitle(txt.toString());
			builder.setSmallIcon(getApplicationContext().getApplicationInfo().icon);
			
			builder.setDefaults(Notification.DEFAULT_ALL);
			
			// The big-text style shows the whole message when expanded, while setContentText gives
			// the collapsed view; a missing key leaves both null.
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message_content")));
			builder.setContentText(extras.getString("message_content"));
			
			Intent intent = null;
			PendingIntent contentIntent = null;
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only
			// the latest tap target is live.
			if ( Define.UnityPlayerActivity() != null ){
				intent = new Intent(Define.UnityPlayerActivity(), Define.UnityPlayerActivity().getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				contentIntent = PendingIntent.getActivity(Define.UnityPlayerActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			}else{
				intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			}
			builder.setContentIntent(contentIntent);
			
			Notification noti = builder.build();
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotiManager.notify(NOTIFICATION_ID, noti);
		}
	}
}
