/*
 * Defines how a list row exposes its title, its thumbnail as a drawable or URI, and its state,
 * each requested by TYPE_MAIN or TYPE_SUB.
 */
package com.samsung.music.data;

import android.graphics.drawable.Drawable;

public interface IBasicListColumn {
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_SUB = 1;
    public abstract String getTitle(int type);
    public abstract Drawable getThumbnailImage(int type);
    public abstract boolean hasThumbnailImage(int type);
    public String getThumbnailUri(int type);
    public boolean hasThumbnailImageUri(int type);
    public int getState(int type);
}
