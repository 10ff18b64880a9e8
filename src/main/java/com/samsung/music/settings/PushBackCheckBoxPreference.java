/*
 * A checkbox preference that uses the push-notification row layout and the app's checkbox widget
 * layout. Every constructor leads into the three-argument one, so both layouts are always set.
 */
package com.samsung.music.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.samsung.music.R;

public class PushBackCheckBoxPreference extends CheckBoxPreference {
    public PushBackCheckBoxPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_custom_push_notification);
        setWidgetLayoutResource(R.layout.preference_checkbox);
    }

    public PushBackCheckBoxPreference(Context context, AttributeSet attrs) {
        // Falls back to the platform checkbox preference style when no style is given.
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public PushBackCheckBoxPreference(Context context) {
        this(context, null);
    }
}
