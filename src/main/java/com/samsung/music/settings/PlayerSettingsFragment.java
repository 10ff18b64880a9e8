package com.samsung.music.settings;

import android.preference.CheckBoxPreference;

import com.samsung.music.R;

/** The player's settings: the headset's button controls the player. */
public class PlayerSettingsFragment extends CheckBoxSettings {
    @Override
    protected String getFileName() {
        return "mSpot";
    }

    @Override
    protected Object[][] getSettings() {
        return new Object[][] { { "com.lanbedex.common.aria.store.headset_button", R.string.setting_headset_button, true } };
    }

    /** The headset's push button row. */
    @Override
    protected CheckBoxPreference newCheckBox() {
        return new PushBackCheckBoxPreference(getActivity());
    }
}
