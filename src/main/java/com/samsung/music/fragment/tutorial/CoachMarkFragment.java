/*
 * Shows a coach-mark overlay: an image drawn over a background, taken off the hosting activity
 * when its close button is tapped. The caller passes two drawable resource ids through
 * setContentImage and setBackgroundImage before the fragment is attached. onCreateView inflates
 * the layout and finds the views. onActivityCreated then applies the stored ids.
 */
package com.samsung.music.fragment.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.samsung.music.R;

public class CoachMarkFragment extends Fragment implements View.OnClickListener {
    private View contentView;
    private ImageView imageView;
    /**
     * Both resource ids stay 0 unless their setters run before onActivityCreated reads them.
     */
    private int contentImageId;
    private int backgroundImageId;
    private ImageButton closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_coachmark, container, false);
        imageView = (ImageView) contentView.findViewById(R.id.image_coach);
        closeButton = (ImageButton) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ids are applied here rather than in the setters, because the views only exist once
        // onCreateView has run. Calling a setter after this point does not change what is on
        // screen.
        imageView.setImageResource(contentImageId);
        contentView.setBackgroundResource(backgroundImageId);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Removes only this fragment from the activity's support fragment manager. The activity
        // and any other fragments stay as they are.
        fragmentTransaction.remove(this).commit();
    }

    public void setContentImage(int contnetImageId) {
        this.contentImageId = contnetImageId;
    }

    public void setBackgroundImage(int backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }
}
