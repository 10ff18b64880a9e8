/*
 * Shows three tutorial pages in a ViewPager, each page being a fragment with an empty tab title,
 * and binds an IndicatorView to the pager so the indicator follows the current page.
 */
package com.samsung.music;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.samsung.music.adapter.TabsChartPagerAdapter;
import com.samsung.music.fragment.tutorial.TutorialFragment1;
import com.samsung.music.fragment.tutorial.TutorialFragment2;
import com.samsung.music.fragment.tutorial.TutorialFragment3;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 튜토리얼 페이지를 보여주는 Activity
 */
public class TutorialActivity extends FragmentActivity {

	private ViewPager viewPager = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tutorial_activity);

		viewPager = (ViewPager) findViewById(R.id.tutorial_activity_view_pager);

		/*
		 * Set Tab List info
		 */
		List<FragmentTabInfo> tabList = new ArrayList<FragmentTabInfo>();
		// The order in which pages are added here is the order in which they are swiped.
		tabList.add(new FragmentTabInfo("", TutorialFragment1.class));
		tabList.add(new FragmentTabInfo("", TutorialFragment2.class));
		tabList.add(new FragmentTabInfo("", TutorialFragment3.class));

		TabsChartPagerAdapter mTabsAdapter = new TabsChartPagerAdapter(this, getSupportFragmentManager(), tabList);
		viewPager.setAdapter(mTabsAdapter);
		// An offscreen limit equal to the page count (3) keeps every tutorial fragment alive while
		// swiping, instead of recreating pages that move out of view.
		viewPager.setOffscreenPageLimit(tabList.size());

		/*
		 * Set indicator View
		 */
		IndicatorView indicatorView = (IndicatorView) findViewById(R.id.tutorial_activity_indicator_view);
		indicatorView.setViewPager(viewPager, true);
	}
}
