/*
 * Builds the header for an artist list from the artist tab layout: a two-button tab row, mirrored
 * in a hidden copy of that layout, followed by a grey spacer. It follows the same flow as
 * ScrollTabAlbumListView and shares its listener interface, KR and ETC values and spacer id, but
 * has no play button. setAddFakeTabView inflates the hidden copy and setAddHeaderView looks up the
 * same button ids in it, so the two rows keep one selection when tab taps are enabled.
 */
package com.samsung.music.view.scrollhide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.music.R;

public class ScrollTabArtistListView extends ScrollTabBaseListView {

    /**
     * The album list's callback type reused here; only onHeaderBtnClick is called from this class.
     */
    private ScrollTabAlbumListView.OnHeaderBtnClickListener onHeaderBtnClickListener = null;

    /**
     * Checked once inside setAddHeaderView; changing it later leaves buttons that are already
     * built as they are.
     */
    private boolean isClickBtnEnable = false;

    private String titleName = null;

    private TextView leftBtn = null ;
    private TextView rightBtn = null;

    private TextView fakeLeftBtn = null;
    private TextView fakeRightBtn = null;

    public ScrollTabArtistListView(Context context) {
        super(context);
    }

    public ScrollTabArtistListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTabArtistListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void makeFooterView(FrameLayout frameLayout, LayoutInflater inflater) {

    }

    @Override
    protected View setAddHeaderView(LayoutInflater inflater,View fakeTabView) {

        View view = null;

        View headerView = inflater.inflate(R.layout.scroll_tab_artist_layout, null);

        // Header buttons and their twins from fakeTabView, which must have the same ids; the left
        // side starts selected in both.
        leftBtn = (TextView) headerView.findViewById(R.id.music_play_tab_layout_left_btn);
        rightBtn = (TextView) headerView.findViewById(R.id.music_play_tab_layout_right_btn);
        fakeLeftBtn = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_left_btn);
        fakeRightBtn = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_right_btn);
        leftBtn.setSelected(true);
        fakeLeftBtn.setSelected(true);
        rightBtn.setSelected(false);
        fakeRightBtn.setSelected(false);

        if(isClickBtnEnable){
            // Selecting left sets both copies, then reports ScrollTabAlbumListView.KR; the
            // listener is called unguarded, so it must be set first.
            View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    leftBtn.setSelected(true);
                    fakeLeftBtn.setSelected(true);
                    rightBtn.setSelected(false);
                    fakeRightBtn.setSelected(false);
                    onHeaderBtnClickListener.onHeaderBtnClick(ScrollTabAlbumListView.KR);
                }
            };

            // Mirror image of the left handler: right is selected in both copies, then ETC is
            // reported.
            View.OnClickListener rightBtnOnClickListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    leftBtn.setSelected(false);
                    fakeLeftBtn.setSelected(false);
                    rightBtn.setSelected(true);
                    fakeRightBtn.setSelected(true);
                    onHeaderBtnClickListener.onHeaderBtnClick(ScrollTabAlbumListView.ETC);
                }
            };

            // Header and twin buttons share handlers, so a tap on either copy gives the same
            // selection.
            leftBtn.setOnClickListener(leftBtnOnClickListener);
            rightBtn.setOnClickListener(rightBtnOnClickListener);

            fakeLeftBtn.setOnClickListener(leftBtnOnClickListener);
            fakeRightBtn.setOnClickListener(rightBtnOnClickListener);
        }

        // Spacer with the shared ALBUM_LIST_TOP_MARGIN_VIEW_ID, so a lookup by that id finds it in
        // any of these headers.
        view = new View(getContext());
        view.setId(ScrollTabAlbumListView.ALBUM_LIST_TOP_MARGIN_VIEW_ID);

        view.setBackgroundColor(0xFFECECEC);
        
        int height = 12;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 12 dp to whole pixels: at density 3.0 that is 36 px; at 1.33 it is 15.96, truncated to
        // 15 px.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height, dm);
        ((ViewGroup)headerView).addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, height));

        return headerView;
    }

    @Override
    protected void setAddFooterView() {

    }

    @Override
    protected View setAddFakeTabView(LayoutInflater inflater) {

        // Same layout as the header, hidden; its buttons become fakeLeftBtn and fakeRightBtn.
        View fakeTabView = inflater.inflate(R.layout.scroll_tab_artist_layout, null);
        fakeTabView.setVisibility(View.GONE);
        return fakeTabView;
    }

    public ScrollTabAlbumListView.OnHeaderBtnClickListener getOnHeaderBtnClickListener() {
        return onHeaderBtnClickListener;
    }

    public void setOnHeaderBtnClickListener(
            ScrollTabAlbumListView.OnHeaderBtnClickListener onHeaderBtnClickListener) {
        this.onHeaderBtnClickListener = onHeaderBtnClickListener;
    }

    public boolean isClickBtnEnable() {
        return isClickBtnEnable;
    }

    public void setClickBtnEnable(boolean isClickBtnEnable) {
        this.isClickBtnEnable = isClickBtnEnable;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

}
