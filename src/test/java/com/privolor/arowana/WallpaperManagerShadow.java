/*
 * Answers getWallpaperInfo with whatever a test stored in info, and with null until a test stores
 * one.
 */
package com.privolor.arowana;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Takes the place of Robolectric's WallpaperManager shadow, which fails on SDK 35. */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
	static WallpaperInfo info;

	@Implementation
	protected WallpaperInfo getWallpaperInfo() {
		return info;
	}
}
