/*
 * Shows an album detail screen. It copies album extras from the launching intent into a bundle and
 * hosts AlbumInfoFragment through createFragment. Without a usable network it shows an error toast
 * and closes. A new intent sent to a running instance rebuilds the fragment with the new album's
 * extras.
 */
package com.samsung.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.fragment.store.AlbumInfoFragment;
import com.samsung.music.utils.SoriUtils;

public class AlbumDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SoriUtils.isNetworkUseable(this)){
            Toast.makeText(AlbumDetailActivity.this, R.string.error_network_error, Toast.LENGTH_SHORT).show();
            finish();
        } else{
            setActionBarBlending(true);
            // A blank View is set as the content before the fragment is added.
            setContentView(new View(this));

            Bundle bundle = new Bundle();
            bundle.putString("TID", getIntent().getStringExtra("TID"));
            bundle.putString("IMAGE_URL", getIntent().getStringExtra("IMAGE_URL"));
            // A missing title becomes an empty string, so the fragment gets a non-null value. A
            // missing release date becomes 0.
            bundle.putString("TITLE_NAME", getIntent().getStringExtra("TITLE_NAME") != null ? getIntent().getStringExtra("TITLE_NAME") : "");
            bundle.putLong("RELEASE_DATE", getIntent().getLongExtra("RELEASE_DATE", 0l));
            bundle.putParcelable("PICTURE_EXIST_ENTRY", getIntent().getExtras().getParcelable("PICTURE_EXIST_ENTRY"));
            createFragment(AlbumInfoFragment.class, bundle, false);

            setActionBar();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, this path passes no PICTURE_EXIST_ENTRY and does not repeat the network
        // check.
        Bundle bundle = new Bundle();
        bundle.putString("TID", intent.getStringExtra("TID"));
        bundle.putString("IMAGE_URL", intent.getStringExtra("IMAGE_URL"));
        bundle.putString("TITLE_NAME", intent.getStringExtra("TITLE_NAME") != null ? intent.getStringExtra("TITLE_NAME") : "");
        bundle.putLong("RELEASE_DATE", intent.getLongExtra("RELEASE_DATE", 0l));

        createFragment(AlbumInfoFragment.class, bundle, false);
    }

    private void setActionBar() {
        this.setActionBackLayoutVisible(View.VISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
        if (tvTitle != null){
            // getIntent() keeps returning the first launch intent unless setIntent is called, so
            // onNewIntent does not change this title.
            tvTitle.setText(getIntent().getStringExtra("TITLE_NAME"));
        }

        setDetailActionBar();
    }

    /**
     * Replaces the title after creation; it does nothing when the layout has no title view.
     */
    public void setActionBarTitle(String title){
        TextView tvTitle = (TextView) findViewById(R.id.tv_action_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
