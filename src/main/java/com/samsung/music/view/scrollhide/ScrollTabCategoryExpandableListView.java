/*
 * Builds the header for a category expandable list by reusing the album tab layout, with its play
 * buttons hidden and the left tab button shown as selected. The header and a hidden copy from
 * setAddFakeTabView are searched for the same ids, so both start in the same state. Unlike the
 * album list, no tab click handlers are attached and no spacer is appended; only the play buttons
 * forward taps, to onTitleSongPlayClick.
 */
package com.samsung.music.view.scrollhide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.music.R;

public class ScrollTabCategoryExpandableListView extends ScrollTabBaseExpandableListView {

    private TextView leftBtn = null;
    private TextView rightBtn = null;

    private TextView fakeLeftBtn = null;
    private TextView fakeRightBtn = null;
    private boolean isClickBtnEnable = false;

    private OnHeaderBtnClickListener onHeaderBtnClickListener = null;

    public ScrollTabCategoryExpandableListView(Context context) {
        super(context);
    }

    public ScrollTabCategoryExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTabCategoryExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void makeFooterView(FrameLayout frameLayout, LayoutInflater inflater) {
    }

    @Override
    protected View setAddHeaderView(LayoutInflater inflater,View fakeTabView) {
        // The album layout, inflated without a parent; fakeTabView has to be inflated from it too,
        // since the same ids are looked up in both.
        View headerView = inflater.inflate(R.layout.scroll_tab_album_layout, null);

        TextView playLayout = (TextView) headerView.findViewById(R.id.fragment_albumlist_play);
        TextView tabPlayLayout = (TextView) fakeTabView.findViewById(R.id.fragment_albumlist_play);
        // Both play buttons start hidden, in the header and in the copy.
        playLayout.setVisibility(View.GONE);
        tabPlayLayout.setVisibility(View.GONE);

        leftBtn = (TextView) headerView.findViewById(R.id.music_play_tab_layout_left_btn);
        rightBtn = (TextView) headerView.findViewById(R.id.music_play_tab_layout_right_btn);

        fakeLeftBtn = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_left_btn);
        fakeRightBtn = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_right_btn);

        // Only the initial selection is set here; this class never changes it afterwards.
        leftBtn.setSelected(true);
        fakeLeftBtn.setSelected(true);
        rightBtn.setSelected(false);
        fakeRightBtn.setSelected(false);

        // Shared by both play buttons; it calls the listener without a null check, so
        // setOnHeaderBtnClickListener must come first.
        View.OnClickListener onTabPlayClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHeaderBtnClickListener.onTitleSongPlayClick();
            }
        };

        playLayout.setOnClickListener(onTabPlayClickListener);
        tabPlayLayout.setOnClickListener(onTabPlayClickListener);

        return headerView;
    }

    @Override
    protected void setAddFooterView() {
    }

    @Override
    protected View setAddFakeTabView(LayoutInflater inflater) {
        // Hidden second copy of the same album layout.
        View fakeTabView = inflater.inflate(R.layout.scroll_tab_album_layout, null);
        fakeTabView.setVisibility(View.GONE);
        return fakeTabView;
    }

    /**
     * Callback type for this list, with the same shape as the album list's; this class calls only
     * onTitleSongPlayClick.
     */
    public interface OnHeaderBtnClickListener {
        void onHeaderBtnClick(String btnType);
        void onTitleSongPlayClick();
    }


    public OnHeaderBtnClickListener getOnHeaderBtnClickListener() {
        return onHeaderBtnClickListener;
    }

    public void setOnHeaderBtnClickListener(
            OnHeaderBtnClickListener onHeaderBtnClickListener) {
        this.onHeaderBtnClickListener = onHeaderBtnClickListener;
    }

    public boolean isClickBtnEnable() {
        return isClickBtnEnable;
    }

    public void setClickBtnEnable(boolean isClickBtnEnable) {
        this.isClickBtnEnable = isClickBtnEnable;
    }

}
