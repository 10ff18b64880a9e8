/*
 * Opens GenreDetailTabFragment with the CODE, TYPE, TEXT and GROUP_TITLE extras from the launching
 * intent, and titles the action bar from TITLE_NAME.
 */
package com.samsung.music;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.fragment.store.GenreDetailTabFragment;

public class CategoryDetailActivity extends BaseActivity {
	public static final int GENARATION = 1;
	public static final int GENRE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(new View(this));

		Bundle bundle = new Bundle();
		bundle.putString("CODE", getIntent().getStringExtra("CODE"));
		String type = getIntent().getStringExtra("TYPE");
		bundle.putString("TYPE", type);
		String text = getIntent().getStringExtra("TEXT");
		bundle.putString("TEXT", text);
		String groupTitle = getIntent().getStringExtra("GROUP_TITLE");
		bundle.putString("GROUP_TITLE", groupTitle);

		createFragment(GenreDetailTabFragment.class, bundle, false);

		setActionBar();
	}

	/**
	 * The title view is used without a null check, so the layout must contain tv_action_title.
	 */
	private void setActionBar() {
		this.setActionBackLayoutVisible(View.VISIBLE);

		TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
		tvTitle.setText(this.getIntent().getStringExtra("TITLE_NAME"));
	}
}
