/*
 * Shows a playlist's detail fragment under a blended action bar with white search, share, more and
 * back icons, titled with the playlist name. The name comes from the MyCollectionListData extra,
 * which startPlaylistDetailForPid builds from a pid and a name.
 */
package com.samsung.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.samsung.music.fragment.mymusic.PlaylistDetailFragment;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.MenuStruct;

import java.util.ArrayList;

public class PlaylistDetailActivity extends MyMusicBaseActivity {

	private String actionBarTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Blending and the title are set before super.onCreate, so both are already in place when
		// the base class runs.
		setActionBarBlending(true);

		MyCollectionListData data = (MyCollectionListData) getIntent().getExtras().getParcelable("TYPE_PLAYLIST");
		if(data !=null){
			actionBarTitle = data.getPlaylistName();
		}

		super.onCreate(savedInstanceState);

		createFragment(PlaylistDetailFragment.class, this.getIntent().getExtras(), false);
	}

	@Override
	protected void initActionBarButtons() {
		getLayoutEdit().setVisibility(View.GONE);

		getIvSearch().setVisibility(View.VISIBLE);
		getIvMore().setVisibility(visibleMoreView());
		getIvShare().setVisibility(View.VISIBLE);
		getIvGoStore().setVisibility(View.GONE);

		getIvMore().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_more_white_selector));
		getIvSearch().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_search_white_selector));
		getIvShare().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_share_white_selector));
		getIvBack().setImageDrawable(getResources().getDrawable(R.drawable.actionbar_btn_back_white_selector));

	}

	@Override
	public boolean isHomeButtonActionBar() {
		return false;
	}

	/**
	 * Returns the same field as getActionBarTitle, and setActionBarTitle changes what either one
	 * returns.
	 */
	@Override
	public String getActionbarTitle() {
		return actionBarTitle;
	}

	@Override
	protected boolean ActionBarBlending() {
		return true;
	}
	
	@Override
    protected boolean hasMoreButton() {
    	return true;
    }

	@Override
	protected void initListOptionsMenu() {
		ArrayList<MenuStruct> menuResult = new ArrayList<MenuStruct>();
		String[] arrayString = getResources().getStringArray(R.array.mymusic_playlist_option_menu);

		// Each option's id is its index in the string array, so the third entry gets id 2.
		for (int i = 0; i < arrayString.length; i++) {
			menuResult.add(new MenuStruct(arrayString[i], i));
		}

		this.setMenuItemList(menuResult);
	}

	public String getActionBarTitle() {
		return actionBarTitle;
	}

	public void setActionBarTitle(String actionBarTitle) {
		this.actionBarTitle = actionBarTitle;
	}
	
	/**
	 * 플레이리스트 상세화면으로 이동한다
	 * 
	 * @param context
	 * @param pid
	 * @param playlistName
	 */
	public static void startPlaylistDetailForPid(Context context, String pid, String playlistName){
		
		// Returns without doing anything when there is no context or no pid.
		if(context==null||TextUtils.isEmpty(pid)) return;
		
		MyCollectionListData list = new MyCollectionListData();
		// Integer.parseInt throws NumberFormatException for a pid that is not a decimal int, such
		// as "12a".
		list.setPid(Integer.parseInt(pid));
		list.setPlaylistName(TextUtils.isEmpty(playlistName)?"":playlistName);
		
		Intent intent = new Intent(context, PlaylistDetailActivity.class);
		// Stored under the same key that onCreate reads the playlist from.
		intent.putExtra("TYPE_PLAYLIST", list);
		context.startActivity(intent);
	}
}
