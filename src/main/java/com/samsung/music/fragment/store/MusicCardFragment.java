/*
 * Shows a pull-to-refresh list of recommended theme playlists and, for a logged-in user, marks
 * which of them are favorites. Loading runs in two steps. makeThemeMusicRequeset(boolean) fetches
 * the list, and MusicCardMessageListener builds the adapter and gathers the playlist ids. The
 * overload taking a value and key list then sends those ids to the favorite check, and
 * MusicCardFavoriteCheck writes each card's flag into arrThemeMusic and redraws the adapter. A
 * pull gesture, a matching broadcast, the header sub button and the error screen's retry button
 * all restart the first step.
 */
package com.samsung.music.fragment.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicCardAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.MusicCardConverter;
import com.samsung.music.converter.MusicCardFavoriteCheckConverter;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.MusicCardEntry;
import com.samsung.music.model.entry.MusicCardFavoriteCheckEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.refresh.custom.PullToRefreshMusicCardScrollListView;
import com.samsung.music.view.scrollhide.ScrollTabMusicCardListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the back-press hook so that an open card selection is cancelled before the activity
 * handles back.
 */
public class MusicCardFragment extends BasicFragment implements OnBackPressedListener{
	
	/**
	 * Replaced in onCreateView by the view that the progress dialog returns, so every later child
	 * lookup goes through it.
	 */
	private View view = null;
	private PullToRefreshMusicCardScrollListView listView = null;
	private ScrollTabMusicCardListView musicCardListView = null;
	private MusicCardAdapter adapter = null;
	private SoriProgressDialog mDialog = null;
	/**
	 * Cards of the last loaded list; the favorite-check listener updates these entries in place
	 * and then notifies the adapter.
	 */
	private ArrayList<ThemeMusicEntry> arrThemeMusic = new ArrayList<ThemeMusicEntry>();
	
	/**
	 * Written by both request methods; the card adapter gets the value it holds when the theme
	 * list arrives.
	 */
	private String realUrl = null ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		new GoogleAnalyticsManager(getActivity()).sendView("\uc74c\uc545\uce74\ub4dc");
		view = inflater.inflate(R.layout.music_card_fragment,null);
		mDialog = new SoriProgressDialog(getActivity());
		// The returned view replaces the inflated layout, so the list and error views are looked
		// up in it.
		view = mDialog.createView((ViewGroup) view);
		
		listView = (PullToRefreshMusicCardScrollListView) view.findViewById(R.id.music_card_fragment_listView);
		musicCardListView = listView.getRefreshableView();		
		musicCardListView.setTopMargin(true);
		musicCardListView.setAddHeaderView(false);
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(musicCardListView, new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {								
			}
		},this);
		setMiniPlayerCheckView(musicCardListView);
		musicCardListView.setListTitle(getString(R.string.home_text_0019));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollTabMusicCardListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollTabMusicCardListView> refreshView) {
				// A pull refresh bypasses the cache, and no dialog is shown because the list is
				// already in its refreshing state.
				makeThemeMusicRequeset(false);	
			}
		});
		musicCardListView.setOnHeaderTowBtnClickListener(new ScrollTabMusicCardListView.OnHeaderTowBtnClickListener() {
			
			@Override
			public void onHeaderSubBtnClick(boolean isCache) {
				makeThemeMusicRequeset(true);
			}
			
			@Override
			public void onHeaderBtnClick(String gorupKey) {
				
			}
		});
		
		// The first load accepts cached data.
		makeThemeMusicRequeset(true);		
		return view;
	}
	
	private void makeThemeMusicRequeset(final boolean isCache){	
		// The dialog is skipped during a pull refresh, where the list shows its own indicator.
		if(mDialog != null && listView != null && !listView.isRefreshing()){
			mDialog.viewDialog();
		}
		// Always asks for 8 themes, giving a URL that ends in /theme/recommend/list/json?size=8.
		realUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/theme/recommend/list/json?size=%s",String.valueOf(8));
		RequestApiBO.requestApiCall(getActivity(), realUrl, isCache, new MusicCardMessageListener(), new MusicCardConverter());
	}
	
	/**
	 * Second step: value is the comma-joined playlist id string, and keyList goes to the converter
	 * with the same ids in list order.
	 */
	private void makeThemeMusicRequeset(String value,List<String> keyList){	
		if(mDialog != null && listView != null && !listView.isRefreshing()){
			mDialog.viewDialog();
		}
		
		UserPrefManager userPrefManager = new UserPrefManager(getActivity());
		realUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/favorite/check");
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// Posts the stored vid, ktype "cid" and the ids, for example value "11,12,13" for three
		// cards.
		values.add(new BasicNameValuePair("vid", userPrefManager.loadVid()));
		values.add(new BasicNameValuePair("ktype", "cid"));
		values.add(new BasicNameValuePair("value", value));
		RequestApiBO.requestApiCall(getActivity(), realUrl, new MusicCardFavoriteCheck(), new MusicCardFavoriteCheckConverter(keyList), values);
	}
	
	class MusicCardMessageListener implements ConnectionListener.BaseMessageListener{
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {			
			// Declared outside the try so the finally block can send the collected ids once the
			// list has loaded.
			StringBuffer value = new StringBuffer();
			List<String> keyList = new ArrayList<String>();
			boolean loaded = false;
			try {
				// Closed before the cast, so the dialog goes away even if a later step throws.
				mDialog.closeDialog();
				MusicCardEntry songsInfoEntry = (MusicCardEntry) aBaseMessage;
				if(songsInfoEntry != null && getActivity() != null ){	
					onNetworkComplete();
					arrThemeMusic = songsInfoEntry.getArrThemeMusic();
					adapter = new MusicCardAdapter(getActivity(), songsInfoEntry.getArrThemeMusic() , listView,realUrl);
					listView.setAdapter(adapter);		
					// Adds a comma after every id but the last: ids 11, 12 and 13 give "11,12,13".
					for(int i=0; i<songsInfoEntry.getArrThemeMusic().size(); i++){
						value.append(songsInfoEntry.getArrThemeMusic().get(i).getPlaylistId());	
						keyList.add(songsInfoEntry.getArrThemeMusic().get(i).getPlaylistId());
						if(i != songsInfoEntry.getArrThemeMusic().size()-1)
							value.append(",");
					}			
					Logger.e("", "value : "+value.toString());
					loaded = true;
				} else {
					// A null entry or a detached fragment shows the error screen instead of the
					// list.
					onNetworkError();
				}
			} catch (Exception exception) {
				onNetworkError();
				Logger.error(exception);
			} finally {
				// Runs after success, failure or exception. A logged-in user gets the favorite
				// check only when the list loaded, even with no ids collected.
				listView.onRefreshComplete();
				// logged-in users also get the favorite state of the loaded cards
				if(loaded && getActivity() != null && SoriUtils.isLogin(getActivity())){
					makeThemeMusicRequeset(value.toString(),keyList);
				}								
			}
		}		
	}
	
	class MusicCardFavoriteCheck implements ConnectionListener.BaseMessageListener{
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				mDialog.closeDialog();
				MusicCardFavoriteCheckEntry entry =(MusicCardFavoriteCheckEntry) aBaseMessage;
				if(entry != null && getActivity() != null){
					onNetworkComplete();
					for(int i=0; i<arrThemeMusic.size(); i++){
						// Each card takes whatever the favorite map holds for its playlist id.
						arrThemeMusic.get(i).setFavorite(entry.getFavoriteMap().get(arrThemeMusic.get(i).getPlaylistId()));
					}
					adapter.notifyDataSetChanged();
				} else {
					onNetworkError();
				}
			} catch (Exception e) {	
				onNetworkError();
				Logger.error(e);
			} finally {
				// Ends the pull-refresh indicator whether the check succeeded, failed or threw.
				listView.onRefreshComplete();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.music.mymusic.favorite.musiccard.store");
		if(getActivity() != null && broadcastReceiver != null){
			// Registered here and removed in onDestroy; both steps are skipped when no activity is
			// attached.
			getActivity().registerReceiver(broadcastReceiver,  intentFilter);	
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(getActivity() != null && broadcastReceiver != null){
		getActivity().unregisterReceiver(broadcastReceiver);
		}
	}	
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A matching broadcast reloads the list and bypasses the cache.
			if(intent != null && intent.getAction().equals("com.samsung.music.mymusic.favorite.musiccard.store")){		
				makeThemeMusicRequeset(false);
			}
		}
	};
	
	/**
	 * Shows a toast and the error layout, hides the list, and wires the retry button to a cached
	 * reload.
	 */
	private void onNetworkError(){
		try {
			if(view != null){
				Toast.makeText(getActivity(),R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();				
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);			
				view.findViewById(R.id.music_card_fragment_listView).setVisibility(View.GONE);
				Button reStartBtn = (Button) view.findViewById(R.id.network_error_layout_restart);
				if(reStartBtn != null)
				reStartBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						makeThemeMusicRequeset(true);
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
				view.findViewById(R.id.music_card_fragment_listView).setVisibility(View.VISIBLE);
			}
		} catch(Exception e){
			Logger.error(e);
		}
		
		
	}

	@Override
	public boolean onBackPressed() {
		// Consumes back only while this fragment is visible to the user and the play-control bar
		// is shown; it then cancels the selection and returns true, and otherwise returns false so
		// the caller handles back.
		if(getUserVisibleHint()){
			boolean isBackPress = false;
			if(listView != null && musicCardListView.getPlayControlLayout() != null){
				if(musicCardListView.getPlayControlLayout().getVisibility() == View.VISIBLE){
					musicCardListView.setSelectAllCancel();
					isBackPress = true;
				}
			}
			return isBackPress;
		} else {
			return false;
		}	
	}
	
}
