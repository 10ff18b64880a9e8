package com.samsung.music.common;

import com.samsung.music.MainActivity;

/**
 * Most fields are mutable statics shared across the whole process. VERSION and the other static
 * final constants are inlined into the classes that use them, so those classes must be recompiled
 * after a change.
 */
public class SoriConfig {

	public static final String VERSION   = "3.0.0"; // 버전 보여주는 것과 비버전 체크용 버전 값
	public static boolean mustUpdate = false; // 서버에서 내려준 업데이트 여부
	
	public static final boolean isParseDevConfig = false; // 개발자 설정값을 파스에서 읽을지 설정
	public static boolean isDevConfig = false; // 개발자 설정
	public static final boolean ISSTRICTMODE = false;
	
	public static final int SERVER_CONFIG = 0;
	public static final int SERVER_REAL = 1;
	public static final int SERVER_DEV  = 2; 
	public static final int SERVER_SYNC = 3;
	
	/**
	 * These are aliases of SERVER_REAL, not separate server ids.
	 */
	public static final int SERVER_M_WEB_SORIBADA = SERVER_REAL;
	public static final int SERVER_SGATE_SORIBADA = SERVER_REAL;
	

	public static int networkUseable = 0; // 서버통신 상태
	public static boolean isAutoUpdate = false; // 버전체크 버튼을 눌러서 들어간건지 여부

	public static boolean isDevYouTubeEnable = false;

	public static Class<?> cls = MainActivity.class;

}
