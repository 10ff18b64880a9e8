/*
 * Shows the top-level settings screen. onCreate sets the title, puts a new SettingsFragment into
 * the window's content view, and flips one option bit on the custom action bar when there is one.
 * It also names the fragment's list as the view to focus, and turns off the options menu.
 */
package com.samsung.music.settings;

import android.os.Bundle;
import android.view.Menu;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.view.EvergladesActionBar;

public class SettingsActivity extends MusicHubActivity {
    protected static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.option_settings);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();

        EvergladesActionBar bar = getEvergladesActionBar();
        if (bar != null) {
            // toggles display option flag 2
            bar.setOptions(bar.getOptions() ^ 2);
        }
    }

    @Override
    protected final int getLayoutResId() {
        // Fragment's layout will be placed as a layout of Activity
        return 0;
    }

    /**
     * Names the fragment's list view, android.R.id.list, as the view for the base activity to
     * focus.
     */
    @Override
    protected final int getFocusViewId() {
        return android.R.id.list;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false means the options menu is not shown here.
        return false;
    }
}
