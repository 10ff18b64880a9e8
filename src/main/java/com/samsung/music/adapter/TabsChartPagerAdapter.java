/*
 * Supplies pager pages from a list of tab descriptions: each page's title is the tab's tag, and
 * each page fragment is created from the tab's class name and arguments. Because every item
 * reports POSITION_NONE, replacing the list via setTabsContent makes the pager rebuild all pages.
 */
package com.samsung.music.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.samsung.music.adapter.store.FragmentStatePagerAdapterCustom;
import com.samsung.music.tab.FragmentTabInfo;

import java.util.List;

public class TabsChartPagerAdapter extends FragmentStatePagerAdapterCustom {
	private List<FragmentTabInfo> mTabs = null;
	private Context context = null;
	public TabsChartPagerAdapter(Context context, FragmentManager fm, List<FragmentTabInfo> mTabs) {
		super(fm);
		this.context = context;
		this.mTabs = mTabs;
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
		return mTabs.get(position).getTag();
    }
	
	
	
    @Override
	public int getItemPosition(Object object) {
		// Always recreate pages when the data set changes
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}
	public void setTabsContent(List<FragmentTabInfo> mTabs) {
		this.mTabs = mTabs;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(context, mTabs.get(position).getClss().getName(), mTabs.get(position).getArgs());
	}



	public List<FragmentTabInfo> getmTabs() {
		return mTabs;
	}



	/**
	 * Unlike setTabsContent, this swaps the list without notifying the pager, so callers must call
	 * notifyDataSetChanged themselves to keep the page count in step.
	 */
	public void setmTabs(List<FragmentTabInfo> mTabs) {
		this.mTabs = mTabs;
	}
	
	
	
}
