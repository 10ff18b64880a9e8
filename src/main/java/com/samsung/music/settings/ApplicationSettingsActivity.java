/*
 * Shows the application settings screen. onCreate sets the title, puts a new
 * ApplicationSettingsFragment into the window's content view, and flips one option bit on the
 * custom action bar when there is one. The options menu is turned off.
 */
package com.samsung.music.settings;

import android.os.Bundle;
import android.view.Menu;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.view.EvergladesActionBar;

public class ApplicationSettingsActivity extends MusicHubActivity {
    protected static final String TAG = ApplicationSettingsActivity.class
            .getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.application_settings);

        // replace removes any fragment already in android.R.id.content, such as one restored after
        // recreation, before it adds the new one.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new ApplicationSettingsFragment())
                .commit();

        EvergladesActionBar bar = getEvergladesActionBar();
        if (bar != null) {
            // toggles display option flag 2
            bar.setOptions(bar.getOptions() ^ 2);
        }
    }

    @Override
    protected final int getLayoutResId() {
        // Zero names no layout resource; the fragment placed in android.R.id.content supplies the
        // screen.
        return 0;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false means the options menu is not shown for this activity.
        return false;
    }

}
