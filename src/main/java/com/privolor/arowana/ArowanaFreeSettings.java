/*
 * Opens the wallpaper's preference screen on the preferences file ArowanaFree reads, and stores
 * the brand-dependent Arowana Red default before the XML items load.
 */
package com.privolor.arowana;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class ArowanaFreeSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(ArowanaFree.SHARED_PREFS_NAME);
		// Arowana Red's default differs by brand, as in ArowanaFree, so the screen shows it as stored.
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// The default is written only when the key is absent, so a stored user choice is never
		// overwritten; on a google-branded device it is false.
		if (!prefs.contains("arowanaRed")) {
			prefs.edit().putBoolean("arowanaRed", !Build.BRAND.equals("google")).commit();
		}
		addPreferencesFromResource(R.xml.wallpaper_settings);
	}
}
