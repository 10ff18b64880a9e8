/*
 * Shows a picker listing the user's saved playlists, with a fixed first row for creating a new
 * one, and sends the tracks from the launching intent to the chosen entry. The rows are reloaded
 * from the database on every resume and copied as names into the adapter's list. In mode 1 the add
 * runs asynchronously: a request goes out through the content provider helper while a progress
 * dialog shows, and the response broadcast received while resumed closes the screen with a result
 * toast. Album-type input first needs a track-list round trip before the insert. Other modes pass
 * the selection to another screen and close at once. The click listener, response receiver and
 * cancel handler share the request ids, the dialog field and the selected row.
 */
package com.samsung.music.screen.mymusic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class SelectMyAlbum extends Activity {
    /**
     * Per-playlist track ceiling. A new insert starts only while the chosen playlist holds fewer
     * tracks than this, and the value is also formatted into the capacity toasts in resultPopup.
     */
    private static final int ITEM_MAXIMUM = 999;

	/**
	 * Set from the launching intent in onCreate; each picker keeps its own values.
	 */
	private int mMode;
	private int mWhereFrom;
	private int mType;

	/**
	 * Playlists from the last getPlayList call. Index i here matches list row i+1, because row 0
	 * is the new-album entry.
	 */
	private ArrayList<DBController.MyPlaylist> mMyPlayLists = new ArrayList<DBController.MyPlaylist>();
	/**
	 * Row labels behind the adapter. The same list instance is handed to SimpleStringAdapter, so
	 * getPlayList can refresh it in place and only needs notifyDataSetChanged.
	 */
	private ArrayList<String> mMyAlbums = new ArrayList<String>();
	
	private SimpleStringAdapter mMenuAdapter;
	/**
	 * Tracks to add, taken from the launching intent and forwarded to the next screen or the
	 * insert request.
	 */
	private ArrayList<DBController.MyPlaylistTrack> mMyPlaylistTracks;
	/**
	 * True from onPause until onResume. handleError also sets it, so only the first error per
	 * resume shows a toast and closes the screen.
	 */
	private boolean mPause = false;
	/**
	 * Non-null while an insert is in flight. The click listener refuses a second add while it is
	 * set, so every path that ends a request dismisses it and sets it back to null.
	 */
	private ProgressDialogHelper mAddingDialog;
	private DBController mDBController;
    private MusicPlayHelper mMusicPlayHelper;
    
    private AdapterView.OnItemClickListener mMyAlbumsOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Kept because the album-type branch finishes its insert later in mContentReceiver,
        	// which looks up the playlist again through this row.
        	mSelectedPosition = position;
        	MyMusic.setbFinishedMyAlbum(false);
    		MyMusic.setbFinishedMyAlbumPrice(false);
            // Row 0 is the new-album entry prepended by getPlayList. Any other row maps to
            // mMyPlayLists at position-1, e.g. row 3 is the playlist at index 2.
            if(position == 0) {    
            	finish();
                Intent intent = new Intent(SelectMyAlbum.this, NewMyAlbum.class);
                intent.putExtra("mode_selection", mMode );
                intent.putExtra("where_from", mWhereFrom );
                intent.putExtra("type_list", mType );
                intent.putParcelableArrayListExtra("add_to_my_album", mMyPlaylistTracks);
                intent.putExtra("album_info", mAlbumInfo);
                startActivity(intent);
            } else {
            	if (mMode == 1) {
                	// The current count is read from the database on each tap. If the playlist
                	// already holds 999 tracks, or an add is already running, the tap does
                	// nothing.
                	if (mDBController.getMyPlaylistTrackCount(mMyPlayLists.get(position-1).id) < ITEM_MAXIMUM && mAddingDialog == null) {
        				mAddingDialog = ProgressDialogHelper.show(SelectMyAlbum.this, "", SelectMyAlbum.this.getText(R.string.adding_to_album), true, mHandlerResultCancelPopup);
	                    
                    	// Type 0 input is already a track list and is inserted with a single
                    	// request. Its id is kept so the response and a cancel can be matched to
                    	// it.
                    	if(mType == 0) {
                    		Bundle bundle;
                    		bundle = new Bundle();
	                    	bundle.putLong("playlist_id", mMyPlayLists.get(position-1).id);
	    					bundle.putString("playlist_name", mMyPlayLists.get(position-1).name);
	    					bundle.putParcelableArrayList("playlist", mMyPlaylistTracks);
	    					mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, bundle);
                    	} else {
                    		// Album entries are first resolved to their tracks; the insert follows in mContentReceiver
                    		ArrayList<String> albumIds = new ArrayList<String>();
                    		for (int i = 0; i < mMyPlaylistTracks.size(); i++) {
                    			DBController.MyPlaylistTrack myPlaylistTrack = mMyPlaylistTracks.get( i );
                    			// Only entries flagged with albumTrackType 1 contribute their
                    			// album id and other entries are left out. If none match, the
                    			// request carries an empty id list.
                    			if( myPlaylistTrack.albumTrackType == 1) {
                    				albumIds.add( Long.toString(myPlaylistTrack.albumId) );
                    			}
                    		}
                    		Bundle bundle = new Bundle();
                    		bundle.putStringArrayList("album_list_ids", albumIds);
                    		mRequestIdAlbumTrackList = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK_LIST, bundle);
                    	}
                	}
            	} else {   
            		// Outside mode 1 the picker inserts nothing itself. It closes and passes the
            		// chosen playlist id to a follow-up screen, chosen by mWhereFrom.
            		finish();
            		
            		if (mWhereFrom == 1) {
                		Intent intent = new Intent(SelectMyAlbum.this, AddTrack.class);
            			intent.putExtra("where_from", mWhereFrom );
            			intent.putExtra("type_list", mType );
            			intent.putExtra("myAlbumId", mMyPlayLists.get( position - 1 ).id );
                    	intent.putParcelableArrayListExtra( "add_to_my_album", mMyPlaylistTracks );
                    	intent.putExtra("album_info", mAlbumInfo);
                        startActivity( intent );
                	} else {
                		Intent intent = new Intent(SelectMyAlbum.this, AddToAlbum.class);            			
                        intent.putExtra("myAlbumId", mMyPlayLists.get( position - 1 ).id );
                        intent.putExtra("myAlbumName", mMyPlayLists.get( position - 1 ).name );
                        intent.putExtra("type_list", mType );  
                        intent.putParcelableArrayListExtra("add_to_my_album", mMyPlaylistTracks);
                        intent.putExtra("album_info", mAlbumInfo);
                        startActivity( intent );        
                	}   
            	}
            }
        }
    };
    
    private CommonStructure.AlbumInfo mAlbumInfo;

    private long mRequestIdAlbumTrackList;
    private long mRequestIdInsertPlaylist;
    
	private ContentProviderHelper mContentProviderHelper;

    
    /**
     * Cancel callback for the progress dialog. It dismisses the dialog, cancels both stored
     * request ids and closes the screen. An insert may already have landed, so when my-album
     * playback is active the player list is refreshed and the mini player is told to update.
     */
    public final Handler mHandlerResultCancelPopup = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
    		if (mAddingDialog != null) {
    			mAddingDialog.dismiss();
    			mAddingDialog = null;
    		}
    		mContentProviderHelper.cancelMessage(mRequestIdInsertPlaylist);
    		mContentProviderHelper.cancelMessage(mRequestIdAlbumTrackList);
			
			finish();
    		if (mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM ) {
                mMusicPlayHelper.updateList();
			    Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
			    sendBroadcast(i);
            }
        }

    };
    
    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            finish();
        }
    };
    
	private int mSelectedPosition = 0;

    /**
     * Renders each label with menu_select_list_row, reusing convertView when one is offered and
     * inflating a row only otherwise. Count and items come straight from the list it was given, so
     * edits to that list appear after notifyDataSetChanged.
     */
    public class SimpleStringAdapter extends ArrayAdapter<String> {
		
    	private ArrayList<String> mMenuList;
    	private Context mContext;
    	private int mSelectedPosition = 0;

    	public SimpleStringAdapter(Context context, int textViewResourceId, ArrayList<String> menuList) {
    		super(context, textViewResourceId, menuList);
    		mContext = context;
    		mMenuList = menuList;
    	}

    	public int getCount() {
    		return mMenuList.size();
    	}

    	public String getItem(int position) {
    		return mMenuList.get(position);
    	}

    	/**
    	 * The id is just the row position; nothing here gives rows stable ids.
    	 */
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	public void selectedPositionUpdate(int position){
		    this.mSelectedPosition = position;
		    notifyDataSetChanged();
		    }

		    public int getSelectedPosition(){
		    return mSelectedPosition;
		    }

    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;

    		if (v == null) {
    			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.menu_select_list_row, null);
    		}


    		TextView tvMenuName = (TextView)v.findViewById(R.id.tv_menu_name);
    		tvMenuName.setText(mMenuList.get(position));

    		return v;
    	}
    	}

    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        SLog.printAppInfo(this);

        mDBController = DBController.getInstance( this );
        mMusicPlayHelper= MusicPlayHelper.getInstance( this );

        mContentProviderHelper = ContentProviderHelper.getInstance( this );
        
        Intent intent = getIntent(); 
		// Mode defaults to 1, the direct insert, when the extra is absent; where_from and
		// type_list default to 0.
		mMode = intent.getIntExtra( "mode_selection", 1);
		mWhereFrom = intent.getIntExtra("where_from", 0);
		mType = intent.getIntExtra("type_list", 0 );	
		mMyPlaylistTracks = intent.getParcelableArrayListExtra("add_to_my_album");
		mAlbumInfo = intent.getParcelableExtra("album_info");
		
		// Registered here for locale changes and released in onDestroy. The catch lets
		// creation continue.
		try {
			// The locale receiver lives from onCreate to onDestroy, unlike mContentReceiver, which
			// is tied to onResume and onPause.
			registerReceiver(mSystemReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
		} catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
		}

        // setViews must run after setContentView so the list and cancel views exist, and before
        // onResume, whose getPlayList calls notifyDataSetChanged on mMenuAdapter.
        setContentView(R.layout.select_my_album);
        
        setViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        
        try {
			unregisterReceiver(mSystemReceiver);
		} catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
		}

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
        mPause = false;
        
        IntentFilter filter = new IntentFilter();
    	
    	filter.addAction("com.samsung.music.contentProvider.RESPONSE");
    	
    	// The response receiver is registered only while the screen is resumed, so replies that
    	// arrive while it is paused are not handled here.
    	HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
        
        // Reloads the playlists on every resume, so a playlist created on another screen shows up
        // when the user returns.
        getPlayList();
    }
    
    protected void onPause() {
        super.onPause();
        mPause = true;

        // Balances the registration made in onResume; both calls must stay paired across the
        // lifecycle.
        unregisterReceiver(mContentReceiver);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    
    /**
     * Rebuilds the labels as one per playlist in query order, then inserts the new-album label at
     * index 0 and shifts the rest right. For example, playlists A and B give the rows new, A, B.
     */
    private void getPlayList(){
    	
    	mMyPlayLists.clear();
    	mMyPlayLists.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());
    	
    	mMyAlbums.clear();
		
		for(int i=0; i< mMyPlayLists.size(); i++){
			mMyAlbums.add(mMyPlayLists.get(i).name);
		}
		mMyAlbums.add(0,getText(R.string.new_my_album).toString());
    	
		mMenuAdapter.notifyDataSetChanged();
    }
    
    private void setViews(){
    	
    	ListView lvMyAlbums = (ListView)findViewById(R.id.lv_my_albums);
    	mMenuAdapter = new SimpleStringAdapter(this, 0, mMyAlbums);
    	lvMyAlbums.setAdapter(mMenuAdapter);
    	lvMyAlbums.setOnItemClickListener(mMyAlbumsOnItemClickListener);
    	
    	TextView tvCancel = (TextView)findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(mCancelClickListener);
    }

    
	/**
	 * result is the number of tracks actually inserted. If it equals itemSize, a success toast
	 * names the list. If it is 0, the capacity toast is shown. Otherwise a partial message shows
	 * the count plus the limit text, e.g. 5 of 8 gives "5 items". The screen closes in every case.
	 */
	private void resultPopup(long result, int itemSize, String listName){
		//Show the result of adding tracks to the playlist
		if(result == itemSize){
			
			String pltypePostString = getText(R.string.added_to).toString();
	                    String addedToPlaylistMessage = String.format(pltypePostString, listName);

	                            	AlertDialogHelper.showToast( this, addedToPlaylistMessage, Toast.LENGTH_SHORT);
		} else if (result == 0) {
			String msg = String.format(getString(R.string.unable_track), ITEM_MAXIMUM);
                                AlertDialogHelper.showToast( this, msg, Toast.LENGTH_SHORT);
		} else{
			String msg = getResources().getString(R.string.no_longer_added_can_not);
			String statusMessage = String.format(msg, ITEM_MAXIMUM);
                        String addedToFailMessage = getText(R.string.added_to_fail) + " " + result + " " 
                                        + getText(R.string.items) + " " + listName + "\n" + statusMessage;

    AlertDialogHelper.showToast(this, addedToFailMessage, Toast.LENGTH_SHORT);
			
		}
		finish();	
	}
	
    /**
     * Runs at most once per resume because of the mPause guard. With no server message, only the
     * network, unknown and invalid-request codes get a toast; any other code closes the screen
     * silently.
     */
    private void handleError(int errCode, String errMessage) {

    	if (!mPause) {
    		mPause = true;
    		
    		if (SLog.enabled) SLog.i("Error Toast Display SelectMyAlbum errCode = " + errCode);
    		
    		if (mAddingDialog != null) {
    			mAddingDialog.dismiss();
    			mAddingDialog = null;
    		}
    		
             if (errMessage == null) {
 	       		switch (errCode) {
 	       		case ErrorCode.ERROR_NETWORK:
 	       			AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
 	       			break;
 	       			
 	       		case ErrorCode.ERROR_UNKNOWN:
 	       			AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
 	       			break;
 	       			
 	       		case ErrorCode.ERROR_INVALID_REQUEST:
 	       			AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
 	       			break;
 	       			
 	       		default:
 	       			break;
 	       		}
             } else {
            	 AlertDialogHelper.showToast(this, errMessage, Toast.LENGTH_SHORT);
             }

             finish();
    		}

    }
    
/**
 * Handles provider replies in three branches: a failure for either of this screen's request ids, a
 * reply to the insert, or a reply to the album track lookup. Replies to other requests fall
 * through untouched.
 */
private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
        
        public void onReceive(Context context, Intent intent) {
            
			if (null != intent
					&& null != intent.getAction()
					&& intent.getAction().equals(
							"com.samsung.music.contentProvider.RESPONSE")) {
				Bundle b = intent.getExtras();

				if (null != b) {
					RequestMessage reqMessage = mContentProviderHelper
							.getRequestMessage(b);
					boolean isResponseSuccess = b
							.getBoolean("response_msg");

					// Only a failed response to one of this screen's own requests reaches
					// handleError.
					if (!isResponseSuccess
							&& (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdInsertPlaylist)
							|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTrackList))) {

						int errCode = b
								.getInt("error_code");
						String errMessage = b
								.getString("error_msg");
						handleError(errCode, errMessage);
					} else if( mContentProviderHelper.checkReqestId(reqMessage, mRequestIdInsertPlaylist) ){
						if (mAddingDialog != null) {
			                mAddingDialog.dismiss();
			                mAddingDialog = null;
			            }
						finish();
		    			if(b.getBoolean("response_msg")){
		    				if (mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM ) {
			                    mMusicPlayHelper.updateList();
						    Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
						    sendBroadcast(i);
		                    }
			    			// In this reply, error_code carries the inserted track count, read as
			    			// a long and compared with req_playlist_size in resultPopup.
			    			long result = b.getLong("error_code");
			    			int itemSize = b.getInt("req_playlist_size");
			    			String playlistName = b.getString("req_playlist_name");
			    			resultPopup( result, itemSize, playlistName);
		    			}
		    			
		    			return;
					}else if( mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTrackList) ){
						// The resolved tracks are fetched from ContentRepository under the request
						// id and converted to playlist tracks. They are inserted into the row
						// remembered in mSelectedPosition once the limit is checked again, because
						// the count may have changed while the lookup ran.
						Object object = ContentRepository.getData(reqMessage.reqId);
						if (object != null) {
							ArrayList<CommonStructure.TrackInfo> trackInfo = (ArrayList<CommonStructure.TrackInfo>) object;
							ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();

							for (int i = 0; i < trackInfo.size(); i++) {
								myPlaylistTracks
										.add(new DBController.MyPlaylistTrack(
												trackInfo.get(i)));
							}

							if (mDBController
									.getMyPlaylistTrackCount(mMyPlayLists
											.get(mSelectedPosition - 1).id) < ITEM_MAXIMUM) {

								Bundle bundle = new Bundle();

								bundle.putLong("playlist_id",
										mMyPlayLists.get(mSelectedPosition - 1).id);
								bundle.putString("playlist_name",
										mMyPlayLists.get(mSelectedPosition - 1).name);
								bundle.putParcelableArrayList("playlist",
										myPlaylistTracks);
								mRequestIdInsertPlaylist = mContentProviderHelper
										.sendMessage(
												RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST,
												bundle);
							} else if (mAddingDialog != null) {
								mAddingDialog.dismiss();
								mAddingDialog = null;
							}
						} else if (mAddingDialog != null) {
							mAddingDialog.dismiss();
							mAddingDialog = null;
						}
					}
				}
			}

		}
    };

    /**
     * Listens for locale changes and only logs them; the labels are not rebuilt here.
     */
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver(){

    	public void onReceive(Context context, Intent intent) {

    		if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){
    			SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
    		}
    	}
    };
}
