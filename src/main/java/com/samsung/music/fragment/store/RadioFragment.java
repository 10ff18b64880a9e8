/*
 * Shows a static radio splash image as a page. Each time the page becomes visible to the user, it
 * shows a toast and sends a browsable VIEW intent on the radio scheme so another app can handle
 * it.
 */
package com.samsung.music.fragment.store;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.fragment.BasicFragment;

public class RadioFragment extends BasicFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundResource(R.drawable.splash_radio);
        return imageView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every change to visible, so each return to this page sends the intent
        // again.
        if (isVisibleToUser) {
            Toast.makeText(getActivity(), "라디오 이동", Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            String url = "radio://main?action=launch";
            i.setData(Uri.parse(url));
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setAction(Intent.ACTION_VIEW);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this scheme; stay on the page.
            }
        }
    }
}
