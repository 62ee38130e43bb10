// Stand-in for the GL wallpaper library's EGL context factory; there is no EGL under Robolectric.
package com.mirage.livewallpaper.glLibrary;

public class ContextFactory {
	public ContextFactory(int glesVersion) {
	}
}
