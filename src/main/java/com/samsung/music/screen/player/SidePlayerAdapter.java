/*
 * Backs a short side play list that always reports at least DEFAULT_LINE rows and draws the
 * surplus as blank, disabled rows. The addItem overloads enable the transport buttons, trim the
 * list when the helper's playlist id is 1 and the list is full, drop an earlier entry with the
 * same audioId, insert at an index or at the end, then refresh. showEmptyView and hideEmptyView
 * insert and remove a placeholder entry that getView draws as an add icon, with mAddReady choosing
 * its pressed background. getView asks MusicPlayHelper which track is playing and in what state,
 * to run or stop the equalizer animation.
 */
package com.samsung.music.screen.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;

import java.util.ArrayList;

public class SidePlayerAdapter extends BaseAdapter 
{
	/**
	 * Cap on the list for playlist id 1; once it is reached, entries are removed from the end
	 * before new ones go in.
	 */
	private static final int MAX_LOG = 50;
	private final int DEFAULT_LINE = 7;
	private final int EMPTY_VIEW_AUDIO_ID = -1;
	
	private LayoutInflater mInflater;
	/**
	 * Position of the placeholder row, or -1 when none is shown.
	 */
	private int mEmptyViewIndex = -1;
	
	/**
	 * Static, so all adapters share one helper; each constructor reassigns it.
	 */
	private static MusicPlayHelper mMusicPlayHelper;
	
	private ArrayList<DBController.MyPlaylistTrack> mPlayList = new ArrayList<DBController.MyPlaylistTrack>();
	private boolean mIsShowEmptyView;
	
	private boolean mAddReady = false;
	
	class ViewHolder 
	{
		TextView tvTitle;
		ImageView ivPlayingEq;
		ImageView ivAdd;
	}
	
	public SidePlayerAdapter(Context context )
	{
		mInflater = LayoutInflater.from(context);
		mMusicPlayHelper = MusicPlayHelper.getInstance(context);
	}
	
	@Override
	public int getCount() 
	{
		// For example, 3 tracks still give 7 rows, and 12 tracks give 12.
		return (mPlayList.size() > DEFAULT_LINE) ? mPlayList.size() : DEFAULT_LINE;
	}
	
	public int getSize()
	{
		return mPlayList.size();
	}
	

	@Override
	public Object getItem(int position) 
	{
		int size = mPlayList.size();
		// Padding rows get a fresh empty track rather than null.
		return (position < size) ? mPlayList.get(position) : new DBController.MyPlaylistTrack();
	}
	
	public ArrayList<DBController.MyPlaylistTrack> getItems() 
	{
		return this.mPlayList;
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void refresh()
	{
		notifyDataSetChanged();
	}
	
	public void refresh(boolean value)
	{
		mAddReady = value;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		ViewHolder holder;

		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.playlist_list, null);
			
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_track_title);
			holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.iv_nowplaying_icon);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);

			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if(position < mPlayList.size())
		{
			final DBController.MyPlaylistTrack item = mPlayList.get(position);
			
			holder.tvTitle.setText(item.title);

			// The cast relies on the layout giving the now-playing icon an AnimationDrawable.
			final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();			
			if (mMusicPlayHelper.isPlayingTrack(Long.toString(item.audioId)))
			{
				holder.ivPlayingEq.setVisibility(View.VISIBLE);
				
				int state = mMusicPlayHelper.getPlayerState(); 
				
				switch(state) {
				case MusicPlayHelper.PLAYER_PLAY:
				case MusicPlayHelper.PLAYER_RESTART:
					
					if (!aniPlatingEq.isRunning())
					{
						// The start is posted to the view's queue, so it runs later on the UI
						// thread rather than inside getView.
						holder.ivPlayingEq.post(new Runnable()
						{
							public void run()
							{
								aniPlatingEq.start();
							}
						});
					}
					
					break;
					
				case MusicPlayHelper.PLAYER_STOP:
				case MusicPlayHelper.PLAYER_PAUSE:
				case MusicPlayHelper.PLAYER_BUFFERING:
					if (aniPlatingEq != null && aniPlatingEq.isRunning())
					{
						aniPlatingEq.stop();
					}
					
					break;
				}
				
				holder.tvTitle.setSelected(true);
			}
			else
			{
				if (aniPlatingEq != null && aniPlatingEq.isRunning())
				{
					aniPlatingEq.stop();
				}
				
				if (holder.ivPlayingEq != null)
				{
					holder.ivPlayingEq.setVisibility(View.GONE);
				}
				
				holder.tvTitle.setSelected(false);
			}
			
			// The placeholder from showEmptyView is matched by albumId; mAddReady, set through
			// refresh(boolean), gives it the pressed background.
			if(item.albumId == EMPTY_VIEW_AUDIO_ID)
			{
				if(mAddReady)
				{
					convertView.setBackgroundResource(R.drawable.tw_list_pressed_holo_dark);
				}
				else
				{
					setBackgroundBg(convertView, position, true);
				}
				
				holder.tvTitle.setVisibility(View.GONE);
				holder.ivAdd.setVisibility(View.VISIBLE);
			}
			else
			{
				setBackgroundBg(convertView, position, true);
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.ivAdd.setVisibility(View.GONE);
			}
		}
		else
		{
			if(holder.tvTitle != null)
				holder.tvTitle.setVisibility(View.GONE);
			if(holder.ivPlayingEq != null)
				holder.ivPlayingEq.setVisibility(View.GONE);
			if(holder.ivAdd != null)
				holder.ivAdd.setVisibility(View.GONE);

			// Padding rows beyond the list are drawn disabled.
			setBackgroundBg(convertView, position, false);
		}
		
		return convertView;
	}

	private void setBackgroundBg(View v, int position, boolean enabled)
	{
		v.setEnabled(enabled);
		if((position % 2) != 0)
		{
			v.setBackgroundResource(R.drawable.selector_list_miniplayer_bg_dark);
		}
		else
		{
			v.setBackgroundResource(R.drawable.selector_list_miniplayer_bg_light);
		}
	}
	
	public void clearItems()
	{
		mPlayList.clear();
		refresh();
	}
	
	public void addItem(DBController.MyPlaylistTrack playlistTrack, boolean lastInsert, ImageView ivPlay, ImageView ivPrev, ImageView ivForward)
	{
		addItem(playlistTrack, lastInsert, ivPlay, ivPrev, ivForward, 0);
	}
	
	public void addItem(DBController.MyPlaylistTrack playlistTrack, boolean lastInsert, ImageView ivPlay, ImageView ivPrev, ImageView ivForward, int index)
	{
		if(playlistTrack != null)
		{
			if(ivPlay != null)
				ivPlay.setEnabled(true);
			
			if(ivPrev != null)
				ivPrev.setEnabled(true);
			
			if(ivForward != null)
				ivForward.setEnabled(true);
		}
		
		// For playlist id 1 at MAX_LOG entries, the last entry is removed to make room before the
		// new track goes in.
		if(mMusicPlayHelper.getPlaylistId() == 1L && mPlayList.size() >= MAX_LOG)
		{
			mPlayList.remove(mPlayList.size()-1);
		}
		
		// Only the first entry with the same audioId is removed, so re-adding a track moves it
		// rather than duplicating it.
		for(int i = 0; i < mPlayList.size();i++)
    	{
			if(playlistTrack.audioId == mPlayList.get(i).audioId)
			{
				mPlayList.remove(i);
				break;
			}
    	}

		// An index past the end falls back to appending: with 3 entries, index 5 appends at
		// position 3.
		if(lastInsert == false && mPlayList.size() >= index)
		{
			mPlayList.add(index, playlistTrack);
		}
		else
		{
			mPlayList.add(playlistTrack);
		}
		
		refresh();
	}
	
	public void addItem(ArrayList<DBController.MyPlaylistTrack> playlistTracks, boolean lastInsert, ImageView ivPlay, ImageView ivPrev, ImageView ivForward)
	{
		addItem(playlistTracks, lastInsert, ivPlay, ivPrev, ivForward, 0);
	}
	
	public void addItem(ArrayList<DBController.MyPlaylistTrack> playlistTracks, boolean lastInsert, ImageView ivPlay, ImageView ivPrev, ImageView ivForward, int index)
	{
		// Unlike the single-track overloads, these buttons are used without null checks, so a
		// non-empty batch needs real views.
		if(playlistTracks.size() > 0)
		{
			ivPlay.setEnabled(true);
			ivPrev.setEnabled(true);
			ivForward.setEnabled(true);
		}
		
		// Makes room by batch size: with 50 entries and 5 new tracks, positions 45 to 49 are
		// cleared; a batch of more than 50 empties the list.
		if(mMusicPlayHelper.getPlaylistId() == 1L && mPlayList.size() >= MAX_LOG)
		{
			int size = playlistTracks.size();
			if(size <= MAX_LOG)
				mPlayList.subList(mPlayList.size() - size, mPlayList.size()).clear();
			else
				mPlayList.clear();
		}
		
		for(int i = 0; i < playlistTracks.size(); i++)
    	{
			DBController.MyPlaylistTrack  item = playlistTracks.get(i);

			for(int j = 0; j < mPlayList.size();j++)
	    	{
				if(item.audioId == mPlayList.get(j).audioId)
				{
					mPlayList.remove(j);
					break;
				}
	    	}
			
			if(lastInsert)
			{
				mPlayList.add(item);
			}
			else if(mPlayList.size() < index)
			{
				mPlayList.add(item);
			}
			else
			{
				// Each track goes to the same index, so a batch ends up reversed: A then B
				// inserted at 0 leaves B before A.
				mPlayList.add(index, item);
			}
    	}
		
		refresh();
	}
	
	public void removeItem(int index)
	{
		if(mPlayList.size() > index)
			mPlayList.remove(index);
		
		notifyDataSetChanged();
	}

	public void showEmptyView(int index)
	{
		// Moving the placeholder removes the old one first; asking for the same index does
		// nothing.
		if(mEmptyViewIndex != index)
		{
			if(mEmptyViewIndex != -1 )
				removeItem(mEmptyViewIndex);
			
			// Built from EMPTY_VIEW_AUDIO_ID, and getView recognises it by albumId; null buttons
			// are passed, which the single-track addItem tolerates.
			addItem(new DBController.MyPlaylistTrack(EMPTY_VIEW_AUDIO_ID), false, null, null, null, index);
			
			// Clamped because addItem appends when the index is past the end: with 4 entries after
			// insertion and index 9, the recorded index is 3.
			mEmptyViewIndex = Math.min(index, mPlayList.size() - 1);
			mIsShowEmptyView = true;
			
			refresh(true);
		}
	}
	
	public void hideEmptyView()
	{
		if(mEmptyViewIndex != -1 )
		{
			// Removes only if the recorded slot still holds a placeholder, since later inserts or
			// removals may have shifted it.
			if(mEmptyViewIndex < mPlayList.size() && mPlayList.get(mEmptyViewIndex).albumId == EMPTY_VIEW_AUDIO_ID)
				removeItem(mEmptyViewIndex);
			
			mEmptyViewIndex = -1;
			mIsShowEmptyView = false;
			
			refresh(false);
		}
	}
	
	public boolean isShowEmptyView()
	{
		return mIsShowEmptyView;
	}
}
