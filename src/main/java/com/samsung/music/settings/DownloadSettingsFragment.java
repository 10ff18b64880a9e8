package com.samsung.music.settings;

import android.os.Bundle;

import com.samsung.music.R;

/** When songs saved for offline download: on Wi-Fi only (or on mobile data too), while charging only. */
public class DownloadSettingsFragment extends CheckBoxSettings {
    @Override
    protected String getFileName() {
        return "mSpot";
    }

    @Override
    protected Object[][] getSettings() {
        return new Object[][] { { "com.lanbedex.common.aria.store.dlnow_plugged_in_only", R.string.setting_download_plugged_in_only, false } };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.download_settings);
    }
}
