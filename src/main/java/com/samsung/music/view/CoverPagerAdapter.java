/*
 * Subclasses supply the song count and build each page for a song index, while this class maps
 * pager positions to songs by taking the position modulo the song count. Page events are received
 * from the pager and handed on to the one listener set here. The constructor registers the adapter
 * as the pager's page-change listener, so the pager must not be given another listener through
 * that call afterwards.
 */
package com.samsung.music.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/**
 * The player's cover pager: one page per song; a looping pager repeats the songs so a swipe past
 * the last goes on to the first. It passes the pager's page events to its listener.
 */
public abstract class CoverPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Copies of the song list in a looping pager; selectSong starts from the middle copy (50) so
     * there is room to swipe both ways.
     */
    private static final int LOOPS = 100;

    private final ViewPager pager;
    private final boolean loop;
    private ViewPager.OnPageChangeListener listener;

    protected CoverPagerAdapter(ViewPager pager, boolean loop) {
        this.pager = pager;
        this.loop = loop;
        // This single-listener setter replaces any listener already on the pager.
        pager.setOnPageChangeListener(this);
    }

    public abstract int getSongCount();

    public abstract Object createPage(ViewGroup container, int songIndex);

    public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private boolean isLooping() {
        // A single song is never repeated, so one cover cannot be swiped onto itself.
        return loop && getSongCount() > 1;
    }

    @Override
    public final int getCount() {
        return isLooping() ? getSongCount() * LOOPS : getSongCount();
    }

    public final int toSongIndex(int position) {
        int count = getSongCount();
        // With no songs the index is 0 instead of dividing by zero.
        return count > 0 ? position % count : 0;
    }

    public final int getSelectedSongIndex() {
        return toSongIndex(pager.getCurrentItem());
    }

    /** Shows the song's page: the nearest page of it in a looping pager. */
    public final void selectSong(int songIndex, boolean smoothScroll) {
        if (songIndex < 0) {
            return;
        }
        int position = songIndex;
        if (isLooping()) {
            int count = getSongCount();
            int current = pager.getCurrentItem();
            // In the first copy a backward swipe would soon hit position 0, so the target moves to
            // the middle copy.
            if (current < count) {
                current = count * (LOOPS / 2);
            }
            // Keeps the current copy and picks the song within it; with 3 songs and current 151
            // (song 1), song 2 gives 151 - 1 + 2 = 152.
            position = current - toSongIndex(current) + songIndex;
        }
        pager.setCurrentItem(position, smoothScroll);
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, toSongIndex(position));
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Positions passed on are raw pager positions, so listeners convert them with toSongIndex.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
