/*
 * Marks a Notification for the music quick panel on devices whose Notification class has the
 * public fields twQuickPanelEvent and TWQUICKPANEL_NOTIFICATION_MUSIC. The fields are looked up
 * once by reflection at class load, and UPDATE_TW_NOTIFICATION copies the type value into the
 * event field and returns the same object.
 */
package com.samsung.music.utils;

import android.app.Notification;
import android.util.Log;

import java.lang.reflect.Field;

public class TwNotificationCompat
{
	public static final String		LOG_TAG							= TwNotificationCompat.class.getSimpleName();

	private static Field			sTwQuickPanelEvent;
	private static Field			sTwQuickPanelType;

	static
	{
		try
		{
			sTwQuickPanelEvent = Notification.class.getField("twQuickPanelEvent");
			sTwQuickPanelType = Notification.class.getField("TWQUICKPANEL_NOTIFICATION_MUSIC");
		}
		catch (NoSuchFieldException e)
		{
			// 필드가 없는 기기에서는 무시
		}
	}

	public static final Notification UPDATE_TW_NOTIFICATION(Notification notification)
	{
		SET_TW_QUICK_PANEL_INFO(notification);
		
		return notification;
	}

	private static final void SET_TW_QUICK_PANEL_INFO(Notification noti)
	{
		// Where the field was not found at load time, the notification is returned untouched.
		if (sTwQuickPanelEvent != null)
		{
			try
			{
				int value = sTwQuickPanelType.getInt(noti);
				sTwQuickPanelEvent.setInt(noti, value);
			}
			catch (Exception e)
			{
				// Any reflection failure is only logged; the notification is still returned.
				Log.e(LOG_TAG, "", e);
			}
		}
	}
}
