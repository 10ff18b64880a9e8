package com.samsung.music.settings;

import com.samsung.music.R;

/** When songs saved for offline download: on Wi-Fi only, while charging only. */
public class DownloadSettingsFragment extends CheckBoxSettings {
    @Override
    protected String getFileName() {
        return "mSpot";
    }

    @Override
    protected Object[][] getSettings() {
        return new Object[][] { { "com.lanbedex.common.aria.store.dlnow_wifi_only", R.string.setting_download_wifi_only, true },
                { "com.lanbedex.common.aria.store.dlnow_plugged_in_only", R.string.setting_download_plugged_in_only, false } };
    }
}
