/*
 * Shows music categories as an expandable list. Its first group is built locally from the most
 * recently chosen category saved in preferences, and the groups returned by the server follow it.
 * makeGenreRequest asks for the category mapping in the device language, and GenreMessageListener
 * passes the reply through getAdapterData, sets the adapter and expands each group flagged as
 * selected. getAdapterData also refreshes the saved recent category from the new data. onResume
 * rebuilds group 0 from preferences so that saved changes show on return, and a reg date of -1
 * means no recent category has been saved.
 */
package com.samsung.music.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicCategoryAdapter;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.MusicCategoryConverter;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.MusicCategoryGroupEntry;
import com.samsung.music.model.entry.MusicCategoryGroupsEntry;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabCategoryExpandableListView;

import java.util.ArrayList;
import java.util.Locale;

public class MusicCategoryFragment extends BasicFragment{
	/**
	 * Keys of the saved recent category, all stored in the preference file named by CATEGORY.
	 */
	public static final String CODE = "CODE";
	public static final String TEXT ="TEXT";
	public static final String TYPE = "TYPE";
	public static final String RECENTLY_CATEGORY = "RECENTLY_CATEGORY";
	public static final String REG_DATE = "REG_DATE";
	public static final String CATEGORY = "CATEGORY";
	public static final String GROUP_TITLE = "GROUP_TITLE";
	/**
	 * Code given to the recent entry when no category code is stored.
	 */
	public static final String NOT_CATEGORY ="NOT_CATEGORY";
	
	protected SoriProgressDialog mDialog = null;
	private View view = null;
	private ScrollTabCategoryExpandableListView listView = null;
	private MusicCategoryAdapter adapter = null;
	
	/**
	 * Groups behind the adapter; index 0 holds the recent-category group whenever getAdapterData
	 * ran with an attached activity.
	 */
	private ArrayList<MusicCategoryGroupEntry> musicCategoryGroupEntries = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.music_category_fragment,null);
		
		mDialog = new SoriProgressDialog(getActivity());
		view = mDialog.createView((ViewGroup) view);
		listView = (ScrollTabCategoryExpandableListView) view.findViewById(R.id.music_category_fragment_listview); 
		listView.setAddHeaderView(false);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {				
				MusicCategoryGroupEntry musicCategoryGroupEntry = musicCategoryGroupEntries.get(groupPosition);	
				// Toggles the group's selection flag only when a recent category exists, meaning
				// group 0's entry has a reg date other than -1. Returning false lets the list
				// expand or collapse the group itself.
				if(musicCategoryGroupEntries.get(0).getGenreEntries().get(0).getRegDate() != -1){
					musicCategoryGroupEntry.setSelect(!musicCategoryGroupEntry.isSelect());					
				}	
				return false;
			}
		});
		
		
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(listView, new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwards each scroll to the list's own onScroll.
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		},this);
		
		listView.setListTitle(getString(R.string.category_text_0009));		
		setMiniPlayerCheckView(listView);	
		makeGenreRequest();
		new GoogleAnalyticsManager(getActivity()).sendView("\uc74c\uc545 \uce74\ud14c\uace0\ub9ac");
		return view;
	}
	
	private void makeGenreRequest(){			
	  mDialog.viewDialog();
	  // Uses the language code of the current locale, for example "en" gives ...?lang=en.
	  Locale systemLocale = getResources().getConfiguration().locale;
	  String strLanguage = systemLocale.getLanguage();	
	  String realUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity())+"/music/category/mapping/json?lang=%s",strLanguage);
	  RequestApiBO.requestApiCall(getActivity(), realUrl, new GenreMessageListener(), new MusicCategoryConverter());
	}
	
	class GenreMessageListener implements ConnectionListener.BaseMessageListener{
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				mDialog.closeDialog();
				MusicCategoryGroupsEntry entry = (MusicCategoryGroupsEntry) aBaseMessage;
				if(entry != null){	
					// A result error code of "-1" is treated like a failed connection.
					if(entry.getResultEntry().getErrorCode().equals("-1")){
						onNetworkError();
					} else {
						onNetworkComplete();
						musicCategoryGroupEntries = getAdapterData(entry);
						adapter = new MusicCategoryAdapter(getActivity(), listView, musicCategoryGroupEntries);
						listView.setAdapter(adapter);
								
						// Expands groups flagged as selected: the Korea group always, the recent
						// group only when a recent category exists, and the others according to
						// the flags they arrived with.
						for(int i=0; i<musicCategoryGroupEntries.size(); i++){
							if(musicCategoryGroupEntries.get(i).isSelect()){
							listView.expandGroup(i);
							};
						}									
					}					
				} else {
					onNetworkError();
				}
			} catch (Exception e) {
				Logger.error(e);
				onNetworkError();
			}
		}
		
	}
	
	private ArrayList<MusicCategoryGroupEntry> getAdapterData(MusicCategoryGroupsEntry musicCategoryGroupsEntry){
		ArrayList<MusicCategoryGroupEntry> musicCategoryGroupEntries = new ArrayList<MusicCategoryGroupEntry>();
				
		if(getActivity() != null){
			MusicCategoryGroupEntry recentlyCategoryGroupEntry = new MusicCategoryGroupEntry();
			// The type defaults to "Genre" and is replaced by the stored type when one is saved.
			recentlyCategoryGroupEntry.setGenreType("Genre");
			SharedPrefrenceManager spf = new SharedPrefrenceManager(getActivity(), CATEGORY);
			String type = spf.loadStringPref(TYPE);
			if(type != null && !type.equals("")){
				recentlyCategoryGroupEntry.setGenreType(type);
			}
			recentlyCategoryGroupEntry.setTitle(getString(R.string.category_text_0001));
			recentlyCategoryGroupEntry.setGenreEntries(getRecentlyGenreArray());	
			// getRecentlyGenreArray returns exactly one entry, so get(0) exists; the recent group
			// starts expanded only when a reg date has been saved.
			if(recentlyCategoryGroupEntry.getGenreEntries().get(0).getRegDate() != -1){
			recentlyCategoryGroupEntry.setSelect(true);
			} else {
				recentlyCategoryGroupEntry.setSelect(false);
			}
			musicCategoryGroupEntries.add(recentlyCategoryGroupEntry);
			
			// Server groups follow in a fixed order of Korea, foreign, etc, period and company,
			// each added only when present; the Korea group is preselected so it opens expanded.
			if(musicCategoryGroupsEntry.getKoreaCategoryGroupEntry() != null){
				musicCategoryGroupsEntry.getKoreaCategoryGroupEntry().setSelect(true);
				musicCategoryGroupEntries.add(musicCategoryGroupsEntry.getKoreaCategoryGroupEntry());
			}				
			if(musicCategoryGroupsEntry.getForeignCategoryGroupEntry() != null){
				musicCategoryGroupEntries.add(musicCategoryGroupsEntry.getForeignCategoryGroupEntry());
			}			
			if(musicCategoryGroupsEntry.getEtcCategoryGroupEntry() != null){
				musicCategoryGroupEntries.add(musicCategoryGroupsEntry.getEtcCategoryGroupEntry());
			}				
			if(musicCategoryGroupsEntry.getPeriodCategoryGroupEntry() != null){
				musicCategoryGroupEntries.add(musicCategoryGroupsEntry.getPeriodCategoryGroupEntry());
			}			
			if(musicCategoryGroupsEntry.getCompanyCategoryGroupEntry() != null){
				musicCategoryGroupEntries.add(musicCategoryGroupsEntry.getCompanyCategoryGroupEntry());
			}	
			
			// refresh the stored recent category from the matching entry of the new data
			String code = spf.loadStringPref(CODE);
			// Group 0 is skipped, since its own entry carries the stored code. Later groups
			// overwrite the preferences, so the last match wins. With no stored code nothing
			// matches.
			for(int i=1; i<musicCategoryGroupEntries.size(); i++){	
				
				for(int j=0; j<musicCategoryGroupEntries.get(i).getGenreEntries().size(); j++){
					GenreEntry genreEntry = musicCategoryGroupEntries.get(i).getGenreEntries().get(j);	
					// A match rewrites the code, text, group type and title, stamps the current
					// time as the reg date, and then rebuilds the recent entry from those saved
					// values.
					if(genreEntry.getCode().equals(code)){
						SharedPrefrenceManager spftemp = new SharedPrefrenceManager(getActivity(), CATEGORY);
						spftemp.savePref(CODE, genreEntry.getCode());
						spftemp.savePref(TEXT, genreEntry.getText());
						spftemp.savePref(TYPE, musicCategoryGroupEntries.get(i).getGenreType());
						spftemp.savePref(RECENTLY_CATEGORY, musicCategoryGroupEntries.get(i).getTitle());
						spftemp.savePref(REG_DATE, System.currentTimeMillis());
						
						recentlyCategoryGroupEntry.setGenreType(musicCategoryGroupEntries.get(i).getGenreType());						
						recentlyCategoryGroupEntry.setGenreEntries(getRecentlyGenreArray());						
					}										
				}
			}			
		}				
		return musicCategoryGroupEntries;
	}
	
	/**
	 * Builds the one-entry list for the recent group from preferences, falling back to
	 * NOT_CATEGORY and a default label. An empty string counts as missing. The reg date defaults
	 * to -1, which callers read as no recent category.
	 */
	private ArrayList<GenreEntry> getRecentlyGenreArray(){
		ArrayList<GenreEntry> genreEntries = new ArrayList<GenreEntry>();
		GenreEntry genreEntry = new GenreEntry();
		genreEntry.setCode(NOT_CATEGORY);
		genreEntry.setText(getString(R.string.category_text_0013));
		
		SharedPrefrenceManager spf = new SharedPrefrenceManager(getActivity(),CATEGORY);
		String code = spf.loadStringPref(CODE);
		if(code != null && !code.equals("")){
			genreEntry.setCode(code);
		}
		String text = spf.loadStringPref(TEXT);
		if(text != null && !text.equals("")){
			genreEntry.setText(text);
		}		
		String recentlyCategory = spf.loadStringPref(RECENTLY_CATEGORY);
		if(recentlyCategory != null && !recentlyCategory.equals("")){
			genreEntry.setCategory(recentlyCategory);
		}
		long regDate = spf.loadLongPref(REG_DATE, -1L);
		genreEntry.setRegDate(regDate);		
		genreEntries.add(genreEntry);
		return genreEntries;	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs only after the first load has created the adapter; an empty group list makes
			// get(0) throw, and the catch below logs it.
			if(musicCategoryGroupEntries != null && musicCategoryGroupEntries.get(0) != null && adapter != null){
				musicCategoryGroupEntries.get(0).setGenreEntries(getRecentlyGenreArray());
				if(musicCategoryGroupEntries.get(0).getGenreEntries().get(0).getRegDate() != -1){
					musicCategoryGroupEntries.get(0).setSelect(true);
					// Expands group 0 when a recent category exists; otherwise only its flag is
					// cleared and the group is not collapsed.
					listView.expandGroup(0);
				} else {
					musicCategoryGroupEntries.get(0).setSelect(false);
				}
				SharedPrefrenceManager spf = new SharedPrefrenceManager(getActivity(),CATEGORY);
				String type = spf.loadStringPref(TYPE);				
				if(type != null && !type.equals("")){
					// Keeps group 0's type in line with the stored type, as getAdapterData does on
					// load.
					musicCategoryGroupEntries.get(0).setGenreType(type);
				}							
				adapter.notifyDataSetChanged();			
			}
		} catch(Exception e){			
			Logger.error(e);
		}		
	}
	
	/**
	 * Shows a toast and the error layout, hides the list, and wires the retry button to
	 * makeGenreRequest.
	 */
	private void onNetworkError(){
		try {
			if(view != null){
				Toast.makeText(getActivity(),R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();				
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);			
				view.findViewById(R.id.music_category_fragment_listview).setVisibility(View.GONE);
				Button reStartBtn = (Button) view.findViewById(R.id.network_error_layout_restart);
				if(reStartBtn != null)
				reStartBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						makeGenreRequest();
					}
				});
			}
		} catch(Exception e){
			Logger.error(e);
		}
		
	}
	/**
	 * Undoes onNetworkError by hiding the error layout and showing the list again.
	 */
	private void onNetworkComplete(){
		try {
			if(view != null){
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
				view.findViewById(R.id.music_category_fragment_listview).setVisibility(View.VISIBLE);
			}
		} catch(Exception e){
			Logger.error(e);
		}
		
		
	}
}
