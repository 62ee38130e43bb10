/*
 * A live wallpaper service that runs a Unity player through an OpenGL ES renderer and steers the
 * Unity scene only by sending string messages to named scene objects. onCreate builds one player
 * and one renderer, and every engine made by onCreateEngine draws with that same pair. Settings
 * are read from a private preferences file by getInitPref, which runs when an engine is built and
 * again on every preference change, and re-sends every setting each time. The engine pauses or
 * resumes the player with visibility, forwards launcher scroll offsets and touch-downs to the
 * scene, and can open the wallpaper's settings screen on a double tap.
 */
package com.privolor.arowana;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class ArowanaFree extends GLWallpaperService implements OnSharedPreferenceChangeListener {
	private boolean enableDoubleTap = false;
	private boolean swipeEmul = false;
	private String background;
	private boolean enableArowanaRed = false;
	private boolean enableFlowerhornRed = false;
	private boolean parallaxMode = false;
	private String arowanaRedSize;
	private String flowerhornRedSize;
	private UnityPlayer player;
	private GLES20Unity renderer;
	private SharedPreferences pPrefs;
	private GestureDetector gd;
	private GestureLstr simulateSwipe;
	private int glesVersion = 2;
	public static final String SHARED_PREFS_NAME = "ArowanaFreeLWSettings";
	@Override
	public void onCreate() {
		super.onCreate();
		//---------------------------UNITY CODE-------------------------------
		player = new UnityPlayer(this);
		// reading glesMode
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		// The GLES version comes from the player's own settings, defaulting to 2, and is read
		// before any engine exists; each engine's context factory uses the same field, so the
		// context and the renderer ask for the same version.
		renderer = new GLES20Unity(player, glesVersion);
		//------------------------------------------------------------------------
		simulateSwipe = new GestureLstr();
		pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		// Registering here makes any later settings edit call onSharedPreferenceChanged; onDestroy
		// removes the listener before the player quits.
		pPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		pPrefs.unregisterOnSharedPreferenceChangeListener(this);
		//------------------------------UNITY CODE-------------------------
		super.onDestroy();
		if (player != null) {
			player.quit();
		}
		//------------------------------------------------------------------
	}

	@Override
	public Engine onCreateEngine() {
		WallpaperEngine engine = new WallpaperEngine(this);
		// Without this the engine's onTouchEvent would get no events, so touch forwarding and
		// double tap would stop working.
		engine.setTouchEventsEnabled(true);
		return engine;
	}

	class WallpaperEngine extends GLEngine {
		public WallpaperEngine(final GLWallpaperService service) {
			super(service);
			setEGLContextFactory(new ContextFactory(glesVersion));
			setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			// gd is a service field, so each new engine replaces it, and touch events from every
			// engine feed whichever detector was built last.
			gd = new GestureDetector(service, simulateSwipe);
			gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// Double tap opens settings only while the doubleTap preference is on (default
					// true); returning false leaves the event unconsumed.
					if (enableDoubleTap) {
						StartActivity();
					}
					return false;
				}
			});
			// Pushes the stored settings into the scene as soon as the engine is built, so a new
			// engine does not wait for a preference edit.
			getInitPref();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (!isVisible() && visible) {
				return;
			}
			super.onVisibilityChanged(visible);
			//----------------------UNITY CODE------------------------
			if (player != null) {
				if (visible) {
					player.resume();
				} else {
					player.pause();
				}
			}
			//-------------------------------------------------------
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			//------------------------UNITY CODE---------------------------
			if (player != null) {
				// The player is matched to the current visibility before the parent sets up the GL
				// surface, so Unity does not run while the wallpaper is hidden.
				if (isVisible()) {
					player.resume();
				} else {
					player.pause();
				}
			}
			//-------------------------------------------------------
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			if (player != null) {
				// Offsets reach the camera only outside preview and while swipe emulation is off;
				// for example, xOffset 0.5 is sent as the string "0.5".
				if (!isPreview() && !swipeEmul) {
					//----------------------UNITY CODE--------------------------
					UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset",String.valueOf(xOffset));
					//----------------------------------------------------------
				}
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			//----------------------UNITY CODE--------------------------
			if (player != null) {
				// Only ACTION_DOWN is forwarded, as an "x,y" pixel string such as "120.0,340.5",
				// to three scene objects; every event then still goes to the gesture detector.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					UnityPlayer
							.UnitySendMessage("Arowana Red Model", "SendTouchXY",
									event.getX() + ","+ event.getY());
					UnityPlayer.UnitySendMessage("Flowerhorn Red Model", "SendTouchXY",
							event.getX() + ","+ event.getY());
					UnityPlayer.UnitySendMessage("Background", "SendTouchXY",
							event.getX() + ","+ event.getY());
				}
			}
			//----------------------------------------------------------
			gd.onTouchEvent(event);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is ignored: any change re-reads and re-sends every setting.
		getInitPref();
	}

	private void getInitPref() {
		swipeEmul = pPrefs.getBoolean("swipeEmul", false);
		simulateSwipe.setEnabled(swipeEmul);
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
		// ---------------------------UNITY CODE------------------------------
		parallaxMode = pPrefs.getBoolean("parallaxMode", true);
		UnityPlayer.UnitySendMessage("Main Camera", "setParallaxMode", ""+parallaxMode);
		// When nothing is stored for arowanaRed, it defaults to off on devices whose brand is
		// "google" and to on for all other brands.
		if (Build.BRAND.equals("google")) {
			enableArowanaRed = pPrefs.getBoolean("arowanaRed", false);
		} else {
			enableArowanaRed = pPrefs.getBoolean("arowanaRed", true);
		}
		UnityPlayer.UnitySendMessage("Arowana Red", "SetEnable", "" + enableArowanaRed);
		enableFlowerhornRed = pPrefs.getBoolean("flowerhornRed", false);
		UnityPlayer.UnitySendMessage("Flowerhorn Red", "SetEnable", "" + enableFlowerhornRed);
		arowanaRedSize = pPrefs.getString("arowanaRedSize", "Large");
		// Sizes map as Small 55, Medium 60, Large 65 (the default); any other stored string sends
		// nothing and leaves the scene's current size.
		if (arowanaRedSize.equals("Small")) {
			UnityPlayer.UnitySendMessage("Arowana Red Model", "setSize", "55");
		} else if (arowanaRedSize.equals("Medium")) {
			UnityPlayer.UnitySendMessage("Arowana Red Model", "setSize", "60");
		} else if (arowanaRedSize.equals("Large")) {
			UnityPlayer.UnitySendMessage("Arowana Red Model", "setSize", "65");
		}
		flowerhornRedSize = pPrefs.getString("flowerhornRedSize", "Medium");
		// The Flowerhorn sizes are Small 30, Medium 35 (the default) and Large 40; an unknown
		// value sends nothing.
		if (flowerhornRedSize.equals("Small")) {
			UnityPlayer.UnitySendMessage("Flowerhorn Red Model", "setSize", "30");
		} else if (flowerhornRedSize.equals("Medium")) {
			UnityPlayer.UnitySendMessage("Flowerhorn Red Model", "setSize", "35");
		} else if (flowerhornRedSize.equals("Large")) {
			UnityPlayer.UnitySendMessage("Flowerhorn Red Model", "setSize", "40");
		}
		background = pPrefs.getString("background", "Background 1");
		// The background name is passed on unchanged, defaulting to "Background 1".
		UnityPlayer.UnitySendMessage("Background", "SendBG", background);
		// ------------------------------------------------------------------
	}

	public void StartActivity() {
		WallpaperManager wm = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		// This is the info of whichever wallpaper is currently set, and it is null when that
		// wallpaper is not a live wallpaper, so nothing opens.
		WallpaperInfo info = wm.getWallpaperInfo();
		if (info != null) {
			String settingsActivity = info.getSettingsActivity();
			if (settingsActivity != null) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(info.getPackageName(), settingsActivity));
				// A new task is required because the activity is started from a service context
				// rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
}
