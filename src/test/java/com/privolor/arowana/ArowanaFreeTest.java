/*
 * Runs the ArowanaFree wallpaper service under Robolectric and checks what reaches Unity by
 * reading the log that the UnityPlayer used here writes under the tag Unity. start binds the
 * service and attaches an engine through a proxy connection. It sets the service, wrapper and
 * engine fields that the other helpers read, so it must run first in any test that uses them. Each
 * helper idles the main looper where the framework posts work, then drains the log. The list a
 * helper returns therefore holds what its own step produced, plus anything an earlier step left
 * undrained.
 */
package com.privolor.arowana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Binder;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.BaseIWindow;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArowanaFreeTest {
	private ServiceController<ArowanaFree> service;
	/**
	 * This is the binder-facing wrapper the framework hands to attachEngine; touches and destroy
	 * go through it as the system would send them.
	 */
	private IWallpaperEngine wrapper;
	/**
	 * The engine inside wrapper, taken from its hidden mEngine field, is used for calls and fields
	 * that the binder interface lacks.
	 */
	private ArowanaFree.WallpaperEngine engine;

	/** Starts the service and attaches an engine as the system does; returns what reached Unity. */
	private List<String> start(boolean preview) throws Exception {
		service = Robolectric.buildService(ArowanaFree.class).create();
		// A one-slot array lets the lambda hand the attached wrapper back out.
		IWallpaperEngine[] attached = new IWallpaperEngine[1];
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWallpaperConnection.class }, (proxy, method, args) -> {
					if (method.getName().equals("attachEngine")) {
						attached[0] = (IWallpaperEngine) args[0];
					}
					// asBinder gets a fresh binder and every other connection call gets null; only
					// the argument of attachEngine is kept.
					return method.getName().equals("asBinder") ? new Binder() : null;
				});
		// Binds with the wallpaper service action, then attaches a 1080 by 1920 wallpaper on the
		// default display, as a preview or not as the argument says.
		IWallpaperService.Stub.asInterface(service.get().onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(
				connection, new Binder(), LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
				Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		// The wrapper creates the engine and calls attachEngine from a message on the main looper,
		// so without this idle attached[0] would still be null.
		ShadowLooper.idleMainLooper();
		wrapper = attached[0];
		engine = ReflectionHelpers.getField(wrapper, "mEngine");
		return unity();
	}

	/** What reached Unity since the last call. */
	private static List<String> unity() {
		List<String> sent = new ArrayList<>();
		ShadowLog.getLogsForTag("Unity").forEach(item -> sent.add(item.msg));
		ShadowLog.clear();
		return sent;
	}

	private List<String> put(String key, Object value) {
		SharedPreferences.Editor editor = service.get().getSharedPreferences(ArowanaFree.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		(value instanceof Boolean ? editor.putBoolean(key, (Boolean) value) : editor.putString(key, (String) value)).commit();
		return unity();
	}

	/** Shows or hides the wallpaper as the host does once its display is on; Robolectric gives it none. */
	private void show(boolean visible) {
		// The engine's isVisible() reads this field, so setting it first keeps isVisible() in step
		// with the call below.
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	private List<String> scroll() throws Exception {
		((BaseIWindow) ReflectionHelpers.getField(engine, "mWindow")).dispatchWallpaperOffsets(0.25f, 0, 0.25f, 0, 1, false);
		ShadowLooper.idleMainLooper();
		return unity();
	}

	private List<String> touch(int action, float x, long time) throws Exception {
		// Down time is always 0 and y always 300; only the action, x and event time vary. The
		// event takes the engine's input path as a real touch would.
		wrapper.dispatchPointer(MotionEvent.obtain(0, time, action, x, 300, 0));
		ShadowLooper.idleMainLooper();
		return unity();
	}

	private Intent doubleTap(long time) throws Exception {
		for (int i = 0; i < 4; i++) {
			// Sends down, up, down, up at x 100, each 60 ms apart, so the second down falls inside
			// the double-tap window.
			touch(i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, time + 60 * i);
		}
		// Returns null when the taps started no activity.
		return shadowOf(service.get()).getNextStartedActivity();
	}

	private static void click(ArowanaFreeSettings settings, String key) {
		ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Finds by identity the row holding that preference and clicks it as a user tap would,
			// which runs the preference's own click handling.
			if (adapter.getItem(i) == settings.findPreference(key)) {
				settings.getListView().performItemClick(null, i, 0);
			}
		}
	}

	@Test
	public void startSendsDefaults() throws Exception {
		// The brand here is not google, so Arowana Red starts on. The six setting messages follow
		// start and come before the pauses.
		assertEquals(List.of("start", "Main Camera.setParallaxMode(true)", "Arowana Red.SetEnable(true)",
				"Flowerhorn Red.SetEnable(false)", "Arowana Red Model.setSize(65)", "Flowerhorn Red Model.setSize(35)",
				"Background.SendBG(Background 1)", "pause", "pause"), start(false));
		assertSame(ReflectionHelpers.getField(service.get(), "renderer"), ReflectionHelpers.getField(engine, "renderer"));
		assertEquals(2, (int) ReflectionHelpers.getField(service.get(), "glesVersion"));
		// Touches must not be blocked at window level, or the engine would get no pointer events.
		assertEquals(0, (int) ReflectionHelpers.getField(engine, "mWindowFlags") & LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Test
	public void settingChangeResendsEverySetting() throws Exception {
		// On a google device Arowana Red's default is off.
		ShadowBuild.setBrand("google");
		assertTrue(start(false).contains("Arowana Red.SetEnable(false)"));
		List<String> sent = put("arowanaRed", true);
		// Changing one key resends all six settings, not just the changed one.
		assertEquals(6, sent.size());
		assertTrue(sent.contains("Arowana Red.SetEnable(true)"));
		put("arowanaRedSize", "Small");
		// Sizes map per fish: for Arowana Red, Small, Medium and Large give 55, 60 and 65; for
		// Flowerhorn Red they give 30, 35 and 40. The 65 and 35 sent at start are the Large and
		// Medium defaults.
		assertTrue(put("flowerhornRedSize", "Small").containsAll(List.of("Arowana Red Model.setSize(55)", "Flowerhorn Red Model.setSize(30)")));
		put("arowanaRedSize", "Medium");
		assertTrue(put("flowerhornRedSize", "Large").containsAll(List.of("Arowana Red Model.setSize(60)", "Flowerhorn Red Model.setSize(40)")));
		put("arowanaRedSize", "Huge");
		// An unknown size name sends no setSize at all.
		assertFalse(put("flowerhornRedSize", "Huge").toString().contains("setSize"));
	}

	@Test
	public void visibilityResumesAndPausesPlayer() throws Exception {
		start(false);
		show(true);
		assertEquals(List.of("resume"), unity());
		show(false);
		assertEquals(List.of("pause"), unity());
	}

	@Test
	public void scrollMovesCameraOutsidePreviewWhileSwipeEmulationIsOff() throws Exception {
		start(false);
		show(true);
		// The resume left undrained by show comes first, then the offset exactly as dispatched.
		assertEquals(List.of("resume", "Main Camera.SetCamOffset(0.25)"), scroll());
		put("swipeEmul", true);
		// With swipe emulation on, launcher offsets no longer move the camera.
		assertEquals(List.of(), scroll());
		// start replaces the fields, so the helpers below act on this new preview engine.
		start(true);
		show(true);
		assertEquals(List.of("resume"), scroll());
	}

	@Test
	public void touchDownReachesThreeObjects() throws Exception {
		start(false);
		// A down sends its position to both fish and the background; an up sends nothing.
		assertEquals(List.of("Arowana Red Model.SendTouchXY(120.0,300.0)", "Flowerhorn Red Model.SendTouchXY(120.0,300.0)",
				"Background.SendTouchXY(120.0,300.0)"), touch(MotionEvent.ACTION_DOWN, 120, 0));
		assertEquals(List.of(), touch(MotionEvent.ACTION_UP, 120, 10));
	}

	@Test
	public void swipeMovesCameraWhileEmulationIsOn() throws Exception {
		start(false);
		float width = Resources.getSystem().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_DOWN, width / 2, 0);
		// While emulation is off the move is ignored, and the listener's offset stays at 0.5.
		assertEquals(List.of(), touch(MotionEvent.ACTION_MOVE, width / 4, 20));
		put("swipeEmul", true);
		touch(MotionEvent.ACTION_DOWN, width / 2, 100);
		// Moving from half to a quarter width gives a distanceX of a quarter width, so 0.5 + 0.25
		// gives 0.75.
		assertEquals(List.of("Main Camera.SetCamOffset(0.75)"), touch(MotionEvent.ACTION_MOVE, width / 4, 120));
		// A further 1.25 widths would reach 2.0, which is clamped to 1.0.
		assertEquals(List.of("Main Camera.SetCamOffset(1.0)"), touch(MotionEvent.ACTION_MOVE, -width, 140));
	}

	@Test
	public void teardownKeepsSettingsAndQuitsPlayer() throws Exception {
		start(false);
		put("background", "Background 2");
		wrapper.destroy();
		ShadowLooper.idleMainLooper();
		// Destroying the engine alone resends no defaults.
		assertFalse(unity().contains("Background.SendBG(Background 1)"));
		// Only the changed key is stored, which shows that starting the service stores no
		// defaults.
		assertEquals("{background=Background 2}", service.get().getSharedPreferences(ArowanaFree.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getAll().toString());
		service.destroy();
		// Destroying the service quits the player, and that is the only message.
		assertEquals(List.of("quit"), unity());
	}

	@Test
	public void settingsScreenHoldsDefaultsAndSendsChoices() throws Exception {
		start(false);
		// Loading the screen stores every default, the brand-based arowanaRed included; the
		// TreeMap sorts the keys so the string is stable.
		ArowanaFreeSettings settings = Robolectric.setupActivity(ArowanaFreeSettings.class);
		ShadowLooper.idleMainLooper();
		assertEquals("{arowanaRed=true, arowanaRedSize=Large, background=Background 1, doubleTap=true, flowerhornRed=false, "
				+ "flowerhornRedSize=Medium, parallaxMode=true, swipeEmul=false}",
				new TreeMap<>(settings.getPreferenceManager().getSharedPreferences().getAll()).toString());
		// Drains earlier messages so the next check sees only what the click sent.
		unity();
		click(settings, "flowerhornRed");
		// The click stores the toggled value, and the running service passes it on to Unity.
		assertTrue(unity().contains("Flowerhorn Red.SetEnable(true)"));
	}

	@Test
	public void aboutEntryOpensAboutScreen() throws Exception {
		// No service is started here; only the settings and about screens are used.
		ArowanaFreeSettings settings = Robolectric.setupActivity(ArowanaFreeSettings.class);
		ShadowLooper.idleMainLooper();
		click(settings, "about");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertTrue(about.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((about.getWindow().getAttributes().flags & LayoutParams.FLAG_FULLSCREEN) != 0);
		for (int id : new int[] { R.id.arowanaHeader, R.id.arowanaDescription, R.id.flowerhornHeader, R.id.flowerhornDescription }) {
			// Each heading and description has a text shadow radius of 3.
			assertEquals(3, ((TextView) about.findViewById(id)).getShadowRadius(), 0);
		}
		about.onBackPressed();
		assertTrue(about.isFinishing());
	}

	@Test
	public void doubleTapOpensSettingsOfWallpaperThatIsSet() throws Exception {
		start(false);
		// The info is built from this app's own declared wallpaper service, so the settings
		// activity named in its metadata is the one launched.
		WallpaperManagerShadow.info = new WallpaperInfo(service.get(), service.get().getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		Intent started = doubleTap(0);
		assertEquals(ArowanaFreeSettings.class.getName(), started.getComponent().getClassName());
		// The activity is started from a service, so it needs a new task.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		put("doubleTap", false);
		// The start times are spaced apart so these taps don't pair with an earlier gesture; with
		// doubleTap off, nothing starts.
		assertNull(doubleTap(1000));
		put("doubleTap", true);
		// With no settings activity named, a double tap starts nothing even while it is enabled.
		ReflectionHelpers.setField(WallpaperManagerShadow.info, "mSettingsActivityName", null);
		assertNull(doubleTap(2000));
	}
}
