package com.samsung.music.utils;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * <p>
 * 윈도우의 파라메터를 설정하실 때는 이 클래스의 메소드를 한번 거쳐주세요
 * </p>
 */
public class WindowParamCompat {
	/**
	 * 클래스 이름 tag 문자열
	 */
	public static final String LOG_TAG = WindowParamCompat.class.getSimpleName();

	private static final String CONSTANT_PRIVATE_FLAG_ENABLE_STATUSBAR = "PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION";
	private static final String CONSTANT_PRIVATE_FLAG_DISABLE_STATUSBAR = "PRIVATE_FLAG_DISABLE_STATUSBAR_OPEN_BY_NOTIFICATION";
    private static final String PRIVATE_FLAG_FIELD_NAME = "privateFlags";

	private static final int INVALID_FLAG = 0;
	public static int PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION = INVALID_FLAG;
	public static int PRIVATE_FLAG_DISABLE_STATUSBAR_OPEN_BY_NOTIFICATION = INVALID_FLAG;

    private static Field sPrivateFlags = null;

	/**
	 * 클래스 로딩시 리플렉션으로 초기화를 합니다. 없을 경우 무시합니다.
	 */
	static {
		try {
			// If a constant is missing or unreadable it stays INVALID_FLAG (0), and
			// add/removePrivateFlag ignore it.
			PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION = WindowManager.LayoutParams.class.getDeclaredField(CONSTANT_PRIVATE_FLAG_ENABLE_STATUSBAR)
					.getInt(WindowManager.LayoutParams.class);

			PRIVATE_FLAG_DISABLE_STATUSBAR_OPEN_BY_NOTIFICATION = WindowManager.LayoutParams.class.getDeclaredField(CONSTANT_PRIVATE_FLAG_DISABLE_STATUSBAR)
					.getInt(WindowManager.LayoutParams.class);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

        // A separate try, so missing constants do not stop the privateFlags lookup.
        try {
            sPrivateFlags = WindowManager.LayoutParams.class
                    .getField(PRIVATE_FLAG_FIELD_NAME);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 매개변수로 전달받은 win 에서 flag 에 해당되는 값을 add 합니다. (win 내부의 LayoutParams 의 getAttributes 를
	 * 사용합니다.)
	 * 
	 * @param win
	 * @param flag
	 */
	public static void addPrivateFlag(Window win, int flag) {

		// A flag of 0 means an unresolved constant, and OR-ing 0 would change nothing.
		if (win == null || sPrivateFlags == null || flag == INVALID_FLAG) {
			Log.e(LOG_TAG, "addPrivateFlag : something is null!");
			return;
		}

		WindowManager.LayoutParams winParams = win.getAttributes();
		try {
			int originFlags = sPrivateFlags.getInt(winParams);
			// Sets only the given bits, e.g. 0b0010 | 0b0100 gives 0b0110.
			sPrivateFlags.setInt(winParams, originFlags | flag);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The params must be set back for the window to apply the new flags. This also runs when
		// reflection failed.
		win.setAttributes(winParams);

	}

	/**
	 * 매개변수로 전달받은 win 에서 flag 에 해당되는 값을 remove 합니다. (win 내부의 LayoutParams 의
	 * getAttributes 를 사용합니다.)
	 * 
	 * @param win
	 * @param flag
	 */
	public static void removePrivateFlag(Window win, int flag) {

		if (win == null || sPrivateFlags == null || flag == INVALID_FLAG) {
			Log.e(LOG_TAG, "removePrivateFlag : something is null!");
			return;
		}

		WindowManager.LayoutParams winParams = win.getAttributes();
		try {
			int originFlags = sPrivateFlags.getInt(winParams);
			// Clears only the given bits, e.g. 0b0110 & ~0b0100 gives 0b0010.
			sPrivateFlags.setInt(winParams, originFlags & ~flag);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		win.setAttributes(winParams);

	}
}
