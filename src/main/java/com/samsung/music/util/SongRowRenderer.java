/*
 * Builds and fills song list rows. newRowView inflates a row once and keeps its views in a
 * SongHolder, which it sets as the row's tag. bind later writes one song's title, artist and price
 * into that holder. A tap on the price asks the host to buy whichever song the row shows at that
 * moment, and refresh hands redrawing back to the host.
 */
package com.samsung.music.util;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;

/**
 * A song row: the title (bold while it plays), the artist, and the price the row shows when
 * tapped, whose tap buys the song.
 */
public class SongRowRenderer extends SongRowBinder {
    private final Host host;
    private final MusicApplication app;

    public SongRowRenderer(Host host, ListRowHelper.Listener listener, MusicApplication app) {
        this.host = host;
        this.app = app;
    }

    private static final class SongHolder extends ViewHolder {
        TextView titleView;
        TextView artistView;
    }

    @Override
    public final View newRowView(View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is a SongHolder; any other view gets a fresh
        // row, so the cast in bind succeeds for views made here.
        if (convertView != null && convertView.getTag() instanceof SongHolder) {
            return convertView;
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_song, parent, false);
        final SongHolder holder = new SongHolder();
        holder.titleView = (TextView) row.findViewById(R.id.song_title);
        holder.artistView = (TextView) row.findViewById(R.id.artist_name);
        holder.priceView = (TextView) row.findViewById(R.id.buy);
        holder.priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not when the listener is made, so after
                // recycling a tap buys the song that bind last put in this row.
                host.onBuy(host.getSong(holder.position));
            }
        });
        row.setTag(holder);
        return row;
    }

    @Override
    public final void bind(ViewHolder holder, int position, AriaSong song, int state, boolean playing,
            boolean selected, String price, int extra) {
        SongHolder row = (SongHolder) holder;
        row.position = position;
        row.price = price;
        row.reset();
        row.titleView.setText(song != null ? song.songTitle : null);
        row.titleView.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
        row.artistView.setText(song != null ? song.songArtist : null);
    }

    @Override
    public final int getSongState(AriaSong song) {
        return song != null ? song.state : 0;
    }

    @Override
    public final void refresh() {
        host.resetRows();
    }
}
