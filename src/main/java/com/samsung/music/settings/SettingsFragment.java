/*
 * Builds the settings home page in code as eight rows. Each row is a title with an intent that
 * opens its own activity when tapped. The auto update row is also stored in a static field so
 * other code in the package can reach it once this page has been created.
 */
package com.samsung.music.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.samsung.music.AboutActivity;
import com.samsung.music.R;

/**
 * The settings' first page: each group of settings opens its own page; the hub's auto update of
 * apps opens its choice (AutoUpdateSettings keeps this row's summary).
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * Static and package-visible, so it outlives this fragment and holds the row built by the
     * latest onCreate; it is null until then.
     */
    static Preference autoUpdatePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        add(screen, R.string.application_settings, ApplicationSettingsActivity.class);
        add(screen, R.string.player_settings, PlayerSettingsActivity.class);
        add(screen, R.string.download_settings, DownloadSettingsActivity.class);
        add(screen, R.string.my_music_settings, MyMusicSettingsActivity.class);
        add(screen, R.string.storage_settings, StorageSettingsActivity.class);
        autoUpdatePreference = add(screen, R.string.pref_auto_update_apps, AutoUpdateSettings.class);
        add(screen, R.string.subscription, NoConnectionSubsciptionActivity.class);
        add(screen, R.string.pref_title_about, AboutActivity.class);
        setPreferenceScreen(screen);
    }

    /**
     * Rows appear in the order they are added; returning the row lets a caller keep it, as is done
     * for auto update.
     */
    private Preference add(PreferenceScreen screen, int title, Class<?> page) {
        Preference preference = new Preference(getActivity());
        preference.setTitle(title);
        // The preference framework starts this intent when the row is tapped, so no click listener
        // is needed.
        preference.setIntent(new Intent(getActivity(), page));
        screen.addPreference(preference);
        return preference;
    }
}
