/*
 * Builds the header for an album list: a two-button tab row, a hidden play button and a grey
 * spacer. It is inflated from one layout and mirrored in a second, hidden copy of the same layout.
 * setAddFakeTabView inflates that copy, and setAddHeaderView looks up the same view ids in both so
 * their selection states can be kept in step. When tab taps are enabled through setClickBtnEnable,
 * a tap selects one side in both copies and reports KR or ETC to the OnHeaderBtnClickListener. The
 * footer hooks add nothing.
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

public class ScrollTabAlbumListView extends ScrollTabBaseListView {

    /**
     * Id given to the spacer view appended to the header so it can be found again by id; the
     * artist and music video headers reuse this same value.
     */
    public static final int ALBUM_LIST_TOP_MARGIN_VIEW_ID = 1001;

    /**
     * Values passed to OnHeaderBtnClickListener.onHeaderBtnClick: KR for the left button, ETC for
     * the right.
     */
    public static final String KR = "kr";
    public static final String ETC = "etc";

    /**
     * Buttons of the inflated header; assigned in setAddHeaderView and read by the click listeners
     * created there.
     */
    private TextView leftBtn = null ;
    private TextView rightBtn = null;

    /**
     * The same buttons in the hidden copy from setAddFakeTabView, updated together with leftBtn
     * and rightBtn.
     */
    private TextView fakeLeftBtn = null;
    private TextView fakeRightBtn = null;

    /**
     * Read only when setAddHeaderView runs, so it must be set before the header is built for the
     * tab click handlers to be attached.
     */
    private boolean isClickBtnEnable = false;

    private OnHeaderBtnClickListener onHeaderBtnClickListener = null;

    public ScrollTabAlbumListView(Context context) {
        super(context);
    }

    public ScrollTabAlbumListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScrollTabAlbumListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void makeFooterView(FrameLayout frameLayout, LayoutInflater inflater) {
    }

    @Override
    protected View setAddHeaderView(LayoutInflater inflater,View fakeTabView) {
        // Inflated without attaching to any parent view.
        View headerView = inflater.inflate(R.layout.scroll_tab_album_layout, null);

        // fakeTabView must come from the same layout, since every id looked up here is also looked
        // up in it; a missing id gives null and the following calls throw NullPointerException.
        TextView playLayout = (TextView) headerView.findViewById(R.id.fragment_albumlist_play);
        TextView tabPlayLayout = (TextView) fakeTabView.findViewById(R.id.fragment_albumlist_play);
        playLayout.setVisibility(View.GONE);
        tabPlayLayout.setVisibility(View.GONE);

        leftBtn = (TextView) headerView.findViewById(R.id.music_play_tab_layout_left_btn);
        rightBtn = (TextView) headerView.findViewById(R.id.music_play_tab_layout_right_btn);

        fakeLeftBtn = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_left_btn);
        fakeRightBtn = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_right_btn);

        // Initial state: the left button is selected in both copies, matching the KR choice.
        leftBtn.setSelected(true);
        fakeLeftBtn.setSelected(true);
        rightBtn.setSelected(false);
        fakeRightBtn.setSelected(false);

        // Without the flag the buttons keep the default left selection and get no click handlers.
        if(isClickBtnEnable){
            View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both copies are updated before the callback so they show the same selection;
                    // onHeaderBtnClickListener is called without a null check, so it has to be set
                    // before the buttons can be tapped.
                    leftBtn.setSelected(true); 
                    fakeLeftBtn.setSelected(true);
                    rightBtn.setSelected(false);
                    fakeRightBtn.setSelected(false);
                    onHeaderBtnClickListener.onHeaderBtnClick(KR);
                }
            };

            View.OnClickListener rightBtnOnClickListener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    leftBtn.setSelected(false);
                    fakeLeftBtn.setSelected(false);
                    rightBtn.setSelected(true);
                    fakeRightBtn.setSelected(true);
                    onHeaderBtnClickListener.onHeaderBtnClick(ETC);
                }
            };

            // One listener instance serves the header button and its hidden twin, so a tap on
            // either produces the same state.
            leftBtn.setOnClickListener(leftBtnOnClickListener);
            rightBtn.setOnClickListener(rightBtnOnClickListener);

            fakeLeftBtn.setOnClickListener(leftBtnOnClickListener);
            fakeRightBtn.setOnClickListener(rightBtnOnClickListener);
        }

        // Forwards a tap on either play button to onTitleSongPlayClick, again with no null check
        // on the listener.
        View.OnClickListener onTabPlayClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onHeaderBtnClickListener.onTitleSongPlayClick();
            }
        };
        
        playLayout.setOnClickListener(onTabPlayClickListener);
        tabPlayLayout.setOnClickListener(onTabPlayClickListener);

        // Spacer appended at the bottom of the header: full width, 12 dp tall, opaque grey (alpha
        // 0xFF in the ARGB value).
        View view = new View(getContext());
        view.setId(ALBUM_LIST_TOP_MARGIN_VIEW_ID);
        view.setBackgroundColor(0xFFECECEC);

        int height = 12;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 12 dp to pixels for the current screen density and truncates: at density 2.0
        // this gives 24 px, at 1.5 it gives 18 px.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height, dm);
        ((ViewGroup)headerView).addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, height));

        return headerView;
    }

    @Override
    protected void setAddFooterView() {

    }

    @Override
    protected View setAddFakeTabView(LayoutInflater inflater) {
        // Second copy of the header layout, hidden with GONE; the fakeTabView that
        // setAddHeaderView searches has this same layout.
        View fakeTabView = inflater.inflate(R.layout.scroll_tab_album_layout, null);
        fakeTabView.setVisibility(View.GONE);
        return fakeTabView;
    }

    /**
     * Callbacks from the header: onHeaderBtnClick gets KR or ETC from the tab buttons,
     * onTitleSongPlayClick a tap on a play button.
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

    /**
     * Affects only a header built after this call.
     */
    public void setClickBtnEnable(boolean isClickBtnEnable) {
        this.isClickBtnEnable = isClickBtnEnable;
    }

}
