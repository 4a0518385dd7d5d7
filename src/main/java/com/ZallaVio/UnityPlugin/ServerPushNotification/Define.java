package com.ZallaVio.UnityPlugin.ServerPushNotification;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * Unity's current activity, for push registration and notifications.
 */
class Define {
	public static Context UnityActivityContext() {
		return UnityPlayer.currentActivity;
	}

	public static Activity UnityPlayerActivity() {
		return UnityPlayer.currentActivity;
	}
}
