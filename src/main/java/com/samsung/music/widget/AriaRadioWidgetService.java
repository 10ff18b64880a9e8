/*
 * Supplies the widget's list rows from an AriaRadioWidgetFactory; AriaWidget binds it when
 * playback is in radio mode.
 */
package com.samsung.music.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class AriaRadioWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return (new AriaRadioWidgetFactory(getApplicationContext()));
	}
}
