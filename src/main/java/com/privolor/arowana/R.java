package com.privolor.arowana;

public final class R {
	public static final class array {
		public static final int BackgroundOptions = 0x7f060002;
		public static final int BackgroundValues = 0x7f060003;
		public static final int sizeOptions = 0x7f060000;
		public static final int sizeValues = 0x7f060001;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int bg_more = 0x7f020000;
		public static final int icon = 0x7f020001;
		public static final int logo = 0x7f020002;
	}
	public static final class id {
		public static final int adView = 0x7f080005;
		public static final int arowanaDescription = 0x7f080001;
		public static final int arowanaHeader = 0x7f080000;
		public static final int flowerhornDescription = 0x7f080003;
		public static final int flowerhornHeader = 0x7f080002;
		public static final int topLayout = 0x7f080004;
	}
	public static final class layout {
		public static final int activity_about = 0x7f030000;
		public static final int admob_preference = 0x7f030001;
	}
	public static final class string {
		public static final int About_Arowana = 0x7f050003;
		public static final int About_Flowerhorn = 0x7f050004;
		public static final int app_description = 0x7f050001;
		public static final int app_name = 0x7f050000;
		public static final int wallpaper_settings = 0x7f050002;
	}
	public static final class style {
		public static final int AppTheme = 0x7f070000;
	}
	public static final class xml {
		public static final int wallpaper = 0x7f040000;
		public static final int wallpaper_settings = 0x7f040001;
	}
}
