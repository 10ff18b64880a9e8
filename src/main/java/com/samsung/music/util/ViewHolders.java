package com.samsung.music.util;

import android.content.Context;
import android.widget.ImageSwitcher;
import android.widget.TextView;

/** The holders of the radio lists' rows (their views), set as the rows' tags. */
public final class ViewHolders {
    private ViewHolders() {
    }

    /** A row of a list: its place in the list. */
    public static class Holder {
        public int position;
    }

    /** A row of an item: its cover, and its two lines of text. */
    public static class ItemViewHolder {
        public final Context context;
        public final ImageSwitcher cover;
        public final TextView outerText;
        public final TextView innerText;

        public ItemViewHolder(Context context, ImageSwitcher cover, TextView outerText, TextView innerText) {
            this.context = context;
            this.cover = cover;
            this.outerText = outerText;
            this.innerText = innerText;
        }
    }
}
