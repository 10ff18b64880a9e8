package com.samsung.music.util;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.music.model.AriaSong;

/** Makes and fills the rows of a song list for its host. */
public abstract class SongRowBinder {

    /** What the rows show. */
    public interface Host {
        AriaSong getSong(int position);

        /** The row's price was tapped: buy the song. */
        void onBuy(Object item);

        Object getCollection();

        void resetRows();
    }

    public static class ViewHolder extends ListRowHelper.Holder implements ListRows.Row {
        public int position;
    }

    public abstract View newRowView(View convertView, ViewGroup parent);

    public abstract void bind(ViewHolder holder, int position, AriaSong song, int state, boolean playing,
            boolean selected, String price, int extra);

    public abstract int getSongState(AriaSong song);

    /** The rows' data changed: they are drawn again. */
    public abstract void refresh();
}
