package com.samsung.music.widget.view;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a push popup is shown: acquired when the popup activity starts,
 * released when its dialog is dismissed.
 */
public class PushWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	@SuppressWarnings("deprecation")
	public static synchronized void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "music:push");
		// A popup is never left holding the screen for more than a minute.
		sCpuWakeLock.acquire(60 * 1000L);
	}

	public static synchronized void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			if (sCpuWakeLock.isHeld()) {
				sCpuWakeLock.release();
			}
			sCpuWakeLock = null;
		}
	}
}
