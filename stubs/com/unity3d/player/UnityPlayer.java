/*
 * Stand-in for the Unity engine's UnityPlayer: there is no Unity scene here, so UnitySendMessage
 * logs the object, method and message under the tag "Unity", where the bridge's answers can be read.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
