package com.samsung.music.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.samsung.music.R;

/** The settings' first page: each group of settings opens its own page. */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        add(screen, R.string.application_settings, ApplicationSettingsActivity.class);
        add(screen, R.string.player_settings, PlayerSettingsActivity.class);
        add(screen, R.string.download_settings, DownloadSettingsActivity.class);
        add(screen, R.string.my_music_settings, MyMusicSettingsActivity.class);
        add(screen, R.string.storage_settings, StorageSettingsActivity.class);
        setPreferenceScreen(screen);
    }

    private void add(PreferenceScreen screen, int title, Class<?> page) {
        Preference preference = new Preference(getActivity());
        preference.setTitle(title);
        preference.setIntent(new Intent(getActivity(), page));
        screen.addPreference(preference);
    }
}
