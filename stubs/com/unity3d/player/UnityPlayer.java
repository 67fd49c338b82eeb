// Stand-in for the Unity engine's UnityPlayer (the host that loads these plugins; not rebuilt):
// the activity the game runs in, and the messages the plugins send back to the game's objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;

	/** Every message sent so far, in order: {object, method, message}. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String object, String method, String message) {
		System.out.println("UnitySendMessage " + object + " " + method + " " + message);
		synchronized (messages) {
			messages.add(new String[] { object, method, message });
		}
	}
}
