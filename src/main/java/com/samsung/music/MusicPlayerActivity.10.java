package com.samsung.music;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.dialog.SelectDialog;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayerService;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MusicVideoLogTimer;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.dslv.DragSortListView;
import java.util.ArrayList;

public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

	/**
	 * 음악 서비스 
	 */
	IMusicPlayer mService;

    
	/**
	 * 슬라이딩 패널 리스트(드래그 드랍) 
	 */
	DragSortListView mListView;

	
	/**
	 * 재생목록 서비스에서 받아온 재생목록
	 */
	ArrayList<SongEntry> mSongList;

	
	/**
	 * 현재 재생모드
	 */
	private int mShuffleMode;
	
	
	/**
	 * 현재 반복모드
	 */
	private int mRepeatMode;
	
	private boolean isFavorite = false;
	
	private int mPageScrollState;
	
	ViewPager mPager;
	PlayerPagerAdapter mPlayerPagerAdapter;
	ViewPager.OnPageChangeListener mPageChangeListener;
	ImageButton pause;
	
	private MusicVideoLogTimer mMusicVideoLogTimer;

	SongEntry  MenuLocalPlayvo;       // 롱클릭 할때 받아오는 곡 
    private Context mContext;

    
  
    public static SoriProgressDialog mDialog ;
    
    protected void showNetworkErrorMessage() {
    	Toast.makeText(this, R.string.error_network_error, Toast.LENGTH_SHORT).show();
    }
    
    private ArrayList<SongEntry> mShuffleSongList;
    /**
     * Updates the favorite button from the server's favorite state for the current song.
     */
    private class FavoriteCheckMessageListener implements FavoriteManager.IFavoriteResultListener{
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			
			FavoritesEntry favorites;
			try {
				favorites = ((FavoritesEntry) aBaseMessage);
				if(favorites != null)
				{
					isFavorite = ((FavoritesEntry) aBaseMessage).getFavoriteEntry().isFavorite();
					
					// With an empty play list the button is always disabled.
					if(mSongList.size() > 0){
						if(isFavorite){
							((ImageButton)findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.player_btn_favorite_p);
						}
						else {
							if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
								((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
								((ImageView) findViewById(R.id.ib_player_favorite)).setEnabled(false);
							}else {
								try{
									// A kid shorter than 9 characters leaves the button disabled
									// even when logged in.
									if(mService.getKid().length() < 9){
										((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
										((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
									}else {
										((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
										((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
									}
								}catch (Exception e) {
									Logger.error(e);
								}									
							}
						}
					}
					else {
						((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
						((ImageView) findViewById(R.id.ib_player_favorite)).setEnabled(false);
					}	
					
				}
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				// The progress dialog is closed on every outcome, including a failed cast.
				mDialog.closeDialog();
			}
			
			
		}
    	
    }
    
    
    /**
     * Handles the result of toggling the favorite and updates the button and the toast.
     */
    private class FavoriteMessageListener implements FavoriteManager.IFavoriteResultListener{
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			if(aBaseMessage != null){
				FavoritesEntry favoritesEntry = ((FavoritesEntry)aBaseMessage);
				ResultEntry resultEntry = favoritesEntry.getResultEntry();
				
				// Only system code "200" flips isFavorite. Any other code leaves the state and the
				// button unchanged.
				if(resultEntry.getSystemCode().equals("200")){
					
					isFavorite = !isFavorite;
					MyMusicManager.BroadCast.sendBroadcastFavoriteSong(mContext);
					if(isFavorite){
						
						Toast toast = Toast.makeText(MusicPlayerActivity.this, R.string.favorite_add_toast, Toast.LENGTH_SHORT);
						TextView tv = (TextView)toast.getView().findViewById(android.R.id.message);
						tv.setGravity(Gravity.CENTER);
						toast.show();
						((ImageButton)findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.player_btn_favorite_p);
						
						
						
					} else {
						Toast toast = Toast.makeText(MusicPlayerActivity.this, R.string.favorite_remove_toast, Toast.LENGTH_SHORT);
						TextView tv = (TextView)toast.getView().findViewById(android.R.id.message);
						tv.setGravity(Gravity.CENTER);
						toast.show();
						((ImageButton)findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);

						((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
					}

					
				}
			
			}
			
		}
	}

	
    
    
    private int longclick_next_prev_count;
    boolean longclick;
    boolean longclick_next_prev;
    
    
    
	@SuppressLint("HandlerLeak")
	Handler mProgressHandler;
    
    
    /**
     * 롱클릭 메뉴 부분(playad 리스트 재생목록에 담을때)
     */
    String AlertSongTitle;
    boolean MenuLocalCheck;
	boolean MenuLocal2Check;
	
    public void sendPlayAdd(String _title,SongEntry _temp,boolean isShowAble ,int posititon){
    	// Both login and a usable network are needed for the extra menu entries. Otherwise only
    	// the first entry is offered.
    	boolean LoginCheck = true;
    	if (!SoriUtils.isLogin(this)) {
			LoginCheck = false;
		}
    	if (!SoriUtils.isNetworkUseable(this)) {
			LoginCheck = false;
		}
    	
    	// 네트워크도 되어 있고 로그인도 되어야 뮤직챠트, MP3 보이게 아니면 안보이게
    	AlertSongTitle = _title;
    	sendAddPlayerLists(_temp, LoginCheck, posititon);
	}
    
    
    /**
	 * @param _temp
	 * @category 롱클릭 메뉴
	 */
	protected void sendAddPlayerLists(SongEntry _temp, boolean isLoginCheck,final int posititon) {
		MenuLocalPlayvo = _temp;
		final ArrayList<String> temp = new ArrayList<String>(); 
		String [] longtoucharray = getResources().getStringArray(R.array.player_longtouch_list);
		// Entry 0 is always shown. Entry 1 is shown only for a song with a kid, and entry 2 only
		// for a type other than MP3, and both only when logged in with a network.
		temp.add(longtoucharray[0]);
			if (isLoginCheck) {
				try {
					if (_temp.getUrl().startsWith("content://") && (_temp.getKid() == null || _temp.getKid().length() == 0 )) {//로컬 음악
						MenuLocalCheck = true;
						} else {
						MenuLocalCheck = false;
					}
				} catch (Exception e) {
					MenuLocalCheck = false;
				}
				if (_temp.getKid() != null && _temp.getKid().length() != 0) {
					MenuLocal2Check = true;
					temp.add(longtoucharray[1]);
				}else {
					MenuLocal2Check = false;
				}
				
				if (!_temp.getType().equals("MP3")) {
					temp.add(longtoucharray[2]);
				
				}

		}

		final SelectDialog builder = new SelectDialog(this, temp);
		builder.setTitle(AlertSongTitle);
		builder.setListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen entry is passed by its text, not its position, because rows 1 and 2
				// can be left out and the positions shift.
				longClickMenu(temp.get(position),builder,posititon);
			}
		});
		
		builder.show();
		
	}
  
    public void longClickMenu(String title,SelectDialog dialog,int position){
		String [] longtoucharray = getResources().getStringArray(R.array.player_longtouch_list);
		if(longtoucharray[0].equals(title)){
			showSongDeletePopup(position);
			
		}else if(longtoucharray[1].equals(title)){
			if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
				NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
				dlg.setDialogType(15);
				dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
					@Override
					public void onDismissDialog() {
						requestAccessToken();
					}
				});
				dlg.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
				return;
			}

			
			else {
				if (MenuLocalPlayvo != null && MenuLocalPlayvo.getKid().length() != 0) {
					ArrayList<SongEntry> songToAddPlaylist = new ArrayList<SongEntry>();
					songToAddPlaylist.add(MenuLocalPlayvo);
					MusicChartSongAddDialog.showSongAddDialog(mContext, songToAddPlaylist, new MusicChartSongAddDialog.OnSongAddComplete() {
						@Override
						public void onSongAddComplete() {} 
						}, true, false);
				} else {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
		} else if (longtoucharray[2].equals(title)) {
				if (MenuLocalPlayvo != null) {
					ArrayList<SongEntry> arrDownSong = new ArrayList<SongEntry>();
					try {
						arrDownSong.add(MenuLocalPlayvo);
					} catch (Exception e) {
						Logger.error(e);
					}
					if (!MenuLocalPlayvo.getType().equals("MP3")) {
						if (arrDownSong.size() > 0)
							requestDownload(arrDownSong);
						else {
							Toast.makeText(this, R.string.player_no_song_to_download, Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						Toast.makeText(this, R.string.player_song_is_already_exist, Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
			}

		// The branches that return early skip this, so the select dialog stays open after a toast
		// or the login dialog.
		dialog.dismiss();		
		}
    
    
    

    /**
     * Asks before removing the long-clicked song from the now playing list, then rebuilds the
     * list, pager and play index.
     */
    private void showSongDeletePopup(final int position) {
    	final BasicTextTwoButtonDialog deleteDialogFragment = new BasicTextTwoButtonDialog(mContext);
    	deleteDialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
    	deleteDialogFragment.setMessage(String.format(getResources().getString(R.string.player_delete_list), 1));
    	deleteDialogFragment.setTitle(null);
    	deleteDialogFragment.setOkButtonText(R.string.remove);
		deleteDialogFragment.setCancelButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialogFragment.dismiss();
			}
		});
		
		deleteDialogFragment.setConfirmButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The first visible row is read before the list is reloaded, so the scroll spot
				// can be restored after the adapter is replaced.
				int scrollPosition = mListView.getPositionForView(mListView.getChildAt(0));
				
				ArrayList<SongEntry> songToAddPlaylist = new ArrayList<SongEntry>();
				songToAddPlaylist.add(MenuLocalPlayvo);
		    	boolean deleteCurrentSong = false;
		    	int currentPlayingIndex = 0;
		    	int reducePosition = 0;
		    	
		    	if(mShuffleMode == 0){	// 셔플이 아닐때
		    		
		    		try {
		    			currentPlayingIndex = mService.getIndex();
		    			// repeat_end is set only when the playing song is the last one and
		    			// mRepeatMode is 0.
		    			if(currentPlayingIndex == mSongList.size()-1 &&  mRepeatMode == 0){
		    				MusicPlayerService.repeat_end = true;
		    			}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
		    		
			    }
		    	else if(mShuffleMode == 1) {	// 셔플일때
		    		try {
						// In shuffle mode the service index points into mShuffleSongList, so it is
						// mapped to the song's place in mSongList before being compared with
						// position.
						SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
						currentPlayingIndex = mSongList.indexOf(songEntry);
						if( currentPlayingIndex == mShuffleSongList.size()-1 &&  mRepeatMode == 0){
							MusicPlayerService.repeat_end = true;
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
		    		
		    	}
		    	
		    	
		    	// A row removed above the playing song shifts that song up by one, so
		    	// reducePosition is subtracted later. Example: playing index 5, delete row 2, new
		    	// index 4. Removing the playing row itself sets deleteCurrentSong, and removing a
		    	// later row leaves the index unchanged.
		    	if(currentPlayingIndex > position){
		    		reducePosition ++;
		    	} else if (currentPlayingIndex == position) {
		    		deleteCurrentSong = true;
		    	}
				
				new NowPlayingListDBManager(MusicPlayerActivity.this).deleteNowPlayingList(songToAddPlaylist);
				MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList();
				initList();
				
				try {
					int newIndex = currentPlayingIndex - reducePosition;
					// Removing the last row while it plays leaves the index one past the end, so
					// it wraps to 0. Example: 3 songs, playing 2, delete 2, size 2, index 0.
					if (newIndex >= mSongList.size())
						newIndex = 0;
					if (mShuffleMode == 0) {
						mService.setIndex(newIndex);
					} else if (mShuffleMode == 1) {
						// The list index is mapped back into the shuffled order, because the
						// service index refers to mShuffleSongList in this mode. It is skipped on
						// an empty list, where get would throw.
						try {
							if (mSongList.size() > 0) {
								SongEntry songEntry = mSongList.get(newIndex);
								newIndex = mShuffleSongList.indexOf(songEntry);
								mService.setIndex(newIndex);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} catch (RemoteException e) {
					Logger.error(e);
				}
				
				try {
					if (deleteCurrentSong) {
						if (!mService.isPlaying()) {
							MusicPlayerService.repeat_end = true;
						}
						// Playback is paused, then stopped, and the screen is refreshed with the
						// index already corrected above.
						mService.pause();
						mService.stop();
						runMessageDelayed(13, mService.getIndex());
						setSongInfo(mService.getIndex());

					}
					// An empty list stops playback and resets the service song.
					if (mSongList == null || mSongList.size() <= 0) {
						mService.stop();
						mService.initSong();

					} else {
						if (mShuffleMode == 0) {
						} else if (mShuffleMode == 1) {
						}
					}

				} catch (Exception e) {
					Logger.error(e);
				}
				showDoingInfo();
				setListAdapter();
				
				

				
				// The pager gets the shuffled list in shuffle mode, so its page numbers match the
				// service index passed to setCurrentItem.
				ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
	    		if(mShuffleMode == 0){
	    			tempSongList = mSongList;
					
				}else if(mShuffleMode == 1) {
					tempSongList = mShuffleSongList;
				}
	    		
				if (tempSongList != null) {
					try {
						mPlayerPagerAdapter = new PlayerPagerAdapter(MusicPlayerActivity.this, tempSongList);
						mPager.setAdapter(mPlayerPagerAdapter);
						mPager.setOnPageChangeListener(mPageChangeListener);
						// The scroll state is reset because a new adapter starts with the pager
						// idle.
						mPageScrollState = 0;
						mPager.setCurrentItem(mService.getIndex());
					} catch (RemoteException e) {
						Logger.error(e);
					}
				}
				setEditView();
				// One row is gone, so when the saved row is now outside the visible range the list
				// moves one row up. It never goes below row 0.
				if (mListView.getFirstVisiblePosition() + 1 > scrollPosition || scrollPosition > mListView.getLastVisiblePosition() - 1) {
					if (scrollPosition - 1 >= 0) {
						mListView.setSelection(scrollPosition - 1);
					} else {
						mListView.setSelection(scrollPosition);
					}
				}
				try {
					updateTrackInfo();
				} catch (RemoteException e) {
					Logger.error(e);
				}
				Toast.makeText(MusicPlayerActivity.this, R.string.player_list_delete_done, Toast.LENGTH_SHORT).show();
				deleteDialogFragment.dismiss();
			}
		});
		
		deleteDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				deleteDialogFragment.dismiss();
			}
		});
	    deleteDialogFragment.show();
	}
   
    /**
     * 
     * @Head : 플레이어 하단 버튼 이벤트(onTouchListener)  
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

    	 // A press posts message 0 for next or 1 for prev after 2000 ms, and release removes it.
    	 // longclick_next_prev is set only when longclick_next_prev_count rose above zero during
    	 // the press.
    	 if (event.getAction() == MotionEvent.ACTION_DOWN) { 

    		 longclick_next_prev = false;
 		    longclick = true;
 		    longclick_next_prev_count = 0;

    		 
    		  if(v.getId() == R.id.ib_player_next){
    			  mProgressHandler.sendEmptyMessageDelayed(0, 2000);
    		  
    		  }else if(v.getId() == R.id.ib_player_prev ) {
    			  mProgressHandler.sendEmptyMessageDelayed(1, 2000);
    		  
    		  }
  		} else if (event.getAction() == MotionEvent.ACTION_UP) { 
  		    longclick = false;
  		  if(v.getId() == R.id.ib_player_next){
				mProgressHandler.removeMessages(0);
				Log.i("LongTouch", "cms : next up");
			} else if (v.getId() == R.id.ib_player_prev) {
				mProgressHandler.removeMessages(1);
				Log.i("LongTouch", "cms : next up");
			}
				if (longclick_next_prev_count > 0) {
					longclick_next_prev = true;
				}
  		} 
  		// Returning false leaves the touch unconsumed, so the buttons' click handling still runs.
  		return false;
    }
    
    
    

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	

	
	/**
	 * Any running timer is cancelled first, so only one log timer is live at a time.
	 */
	public MusicVideoLogTimer getMVLogTimer(){
		if(mMusicVideoLogTimer != null){
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
		mMusicVideoLogTimer = new MusicVideoLogTimer();
		
		return mMusicVideoLogTimer;
	}
	public MusicVideoLogTimer getMVLogTimer(long logSendTime){
		if(mMusicVideoLogTimer != null){
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
		mMusicVideoLogTimer = new MusicVideoLogTimer(logSendTime);
		
		return mMusicVideoLogTimer;
		
	}
	
	
	public class DrawingView extends View     
	{
		private int myColor;
		
		private LinearLayout view;
	    public DrawingView(Context context,LinearLayout v,int color) {
	        super(context);
	        myColor = color;
	        view = v;
	    }

	    public DrawingView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        Paint p = new Paint();        
	        p.setColor(myColor);
	        p.setAntiAlias(true);
	        // The circle is centred in the given layout, not in this view, with a radius of half
	        // the layout width. Example: a 100x60 layout gives centre (50,30) and radius 50.
	        canvas.drawCircle(view.getWidth()/2, view.getHeight()/2, view.getWidth()/2 , p);
	    }
	}
}
