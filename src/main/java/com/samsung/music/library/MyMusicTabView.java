package com.samsung.music.library;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.samsung.music.BaseFragment;
import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;

/** Main's My Music page: tabs of the library's playlists, songs, albums and artists. */
public class MyMusicTabView extends BaseFragment implements ViewPagerActivity.PageTitled, PageAdapter.Page.Listener {

    /** Told of a tap on a playlist shortcut: 1 recently added, 2 most played, 3 starred, 4 on the device, 5 a playlist. */
    public interface OnShortcutClickListener {
        void onShortcutClick(int position);
    }

    @Override
    public String getTitle() {
        return MusicApplication.getInstance().context.getString(R.string.my_music);
    }

    @Override
    protected PageAdapter createAdapter(LayoutInflater inflater, FrameLayout container) {
        PageAdapter adapter = new PageAdapter(inflater, container);
        OnShortcutClickListener shortcuts = getActivity() instanceof OnShortcutClickListener
                ? (OnShortcutClickListener) getActivity() : null;
        adapter.addPage(new MyMusicPlaylistsTabView(inflater, this, app, shortcuts));
        adapter.addPage(new MyMusicSongsTabView(inflater, this, app));
        adapter.addPage(new MyMusicAlbumsTabView(inflater, this, app));
        adapter.addPage(new MyMusicArtistsTabView(inflater, this, app));
        return adapter;
    }
}
