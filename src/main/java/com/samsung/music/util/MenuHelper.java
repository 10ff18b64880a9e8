package com.samsung.music.util;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.library.FolderAdapter;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.store.IMusicDb;

/**
 * The radio screens' options menus: what shows for the account (the download queue for a signed-in
 * user; saving the playing song for offline with catalog access) and what an item does.
 */
public class MenuHelper {
    private final MusicApplication app;

    public MenuHelper(MusicApplication app) {
        this.app = app;
    }

    public final void prepareMenu(Menu menu) {
        MenuItem downloads = menu.findItem(R.id.option_download);
        if (downloads != null) {
            downloads.setVisible(app.account.isSignedIn());
        }
    }

    /** A list's menu: premium is offered where the account can take it. */
    public final void prepareListMenu(Menu menu) {
        MenuItem premium = menu.findItem(R.id.option_get_premium);
        if (premium != null) {
            premium.setVisible(app.premium.canUpsell());
        }
    }

    /** A library list's options: refresh reads its songs again. */
    public final boolean handleMenuItem(Activity activity, MenuItem item, FolderAdapter songs)
            throws IMusicDb.MusicDbException {
        if (item.getItemId() != R.id.option_refresh) {
            return false;
        }
        songs.resume();
        return true;
    }

    /** The player's menu: offline saving of a catalog song not saved yet, for an account with catalog access. */
    public final void prepareMenu(Menu menu, Activity activity) {
        MenuItem offline = menu.findItem(R.id.make_song_available_offline);
        if (offline != null) {
            AriaSong song = app.player.getCurrentSong();
            offline.setVisible(song instanceof CatalogSong && !song.isSaveforOffline()
                    && app.account.hasCatalogAccess());
        }
    }

    public final boolean onItemSelected(Activity activity, MenuItem item, AriaSong song) {
        if (item.getItemId() != R.id.make_song_available_offline || !(song instanceof CatalogSong)) {
            return false;
        }
        if (!app.account.hasCatalogAccess()) {
            app.navigator.makeToast(R.string.error_invalid_item).show();
            return true;
        }
        try {
            app.musicDb.enqueue((CatalogSong) song, 0, true, 1);
            app.syncWorker.requestSync();
        } catch (IMusicDb.MusicDbException e) {
            Log.e("MenuHelper", "make available offline", e);
            app.navigator.makeToast(R.string.error_invalid_item).show();
        }
        return true;
    }
}
