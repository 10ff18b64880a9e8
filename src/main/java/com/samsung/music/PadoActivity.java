/*
 * Opens the Pado fragment from the launch extras, under a blended action bar titled from the title
 * extra. A later intent replaces the content with an album info fragment.
 */
package com.samsung.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.fragment.store.AlbumInfoFragment;
import com.samsung.music.fragment.store.PadoFragment;

public class PadoActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarBlending(true);
		setContentView(new View(this));
		Bundle bundle = new Bundle();
		bundle.putString("TID", getIntent().getStringExtra("TID"));
		bundle.putString("KID", getIntent().getStringExtra("KID"));
		bundle.putString("IMAGE_URL", getIntent().getStringExtra("IMAGE_URL"));
		// A missing title becomes an empty string, so the fragment always receives a non-null
		// name.
		String titleName = "";
		if(getIntent().getStringExtra("TITLE_NAME")!=null){
			titleName = getIntent().getStringExtra("TITLE_NAME");
		}
		bundle.putString("TITLE_NAME", titleName);
		// A missing release date arrives as 0.
		bundle.putLong("RELEASE_DATE", getIntent().getLongExtra("RELEASE_DATE", 0L));
		bundle.putParcelable("PICTURE_EXIST_ENTRY", getIntent().getExtras().getParcelable("PICTURE_EXIST_ENTRY"));
		
		createFragment(PadoFragment.class, bundle, false);
		
		setActionBar();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only TID and IMAGE_URL are passed on. getIntent still returns the first intent, so the
		// action bar title does not change.
		Bundle bundle = new Bundle();
		bundle.putString("TID",intent.getStringExtra("TID"));
		bundle.putString("IMAGE_URL", intent.getStringExtra("IMAGE_URL"));
		createFragment(AlbumInfoFragment.class, bundle, false);
	}
	
	private void setActionBar(){
		setActionBackLayoutVisible(View.VISIBLE);
		TextView tvTitle = (TextView)findViewById(R.id.tv_action_title);
		if(tvTitle!=null){
			String titleName = getIntent().getStringExtra("TITLE_NAME");
			// The pado_title_append format receives the name, or an empty string when the name is
			// absent.
			tvTitle.setText(getString(R.string.pado_title_append, titleName != null ? titleName : ""));
		}
		setDetailActionBar();
	}
	
	public void setActionBarTitle(String title){
		TextView tvTitle = (TextView)findViewById(R.id.tv_action_title);
		if(tvTitle!=null){
			tvTitle.setText(title);
		}
	}
}
