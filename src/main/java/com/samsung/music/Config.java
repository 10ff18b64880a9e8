/*
 * Global feature switches; RELEASE and WIFI_LOCATION are compile-time constants, and the other
 * flags are mutable statics.
 */
package com.samsung.music;

public class Config {

	public static boolean EMULATOR = false;
	public static boolean BYPASS_PROXY = false;
	public static boolean TEST_MODE = false;
	public final static boolean RELEASE = true;
	public static boolean LOCAL_UMS_CHECK = true;
	public static boolean VERSION_UP_CHECK = true;
	public final static boolean WIFI_LOCATION = true;
	static {
		EMULATOR = false;
	}

}
