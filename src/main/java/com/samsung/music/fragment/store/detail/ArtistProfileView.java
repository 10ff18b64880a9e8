/*
 * Inflates a layout holding a ViewPager and an ArtistProfilePageControl, and fills the pager with
 * an ArtistImageAdapter built from a list of picture entries. The dot indicator is sized to the
 * same count. The string overload refreshes whatever adapter is currently set, so the list
 * overload must run first or wrappedAdapter is still null.
 */
package com.samsung.music.fragment.store.detail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.model.entry.ArtistProfileEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;

import java.util.ArrayList;

public class ArtistProfileView extends LinearLayout implements ViewPager.OnPageChangeListener{

    public static final int BANNER_AUTO_SCROLL_INTERVAL=10000;
    private ViewPager mViewPager;
    /**
     * Replaced on every list-based setFilpperData call.
     */
    private ArtistImageAdapter wrappedAdapter;
    private ArtistProfilePageControl mPageControl = null;

	public ArtistProfileView(Context context) {
		super(context);
		init(context);
	}

	public ArtistProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Called by both constructors; the pager and indicator fields depend on the ids inside
	 * artist_profile_view.
	 */
	void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.artist_profile_view, this);
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mPageControl = (ArtistProfilePageControl)findViewById(R.id.pageControl);
	}
	
    /**
     * A null list is treated as empty, giving zero pages and a zero-width indicator. The view's
     * background is cleared once the adapter is set.
     */
    public void setFilpperData(ArrayList<PicturesExistCheckEntry> profileList,String aID,NetworkImageView artistImg) {
        if(profileList == null) {
            profileList = new ArrayList<PicturesExistCheckEntry>();
        }

        wrappedAdapter = new ArtistImageAdapter(getContext(), profileList, aID);
        mViewPager.setAdapter(wrappedAdapter);
        setBackgroundDrawable(null);

        // The dot count matches the picture count. For example, 3 pictures give 3 dots and an
        // indicator 8dp × 5 wide.
        mPageControl.setPageSize(profileList.size());
    }

    public void setFilpperData(String url) {
        ArrayList<ArtistProfileEntry> entry = new ArrayList<ArtistProfileEntry>();
        ArtistProfileEntry thumbnailEntry = new ArtistProfileEntry();
        ArrayList<PictureEntry> pic = new ArrayList<PictureEntry>();
        PictureEntry picEntry = new PictureEntry();
        picEntry.setWidth("327");
        picEntry.setUrl("http://images.example/Artist/Large327/A/K/0/0/0/AK000405.jpg");
        thumbnailEntry.setPicturesEntrys(pic);
        entry.add(0, thumbnailEntry);

        // Forces the indicator to one dot and asks the current adapter to refresh; the adapter
        // still takes its page count from its own list.
        wrappedAdapter.setUrl(url);
        wrappedAdapter.notifyDataSetChanged();
        mPageControl.setPageSize(1);

    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	
}
