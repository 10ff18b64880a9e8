/*
 * Screen that shows one song list, selected by the "TYPE" extra: recently played, mostly played,
 * or a device album or artist. The matching fragment receives the activity's own extras. The
 * action bar uses the back layout, with a title built from TYPE and from whether the "VID" extra
 * equals the stored vid. The edit, share and store buttons are hidden, search is shown, and the
 * more button appears only on KitKat and later.
 */
package com.samsung.music;

import android.os.Bundle;
import android.view.View;

import com.samsung.music.fragment.mymusic.MostlyHistoryFragment;
import com.samsung.music.fragment.mymusic.RecentlyHistoryFragment;
import com.samsung.music.fragment.mymusic.SongListFragment;
import com.samsung.music.user.UserPrefManager;

public class MySongListActivity extends MyMusicBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Extras and a TYPE value are assumed to be present; a TYPE matching none of the branches
        // adds no fragment.
        Bundle bundle = getIntent().getExtras();

        if (bundle.getString("TYPE").equals("TYPE_RECENTLY"))
        {
            createFragment(RecentlyHistoryFragment.class, getIntent().getExtras(), false);
        }
        else if (bundle.getString("TYPE").equals("TYPE_MOSTLY"))
        {
            createFragment(MostlyHistoryFragment.class, getIntent().getExtras(), false);
        }
        else if (bundle.getString("TYPE").equals("TYPE_DEVICE_ALBUM")
                || bundle.getString("TYPE").equals("TYPE_DEVICE_ARTIST"))
        {
            createFragment(SongListFragment.class, getIntent().getExtras(), false);
        }
    }

    @Override
    protected boolean hasMoreButton()
    {
        return true;
    }

    @Override
    public boolean isHomeButtonActionBar()
    {
        return false;
    }

    @Override
    public String getActionbarTitle()
    {
        String actionbarTitle = null;

        // Called during the base onCreate, before this class's own onCreate body runs, so it reads
        // the intent directly.
        UserPrefManager pref = new UserPrefManager(this);

        Bundle bundle = getIntent().getExtras();
        // The owner check compares the stored vid with the VID extra; matching vids give the "my"
        // titles, and otherwise the friend's nickname is formatted into the title.
        boolean isOwner = pref.loadVid().equals(bundle.getString("VID"));
        String name = bundle.getString("USER_NICKNAME");

        if (bundle.getString("TYPE").equals("TYPE_RECENTLY"))
        {
            if (isOwner)
            {
                actionbarTitle = getString(R.string.mymusic_tab_my_recently_music);
            }
            else
            {
                actionbarTitle = String.format(getString(R.string.mymusic_music_friend_recently), name);
            }
        }
        else if (bundle.getString("TYPE").equals("TYPE_MOSTLY"))
        {
            if (isOwner)
            {
                actionbarTitle = getString(R.string.mymusic_tab_my_mostly_music);
            }
            else
            {
                actionbarTitle = String.format(getString(R.string.mymusic_music_friend_mostly), name);
            }
        }
        else if (bundle.getString("TYPE").equals("TYPE_DEVICE_ALBUM")
                || bundle.getString("TYPE").equals("TYPE_DEVICE_ARTIST"))
        {
            // Device album and artist lists reuse the USER_NICKNAME extra as their title.
            actionbarTitle = name;
        }

        // An unknown TYPE returns null, and initActionBar then leaves the title text unchanged.
        return actionbarTitle;
    }

    @Override
    protected boolean ActionBarBlending()
    {
        return false;
    }

    @Override
    protected void initActionBarButtons()
    {
        getLayoutEdit().setVisibility(View.GONE);
        // visibleMoreView shows the more button only on KitKat and later.
        getIvMore().setVisibility(visibleMoreView());
        getIvShare().setVisibility(View.GONE);
        getIvSearch().setVisibility(View.VISIBLE);
        getIvSearch().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_search_white_selector));
        getIvGoStore().setVisibility(View.GONE);
    }
}
