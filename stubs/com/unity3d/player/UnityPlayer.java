/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer: the Unity engine is not rebuilt here.
 * UnitySendMessage prints one line per message and keeps the messages in order for tests and the
 * example host to read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Each message as "object.method(text)", oldest first. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String text) {
		String line = gameObject + "." + method + "(" + text + ")";
		messages.add(line);
		System.out.println("UnitySendMessage " + line);
	}
}
