/*
 * Shows the subscription screen used when there is no connection. onCreate puts a new
 * NoConnectionSubscriptionFragment into the window's content view, then sets the title and flips
 * one option bit on the custom action bar when there is one. The options menu is turned off.
 */
package com.samsung.music.settings;

import android.os.Bundle;
import android.view.Menu;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.view.EvergladesActionBar;

public class NoConnectionSubsciptionActivity extends MusicHubActivity {

    protected static final String TAG = NoConnectionSubsciptionActivity.class
            .getSimpleName();

    @Override
    protected final int getLayoutResId() {
        // Fragment's layout will be placed as a layout of Activity
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // replace removes any fragment already in the content view, such as one restored after
        // recreation, before it adds the new one.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content,
                        new NoConnectionSubscriptionFragment()).commit();

        setTitle(R.string.subscription);

        EvergladesActionBar bar = getEvergladesActionBar();

        if (bar != null) {
            // toggles display option flag 2
            bar.setOptions(bar.getOptions() ^ 2);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false means the options menu is not shown here.
        return false;
    }
}
