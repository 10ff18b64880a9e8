/*
 * Shows the inquiry-history layout inside SettingActivity and sets the host's title on each
 * resume; nothing is loaded from the server.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.fragment.BasicFragment;

public class MyInquiryFragment extends BasicFragment {

    private View contentView;
    private SettingActivity activity;

    @Override
    public void onAttach(Activity activity) {

        if (activity instanceof SettingActivity) {
            // Stays null under any other host, while onResume uses it directly.
            this.activity = (SettingActivity) activity;
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_my_inquiry, null);

        return contentView;
    }

    @Override
    public void onResume() {
        // The title is a fixed literal, not a string resource, and is set before super.onResume.
        activity.setTitle("나의 문의 내역");

        super.onResume();
    }
}
