package com.samsung.music;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

/** What the user sees: text views that are shown and laid out within their parents' bounds, in a screen or in a list's laid-out rows. */
public class Shown {
	/** The list's laid-out row text that shows the text, waited for a while (replies come from a local server). */
	public static TextView row(ListView list, String text) throws InterruptedException {
		TextView found = null;
		for (int n = 0; n < 150 && found == null; n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int i = 0; i < list.getChildCount() && found == null; i++) found = text(list.getChildAt(i), text);
		}
		return found;
	}

	public static TextView text(View v, String text) {
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().toString().trim().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}
}
