/*
 * A gesture detector feeds scroll deltas in; they build up in one field, and each new value is
 * pushed to Unity's Main Camera.
 */
package com.privolor.arowana;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/**
 * Swipe emulation: while enabled, a horizontal swipe on the wallpaper moves the camera from the
 * middle as home-screen scrolling does, by the swiped distance over the screen's width, kept from
 * 0 to 1.
 */
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {
	private boolean enabled = false;
	/**
	 * This value is kept across swipes and is not reset by setEnabled, so each swipe goes on from
	 * the last offset.
	 */
	private float xOffset = 0.5f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (enabled) {
			// distanceX is the previous x minus the current one, so dragging left raises the
			// offset: going from half to a quarter width adds 0.25, giving 0.75.
			xOffset += distanceX / Resources.getSystem().getDisplayMetrics().widthPixels;
			xOffset = Math.max(0f, Math.min(1f, xOffset));
			UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(xOffset));
		}
		// The event counts as consumed only while emulation is on.
		return enabled;
	}
}
