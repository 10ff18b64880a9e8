/*
 * Builds the header for a music video list: a two-button tab row and a sort label that opens a
 * choice dialog, followed by a grey spacer. All of these are mirrored in a hidden copy of the same
 * layout. setAddHeaderView wires each control in the header and its twin in the copy to one shared
 * handler, so both show the same tab and the same sort label. Tab taps report KR or ETC, and sort
 * choices report whether the mqs_sort_by_hit entry was picked, both through
 * OnHeaderTowBtnClickListener. With no listener set, tab taps do nothing and sort choices only
 * update the labels.
 */
package com.samsung.music.view.scrollhide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.List;

public class ScrollTabMusicVideoListView extends ScrollTabBaseListView {
    
    /**
     * Sort labels in the header and in the hidden copy; both are set together to the same entry of
     * spinnerItemList.
     */
    private TextView toggleText = null;

    private TextView tabToggleText = null;

    /**
     * Tab buttons of the hidden copy, kept in step with leftBtn and rightBtn.
     */
    private TextView fakeLeftBtn = null;

    private TextView fakeRigthtBtn = null;

    private TextView leftBtn = null;

    private TextView rightBtn = null;
    /**
     * Sort choices shown in the dialog, in order: the mqs_sort_by_newest string at index 0 and
     * mqs_sort_by_hit at index 1.
     */
    private List<String> spinnerItemList = null;
    
    private OnHeaderTowBtnClickListener onHeaderTowBtnClickListener = null;

    /**
     * Values passed to onHeaderBtnClick: KR for the left tab, ETC for the right; they are the same
     * strings as the album list's constants.
     */
    public static final String KR = "kr";
    public static final String ETC = "etc";

    public ScrollTabMusicVideoListView(Context context) {
        super(context);
    }

    public ScrollTabMusicVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTabMusicVideoListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void makeFooterView(FrameLayout frameLayout,
            LayoutInflater inflater) {
    }

    @Override
    protected View setAddHeaderView(LayoutInflater inflater, View fakeTabView) {

        View view = null;

        View headerView = inflater.inflate(R.layout.scroll_tab_musicvideo_layout, null);

        // These ids differ from the album layout's; fakeTabView must contain them too.
        leftBtn = (TextView) headerView.findViewById(R.id.fragment_musicvideo_left_btn);
        rightBtn = (TextView) headerView.findViewById(R.id.fragment_musicvideo_right_btn);
        leftBtn.setSelected(true);
        rightBtn.setSelected(false);

        fakeLeftBtn = (TextView) fakeTabView.findViewById(R.id.fragment_musicvideo_left_btn);
        fakeRigthtBtn = (TextView) fakeTabView.findViewById(R.id.fragment_musicvideo_right_btn);

        fakeLeftBtn.setSelected(true);
        fakeRigthtBtn.setSelected(false);

        toggleText = (TextView) headerView.findViewById(R.id.music_play_tab_layout_toggle_text);
        tabToggleText = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_toggle_text);
        
        // Filled once; the null check keeps a second header build from appending the two labels
        // again.
        if (spinnerItemList == null) {
            spinnerItemList = new ArrayList<String>();
            spinnerItemList.add(getContext().getString(R.string.mqs_sort_by_newest));
            spinnerItemList.add(getContext().getString(R.string.mqs_sort_by_hit));
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog on each tap, listing spinnerItemList under the tab_spinner_title
                // string.
                final SelectDialog selectDialog = new SelectDialog(getContext(),spinnerItemList);
                selectDialog.setTitle(getContext().getString(R.string.tab_spinner_title));
                selectDialog.setListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                        // isPopular is decided by comparing the chosen label to the
                        // mqs_sort_by_hit string: picking position 1 gives true, position 0 gives
                        // false.
                        boolean isPopular = false;
                        if(spinnerItemList.get(position).equals(getContext().getString(R.string.mqs_sort_by_hit))){
                            isPopular =true;
                        }
                        // The listener is optional here; the labels still change and the dialog
                        // still closes without it.
                        if(onHeaderTowBtnClickListener!=null){
                            onHeaderTowBtnClickListener.onHeaderSpinnerSelected(isPopular);
                        }
                        // Both labels get the chosen text so the header and its copy agree.
                        toggleText.setText(spinnerItemList.get(position));

                        tabToggleText.setText(spinnerItemList.get(position));
                        
                        selectDialog.dismiss();
                    }
                });
                selectDialog.show();
            }
        };

        // Both labels start on index 0, the same entry the dialog lists first.
        toggleText.setText(spinnerItemList.get(0));
        tabToggleText.setText(spinnerItemList.get(0));

        toggleText.setOnClickListener(onClickListener);
        tabToggleText.setOnClickListener(onClickListener);

        View.OnClickListener onTabLeftClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the sort handler, this one changes the selection only when a listener is
                // set; with none, a tap leaves both rows untouched.
                if(onHeaderTowBtnClickListener!=null){
                    leftBtn.setSelected(true);
                    rightBtn.setSelected(false);
                    fakeLeftBtn.setSelected(true);
                    fakeRigthtBtn.setSelected(false);
                    onHeaderTowBtnClickListener.onHeaderBtnClick(KR);
                }
            }
        };

        // Mirror of the left handler: right is selected in both copies, then ETC is reported.
        View.OnClickListener onTabRightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onHeaderTowBtnClickListener!=null){
                    leftBtn.setSelected(false);
                    rightBtn.setSelected(true);
                    fakeLeftBtn.setSelected(false);
                    fakeRigthtBtn.setSelected(true);
                    onHeaderTowBtnClickListener.onHeaderBtnClick(ETC);
                }
            }
        };

        // Header buttons and twins share handlers, so either copy drives the same state.
        leftBtn.setOnClickListener(onTabLeftClickListener);
        rightBtn.setOnClickListener(onTabRightClickListener);

        fakeLeftBtn.setOnClickListener(onTabLeftClickListener);
        fakeRigthtBtn.setOnClickListener(onTabRightClickListener);

        // Spacer reusing the album list's id, appended under the header content.
        view = new View(getContext());
        view.setId(ScrollTabAlbumListView.ALBUM_LIST_TOP_MARGIN_VIEW_ID);

        view.setBackgroundColor(0xFFECECEC);
        
        int height = 12;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 12 dp in pixels, truncated: density 2.625 gives 31.5, stored as 31.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,height, dm);
        ((ViewGroup)headerView).addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, height));

        return headerView;
    }

    @Override
    protected void setAddFooterView() {

    }

    @Override
    protected View setAddFakeTabView(LayoutInflater inflater) {
        // Hidden copy of the music video layout, searched by setAddHeaderView for the same ids.
        View fakeTabView = inflater.inflate(R.layout.scroll_tab_musicvideo_layout, null);
        fakeTabView.setVisibility(View.GONE);
        return fakeTabView;
    }

    /**
     * Callbacks: onHeaderSpinnerSelected(true) when the mqs_sort_by_hit label is chosen and false
     * otherwise; onHeaderBtnClick with KR or ETC.
     */
    public interface OnHeaderTowBtnClickListener {

        void onHeaderSpinnerSelected(boolean isPopular);
        
        void onHeaderBtnClick(String btnType);

    }

    public OnHeaderTowBtnClickListener getOnHeaderTowBtnClickListener() {
        return onHeaderTowBtnClickListener;
    }

    public void setOnHeaderTowBtnClickListener(
            OnHeaderTowBtnClickListener onHeaderTowBtnClickListener) {
        this.onHeaderTowBtnClickListener = onHeaderTowBtnClickListener;
    }

}
