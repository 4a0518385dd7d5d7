package com.ZallaVio.tools;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * Starts BDActivity, which sets the Duoku platform up, from Unity's activity.
 */
public class BDStart {
	public void StartBDActivity() {
		Activity act = UnityPlayer.currentActivity;
		act.startActivity(new Intent(act, BDActivity.class));
	}
}
