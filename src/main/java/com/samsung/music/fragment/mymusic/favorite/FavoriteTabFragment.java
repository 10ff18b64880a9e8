/*
 * Hosts the favorites screen as a tab pager whose four pages are the favorite song, album, pado
 * and music-card fragments, and sets it up in either a browsing mode or an edit mode depending on
 * the launching intent. onCreateView appends the tabs to tabList before calling the superclass,
 * and touches mViewPager, tabs and mContentView only after that call returns. In browsing mode the
 * activity's edit layout launches a second FavoriteListActivity with BOOLEAN_EDIT set and the
 * current page index. In edit mode that index fixes the page, and the same edit layout just
 * finishes the activity, returning to the browsing instance.
 */
package com.samsung.music.fragment.mymusic.favorite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.FavoriteListActivity;
import com.samsung.music.R;
import com.samsung.music.fragment.TabsPagerFragment;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTabFragment extends TabsPagerFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		tabList.add(new FragmentTabInfo(getActivity().getResources().getString(R.string.mymusic_tab_song), FavoriteSongFragment.class, getArguments()));
		tabList.add(new FragmentTabInfo(getActivity().getResources().getString(R.string.mymusic_tab_album), FavoriteAlbumFragment.class, getArguments()));
		tabList.add(new FragmentTabInfo(getActivity().getResources().getString(R.string.mymusic_tab_pado), FavoritePadoFragment.class, getArguments()));
		tabList.add(new FragmentTabInfo(getActivity().getResources().getString(R.string.mymusic_tab_musiccard), FavoriteMusicCardFragment.class, getArguments()));

		super.onCreateView(inflater, container, savedInstanceState);
		// initNomalMode's click handler sets this extra to true, so the instance it launches takes
		// the edit branch; without the extra the browsing setup runs.
		if(getActivity().getIntent().getBooleanExtra("BOOLEAN_EDIT", false)){
			initEditMode();
			
		}else{
			initNomalMode();				
		}
		
		// Debug logging only: writes the class name of each non-null fragment the fragment manager
		// holds.
		for(Fragment f : getFragmentManager().getFragments()){
			if(f  != null && f.getClass() != null){
				Logger.d(FavoriteTabFragment.class.getSimpleName(), "devuser  ==>> " +f.getClass().getCanonicalName());
			}
		}
		mViewPager.setTag("click");
		((BaseActivity)getActivity()).setMiniPlayerCheckListView(null);
		return mContentView;
	}
	
	private void initEditMode(){
		// Page index passed by the browsing instance that started this edit session; 0 when the
		// extra is absent.
		int pos = getActivity().getIntent().getIntExtra("MUSIC_FRIEND_TAB_POSITION", 0);
		mViewPager.setCurrentItem(pos);
		// Paging is switched off so the edit session stays on that one page.
		mViewPager.setEnablePaging(false);
		
		List<Integer> indicatorIdList = new ArrayList<Integer>();
		indicatorIdList.add(Integer.valueOf(2));
		indicatorIdList.add(Integer.valueOf(2));
		indicatorIdList.add(Integer.valueOf(2));
		indicatorIdList.add(Integer.valueOf(2));
		indicatorIdList.add(Integer.valueOf(2));
		tabs.setIndicatorBitmapIdList(indicatorIdList);
		mViewPager.setOffscreenPageLimit(0);
		
		if(tabs.getTabsContainer() != null){
			// Consuming every touch on the tab strip keeps the user from switching tabs while
			// editing.
			tabs.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
				    return true;
				}
			});
			for(int i=0;i<tabs.getTabsContainer().getChildCount(); i++){						
				// Every tab except the selected one is drawn black at half opacity and loses its
				// click listener.
				if(pos != i){
					tabs.getTextViewAt(i).setTextColor(Color.BLACK);
					tabs.getTextViewAt(i).setAlpha(0.5f);
					tabs.getTextViewAt(i).setOnClickListener(null);						
					tabs.getTextViewAt(i).setBackgroundResource(getResources().getColor(R.color.empty));
				}else{
					tabs.getTextViewAt(i).setBackgroundResource(getResources().getColor(R.color.empty));
				}
					
			}
		}
		
		((FavoriteListActivity)getActivity()).getLayoutEdit().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing this edit instance returns to the browsing instance that launched it.
				getActivity().finish();
			}
		});
	}
	
	private void initNomalMode(){

		List<Integer> indicatorIdList = new ArrayList<Integer>();
		indicatorIdList.add(Integer.valueOf(2));
		indicatorIdList.add(Integer.valueOf(0));
		indicatorIdList.add(Integer.valueOf(0));
		indicatorIdList.add(Integer.valueOf(0));
		indicatorIdList.add(Integer.valueOf(0));
		tabs.setIndicatorBitmapIdList(indicatorIdList);
		mViewPager.setOffscreenPageLimit(3);	
		
		((FavoriteListActivity)getActivity()).getLayoutEdit().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a usable network the edit screen is not opened and a short toast is
				// shown instead.
				if(SoriUtils.isNetworkUseable(getActivity())){
					Intent i = new Intent(getActivity(), FavoriteListActivity.class);
					i.putExtra("BOOLEAN_EDIT",true);
					// Passes the current page so the edit instance opens on the same tab.
					i.putExtra("MUSIC_FRIEND_TAB_POSITION",mViewPager.getCurrentItem());
					i.putExtra("POSITION",1);
					startActivity(i);
				}else{
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public List<FragmentTabInfo> getTabList() {
		return tabList;
	}	
	
	public CustomViewPager getViewPager(){
		return mViewPager;
	}
}
