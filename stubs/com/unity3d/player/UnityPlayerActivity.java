/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: sets UnityPlayer.currentActivity
 * and shows a blank view where Unity's renderer would draw.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		setContentView(new View(this));
	}
}
