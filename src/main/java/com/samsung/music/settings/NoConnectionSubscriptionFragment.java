/*
 * Builds a one-row page in code: the row's title is the subscription label. Its summary is set in
 * onCreate from the app's current subscription state.
 */
package com.samsung.music.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;

/** The account's subscription, as the app holds it (also with no connection): active or none. */
public class NoConnectionSubscriptionFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        Preference subscription = new Preference(getActivity());
        subscription.setTitle(R.string.subscription);
        // Picks the active text when isCurrentlySubscribed returns true, and the none text
        // otherwise.
        subscription.setSummary(MusicApplication.getInstance().subscription.isCurrentlySubscribed()
                ? R.string.subscription_active : R.string.subscription_none);
        screen.addPreference(subscription);
        setPreferenceScreen(screen);
    }
}
