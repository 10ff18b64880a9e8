package com.samsung.music.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * A settings page of on/off settings, kept in the preferences file the app reads them from
 * (null: the default one).
 */
abstract class CheckBoxSettings extends PreferenceFragment {
    /** The preferences file, null for the default. */
    protected abstract String getFileName();

    /** Pairs of a setting's key and its title; and its default. */
    protected abstract Object[][] getSettings();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFileName() != null) {
            getPreferenceManager().setSharedPreferencesName(getFileName());
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        for (Object[] setting : getSettings()) {
            CheckBoxPreference preference = newCheckBox();
            preference.setKey((String) setting[0]);
            preference.setTitle((Integer) setting[1]);
            preference.setDefaultValue(setting[2]);
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }

    /** A row of the page: the app's check box row. */
    protected CheckBoxPreference newCheckBox() {
        return new MusicHubCheckBoxPreference(getActivity());
    }
}
