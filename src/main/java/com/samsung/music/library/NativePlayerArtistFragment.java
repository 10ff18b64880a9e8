/*
 * Builds an artist screen with a songs tab and an albums tab for the artist in the activity's
 * artist intent extra. That artist's name also sets the activity title and the subtitle. onCreate
 * must run before createAdapter so that artist is set. Both tabs share this fragment's data
 * source.
 */
package com.samsung.music.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.samsung.music.BaseFragment;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.AriaArtist;

public class NativePlayerArtistFragment extends BaseFragment implements PageAdapter.Page.PageHost {
    
    private AriaArtist artist;
    
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        artist = (AriaArtist) getActivity().getIntent().getParcelableExtra("artist");
        getActivity().setTitle(artist.name);
    }

    @Override
    public final String getSubtitle() {
        return artist.name;
    }
    
    @Override
    protected final PageAdapter createAdapter(LayoutInflater inflater, FrameLayout tabContainer) {
        PageAdapter pageAdapter = new PageAdapter(inflater, tabContainer) {
            @Override
            public final void updatePage() {
                super.updatePage();
                // Each page update sets loaded to false and dirty to true, so the adapter's
                // content counts as stale afterwards.
                loaded = false;
                dirty = true;
            }
        };

        pageAdapter.addPage(new SongsTab(inflater, this, dataSource, artist) {
            @Override
            public final String getTitle() {
                // The songs tab takes its title from the page_songs string.
                return owner.context.getString(R.string.page_songs);
            }
        });
        pageAdapter.addPage(new AlbumsTab(inflater, this, dataSource, artist));
        return pageAdapter;
    }

}
