/*
 * Shows SongInfoFragment for the song whose KID, IMAGE_URL and TITLE_NAME arrive as intent extras,
 * under a blended action bar whose back layout is visible. onCreate builds the fragment Bundle
 * first and then sets up the action bar. Afterwards, the public setters let callers change the
 * bar's title, color or background.
 */
package com.samsung.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.music.fragment.store.SongInfoFragment;

/**
 *         Activity to show SongDetail depending on the passed parameters. It
 *         also responsible for showing home as up on action bar.
 */
public class SongInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBarBlending(true);

		setContentView(new View(this));
		
		Bundle bundle = new Bundle();
		bundle.putString("KID", getIntent().getStringExtra("KID"));
		bundle.putString("IMAGE_URL", getIntent().getStringExtra("IMAGE_URL"));
		// The title defaults to an empty string so the fragment always gets a non-null value,
		// while setActionBar reads the raw extra instead.
		String tmpTitleString = "";
		if ( getIntent().getStringExtra("TITLE_NAME") != null ) {
		    tmpTitleString = getIntent().getStringExtra("TITLE_NAME");
		}
		bundle.putString("TITLE_NAME", tmpTitleString);

		createFragment(SongInfoFragment.class, bundle, false);
		setActionBar();
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Only KID and IMAGE_URL are copied here, so the fragment gets no TITLE_NAME and the
        // action bar title stays as it was.
        Bundle bundle = new Bundle();
        bundle.putString("KID", intent.getStringExtra("KID"));
        bundle.putString("IMAGE_URL", intent.getStringExtra("IMAGE_URL"));
        createFragment(SongInfoFragment.class, bundle, false);
    }

	private void setActionBar() {
		
		setActionBackLayoutVisible(View.VISIBLE);

		TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
		tvTitle.setText(getIntent().getStringExtra("TITLE_NAME"));

		setDetailActionBar();
	}
	
    public void setActionBarTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
        tvTitle.setText(title);
    }
    
    public void setActionBarColor(int color) {
        FrameLayout flActionBar = (FrameLayout) findViewById(R.id.action_bar_top_layout);
        flActionBar.setBackgroundColor(color);
    }
    
    @SuppressLint("NewApi")
    public void setActionBarDrawable(Drawable drawable) {
        FrameLayout flActionBar = (FrameLayout) findViewById(R.id.action_bar_top_layout);
        // setBackground exists only from API 16, and older versions fall back to
        // setBackgroundDrawable; this version check is why the NewApi lint warning is suppressed.
        if ( Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ) {
            flActionBar.setBackground(drawable);
        } else {
            flActionBar.setBackgroundDrawable(drawable);
        }
        
    }

}
