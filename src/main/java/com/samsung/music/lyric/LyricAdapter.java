/*
 * Binds a list of sync lyric entries to rows inflated from the given layout. The row at
 * currentIndex is drawn pink and every other row white. Text size comes from setLyricSize, in
 * pixels. Each row's TextView is stored in its tag through a ViewHolder, so recycled rows skip the
 * view lookup.
 */
package com.samsung.music.lyric;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.lyric.entry.SyncLyricEntry;
import com.samsung.music.utils.SuperViewHolder;

import java.util.ArrayList;

/**
 * @category 싱크가사 화면에서 가사 리스트 custom adapter
 */
public class LyricAdapter extends BaseAdapter {

    private int mResource;
    /**
     * -1 matches no row, because positions start at 0. Until setCurrentIndex is called, nothing is
     * highlighted.
     */
    private int currentIndex = -1;
    /**
     * Passed to setTextSize with unit COMPLEX_UNIT_PX (pixels); stays -1 until setLyricSize is
     * called.
     */
    private int mLyricSize = -1;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shared between getView calls and reassigned on every call. It is only meaningful inside one
     * call.
     */
    private ViewHolder mViewHolder;
    private ArrayList<SyncLyricEntry> mSyncLyricEntries;

    public LyricAdapter(Context context, int resource,
                        ArrayList<SyncLyricEntry> mSyncLyricEntries) {
        this.mContext = context;
        this.mResource = resource;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mSyncLyricEntries = mSyncLyricEntries;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position in that case.
        return mSyncLyricEntries != null ? mSyncLyricEntries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds or null check. It relies on callers staying within 0..getCount()-1.
        return mSyncLyricEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SyncLyricEntry syncLyricEntry = (SyncLyricEntry) getItem(position);

        // A recycled row already holds its ViewHolder in its tag. Only freshly inflated rows need
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.lyric = (TextView) convertView
                    .findViewById(R.id.TextView_item_sync_lyric);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.lyric.setText(syncLyricEntry.getLyric());

        // The color is set in both branches because a recycled row keeps whatever color it was
        // last given. For example, with currentIndex 3, only the fourth row is pink.
        if (currentIndex == position)
        {
            mViewHolder.lyric.setTextColor(Color.parseColor("#f74f87"));
        } else
            mViewHolder.lyric.setTextColor(Color.parseColor("#ffffff"));

        mViewHolder.lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLyricSize);

        return convertView;
    }

    /**
     * 현재 위치 세팅 : 하이라이팅 표시
     *
     * @param currentIndex
     *            위치
     */
    public void setCurrentIndex(final int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * 현재 위치값
     *
     * @return 위치값 반환
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setLyricSize(final int size) {
        this.mLyricSize = size;
    }

    /**
     * A static nested class, so a holder keeps no reference to the adapter.
     */
    protected static final class ViewHolder extends SuperViewHolder {
        protected TextView lyric;
    }
}
