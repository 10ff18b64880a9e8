/*
 * The last tutorial page: tapping its start image finishes the whole hosting activity, which ends
 * the tutorial.
 */
package com.samsung.music.fragment.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.music.R;
import com.samsung.music.utils.SoriProgressDialog;

public class TutorialFragment4 extends Fragment {

    private View view = null;
    private SoriProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null root means the root element's layout_* attributes in the XML are
        // not applied. The returned view is not attached to any parent here.
        view = inflater.inflate(R.layout.tutorial_fragment_4, null);

        final ImageView mStartImg = (ImageView) view
                .findViewById(R.id.tutorial_fragment_4_start);

        mDialog = new SoriProgressDialog(getActivity());

        mStartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes the entire activity that hosts the tutorial pages, not just this
                // fragment.
                getActivity().finish();
            }
        });

        return view;
    }
}
