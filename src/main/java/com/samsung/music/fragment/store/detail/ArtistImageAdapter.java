/*
 * Pages through artist pictures in a ViewPager, with one page per PicturesExistCheckEntry. Each
 * page is a FrameLayout that stacks a network image, loaded through Volley's shared image loader,
 * over a grey placeholder icon. The picture size is chosen from the screen width measured once in
 * the constructor and from the sizes each entry says exist. Pages are added to and removed from
 * the pager container directly, and the page view itself serves as the key object.
 */
package com.samsung.music.fragment.store.detail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.ArtistProfileEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

public class ArtistImageAdapter extends PagerAdapter {

    /**
     * Display width in pixels. Below 400 the adapter prefers 327, then 400; otherwise it prefers
     * 327, then 800.
     */
    private int screenWidth = 0;
    private Context context;
    private String aID  = "";
    /**
     * The constructor copies the caller's entries into this list, so adding or removing items in
     * the caller's list later does not change getCount.
     */
    private ArrayList<PicturesExistCheckEntry> pictureUrl = new ArrayList<PicturesExistCheckEntry>();

    public ArtistImageAdapter(Context context, ArrayList<PicturesExistCheckEntry> pictureUrl, String aID) {
        this.context = context;
        this.aID = aID;
        this.pictureUrl.clear();
        this.pictureUrl.addAll(pictureUrl);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public int getCount() {
        return pictureUrl.size();
    }

    public void setUrl(String url) {
    }

    public void setPicureUrl(ArrayList<ArtistProfileEntry> entry){
        pictureUrl.clear();
		pictureUrl.addAll(pictureUrl);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the same FrameLayout it added to the
        // container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	
        FrameLayout frameLayout = new FrameLayout(context);
        NetworkImageView imageView = new NetworkImageView(context);
        // Both children share these fill-parent params; the image is added last, so it draws over
        // the placeholder once loaded.
        FrameLayout.LayoutParams webviewParam = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        ImageView defaultView = new ImageView(context);
        defaultView.setScaleType(ImageView.ScaleType.CENTER);
        defaultView.setImageResource(R.drawable.detail_default_icon);
        defaultView.setBackgroundColor(0xffd4d5da);
        defaultView.setVisibility(View.VISIBLE);
        // Page 0 has no placeholder. Other pages show the icon on grey wherever no image covers
        // it.
        if (position == 0 ) {
        	defaultView.setVisibility(View.GONE);
        }
        
        frameLayout.addView(defaultView, webviewParam);
        frameLayout.addView(imageView, webviewParam);
        
        if(position < getCount()) {
            PicturesExistCheckEntry data = pictureUrl.get(position);
            String url = "";
            // Example: at width 360 with sizes 327 and 400 available, 327 is used. With only 800
            // available, the URL stays empty, no load starts and only the placeholder shows.
            if(screenWidth < 400) {
                if(data.isIs327Size()) {
                    url = GenerateUrls.getArtistPictureURL(aID, "327",data);
                }else if(data.isIs400Size()) {
                    url = GenerateUrls.getArtistPictureURL(aID, "400",data);
                }
                if(!url.equals("")) {
                	imageView.setImageUrl(url, VolleyInstance.getImageLoader());
				}
            }else {
                if(data.isIs327Size()) {
                    url = GenerateUrls.getArtistPictureURL(aID, "327",data);
                }else if(data.isIs800Size()) {
                    url = GenerateUrls.getArtistPictureURL(aID, "800",data);
                }
                if(!url.equals("")) {
                	imageView.setImageUrl(url, VolleyInstance.getImageLoader());
				}
            }
            
       
            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(   
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewPager) container).addView(frameLayout,0,viewParams);
        }

        return frameLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
