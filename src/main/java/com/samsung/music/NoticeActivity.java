/*
 * Shows the notice list fragment under the shared action bar, titled with the notice menu name and
 * with the search icon hidden.
 */
package com.samsung.music;

import android.os.Bundle;
import android.view.View;

import com.samsung.music.fragment.setting.NoticeFragment;

public class NoticeActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
		actionBarTitleView.setText(R.string.menu_notice);
		findViewById(R.id.actionbar_btn_search_img).setVisibility(View.INVISIBLE);
				
		createFragment(NoticeFragment.class, null, false);
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}
	
	/**
	 * Replaces the action bar title text at any time after onCreate.
	 */
	public void setTitle(String title) {
		actionBarTitleView.setText(title);
	}         
}
