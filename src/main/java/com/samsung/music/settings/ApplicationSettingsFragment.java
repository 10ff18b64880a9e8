package com.samsung.music.settings;

import com.samsung.music.R;

/** The app's settings: whether the motion tip (turn over to pause) was shown. */
public class ApplicationSettingsFragment extends CheckBoxSettings {
    @Override
    protected String getFileName() {
        return "music_hub_setting";
    }

    @Override
    protected Object[][] getSettings() {
        return new Object[][] { { "motion_turn_over", R.string.setting_motion_tip_shown, false } };
    }
}
