/*
 * Sets up the store's tabbed pager, adding its tab list in onCreateView before the superclass
 * builds the pager from it. The UHQ tab is added only when the device supports it, and otherwise
 * the static music-video index moves down one slot. The page to open is kept in position:
 * setCurrentFragment can set it before the view exists, and onCreateView applies it once the pager
 * is ready. Child pages can switch tabs through onViewPagerPositionChangeListener.
 */
package com.samsung.music.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.fragment.TabsPagerFragment;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.utils.HubSharedPrefHelper;

public class StoreFragment extends TabsPagerFragment {

    public interface OnViewPagerPositionChangeListener {
        void onPositionChange(int position);
    }

    public final static int SCROLL_PAGING_MUSIC_VIDEO_COUNT = 3;
    public final static int SCROLL_PAGING_ALBUM_COUNT = 9;
    public final static int SCROLL_PAGING_ARTIST_COUNT = 6;
    /**
     * These indices must match the order tabs are added in onCreateView; they are not final, so
     * INDEX_MAIN_MUSIC_VEDIO can be reassigned.
     */
    public static int INDEX_MAIN_CATEGORY = 0;
    public static int INDEX_MAIN_HOME = 1;
    public static int INDEX_MAIN_CHART = 2;
    public static int INDEX_MAIN_NEW_ALBUM = 3;
    public static int INDEX_MAIN_MUSIC_CARD = 4;
    public static int INDEX_MAIN_UHQ = 5;
    public static int INDEX_MAIN_MUSIC_VEDIO = 6;
    public static int INDEX_MAIN_ARTIST = 7;

    /**
     * Starts at 1, INDEX_MAIN_HOME, so the pager opens on the home tab unless setCurrentFragment
     * sets another page.
     */
    private int position = 1;

    /**
     * Moves the pager to the given index; calls made before the pager exists are ignored.
     */
    public OnViewPagerPositionChangeListener onViewPagerPositionChangeListener = new OnViewPagerPositionChangeListener() {

        @Override
        public void onPositionChange(int position) {
            if (mViewPager != null)
                mViewPager.setCurrentItem(position);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabList.add(new FragmentTabInfo(getString(R.string.category_text_0009), MusicCategoryFragment.class, getBundle(112)));

        tabList.add(new FragmentTabInfo(getString(R.string.option_menu_home), HomeFragment.class, getBundle(111)));

        tabList.add(new FragmentTabInfo(getString(R.string.chart_like), MusicChartFragment.class, getBundle(0)));

        tabList.add(new FragmentTabInfo(getString(R.string.albumlist), AlbumListFragment.class, getBundle(6)));

        tabList.add(new FragmentTabInfo(getString(R.string.home_text_0019), MusicCardFragment.class, getBundle(13)));

        // UHQ tab only on devices that support it
        if (HubSharedPrefHelper.getInstance(getActivity()).isUhqAble()) {
            tabList.add(new FragmentTabInfo(getString(R.string.home_text_0026), UHQStoreFragment.class, getBundle(14)));

        } else {
            // Without the UHQ tab, music video moves into UHQ's slot, from 6 to 5; a link run before this view
            // (MainActivity.initFragment) asked for its old slot.
            if (position == INDEX_MAIN_MUSIC_VEDIO)
                position = INDEX_MAIN_UHQ;
            // This static change lasts for the whole process, and nothing in this class sets it
            // back to 6.
            INDEX_MAIN_MUSIC_VEDIO = INDEX_MAIN_UHQ;
        }

        tabList.add(new FragmentTabInfo(getString(R.string.title_music_video), MusicVideoFragment.class, getBundle(13)));
        tabList.add(new FragmentTabInfo(getString(R.string.artist), ArtistListFragment.class, getBundle(0)));

        // tabList and isTopMargin are set before the superclass call, so they are in place when it
        // builds the view.
        isTopMargin = false;

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Only tabs after home qualify: position 2 (chart) tags the pager "click" and clears the
        // mini-player check view, while 0 or 1 do not.
        if (position > INDEX_MAIN_HOME) {
            mViewPager.setTag("click");
            ((BaseActivity)getActivity()).setMiniPlayerCheckListView(null);
        }
        mViewPager.setCurrentItem(position);

        return view;
    }

    /**
     * The position is stored for the next onCreateView, and the pager also moves now if it already
     * exists. A music-video position set before the view is built is remapped when UHQ is
     * unsupported.
     */
    public void setCurrentFragment(int position) {
        this.position = position;
        if (mViewPager != null)
            mViewPager.setCurrentItem(position);
    }

}
