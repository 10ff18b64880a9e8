/*
 * A checkbox preference that uses the app's own row layout and checkbox widget layout in place of
 * the platform ones. Each constructor leads into the three-argument one, so both layouts are set
 * for every instance.
 */
package com.samsung.music.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.samsung.music.R;

public class MusicHubCheckBoxPreference extends CheckBoxPreference {

    public MusicHubCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_custom);
        setWidgetLayoutResource(R.layout.preference_checkbox);
    }

    public MusicHubCheckBoxPreference(Context context, AttributeSet attrs) {
        // Falls back to the platform checkbox preference style when no style is given.
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public MusicHubCheckBoxPreference(Context context) {
        this(context, null);
    }
}
