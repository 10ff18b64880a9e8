package com.samsung.music.fragment.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.music.R;

/**
 * First tutorial page. Tapping its image moves the tutorial pager to the next page; on the last
 * page it closes the tutorial (TutorialFragment2 and 3 are the following pages).
 */
public class TutorialFragment1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutorial_fragment_4, container, false);
		view.findViewById(R.id.tutorial_fragment_4_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (container instanceof ViewPager && ((ViewPager) container).getAdapter() != null) {
					ViewPager pager = (ViewPager) container;
					int next = pager.getCurrentItem() + 1;
					if (next < pager.getAdapter().getCount()) {
						pager.setCurrentItem(next);
						return;
					}
				}
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		return view;
	}
}
