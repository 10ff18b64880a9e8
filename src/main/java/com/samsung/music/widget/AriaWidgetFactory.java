/*
 * Feeds a collection widget with the rows of the current song list. onDataSetChanged fetches that
 * list from the application's playback controller, and getCount and getViewAt read it until the
 * next refresh. Each row shows title and artist and carries its position under "selctedPostion".
 */
package com.samsung.music.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.SongList;

/** The widget's list of the songs playing; a row's tap tells the widget its position. */
public class AriaWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private SongList list;

    public AriaWidgetFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // This is the only place the list is fetched, so rows reflect the playback list as of the
        // last refresh.
        list = MusicApplication.getInstance().playbackController.getCurrentSongList();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // Zero rows until a refresh has fetched a list.
        return list != null ? list.getSize() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        AriaSong song = list.getSongAt(position);
        // A null song at a position leaves both text fields empty instead of throwing.
        row.setTextViewText(R.id.song_title, song != null ? song.songTitle : null);
        row.setTextViewText(R.id.artist_name, song != null ? song.songArtist : null);
        row.setOnClickFillInIntent(R.id.widget_list_item, new Intent().putExtra("selctedPostion", position));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
