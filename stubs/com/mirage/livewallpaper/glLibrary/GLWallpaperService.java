// Stand-in for the GL wallpaper library, which is not served: its engine keeps its renderer and
// runs no GL thread, since there is no EGL under Robolectric.
package com.mirage.livewallpaper.glLibrary;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {
	public class GLEngine extends Engine {
		GLES20Unity renderer;

		public GLEngine(GLWallpaperService service) {
		}

		public void setEGLContextFactory(ContextFactory factory) {
		}

		public void setEGLConfigChooser(ConfigChooser chooser) {
		}

		public void setRenderer(GLES20Unity renderer) {
			this.renderer = renderer;
		}

		public void setRenderMode(int renderMode) {
		}
	}
}
