/*
 * Displays an album's text details from string extras and moves the mini player as the user
 * scrolls. Each extra fills its TextView only when it is present; otherwise the layout's own text
 * stays. A scroll listener moves the mini player layout down when the scroll view reaches its end
 * and up otherwise. A check 300 ms after creation may reveal a bottom layout, depending on the
 * content, action bar and mini player heights.
 */
package com.samsung.music;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.music.utils.Logger;
import com.samsung.music.view.scrollhide.ScrollChangeScrollView;

public class AlbumDetailInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail_info_activity); 
        
        setActionBar();
        
        final TextView title = (TextView) findViewById(R.id.album_detail_info_activity_title);
        final TextView artist = (TextView) findViewById(R.id.album_detail_info_activity_artist);
        final TextView date = (TextView) findViewById(R.id.album_detail_info_activity_date);
        final TextView albumType = (TextView) findViewById(R.id.album_detail_info_activity_album_type);
        final TextView category = (TextView) findViewById(R.id.album_detail_info_activity_category);
        final TextView publisher = (TextView) findViewById(R.id.album_detail_info_activity_publisher);
        final TextView agency = (TextView) findViewById(R.id.album_detail_info_activity_agency);
        final TextView aboutTheAlbum = (TextView) findViewById(R.id.album_detail_info_activity_about_the_album);
        final ScrollChangeScrollView scrollView = (ScrollChangeScrollView) findViewById(R.id.album_detail_info_activity_scroll_view);
        
        if (getIntent() != null){
        	String titleString = getIntent().getStringExtra("album_title");
        	if(titleString != null){
        		title.setText(titleString);
        	}
        	
        	String artistString = getIntent().getStringExtra("album_artist");
        	if(artistString != null){
        		artist.setText(artistString);
        	}
        	
        	String dateString = getIntent().getStringExtra("album_date");
        	if(dateString != null){
        		date.setText(dateString);
        	}
        	
        	String albumTypeString = getIntent().getStringExtra("album_releasetype");
        	if(albumTypeString != null){
        		albumType.setText(albumTypeString);
        	}
        	
        	String genresString = getIntent().getStringExtra("album_genres");
        	if(genresString != null){
        		category.setText(genresString);
        	}
        	
        	String publisherString = getIntent().getStringExtra("album_publisher");
        	if(publisherString != null){
        		publisher.setText(publisherString);
        	}
        	
        	String agencyString = getIntent().getStringExtra("album_agency");
        	if(agencyString != null){
        		agency.setText(agencyString);
        	}
        	
        	String reviewString = getIntent().getStringExtra("album_review");
        	if(reviewString != null){
        		aboutTheAlbum.setText(reviewString);
        	}
        }
        
        // Runs on every scroll change and tests the end position again each time, rather than
        // tracking the scroll direction.
        scrollView.setOnScrollChangedListner(new ScrollChangeScrollView.OnScrollChangedListner() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				boolean isReadyForPullEnd = isReadyForPullEnd(scrollView);
				
				if(isReadyForPullEnd){
					setScrollMiniPlayerLayoutDown();
				}else{
					setScrollMiniPlayerLayoutUp();
				}
			}
		});
        
        // The delay gives the views time to be measured. View heights read before the first layout
        // pass are zero.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try{
					int bodyViewHeight = scrollView.getChildAt(0).getHeight();
					// The bottom layout is made visible only when the content fits inside the
					// scroll view and content plus action bar is taller than the display minus the
					// mini player. For example, content 900, view 1000, action bar 150, display
					// 1920 and mini player 200 gives 1050 > 1720, which is false, so the layout
					// stays hidden.
					if(scrollView.getHeight() > bodyViewHeight){
						int actionBarHeight = actionBar.getHeight();
						if(bodyViewHeight + actionBarHeight > getWindowManager().getDefaultDisplay().getHeight() - getMiniPlayerLayout().getHeight()){
							findViewById(R.id.album_detail_info_activity_bottom_layout).setVisibility(View.VISIBLE);
						}
					}
				}catch(Exception e){
					Logger.error(e);
				}
			}
		}, 300);
    }
    
    /**
     * The view counts as at its end when the scroll offset reaches child height minus view height;
     * for example, a 2000 child in an 800 view needs scrollY of 1200 or more. A child shorter than
     * the view gives a negative limit, so any offset counts as the end. With no child the method
     * returns false.
     */
    private boolean isReadyForPullEnd(ScrollView scrollView) {
		View scrollViewChild = scrollView.getChildAt(0);
		if (null != scrollViewChild) {
			if (scrollView.getScrollY() >= (scrollViewChild.getHeight() - scrollView.getHeight())) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Shows the back button, sets a fixed title string and hides the search icon. Each step is
     * skipped when the layout lacks that view.
     */
    private void setActionBar() {
		this.setActionBackLayoutVisible(View.VISIBLE);

		TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
		if (tvTitle != null){
			tvTitle.setText(R.string.album_info_text_0006);
		}

		ImageView searchImg = (ImageView) findViewById(R.id.actionbar_btn_search_img);
		if (searchImg != null){
			searchImg.setVisibility(View.GONE);
		}
	}
    
    /**
     * Overrides the fixed title; it does nothing when the title view is absent.
     */
    public void setActionBarTitle(String title){
        TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
