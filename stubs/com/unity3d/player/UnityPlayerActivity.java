/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: sets UnityPlayer.currentActivity
 * and shows a blank view where Unity's renderer would draw. Activity results that reach it are
 * kept in results, by request code, oldest first.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerActivity extends Activity {
	public final List<Integer> results = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		setContentView(new View(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		results.add(requestCode);
	}
}
