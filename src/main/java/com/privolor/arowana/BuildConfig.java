package com.privolor.arowana;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
