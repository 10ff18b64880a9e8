/*
 * Shows two read-only rows: the path of the music folder under the app's private files directory,
 * and the total size of the files in it, formatted for display. The size is summed once, when the
 * page is created.
 */
package com.samsung.music.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.format.Formatter;

import com.samsung.music.R;

import java.io.File;

/** Where the songs saved for offline are, and the space they take. */
public class StorageSettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(getActivity().getFilesDir(), "music");
        long size = 0;
        // listFiles returns null when the folder is missing or cannot be read; the loop's null
        // check then leaves the size at 0.
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Only entries directly inside the folder are summed.
            size += files[i].length();
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        Preference location = new Preference(getActivity());
        location.setTitle(R.string.song_info_location);
        location.setSummary(folder.getPath());
        screen.addPreference(location);
        Preference used = new Preference(getActivity());
        used.setTitle(R.string.song_info_size);
        // formatFileSize turns the byte count into a readable unit, e.g. roughly 1.5 KB for 1536
        // bytes.
        used.setSummary(Formatter.formatFileSize(getActivity(), size));
        screen.addPreference(used);
        setPreferenceScreen(screen);
    }
}
