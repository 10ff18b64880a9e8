/*
 * Hosts ArtistInfoFragment for one artist, passing on the artist id, image URL, title and picture
 * entry from the launching intent. A new intent rebuilds the fragment without the picture entry.
 */
package com.samsung.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.fragment.store.ArtistInfoFragment;

public class ArtistDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarBlending(true);
        setContentView(new View(this));

        Bundle bundle = new Bundle();
        bundle.putString("AID", getIntent().getStringExtra("AID"));
        bundle.putString("IMAGE_URL", getIntent().getStringExtra("IMAGE_URL"));
        bundle.putString("TITLE_NAME", getIntent().getStringExtra("TITLE_NAME"));
        bundle.putParcelable("PICTURE_EXIST_ENTRY", getIntent().getExtras().getParcelable("PICTURE_EXIST_ENTRY"));
        createFragment(ArtistInfoFragment.class, bundle, false);

        setActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated by this call, so the action bar keeps the first artist's name
        // unless setActionBarTitle is called.
        Bundle bundle = new Bundle();
        bundle.putString("AID", intent.getStringExtra("AID"));
        bundle.putString("IMAGE_URL", intent.getStringExtra("IMAGE_URL"));
        bundle.putString("TITLE_NAME", intent.getStringExtra("TITLE_NAME"));
        createFragment(ArtistInfoFragment.class, bundle, false);
    }

    private void setActionBar() {
        this.setActionBackLayoutVisible(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
        // Assumes the layout provides tv_action_title; if that view is missing, this line throws.
        tvTitle.setText(this.getIntent().getStringExtra("TITLE_NAME"));

        setDetailActionBar();
    }

    /**
     * Reports the height of the title text view, not of the whole bar. It returns 0 when the view
     * is missing or has not yet been laid out.
     */
    public int getActionBarHeight() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
        if (tvTitle != null) {
            return tvTitle.getHeight();
        }
        return 0;
    }

    public void setActionBarTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
        tvTitle.setText(title);
    }
}
