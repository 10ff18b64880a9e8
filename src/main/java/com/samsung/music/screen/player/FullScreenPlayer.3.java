package com.samsung.music.screen.player;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.receiver.BluetoothIntentReceiver;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.utility.lyrics.LyricsReader;
import com.sec.msc.android.common.log.SLog;
import java.util.ArrayList;

public class FullScreenPlayer extends ActivityGroup
{
	public Handler				mHandlerShowCurrentPosition;

	private BroadcastReceiver	receiverSidePlayer;
	private BroadcastReceiver	mContentReceiver;
	private final BroadcastReceiver	mSystemReceiver;
	private BroadcastReceiver	mVolumeChangeReceiver;

	// MyPlaylistTrack currently viewing
	private MyPlaylistTrack		mMyPlaylistTrack;

	private MenuItem			addToMyAlbum;
	private MenuItem			saveAsNewMyAlbum;
	private MenuItem			transferBtHeadset;
	private MenuItem			changeOrder;
	private MenuItem			subMenuAddToMyAlbum;

	private int					position_screen;
	
	private int					mClassIndex;

	private boolean				mIsPlaying;
	public static Context		mContext;
	private static Bundle		mBundle				= new Bundle();
	private static ActionBar	mActionBar;
	private static MusicPlayHelper mMusicPlayHelper;
    private static DBController    mDBController;
    public static FrameLayout flFullFrame;

	private boolean           bPause;
	private boolean           bCallShowMenuPanel;
	private boolean           bShowMenuPanel;
	private ImageView			mIvVolume;
	private SeekBar				mSbVolume;
	
	private ProgressDialogHelper mBasketAddDialog;
	private static View mVActionChangeOrder;
	/**
	 * Static, so the history index outlives this activity instance. -1 means no inner screen to
	 * return to: Up finishes the activity and BACK falls through to the default handling.
	 */
	private static int				mFullHistoryindex = -1;
	
    private int                 mSystemVolume;
	
    private ContentProviderHelper mContentProviderHelper;
	private long                mRequestIdGetBasketItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without MusicHub the activity finishes at once and skips all setup, including
		// registering receivers.
		if (MusicHub.getInstance() == null){
		    finish();
		}else{
		    SLog.printAppInfo(this);
	        mContext = this;
	        // Must run before setViews adds any content, or the window rejects the feature
	        // request.
	        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			mMusicPlayHelper = MusicPlayHelper.getInstance(this);
			mContentProviderHelper = ContentProviderHelper.getInstance(this);
			mDBController =  DBController.getInstance(this);
			setBroadcastReceiver(this);
	        
	        // For supporting the language change.
	        IntentFilter intent = new IntentFilter();
	        intent.addAction(Intent.ACTION_LOCALE_CHANGED);
	        registerReceiver(mSystemReceiver, intent);
	        
	        createSoundAliveDialog();
	        
	        mLyricManager = new LyricsReader();
	        
	        // Get current MyPlayListTrack
	        MyPlaylistTrack myPlaylistTrack = mMusicPlayHelper.getPlayTrack();
	        // The playing track is preferred, then the first queued track. With an empty list
	        // mMyPlaylistTrack keeps its previous value.
	        if(myPlaylistTrack != null)
	        {
	        	mMyPlaylistTrack = myPlaylistTrack;
	        }
	        else
	        {
	        	ArrayList<MyPlaylistTrack> tracks = mMusicPlayHelper.getTrackList();
	        	if(tracks.size() > 0){
	        		mMyPlaylistTrack = tracks.get(0);
	        	}
	        }
	        
	        setViews();
	        setActionBar();
	        autoShowFullScreenPlayer();
	        set5_1ChImage(true);

			mIsPlaying = mMusicPlayHelper.isPlaying();
	        // A caller can force a fresh start with no back history; otherwise a history index
	        // from an earlier instance is kept.
	        if (getIntent().getBooleanExtra("frame_view_init", false))
				mFullHistoryindex = -1;
	        
			setIconView();
			setPage();
		    setAlbumArtAnimation();
		    
		    if(mMusicPlayHelper.isPlaying()){
        		// Any pending position update is dropped first so only one update chain runs.
        		if(mHandlerShowCurrentPosition.hasMessages(0)){
		    		mHandlerShowCurrentPosition.removeMessages(0);
		    	}
        		mHandlerShowCurrentPosition.sendEmptyMessage(0);
        	}
		}
	}
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiverSidePlayer);
        try {
            unregisterReceiver(mSystemReceiver);
        } catch(IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered.", e);
            e.printStackTrace();
        }
    }
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		bPause = false;
		
		setFullPlayerAnimation();
		setFullPlayInfo();
		setVolumeControl();
		startFullPlayerAnimation();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("full_player");
		filter.addAction("full_information_others");
		filter.addAction("full_information_detail");
		filter.addAction("full_information_online");
		filter.addAction("full_information_online_artist");
		filter.addAction("full_information_online_top");
		filter.addAction("full_information_search");
		filter.addAction("full_player_error");
		filter.addAction("full_information_search_TRACK");
		
		// Registered here and unregistered in onPause, so content and volume broadcasts reach the
		// player only while it is in the foreground.
		registerReceiver(mContentReceiver, filter);
		
		// mVolumeChangeReceiver
	    IntentFilter intentFilterVolume = new IntentFilter();
	    intentFilterVolume.addAction("android.media.VOLUME_CHANGED_ACTION");
	    intentFilterVolume.addAction("android.media.RINGER_MODE_CHANGED");
	    registerReceiver(mVolumeChangeReceiver, intentFilterVolume);
		
	    // Hide the notification player
   	    Intent i = new Intent("com.samsung.music.musicservicecommand.noti.showhide");
	    i.putExtra("onoff", false);
	    sendBroadcast(i);
	    
	    
	    if(mBasketAddDialog != null){
	    	Bundle data =  new Bundle();
	    	data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
	    	// Refreshes the basket items while a basket-add dialog exists; the returned request id
	    	// is kept.
	    	mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(29, data);
	    }
 		// Re-read on every resume because the volume may have changed while paused.
 		mSystemVolume = mMusicPlayHelper.getStreamVolume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		bPause = true;
		unregisterReceiver(mContentReceiver);
		
	    try {
	        // Guarded because unregistering a receiver that is not registered throws
	        // IllegalArgumentException.
	        unregisterReceiver(mVolumeChangeReceiver);    
	    } catch(IllegalArgumentException e) {
	        SLog.wt("onDestroy : mVolumeChangeReceiver is not registered.", e);
	    }

    	if(!mMusicPlayHelper.isShowPlayingBar()){
    		Intent i = new Intent("com.samsung.music.musicservicecommand.noti.showhide");
    	    i.putExtra("onoff", false);
    	    sendBroadcast(i);
    	}else{
    		Intent i = new Intent("com.samsung.music.musicservicecommand.noti.showhide");
    	    i.putExtra("onoff", true);
    	    sendBroadcast(i);
    	}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
        // Animations are suppressed only while the views are rebuilt below; the flag is cleared at
        // the end of this method.
        mSkipAnimation = true;
        // Snapshot taken before the views are torn down, so a panel close during the rebuild
        // cannot clear it. The menu is reopened 100 ms later, after the new layout exists.
        bShowMenuPanel = bCallShowMenuPanel;
        
        // Reopen the options menu if it was showing before the change
        flFullFrame.postDelayed(new Runnable() {
            public void run() {
                if(bShowMenuPanel) {
                    openOptionsMenu();
                }
                
            }
        }, 100);
		flFullFrame.removeAllViews();
		
		// Get current MyPlayListTrack
		MyPlaylistTrack myPlaylistTrack = mMusicPlayHelper.getPlayTrack();
        if(myPlaylistTrack != null)
        {
        	mMyPlaylistTrack = myPlaylistTrack;
        }
        else
        {
        	ArrayList<MyPlaylistTrack> tracks = mMusicPlayHelper.getTrackList();
        	if(tracks.size() > 0){
        		mMyPlaylistTrack = tracks.get(0);
        	}
        }
        
		setViews();
		setFullPlayInfo();
		setPage();
		setVolumeControl();
		set5_1ChImage(false);
		
		mSkipAnimation = false;
	}
	@Override
	public void onPanelClosed(int featureId, Menu menu)
	{
	    // Together with onMenuOpened this tracks whether the options panel is open, for restoring
	    // it after a configuration change.
	    bCallShowMenuPanel = false;
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
	    bCallShowMenuPanel = true;
		return super.onMenuOpened(featureId, menu);
	}

	/* Create option menu of activity */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu_player, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	/* Create option menu(dynamically) of activity */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		saveAsNewMyAlbum = menu.findItem(R.id.menu_save_as_new_my_album);
		addToMyAlbum = menu.findItem(R.id.menu_add_to_my_album);
		transferBtHeadset = menu.findItem(R.id.menu_transfer_bt_headset);
		changeOrder = menu.findItem(R.id.menu_change_order);
		subMenuAddToMyAlbum = menu.findItem(R.id.submenu_add_to_my_album);

		// -1 when no screen was recorded, which selects the default menu set with the Bluetooth
		// transfer item.
		position_screen = mBundle.getInt("player_screen", -1);

		showMenuItems(position_screen);

		return super.onPrepareOptionsMenu(menu);
	}

	public void showMenuItems(int whichClass)
	{
		// Items are null until onPrepareOptionsMenu has run; nothing is changed before then.
		if(saveAsNewMyAlbum == null || addToMyAlbum == null || transferBtHeadset == null || changeOrder == null)
		    return;
		// Hide all items first; each screen shows its own below.
		saveAsNewMyAlbum.setVisible(false);
		addToMyAlbum.setVisible(false);
		transferBtHeadset.setVisible(false);
		changeOrder.setVisible(false);

		addToMyAlbum.setEnabled(true);
		subMenuAddToMyAlbum.setVisible(false);

		if(SLog.enabled) SLog.d("showMenuItems = " + whichClass);
		switch(whichClass)
		{
			// Screen 0 offers album editing only for non-local playlists. Screen 1 shows nothing,
			// screens 2 and 4 show "add to my album" disabled, and screens 5 to 7 show it enabled.
			case 0:
			{
				if (mMusicPlayHelper.isLocalPlaylistId()) {
					addToMyAlbum.setVisible(false);
					changeOrder.setVisible(false);
					saveAsNewMyAlbum.setVisible(false);
				} else {
					addToMyAlbum.setVisible(true);
					setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
					changeOrder.setVisible(true);
					saveAsNewMyAlbum.setVisible(true);
				}
				break;
			}

			case 1:
				break;

			case 2:
			{
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				addToMyAlbum.setEnabled(false);
				break;
			}

			case 4:
			{               
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				addToMyAlbum.setEnabled(false);
				break;
			}
			case 5:
			{               
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				break;
			}

			case 6:
			case 7:
			{
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				break;
			}
			default:
			{
				if (mMusicPlayHelper.isLocalPlaylistId()) {
					addToMyAlbum.setVisible(false);
				} else {
					addToMyAlbum.setVisible(true);
					setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				}

				transferBtHeadset.setVisible(true);
				// The title names the target the item will switch audio to, not the current
				// output.
				if (mMusicPlayHelper.isBluetoothA2dpOn()) {
					transferBtHeadset.setTitle(R.string.menu_transfer_phone);
				} else {
					transferBtHeadset.setTitle(R.string.menu_transfer_bt_headset);
				}
	
				break;
			}
		}
	}

	/**
	 * Assumes onPrepareOptionsMenu has already assigned every item.
	 */
	public void hideMenuItems()
	{
		saveAsNewMyAlbum.setVisible(false);
		addToMyAlbum.setVisible(false);
		transferBtHeadset.setVisible(false);
		changeOrder.setVisible(false);
	}

	/* Know selected item and do something */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
			{
				setIconView();
				    // Up first steps back through inner screens and finishes only when there is no
				    // history.
				    if(mFullHistoryindex != -1){
				    	backScreen();
				    }else{
						finish();
				    }	
				break;
			}
			case R.id.menu_change_order:
			{
			    LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    // The change-order screen swaps in a custom action bar whose cancel button returns
			    // to the previous screen.
			    mVActionChangeOrder	= layoutInflater.inflate(R.layout.common_selection_title_bar_black, null );
				RelativeLayout rl_title_bar = (RelativeLayout)mVActionChangeOrder.findViewById(R.id.rl_title_bar);
			    rl_title_bar.setBackgroundDrawable(null);
			    mActionBar.setCustomView(mVActionChangeOrder);
			    Button btnCancel = (Button)mVActionChangeOrder.findViewById(R.id.btn_cancel);
			    btnCancel.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View view) {
			            backScreen();
			        }
			    });

				setStartPage(1, null, "", "");
				
				break;
				}
			case R.id.submenu_add_to_my_album:
			{
			    Intent intentAddToMyAlbum = new Intent("menu_item_run_selected");
			    // The submenu item's order is used as the target album index; items with a
			    // negative order add nothing.
			    if( item.getOrder() >= 0)
			    {
				ArrayList<MyPlaylistTrack> selectedTracks = new ArrayList<MyPlaylistTrack>();				
				switch (mClassIndex) {
				    case 0:
				    {
				        // Screen 0 adds the whole queue with mode 0; the default branch adds only
				        // the playing track with mode 1.
				        selectedTracks.addAll(mMusicPlayHelper.getTrackList());				        
                        addToMyAlbum(item.getOrder(), 0, 0, selectedTracks);                       
				        break;	
					}
                    case 5:
					{
                        // For screens 5 to 7 the add is delegated by broadcast to whichever screen
                        // is showing, with the class index and the chosen order.
                        intentAddToMyAlbum.putExtra("menu_item_activity_index", mClassIndex);
                        intentAddToMyAlbum.putExtra("menu_item_selected", item.getItemId());    
                        intentAddToMyAlbum.putExtra("submenu_item_order", item.getOrder());
						sendBroadcast(intentAddToMyAlbum);
					    break;
					}
                    case 6:
                    case 7:
					{
                        intentAddToMyAlbum.putExtra("menu_item_activity_index", mClassIndex);
                        intentAddToMyAlbum.putExtra("menu_item_selected", item.getItemId());    
                        intentAddToMyAlbum.putExtra("submenu_item_order", item.getOrder());
						sendBroadcast(intentAddToMyAlbum);
						break;
					}
				    // If nothing is playing, nothing is added.
				    default:
					{
						// Only the playing track is added, if there is one.
						MyPlaylistTrack playingTrack = mMusicPlayHelper.getPlayTrack();
						if (null != playingTrack) {
						    selectedTracks.add(playingTrack);
                            addToMyAlbum(item.getOrder(), 1, 0, selectedTracks);
						}
					    break;
					}
				}

			    }
				break;
			}
			case R.id.menu_save_as_new_my_album:
			{
			    Intent intentSaveAs = new Intent(this, NewMyAlbum.class);
			    intentSaveAs.putExtra("mode_selection", 1);
			    intentSaveAs.putExtra("type_list", 0);
			    intentSaveAs.putParcelableArrayListExtra("add_to_my_album", mMusicPlayHelper.getTrackList());
				startActivity(intentSaveAs);
				break;
			}
			case R.id.menu_transfer_bt_headset:
			{
			    SLog.e("aaa","mBtState : " + BluetoothIntentReceiver.mBtState);
		    
			    if (mMusicPlayHelper.isBluetoothA2dpOn()) {
				    if(SLog.enabled) SLog.d("MENU_TRANSFER_TO_HEADSET, BT headset is dis connected");
				    
				    mMusicPlayHelper.setBluetoothA2dpOn(false);
				    item.setTitle(R.string.menu_transfer_bt_headset);
			    } else {
			      // With mBtState 2, 10 or 11 audio is routed to A2DP directly; any other state
			      // opens the Bluetooth device picker instead, and the title is left unchanged.
			      if(11 == BluetoothIntentReceiver.mBtState  ||
					  10 == BluetoothIntentReceiver.mBtState  ||
					  2 == BluetoothIntentReceiver.mBtState) {
				    mMusicPlayHelper.setBluetoothA2dpOn(true);
				    item.setTitle(R.string.menu_transfer_phone);
			      } else {
					Intent intent = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
					intent.putExtra("android.bluetooth.devicepicker.extra.NEED_AUTH", true);
					intent.putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 6);
					intent.putExtra("android.bluetooth.FromHeadsetActivity", true);
					startActivity(intent);
			      } 
			    }
				break;
			}
			default:
			{
				break;
			}
		}
		// super is always called, and its result is returned even for items handled here.
		return super.onOptionsItemSelected(item);
	}

	/* Create context menu of activity */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/* Touch the context menu item */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return super.onContextItemSelected(item);
	}
	
    /**
     * Volume keys are consumed on both press and release, so the system volume panel never sees
     * them; only non-UP actions, including key repeats, change the volume. Every other key goes to
     * super, except BACK on release while mFullHistoryindex is not -1, which steps back a screen
     * instead.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	    int action = event.getAction();
	    boolean bRet = true;
	    int volume = mMusicPlayHelper.getStreamVolume();
        int ringerMode = mMusicPlayHelper.getRingerMode();

        switch (event.getKeyCode()) {
	        case KeyEvent.KEYCODE_VOLUME_UP :
	            if (action != KeyEvent.ACTION_UP) {
		        	// Stepping only happens in normal ringer mode, and on voice-capable devices
		        	// only when media silent mode is off. Otherwise volume up leaves silent mode
		        	// and restores MusicHub's previous volume.
		        	if (ringerMode == AudioManager.RINGER_MODE_NORMAL && 
		        		(!MusicHub.getInstance().mIsVoiceCapable || !mMusicPlayHelper.isMediaSilentMode()) ) {
	                    // Clamped at the stream maximum: at max the volume is unchanged, but the
	                    // icon and mSystemVolume are still refreshed.
	                    if (volume < mMusicPlayHelper.getStreamMaxVolume()) {
	                        volume++;
	                        volumeHandler(volume);
	                    }
	                    if(volume == 0) {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute)));
							} else {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume)));
					}
	                    mSystemVolume = volume;
		        	} else {
		        	    // Leave silent mode and restore the previous volume
		        	    if(MusicHub.getInstance().mIsVoiceCapable && mMusicPlayHelper.isMediaSilentMode()) {
							mMusicPlayHelper.setMediaSilentMode(!mMusicPlayHelper.isMediaSilentMode());
						} else {
                            mMusicPlayHelper.setRingerMode(AudioManager.RINGER_MODE_NORMAL);    
						}
						MusicHub.setCurrentVolume(MusicHub.getPrevVolume());
						volume = MusicHub.getCurrentVolume();
						// The seek bar is re-enabled here because silent mode has just been
						// cleared.
						mSbVolume.setEnabled(true);
						volumeHandler(volume);
						if(volume == 0) {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute)));
                        } else {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume)));
                        }
	        	    }
	            }
		        bRet = true;
		        break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN :
	            if (action != KeyEvent.ACTION_UP) {
		            if (ringerMode == AudioManager.RINGER_MODE_NORMAL && 
	                        (!MusicHub.getInstance().mIsVoiceCapable || !mMusicPlayHelper.isMediaSilentMode()) ) {
	                    // Clamped at 0, so at 0 a press keeps 0 and shows the mute icon. Unlike
	                    // volume up, volume down never leaves silent mode.
	                    if (volume > 0) {
	                        volume--;
	                        volumeHandler(volume);
	                    }
	                    if(volume == 0)
						{
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute)));
						}
						else
						{
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume)));
					}
						mSystemVolume = volume;
		            }
	            }
		        bRet = true;
		        break;
	    default:
	        if(action == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            setIconView();
		    	if(mFullHistoryindex != -1) {
			    	backScreen();
			    	return true;
				}
		}
		return super.dispatchKeyEvent(event);
	    }
	    return bRet;
	}
    protected LyricsReader        mLyricManager;

    private boolean             mSkipAnimation;
}
