/*
 * Shows the detail fragment for one notice and passes it every extra from the launching intent.
 * The action bar has a back button, and the mini player stays visible.
 */
package com.samsung.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.fragment.setting.NoticeInfoFragment;

public class NoticeInfoActivity extends BaseActivity{

    public static final String EXTRA_INTENT_ID = "NOTICE_ID";
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));

        initActionView();
        setMiniPlayerLayoutVisibilty(View.VISIBLE);
        createFragment(NoticeInfoFragment.class, getIntent().getExtras(), false);
    }

    /**
     * Only defers to super, so a reused instance keeps its old intent and fragment, and the new
     * intent's extras are not shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initActionView() {
        titleView = (TextView) findViewById(R.id.tv_action_title);
        titleView.setText(R.string.menu_notice_detail);
        findViewById(R.id.actionbar_btn_search_img).setVisibility(View.INVISIBLE);
        setActionBackLayoutVisible(View.VISIBLE);
        View backbutton = findViewById(R.id.ll_action_bar_back);
        // Tapping the back area behaves like the system back key.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
