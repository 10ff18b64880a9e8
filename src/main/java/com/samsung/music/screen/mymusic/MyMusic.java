/*
 * Hosts the My Music tab as an activity group. refreshMenu rebuilds the left menu from the
 * database's playlists (minus now playing) plus two fixed entries. setStartPage maps a menu index
 * to an album, Downloaded or the last screen, starts that screen through the local activity
 * manager and puts its window in the tab content frame. The selected index and the finished flags
 * are static, so they outlive this activity, and other screens read and set them through the
 * static accessors. onResume rebuilds the menu and reopens the saved index, and the current
 * instance is kept for static callers.
 */
package com.samsung.music.screen.mymusic;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.music.CommonStructure.MenuInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;

import java.util.ArrayList;

/**
 * The My Music tab: a left menu of the user's albums (playlists) followed by Downloaded and My
 * Galaxy Music, and a new-album button; the selected entry's screen (MyAlbum, Downloaded or
 * MyGalaxyMusic) runs inside this group on the right, as MyPage and Genres do with theirs.
 */
public class MyMusic extends ActivityGroup {
    /**
     * Set to the latest created instance in onCreate.
     */
    public static Context mMyMusicContext;
    /** True while tracks are being added to an album (the album screen then shows progress). */
    public static boolean bIsAddTracks = false;

    private static boolean bFinishedMyAlbum = false;
    private static boolean bFinishedMyAlbumPrice = false;
    private static boolean bFinishedDownloaded = false;
    private static boolean bFinishedMyGalaxyMusic = false;
    /**
     * Menu index of the shown screen. It is static, so a new instance reopens the same entry.
     */
    private static int mCurrentSelectedPosition = 0;
    private static MyMusic mInstance;

    /**
     * Kept in the same order as the first entries of mMenuInfo, so any index below its size is
     * both a menu row and a playlist.
     */
    private final ArrayList<DBController.MyPlaylist> mMyPlayLists = new ArrayList<DBController.MyPlaylist>();
    private final ArrayList<MenuInfo> mMenuInfo = new ArrayList<MenuInfo>();
    private com.samsung.music.screen.common.MenuAdapter mMenuAdapter;
    private ListView mLvLeftMenu;

    public static MyMusic getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        mMyMusicContext = this;
        setContentView(R.layout.my_music);
        setViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.ACTION_LIST_FOCUS");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mSystemReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt before the page opens, because refreshMenu clamps the saved index to
        // the new menu size.
        refreshMenu();
        setStartPage(mCurrentSelectedPosition);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mSystemReceiver);
        // Cleared only when it still points to this activity, so a newer instance set in the
        // meantime is kept.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    private void setViews() {
        mLvLeftMenu = (ListView) findViewById(R.id.lv_my_music_left);
        // The new-album button is a footer row, at position mMenuInfo.size(), after all menu
        // entries.
        View footer = LayoutInflater.from(this).inflate(R.layout.my_music_menu_new_my_album_row, null);
        mLvLeftMenu.addFooterView(footer);
        ((Button) footer.findViewById(R.id.btn_new_my_album)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyMusic.this, NewMyAlbum.class));
            }
        });
        mMenuAdapter = new com.samsung.music.screen.common.MenuAdapter(this, mMenuInfo);
        mLvLeftMenu.setAdapter(mMenuAdapter);
        mLvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the footer row, whose position equals the menu size.
                if (position < mMenuInfo.size()) {
                    setStartPage(position);
                }
            }
        });
    }

    /** The menu: the albums (without the now playing list), then Downloaded and My Galaxy Music. */
    private void refreshMenu() {
        mMyPlayLists.clear();
        mMyPlayLists.addAll(DBController.getInstance(this).queryMyPlaylistsExceptNowPlaying());
        mMenuInfo.clear();
        for (DBController.MyPlaylist list : mMyPlayLists) {
            mMenuInfo.add(new MenuInfo(list.name));
        }
        // Downloaded always sits at the index equal to the album count, with the last entry right
        // after it. With 3 albums, indices 0 to 2 are albums, 3 is Downloaded and 4 is the last
        // entry.
        mMenuInfo.add(new MenuInfo(getText(R.string.downloaded).toString()));
        mMenuInfo.add(new MenuInfo(getText(R.string.my_galaxy_music).toString()));
        // When albums are removed, an index past the end moves to the last entry; for example,
        // size 4 with saved index 6 becomes 3. A smaller index is kept even if it now names a
        // different entry.
        if (mCurrentSelectedPosition >= mMenuInfo.size()) {
            mCurrentSelectedPosition = mMenuInfo.size() - 1;
        }
        mMenuAdapter.notifyDataSetChanged();
    }

    /** Shows the screen of menu entry index on the right. */
    private void setStartPage(int index) {
        mCurrentSelectedPosition = index;
        Class<?> screen;
        int albums = mMyPlayLists.size();
        if (index < albums) {
            // Tells MyAlbum which playlist and menu index to show before the screen starts.
            MyAlbum.setPlaylistId(mMyPlayLists.get(index), index);
            bFinishedMyAlbum = false;
            bFinishedMyAlbumPrice = false;
            screen = MyAlbum.class;
        } else if (index == albums) {
            bFinishedDownloaded = false;
            screen = Downloaded.class;
        } else {
            bFinishedMyGalaxyMusic = false;
            screen = MyGalaxyMusic.class;
        }
        // Each screen uses its simple class name as its id, so all albums share one id.
        Window window = getLocalActivityManager().startActivity(screen.getSimpleName(), new Intent(this, screen));
        FrameLayout content = (FrameLayout) findViewById(android.R.id.tabcontent);
        // The frame's views are swapped only when both the window and the frame exist. The menu
        // selection below is updated either way.
        if (window != null && content != null) {
            content.removeAllViews();
            content.addView(window.getDecorView());
        }
        mMenuAdapter.selectedPositionUpdate(index);
        if (MusicHub.getInstance() != null) {
            MusicHub.setbEnableOption(true);
        }
    }

    /** Re-applies the layout after a rotation. */
    public void setRotateInfo() {
        FrameLayout content = (FrameLayout) findViewById(android.R.id.tabcontent);
        if (content != null) {
            // Landscape pads the content 15 px on the left and 28 px on the right; portrait
            // removes the padding.
            content.setPadding(Utils.isLandscape(this) ? 15 : 0, 0, Utils.isLandscape(this) ? 28 : 0, 0);
        }
    }

    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A locale change rebuilds the menu, so the fixed entries get the new language's text.
            // The only other filtered action moves focus to the left menu.
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                refreshMenu();
            } else if (mLvLeftMenu != null) {
                mLvLeftMenu.requestFocus();
            }
        }
    };

    /** Number of the user's albums. */
    public static int getMenuSize() {
        // Counts albums only, not Downloaded or the last entry. Returns 0 when there is no live
        // instance.
        return mInstance == null ? 0 : mInstance.mMyPlayLists.size();
    }

    public static int getmCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public static void setSelectedPosition(int position) {
        mCurrentSelectedPosition = position;
    }

    public static boolean isbFinishedMyAlbum() {
        return bFinishedMyAlbum;
    }

    public static void setbFinishedMyAlbum(boolean finished) {
        bFinishedMyAlbum = finished;
    }

    public static boolean isbFinishedMyAlbumPrice() {
        return bFinishedMyAlbumPrice;
    }

    public static void setbFinishedMyAlbumPrice(boolean finished) {
        bFinishedMyAlbumPrice = finished;
    }

    public static void setbFinishedDownloaded(boolean finished) {
        bFinishedDownloaded = finished;
    }

    public static void setbFinishedMyGalaxyMusic(boolean finished) {
        bFinishedMyGalaxyMusic = finished;
    }
}
