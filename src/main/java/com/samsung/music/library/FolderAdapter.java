/*
 * Shows songs read from the music database, plays them on tap and serves their context menus.
 * resume registers for ClientMessages, reloads the songs and redraws; pause unregisters, so
 * refresh messages only reload the list between the two. loadSongs and registerRow are the hooks a
 * subclass overrides: GenreAdapter changes the query and skips menu registration. The songs field
 * is what rows, taps and menu actions all index into.
 */
package com.samsung.music.library;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.LibrarySongsCollection;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.ContextMenuHelper;
import com.samsung.music.util.ViewHolders;

import java.util.ArrayList;

/**
 * The library's songs stored in a folder (their files' paths under it): read again on resume and
 * when the library changes while shown; a tap plays them from that song, a long press offers the
 * song's playlists, artist and album.
 */
public class FolderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ClientListener {
    protected final MusicApplication app;
    private final LayoutInflater inflater;
    private final PageAdapter.Page.PageHost host;
    private final String folderPath;
    /**
     * Empty until the first resume. Each load replaces the list rather than editing it.
     */
    private ArrayList<AriaSong> songs = new ArrayList<AriaSong>();

    public FolderAdapter(LayoutInflater inflater, PageAdapter.Page.PageHost host, MusicApplication app,
            String folderPath) {
        this.inflater = inflater;
        this.host = host;
        this.app = app;
        this.folderPath = folderPath;
    }

    /** The songs shown. */
    protected ArrayList<AriaSong> loadSongs() throws IMusicDb.MusicDbException {
        // Matches any path below the folder at any depth. For "/m/a_b" the pattern is "/m/a\_b/%",
        // so "/m/a_b/x.mp3" and "/m/a_b/s/y.mp3" match, but "/m/aXb/z.mp3" does not.
        return app.musicDb.getSongs("path LIKE ? ESCAPE '\\'", escapeLike(folderPath) + "/%");
    }

    /** The text with LIKE's wildcards and its escape character taken literally. */
    private static String escapeLike(String text) {
        // Backslashes are doubled first; doing that last would also double the ones just added
        // before % and _. Example: "50%_off" becomes "50\%\_off".
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /** A folder's rows each open the song's menu (its screen reads the row's place from its tag). */
    protected void registerRow(View row) {
        host.getHostActivity().registerForContextMenu(row);
    }

    public final void resume() {
        ClientMessage.register(this);
        try {
            songs = loadSongs();
        } catch (IMusicDb.MusicDbException e) {
            app.searchHelper.logError("resume", e);
        }
        notifyDataSetChanged();
    }

    public final void pause() {
        ClientMessage.unregister(this);
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        if (message.what == R.message.refresh) {
            // A refresh reloads through resume, the same path as coming back to the screen.
            resume();
        }
    }

    @Override
    public final int getCount() {
        return songs.size();
    }

    @Override
    public final AriaSong getItem(int position) {
        return songs.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // A new holder on every bind records the row's current position, which the menu handling
        // reads from the tag; a reused row gets the new position.
        ViewHolders.Holder holder = new ViewHolders.Holder();
        holder.position = position;
        row.setTag(holder);
        // Runs on every bind, including reused rows.
        registerRow(row);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).songTitle);
        ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).songArtist);
        return row;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host activity's title names the played collection in both of its title arguments.
        String title = host.getHostActivity().getTitle().toString();
        // Plays the whole shown list, starting at the tapped index.
        app.player.playAt(new LibrarySongsCollection(songs, title, title, app), position);
    }

    /** The song's menu; position goes with its items. */
    public final void populateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info, int position) {
        // info and position pass through, so the chosen menu item can lead back to this row.
        app.playlistManager.createAddToPlaylistMenu(menu, info, position);
    }

    public final boolean handleContextItem(MenuItem item, int position) throws IMusicDb.MusicDbException {
        // A new helper handles each selection. position indexes the list as currently loaded, and
        // database errors propagate to the caller.
        return new ContextMenuHelper(app, host.getHostActivity()).onSongMenuItemSelected(item, getItem(position),
                position);
    }
}
