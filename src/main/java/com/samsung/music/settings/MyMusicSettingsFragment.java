/*
 * Lists four on/off settings in the default preferences file, each defaulting to true, with keys
 * built from one shared prefix.
 */
package com.samsung.music.settings;

import com.samsung.music.R;

/** Which of the library's own playlists My Music shows. */
public class MyMusicSettingsFragment extends CheckBoxSettings {
    @Override
    protected String getFileName() {
        return null;
    }

    @Override
    protected Object[][] getSettings() {
        // Each key is this prefix followed by a playlist name, such as most_played.
        String key = "com.lanbedex.common.aria.store.library.playlists.";
        return new Object[][] { { key + "starred_songs", R.string.starred_songs, true },
                { key + "recently_added", R.string.recently_added, true },
                { key + "most_played", R.string.most_played, true },
                { key + "on_my_device", R.string.on_my_phone_name, true } };
    }
}
