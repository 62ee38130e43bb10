// Stand-in for the Unity engine's player, which is not rebuilt here: it draws nothing and writes
// each call to the log under the tag "Unity", so that a run shows what reached Unity.
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayer {
	private static final String TAG = "Unity";
	private static final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		Log.i(TAG, "start");
	}

	public Bundle getSettings() {
		return settings;
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	/**
	 * Unlike in Unity, no method is called on the named GameObject; it only logs.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, object + "." + method + "(" + message + ")");
	}
}
