/*
 * Calls optional platform hooks: a setSoundAlive(Parcel, Parcel) method found on a MediaPlayer by
 * reflection, and ActionBar.setIcon, which runs only on API level 14 or later.
 */
package com.samsung.music;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Parcel;

import com.sec.msc.android.common.log.SLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * MediaPlayer에서 제공하는 PAL을 사용하기 위해서 필요함
 */
public class PALWrapper {
	
	private static final String SETSOUNDALIVE_METHODNAME = "setSoundAlive";
	public static final int SDK_VERSION_ICECREAM_SANDWITCH = 14;
    
	public static void checkPresetSoundAlive(MediaPlayer player, Parcel request, Parcel reply) {
		  try {
			  // The method is looked up on the player's runtime class, so a player without it is
			  // logged and skipped; every exception is caught, and callers never see a failure.
			  Method m = player.getClass().getMethod(SETSOUNDALIVE_METHODNAME, new Class[] {Parcel.class, Parcel.class});
			  m.invoke(player, request, reply);
			  
		  } catch (NoSuchMethodException e) {
			  SLog.wt("isExtraSpeakerDockOn() failed: " + e.toString(), e);
		  } catch (InvocationTargetException e) {
			  SLog.wt(SETSOUNDALIVE_METHODNAME + "(Parcel request, Parcel reply) failed: " + e.toString(), e);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	}
	
	public static void setActionBarIcon(ActionBar actionBar, Drawable icon) {
		// Below API level 14 the call is skipped and the icon is left unchanged.
		if(Build.VERSION.SDK_INT >= SDK_VERSION_ICECREAM_SANDWITCH)
			actionBar.setIcon(icon);
	}
}
