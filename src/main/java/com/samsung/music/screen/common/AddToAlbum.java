/*
 * Lets the user edit one saved playlist ("my album") by picking tracks or whole albums from a list
 * passed in the intent, shown next to the playlist's current contents. Picks, drops and deletions
 * only change in-memory lists. mMyAlbumlistTracks backs the right-hand list, mSelectedTracks and
 * mSelectItemCount track new picks, mRemoveTracks collects stored entries to delete, and
 * mAddingTracks holds what will be written. Requests go out through ContentProviderHelper, each id
 * is kept in a field, and ContentReceiver matches broadcast responses to those ids. On Done,
 * queued removals are sent first and the insert follows the removal response; a toast then reports
 * the result and the activity finishes.
 */
package com.samsung.music.screen.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the intent extras "add_to_my_album" (the source list, which must be non-null because
 * onCreate calls size() on it directly), "myAlbumId", "myAlbumName", "type_list" and the optional
 * "album_info". When album_info is present, the album detail header replaces the common add-all
 * header.
 */
public class AddToAlbum extends Activity {
	// UI
	private Button mBtnCancel;
	private Button mBtnDone;
	private TextView mTvAlbumCount;
	private ListView mLvAlbum;
	private ListView mLvMyAlbum;
    private ImageView mHeaderAlbumArt;
    private TextView mHeaderAlbum;
    private TextView mHeaderArtist;
    private TextView mHeaderRecord;
    private TextView mHeaderCompany;
    private RelativeLayout mRlAlbumDetailHeaderView;
    private RelativeLayout mRlCommonHeaderView;
    private LinearLayout mLlShowLoading;
    private View mVActionBar;
    private ListView mLvAlbumTracks;

	// ADAPTER
	private SelectionAdapter mSelectionAdapter;
	private SelectAlbumAdapter mMyAlbumListAdapter;
	private SelectionAdapter mAlbumTracksSelectionAdapter;

	// CONST VALUE & VAR
	private long mMyPlaylistID;
	private String mMyPlaylistName;
	private DBController mDBController;
	private MusicPlayHelper mMusicPlayHelper;
    /**
     * Source rows from the intent extra. They are counted as albums when type_list is 1 and as
     * tracks otherwise, and SONGS_UPDATED responses write their songs text into these same
     * objects.
     */
    private ArrayList<MyPlaylistTrack> mMyPlaylistTracks;
    /**
     * Tracks of the album opened by tapping a source row. The list is cleared and rebuilt on each
     * album-track response and shown through mAlbumTracksSelectionAdapter.
     */
    private ArrayList<MyPlaylistTrack> mAlbumTracks = new ArrayList();
	/**
	 * previous added track of MyAlbum
	 */
	private ArrayList<MyPlaylistTrack> mMyAlbumlistTracks = new ArrayList();
    /**
     * Tracks the insert request will write. Done appends the whole on-screen list here in track
     * mode. Album-track-list responses first drop older entries of the same album and then append
     * the album's tracks.
     */
    private ArrayList<MyPlaylistTrack> mAddingTracks = new ArrayList();
    /**
     * Playlist entries the user deleted. removeTrack sends them as one removal request, split into
     * local and remote id lists, before the insert is sent.
     */
    private ArrayList<MyPlaylistTrack> mRemoveTracks = new ArrayList();
    /**
	 * added tracks of MyAlbum
	 */
    private ArrayList<MyPlaylistTrack> mSelectedTracks = new ArrayList();
    /**
     * How many leading rows of mMyAlbumlistTracks came from the database. deleteItemOnMyAlbum uses
     * it in track mode to tell a stored entry, which is queued for removal, from a new pick, and
     * lowers it by one on each such deletion.
     */
    private int mOriginalAlbumSize = 0;
	/**
	 * Set while an add, album-track-list or removal request is pending, and Done ignores taps
	 * while it is non-null. The album-track-list, insert, error and cancel paths dismiss it and
	 * reset it to null.
	 */
	private ProgressDialogHelper mAddingDialog;

	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Count of picks made on this screen: it rises on each add and falls when a pick is removed.
	 * Done takes the full-list path when it is 0 or mType is 0, and the removeTrack path
	 * otherwise. deleteItemOnMyAlbum clamps it at 0.
	 */
	private int mSelectItemCount = 0;
	/**
	 * True between onPause and onResume, and also set by handleError without being cleared.
	 * Detail, track and removal responses are dropped while it is set.
	 */
	private boolean mPause = false;
	/**
	 * Id of the album-songs request sent in onCreate; only SONGS_UPDATED broadcasts carrying this
	 * id are applied.
	 */
	private long mRequestIdAlbumSongs;
	/**
	 * These ids, together with mRequestIdAlbumDetail, are compared in turn against each RESPONSE
	 * broadcast in ContentReceiver. The cancel handler sets the insert, track-list and removal ids
	 * to -1.
	 */
	private long mRequestIdAlbumTracks;
	private long mRequestIdAlbumTrackList;
	private long mRequestIdInsertPlaylist;
	private long mRequestIdRemoveTrack;
    /**
     * Static, so one value is shared by every instance of this activity and outlives each one. It
     * becomes true once both the detail and the track response for the opened album have arrived.
     * While it is false and requestAlbumTracks is set, onResume asks for the tracks again.
     */
    private static boolean bFinishedAlbumTracks;
    /**
     * True while the single-album track view is open or loading; showLoading and hideLoading use
     * it to choose which list and header to show.
     */
    private boolean requestAlbumTracks = false;
    private long mRequestIdAlbumDetail;
    private AlbumInfo mAlbumInfo;
    private String mAlbumId;
    /**
     * Counts the detail and track responses for the opened album; refreshAlbumTrack hides the
     * loading view when it reaches 2.
     */
    private int mAlbumDetailLoadDataCount = 0;

    /**
     * One-shot flag, set when the playlist list had rows before a change. The next refresh then
     * scrolls to the last row instead of the top, and the flag is cleared afterwards.
     */
    private boolean isLastList = false;
    private boolean mAcceptsDrag;
    /**
     * Records whether the current drag ended in a drop, so that DRAG_ENDED knows whether the
     * placeholder row is still in the list.
     */
    private boolean mDrop;
    /**
     * Static like bFinishedAlbumTracks and first set from "type_list". At 1, the add-all button
     * requests album track lists and deleteItemOnMyAlbum applies its album rules. At 0, Done and
     * deleteItemOnMyAlbum follow the track rules. Opening an album sets it to 0, and leaving that
     * view sets it to 1.
     */
    private static int mType;
    private ActionBar mActionBar;

    /**
     * Tapping a source row opens that album. The listener switches to track mode, shows the
     * loading view and sends both an album-detail and an album-track request; refreshAlbumTrack
     * counts their responses.
     */
    private AdapterView.OnItemClickListener onAlbumItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            mType = 0;
            requestAlbumTracks = true;
			MyPlaylistTrack album = mMyPlaylistTracks.get(position);
			mAlbumId = Long.toString(album.albumId);
			// Both flags are reset so that the two new responses are counted from zero and
			// onResume treats the load as unfinished.
			bFinishedAlbumTracks = false;
			mAlbumDetailLoadDataCount=0;
			showLoading(mLlShowLoading, mLvAlbum);
			Bundle dataAlbumDetail = new Bundle();
			dataAlbumDetail.putString("album_id", mAlbumId);
			mRequestIdAlbumDetail=mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_DETAIL, dataAlbumDetail);
			Bundle data = new Bundle();
			data.putString("album_id", mAlbumId);
			mRequestIdAlbumTracks=mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK, data);
		}
	};
	/**
	 * Long-pressing a row starts a platform drag of that row, and the row's MyPlaylistTrack
	 * travels as the drag's local state. processDrop reads it back from the DROP event.
	 */
	private AdapterView.OnItemLongClickListener mOnMyAlbumListItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			// Create a plain text ClipData labelled "MusicHub"
			ClipData data = ClipData.newPlainText("MusicHub", "drag");

			// Instantiates the drag shadow builder.
			MyDragShadowBuilder myShadow = new MyDragShadowBuilder(v, AddToAlbum.this);

			// Starts the drag
			v.startDrag(data, // the data to be dragged
					myShadow, // the drag shadow builder
					(MyPlaylistTrack) ((Adapter) parent.getAdapter()).getItem(position), // dragged track as local state
					0 // flags (not currently used, set to 0)
			);
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};
	/**
	 * While a drag is in progress, a placeholder row (a MyPlaylistTrack built with -1) sits at the
	 * end of the playlist list. processDrop removes it when the drag is dropped, and DRAG_ENDED
	 * removes it when the drag ends without a drop.
	 */
	private View.OnDragListener mOnMyAlbumListDragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				mAcceptsDrag = true;
				mDrop = false;
				// If the list already had rows, it scrolls to the new last row, which is the
				// placeholder; an empty list stays at the top.
				if (mLvMyAlbum.getCount() != 0) {
				    isLastList = true;
				}
				mMyAlbumlistTracks.add(new MyPlaylistTrack(-1));
	            mMyAlbumListAdapter.refresh(false);
	            if (isLastList) {
	                mLvMyAlbum.setSelection(mLvMyAlbum.getCount()-1);
	            } else {
	                mLvMyAlbum.setSelection(0);
	            }
	            isLastList = false;
				if (mAcceptsDrag == true) {
					v.invalidate();

				}
				// Returning true from DRAG_STARTED keeps this view receiving the rest of this
				// drag's events.
				return true;
			case DragEvent.ACTION_DRAG_LOCATION:
				return mAcceptsDrag;
			case DragEvent.ACTION_DROP:
				processDrop(event);
				mDrop = true;
				return true;
			case DragEvent.ACTION_DRAG_ENDED:
				if (!mDrop) {
				    // The placeholder was appended at DRAG_STARTED, so it is removed here as the
				    // last row.
				    mMyAlbumlistTracks.remove(mLvMyAlbum.getCount()-1);
				}
				mMyAlbumListAdapter.refresh(false);
				if (mAcceptsDrag == true) {
					v.invalidate();
				}
				mDrop = false;
				return false;
			case DragEvent.ACTION_DRAG_ENTERED:
				v.invalidate();
				// The adapter is refreshed with true while the drag is over the list and with
				// false once it leaves.
				mMyAlbumListAdapter.refresh(true);
				return false;
			case DragEvent.ACTION_DRAG_EXITED:
				v.invalidate();
				mMyAlbumListAdapter.refresh(false);
				return false;
			default:
				break;
			}

			return mAcceptsDrag;
		}
	};

	/**
	 * Add-all button. It first removes any existing copy of each source row from the playlist
	 * list, so rows are not duplicated. In album mode with room left, one request asks for the
	 * tracks of every source album and the response appends them. Otherwise the source rows
	 * themselves are appended and counted as picks.
	 */
	private View.OnClickListener mHeaderTitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    int i = 0;
			if (mLvMyAlbum.getCount() != 0) {
		        isLastList = true;
		    }
		    for (i = 0; i < mMyPlaylistTracks.size(); i++) {
	            addAllItemToMyAlbum(i, mMyPlaylistTracks);
	        }
		    
		    // Queued removals count as freed space. For example, with a limit of 100, 99 stored
		    // tracks and 2 queued removals, 99 < 102 passes.
		    if (mType == 1 && (mDBController.getMyPlaylistTrackCount(mMyPlaylistID) < DBController.MAX_PLAYLIST_NUM + mRemoveTracks.size())) {
		        mAddingDialog = ProgressDialogHelper.show(AddToAlbum.this, "", getText(R.string.adding_to_album),
                        true, mHandlerResultCancelPopup);
		        Bundle data = new Bundle();
		        ArrayList<String> albumIds = new ArrayList();
		        for (i = 0; i < mMyPlaylistTracks.size(); i++) {
		            albumIds.add(Long.toString(mMyPlaylistTracks.get(i).albumId)); 
		        }
                data.putStringArrayList("album_list_ids", albumIds);
                mRequestIdAlbumTrackList = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK_LIST, data);
		    } else {
		        for (i = 0; i < mMyPlaylistTracks.size(); i++) {
	                mMyAlbumlistTracks.add(mMyPlaylistTracks.get(i));
	                mSelectedTracks.add(mMyPlaylistTracks.get(i));
	                mSelectItemCount++;
		        }
		    }
		    // The list is refreshed even while the request is pending; the response appends the
		    // tracks later and refreshes again.
		    refreshAddedMyAlbum();
		}
	};

	/**
	 * Done shows a toast and stops once the stored playlist already holds MAX_PLAYLIST_NUM tracks,
	 * and does nothing while a request dialog is up. In track mode, or with no picks, the whole
	 * on-screen list is queued in mAddingTracks and written after any removals. In album mode with
	 * picks, mAddingTracks already holds the album tracks from earlier responses, and removeTrack
	 * sends the removals or the insert.
	 */
	private View.OnClickListener mDoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (mDBController.getMyPlaylistTrackCount(mMyPlaylistID) >= DBController.MAX_PLAYLIST_NUM) {
                String s = String.format(getResources()
                        .getString(R.string.no_longer_added_can_not), Integer.valueOf(DBController.MAX_PLAYLIST_NUM));
                AlertDialogHelper.showToast(AddToAlbum.this, s, Toast.LENGTH_SHORT);
			} else {
			if (mAddingDialog == null) {
				if (mType == 0 || mSelectItemCount == 0) {
					// The limit is raised by the number of queued removals. If the list is still
					// too long, nothing is sent and no message is shown.
					if (mMyAlbumlistTracks.size() < (DBController.MAX_PLAYLIST_NUM + mRemoveTracks.size())) {
                        mAddingDialog = ProgressDialogHelper.show(AddToAlbum.this, "", getText(R.string.adding_to_album),
								true, mHandlerResultCancelPopup);
						// The whole list is appended after anything mAddingTracks already holds.
						mAddingTracks.addAll(mMyAlbumlistTracks);
                        // With removals queued, removeTrack sends the removal request first, and
                        // ContentReceiver sends this same insert once the removal succeeds.
                        if (mRemoveTracks.isEmpty()) {
                            Bundle data = new Bundle();
                            data.putLong("playlist_id", mMyPlaylistID);
                            data.putString("playlist_name", mMyPlaylistName);
                            data.putParcelableArrayList("playlist", mAddingTracks);
                            mRequestIdInsertPlaylist = mContentProviderHelper
                                    .sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, data);
                        } else {
                            removeTrack();
                        }
					}
				} else {
					mAddingDialog = ProgressDialogHelper.show(AddToAlbum.this, "", getText(R.string.adding_to_album),
							true, mHandlerResultCancelPopup);
                    removeTrack();
				}

			}
			}
		}
	};
	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Picks and deletions that Done has not sent are dropped along with the activity.
			finish();
		}
	};
	/**
	 * Registered in onCreate and unregistered in onDestroy, so responses also arrive while the
	 * activity is paused; the mPause checks decide what is applied then.
	 */
	private ContentReceiver mContentReceiver = new ContentReceiver();

	 /**
	  * Order matters here. The window feature must be requested before setContentView, the extras
	  * must be read before setViews, and getPlaylistTrack must fill mMyAlbumlistTracks before
	  * setViews hands that list to its adapter.
	  */
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        SLog.printAppInfo(this);
	        
	        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	        setActionBar();
	        
	        mContentProviderHelper = ContentProviderHelper.getInstance(this);
	        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
	        mDBController = DBController.getInstance(this);
	        isLastList = false;
	        setContentView(R.layout.select_album_list);
	        Intent intent = getIntent();
	        mMyPlaylistID = intent.getLongExtra("myAlbumId", 0);
	        mMyPlaylistName = intent.getStringExtra("myAlbumName");
	        mType = intent.getIntExtra("type_list", 0);
	        mMyPlaylistTracks = intent.getParcelableArrayListExtra("add_to_my_album");
	        mAlbumInfo = (AlbumInfo)intent.getParcelableExtra("album_info");
	        
	        // One AlbumInfo carrying only an id is built per source row, so a single request
	        // fetches songs text for all of them. The answers arrive as SONGS_UPDATED broadcasts
	        // matched by mRequestIdAlbumSongs.
	        ArrayList<CommonStructure.AlbumInfo> albums = new ArrayList<CommonStructure.AlbumInfo>();

	        for (int i = 0; i < mMyPlaylistTracks.size(); i++) {
	            CommonStructure.AlbumInfo album = new CommonStructure.AlbumInfo();
	            album.m_AlbumID = Long.toString(mMyPlaylistTracks.get(i).albumId);
	            albums.add(album);
	        }
	        ArrayList<IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
            itemData.addAll(albums);
	        mRequestIdAlbumSongs=mContentProviderHelper.requestAlbumSongs(itemData);
	        
	        getPlaylistTrack();
	        setViews();
	        
	        // Both the generic response action and the songs-updated action are delivered to
	        // ContentReceiver.
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
	        filter.addAction("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
	        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
	    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mContentReceiver);
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

	 /**
	  * Reapplies the pane layout. If an album was opened but its tracks never finished loading,
	  * for example because the track response arrived while paused and was dropped, it sends the
	  * track request again.
	  */
	 protected void onResume() {
	        super.onResume();
	        mPause = false;
	        autoShowSelectPannel();
	        if (!bFinishedAlbumTracks && requestAlbumTracks) {
                showLoading(mLlShowLoading, mLvAlbum);
                Bundle data = new Bundle();
                data.putString("album_id", mAlbumId);
                mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(
                        RequestMessage.MH_REQ_ALBUM_TRACK, data);
            }
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        // From here until onResume, ContentReceiver drops detail, track and removal responses.
	        mPause = true;
	    }

	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // Reapplies the landscape or portrait pane layout for the new configuration.
	        autoShowSelectPannel();
	    }

	    public boolean onCreateOptionsMenu(Menu menu) {
	        return super.onCreateOptionsMenu(menu);
	    }

	    public boolean onPrepareOptionsMenu(Menu menu) {
	        return super.onPrepareOptionsMenu(menu);
	    }

	    /**
	     * The up button mirrors Back. From an album's track view it returns to the source list in
	     * album mode; otherwise it finishes the activity.
	     */
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            {
	                // A non-null track list, requestAlbumTracks set and mType 0 together mean the
	                // single-album track view is open or loading.
	                if (mLvAlbumTracks != null && requestAlbumTracks && mType == 0) {
	                    if (mLlShowLoading.getVisibility() == View.VISIBLE) {
	                        mLlShowLoading.setVisibility(View.GONE);
	                    } else if (mLvAlbumTracks.getVisibility() == View.VISIBLE) {
	                        mLvAlbumTracks.setVisibility(View.GONE);
	                    }

	                    mLvAlbum.setVisibility(View.VISIBLE);

                        mRlCommonHeaderView.setVisibility(View.VISIBLE);
                        mRlAlbumDetailHeaderView.setVisibility(View.GONE);
	                                                
	                    requestAlbumTracks = false;
	                    bFinishedAlbumTracks = false;
	                    // Leaving the track view switches to album mode, so later add-all and
	                    // deletions follow the album rules.
	                    mType = 1;
	                        
	                } else {
	                    finish();
	                    return super.onOptionsItemSelected(item);
	                }
	                return true;
	            }
	        }

	        return super.onOptionsItemSelected(item);
	    }

	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	        super.onCreateContextMenu(menu, v, menuInfo);
	    }

	    public boolean onContextItemSelected(MenuItem item) {
	        return super.onContextItemSelected(item);
	    }

	    /**
	     * Back is handled on key-up only. In the track view it closes that view and consumes the
	     * event, so the default back handling does not close the activity. Every other key and
	     * action goes to the default dispatcher.
	     */
	    @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        int keyCode = event.getKeyCode();
	        int action = event.getAction();

	        if (action == KeyEvent.ACTION_UP) {
	            switch (keyCode) {
	                case KeyEvent.KEYCODE_BACK:
	                    if (mLvAlbumTracks != null && requestAlbumTracks && mType == 0) {
	                        if (mLlShowLoading.getVisibility() == View.VISIBLE) {
	                            mLlShowLoading.setVisibility(View.GONE);
	                        } else if (mLvAlbumTracks.getVisibility() == View.VISIBLE) {
	                            mLvAlbumTracks.setVisibility(View.GONE);
	                        }

	                        mLvAlbum.setVisibility(View.VISIBLE);

	                        mRlCommonHeaderView.setVisibility(View.VISIBLE);
	                        mRlAlbumDetailHeaderView.setVisibility(View.GONE);

	                        requestAlbumTracks = false;
	                        bFinishedAlbumTracks = false;
	                        mType = 1;

	                    } else {
	                        return super.dispatchKeyEvent(event);
	                    }
	                    return true;

	            }
	        }

	        return super.dispatchKeyEvent(event);
	    }
	/**
	 * Sets up the action bar with a transparent background, an up arrow, no title and a custom
	 * view. setViews later looks up the Done and Cancel buttons inside that custom view, so this
	 * must run first.
	 */
	private void setActionBar() {
        // Set ActionBar
        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_dark_holo));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mVActionBar = inflater.inflate(R.layout.common_selection_title_bar, null);
        TextView tvTitle = (TextView)mVActionBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.add_to_album);
        mActionBar.setCustomView(mVActionBar);
    }
	/**
	 * Landscape places the playlist pane beside the source list at a fixed width of 314 raw
	 * pixels. Portrait stacks the two, giving the pane a weight of 2.5. Both keep the pane's
	 * current left margin, and all padding values are raw pixels.
	 */
	private void autoShowSelectPannel() {
	    LinearLayout layout = (LinearLayout)findViewById(R.id.ll_add_album);
	    LinearLayout llMyAlbum = (LinearLayout)findViewById(R.id.ll_my_album);
	    LinearLayout.LayoutParams lprMyAlbum = (LinearLayout.LayoutParams) llMyAlbum.getLayoutParams();
	    int paddingSpace = 0;
	    paddingSpace = getResources().getDimensionPixelSize(R.dimen.add_album_frame_padding);
	        if (Utils.isLandscape(this)) {
	            LinearLayout llSelect = ((LinearLayout)findViewById(R.id.ll_select_album_list));
	            llSelect.setOrientation(LinearLayout.HORIZONTAL);
	            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)llMyAlbum.getLayoutParams();
	            LinearLayout.LayoutParams paramsMyAlbum = new LinearLayout.LayoutParams(314, LinearLayout.LayoutParams.MATCH_PARENT);
	            paramsMyAlbum.leftMargin = lprMyAlbum.leftMargin;
	            llMyAlbum.setLayoutParams(paramsMyAlbum);
	            llMyAlbum.setBackgroundResource(R.drawable.music_add_contents_list_bg_h);
	            llMyAlbum.setPadding(28, 27, paddingSpace, 0);
	        } else {
	            LinearLayout llSelect = ((LinearLayout)findViewById(R.id.ll_select_album_list));
                llSelect.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)llMyAlbum.getLayoutParams();
                LinearLayout.LayoutParams paramsMyAlbum = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.5f);
                paramsMyAlbum.leftMargin = lprMyAlbum.leftMargin;
                llMyAlbum.setLayoutParams(paramsMyAlbum);
                llMyAlbum.setBackgroundResource(R.drawable.music_add_contents_list_bg);
                llMyAlbum.setPadding(paddingSpace, 27, paddingSpace, 0);
	        }
	}
	
	/**
	 * setViewLayout and setHeaderView must run before updateHeaderView, which writes into the
	 * views they look up. mLvMyAlbum is assigned near the end; the callbacks above only read it
	 * when they fire later.
	 */
	private void setViews() {
		setViewLayout();
        setHeaderView();
        updateHeaderView(mAlbumInfo);
        
		mLvAlbum = (ListView) findViewById(R.id.lv_common_album_list);
        mLvAlbumTracks = (ListView) findViewById(R.id.lv_common_track_list);

        // Both add-all images share one handler. The one in the album-detail header is always
        // shown; the one in the common header is shown only in album mode.
        ImageView plusImage = (ImageView) findViewById(R.id.iv_genres_album_detail_select_all);
        plusImage.setVisibility(View.VISIBLE);
        plusImage.setOnClickListener(mHeaderTitleClickListener);
        ImageView allPlusImage = (ImageView) findViewById(R.id.iv_select_all);
		allPlusImage.setVisibility(View.GONE);
		mTvAlbumCount = (TextView) findViewById(R.id.tv_album_count);
		mTvAlbumCount.setVisibility(View.VISIBLE);
		// The count label uses the plural string only above 1. For example, 3 albums give "3 "
		// followed by the plural string, while 0 or 1 use the singular string.
		if (mType == 1) {
			TextView tvSelect_all = (TextView) findViewById(R.id.tv_select_all);
			tvSelect_all.setText(getText(R.string.add_all));
	        allPlusImage.setVisibility(View.VISIBLE);
	        allPlusImage.setOnClickListener(mHeaderTitleClickListener);
			if (mMyPlaylistTracks.size() > 1) {
				mTvAlbumCount.setText(new StringBuilder(String.valueOf(mMyPlaylistTracks.size())).append(" ")
						.append(getText(R.string.albums).toString()).toString());
			} else {
				mTvAlbumCount.setText(new StringBuilder(String.valueOf(mMyPlaylistTracks.size())).append(" ")
						.append(getText(R.string.album).toString()).toString());
			}
		} else {
			if (mMyPlaylistTracks.size() > 1) {
				mTvAlbumCount.setText(new StringBuilder(String.valueOf(mMyPlaylistTracks.size())).append(" ")
						.append(getText(R.string.tracks).toString()).toString());
			} else {
				mTvAlbumCount.setText(new StringBuilder(String.valueOf(mMyPlaylistTracks.size())).append(" ")
						.append(getText(R.string.track).toString()).toString());
			}
		}
		mBtnDone = (Button) mVActionBar.findViewById(R.id.btn_done);
		// Done starts disabled. refreshAddedMyAlbum enables it after each add, and deletions
		// update it.
		mBtnDone.setEnabled(false);
		mBtnDone.setOnClickListener(mDoneClickListener);
		mBtnCancel = (Button) mVActionBar.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(mCancelClickListener);
		// The last argument passes whether album info came with the intent; the album-track
		// adapter below always passes true.
		mSelectionAdapter = new SelectionAdapter(this, SelectionAdapter.TYPE_SELECT_ALL, mMyPlaylistTracks, mAlbumInfo != null);
        mSelectionAdapter.setCallbackAddItemToMyAlbum(new SelectionAdapter.ICallbackAddItemToMyAlbum() {
            @Override
            public void callbackAddItemToMyAlbum(int position) {
                // Checked before adding, so refreshAddedMyAlbum scrolls to the new last row
                // whenever the list already had rows.
                if (mLvMyAlbum.getCount() != 0) {
                    isLastList = true;
                }
                addItemToMyAlbum(position, mMyPlaylistTracks);
                refreshAddedMyAlbum();
            }
        });
		mLvAlbum.setAdapter(mSelectionAdapter);
		mLvAlbum.setOnItemClickListener(onAlbumItemClickListener);
		mAlbumTracksSelectionAdapter = new SelectionAdapter(this, SelectionAdapter.TYPE_SELECT_ALL, mAlbumTracks, true);
        mAlbumTracksSelectionAdapter.setCallbackAddItemToMyAlbum(new SelectionAdapter.ICallbackAddItemToMyAlbum() {
            @Override
            public void callbackAddItemToMyAlbum(int position) {
                if (mLvMyAlbum.getCount() != 0) {
                    isLastList = true;
                }
                addItemToMyAlbum(position, mAlbumTracks);
                refreshAddedMyAlbum();
            }
        });
        mLvAlbumTracks.setAdapter(mAlbumTracksSelectionAdapter);
        // Tapping a track row adds it the same way as its add button.
        mLvAlbumTracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                if (mLvMyAlbum.getCount() != 0) {
                    isLastList = true;
                }
                addItemToMyAlbum(arg2, mAlbumTracks);
                refreshAddedMyAlbum();
            }
        });
        ((TextView) findViewById(R.id.tv_my_album_title)).setText(mMyPlaylistName);
		((TextView) findViewById(R.id.tv_my_album_title)).setSelected(true);
		mLvMyAlbum = (ListView) findViewById(R.id.lv_select);
		mMyAlbumListAdapter = new SelectAlbumAdapter(this, mMyAlbumlistTracks);
		mMyAlbumListAdapter.setShowIcon(true);
		mMyAlbumListAdapter.setShowTrackLine1(true);
		mMyAlbumListAdapter.setShowTrackLine2(true);
		mMyAlbumListAdapter.setCallbackDeleteItemOnMyAlbum(new SelectAlbumAdapter.ICallbackDeleteItemOnMyAlbum() {

            @Override
            public void callbackDeleteItemOnMyAlbum(int position) {
                deleteItemOnMyAlbum(position);
            }
        });
		mLvMyAlbum.setAdapter(mMyAlbumListAdapter);
		// Tapping a playlist row deletes it, the same as its delete button.
		mLvMyAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				deleteItemOnMyAlbum(arg2);
			}
		});
	}
	/**
	 * Shows the album-detail header when album info came with the intent, otherwise the common
	 * add-all header. The loading view is also looked up here for showLoading and hideLoading.
	 */
	private void setViewLayout() {
        mRlAlbumDetailHeaderView = (RelativeLayout) findViewById(R.id.rl_add_track_genres_album_detail_header);
        mRlCommonHeaderView = (RelativeLayout) findViewById(R.id.rl_common_add_all_header);
        mLlShowLoading = (LinearLayout)findViewById(R.id.ll_list_loading);
        
        if (mAlbumInfo != null) {
            mRlAlbumDetailHeaderView.setVisibility(View.VISIBLE);
            mRlCommonHeaderView.setVisibility(View.GONE);
        } else {
            mRlAlbumDetailHeaderView.setVisibility(View.GONE);
            mRlCommonHeaderView.setVisibility(View.VISIBLE);
        }
    }


    private void setHeaderView() {
        mHeaderAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
        mHeaderAlbum = (TextView) findViewById(R.id.tv_genres_album_detail_title);
        mHeaderArtist = (TextView) findViewById(R.id.tv_genres_album_detail_subtitle);
        mHeaderRecord = (TextView) findViewById(R.id.tv_genres_album_detail_record_date);
        mHeaderCompany = (TextView) findViewById(R.id.tv_record_company);
    }

    /**
     * Checks the web image cache in turn: the given URL, then the URL with "_100" replaced by
     * "_175", then with "_175" replaced by "_100", and finally falls back to the bundled small
     * art. For ".../a_100.jpg", the second try is ".../a_175.jpg". A null path returns null.
     */
    private Drawable getHeaderAlbumArt(String path) {
        Drawable source = null;
        if (path != null) {
            source = WebImage.getInstance().getCachedwebImage(path);
            if (source == null) {
                source = WebImage.getInstance().getCachedwebImage(path.replace("_100", "_175"));
                if (source == null) {
                    source = WebImage.getInstance().getCachedwebImage(path.replace("_175", "_100"));
                    if (source == null) {
                        source = getResources().getDrawable(R.drawable.musichub_album_art_small);
                    }
                }
            }
        }
        return source;
    }

    private void updateHeaderViewAlbumArt(CommonStructure.AlbumInfo albumInfo) {
        // The drawable is stored in albumInfo.m_Image, so the lookup runs only once per AlbumInfo
        // object.
        if (albumInfo.m_Image == null) {
            albumInfo.m_Image = getHeaderAlbumArt(albumInfo.m_AlbumArtUrl);
        }

        mHeaderAlbumArt.setImageDrawable(albumInfo.m_Image);
    }

    private void updateHeaderView(CommonStructure.AlbumInfo albumInfo) {
        // A null albumInfo changes nothing. A null field leaves that view's previous text in place
        // rather than clearing it.
        if (albumInfo == null) {
            return;
        }
        // #1 Update mHeaderAlbumArt
        updateHeaderViewAlbumArt(albumInfo);

        // #2 Update mHeaderAlbum
        String albumTitle = albumInfo.m_AlbumTitle;
        if (albumTitle != null) {
            mHeaderAlbum.setText(albumTitle);
        }

        // #3 Update mHeaderArtist
        String artist = albumInfo.m_Artist;
        if (artist != null) {
            mHeaderArtist.setText(artist);
        }

        // #4 Update mHeaderRecord
        String recordDate = albumInfo.m_ReleaseDate;
        if (recordDate != null) {
            mHeaderRecord.setText(Utils.convertDateFormat(recordDate));
        }

        // #5 Update mHeaderCompany
        String recordCompany = albumInfo.m_Label;
        if (recordCompany != null) {
            mHeaderCompany.setText(recordCompany);
        }
    }
	/**
	 * Loads the playlist from the database in play_order and records its size, so the first
	 * mOriginalAlbumSize rows are the stored entries.
	 */
	private void getPlaylistTrack() {
		mMyAlbumlistTracks.clear();
		mMyAlbumlistTracks.addAll(mDBController.queryMyPlaylist(mMyPlaylistID, "play_order"));
		mOriginalAlbumSize = mMyAlbumlistTracks.size();
	}

	/**
	 * Removes the placeholder appended at DRAG_STARTED (the last row), then adds the dragged track
	 * as a tap would. The one-element list lets position 0 name that track.
	 */
	private void processDrop(DragEvent event) {
	    mMyAlbumlistTracks.remove(mLvMyAlbum.getCount()-1);
	    if (mLvMyAlbum.getCount() != 0) {
	        isLastList = true;
	    }
		ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList();
		MyPlaylistTrack track = (MyPlaylistTrack) event.getLocalState();
		myPlaylistTracks.add(track);
		addItemToMyAlbum(0, myPlaylistTracks);
		refreshAddedMyAlbum();
	}
    /**
     * Sends all queued removals as one request, splitting audio ids by hostType: 1 goes to
     * track_local, any other value to track_remote. For example, one removal with hostType 1 and
     * one with hostType 2 put one id in each list and return 2. With nothing queued, it sends the
     * insert of mAddingTracks instead.
     */
    private int removeTrack() {
        ArrayList<String> invalidLocalTracks = new ArrayList();
        ArrayList<String> invalidRemoteTracks = new ArrayList(); 
        Bundle data = new Bundle();
        int size = 0;
        for (int i = 0; i < mRemoveTracks.size(); i++) {
            MyPlaylistTrack track = mRemoveTracks.get(i);
            if (track.hostType == 1) {
                invalidLocalTracks.add(Long.toString(track.audioId));
            } else {
                invalidRemoteTracks.add(Long.toString(track.audioId));
            }
            size++;
        }
        if (size > 0) {
            data.putLong("playlist_id", mMyPlaylistID);
            data.putStringArrayList("track_local", invalidLocalTracks);
            data.putStringArrayList("track_remote", invalidRemoteTracks);
            mRequestIdRemoveTrack = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_REMOVE_TRACKS, data);
        } else {
            data.putLong("playlist_id", mMyPlaylistID);
            data.putString("playlist_name", mMyPlaylistName);
            data.putParcelableArrayList("playlist", mAddingTracks);
            mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, data);
        }
        return size;
    }

	/**
	 * Rebuilds the playlist list, scrolls to the last row or the top according to the one-shot
	 * isLastList flag, and enables Done.
	 */
	private void refreshAddedMyAlbum() {
		mMyAlbumListAdapter.refresh();
        if (isLastList) {
            mLvMyAlbum.setSelection(mLvMyAlbum.getCount()-1);
        } else {
            mLvMyAlbum.setSelection(0);
        }
        isLastList = false;
		mBtnDone.setEnabled(true);
	}

	/**
	 * Adds the row at position in the given list. An existing playlist entry with the same id is
	 * removed first, searching from the end and stopping at the first match. Album entries are
	 * matched by album id, all others by audio id. Re-adding therefore moves an item to the end:
	 * [A, B, C] plus B gives [A, C, B]. An album row is not appended; instead it requests the
	 * album's tracks. A track row is appended and counted as a pick.
	 */
	private void addItemToMyAlbum(int position, ArrayList<MyPlaylistTrack> myPlaylistTracks) {
		for (int i = mMyAlbumlistTracks.size() - 1; i >= 0; i--) {
			MyPlaylistTrack track = mMyAlbumlistTracks.get(i);
			if (track.albumTrackType == 1) {
				if (track.albumId == myPlaylistTracks.get(position).albumId) {
					mMyAlbumlistTracks.remove(i);
					mSelectItemCount--;
					break;
				}
			} else {
				if (track.audioId == myPlaylistTracks.get(position).audioId) {
					mMyAlbumlistTracks.remove(i);
					// The matching pick is also removed from mSelectedTracks, so the pick count
					// stays in step with it.
					for (int j = 0; j < mSelectedTracks.size(); j++) {
						if (track.audioId == mSelectedTracks.get(j).audioId) {
							mSelectedTracks.remove(j);
							mSelectItemCount--;
							break;
						}
					}
					break;
				}
				
			}
		}
		if (myPlaylistTracks.get(position).albumTrackType == 1) {
            // Same room check as add-all. When the playlist is full, the album is neither
            // requested nor appended.
            if (mDBController.getMyPlaylistTrackCount(mMyPlaylistID) < (DBController.MAX_PLAYLIST_NUM + mRemoveTracks.size())) {
                mAddingDialog = ProgressDialogHelper.show(AddToAlbum.this, "", getText(R.string.adding_to_album),
                        true, mHandlerResultCancelPopup);
                Bundle data = new Bundle();
                ArrayList<String> albumIds = new ArrayList();
                albumIds.add(Long.toString(myPlaylistTracks.get(position).albumId)); 
                data.putStringArrayList("album_list_ids", albumIds);
                mRequestIdAlbumTrackList = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK_LIST, data);
            }
        } else {
            mMyAlbumlistTracks.add(myPlaylistTracks.get(position));
            mSelectedTracks.add(myPlaylistTracks.get(position));
            mSelectItemCount++;
        }
	}
	
	/**
	 * Performs only the removal half of addItemToMyAlbum, dropping any existing copy of the row so
	 * that add-all can append the source rows without duplicates.
	 */
	private void addAllItemToMyAlbum(int position, ArrayList<MyPlaylistTrack> myPlaylistTracks) {
        for (int i = mMyAlbumlistTracks.size() - 1; i >= 0; i--) {
            MyPlaylistTrack track = mMyAlbumlistTracks.get(i);
            if (track.albumTrackType == 1) {
                if (track.albumId == myPlaylistTracks.get(position).albumId) {
                    mMyAlbumlistTracks.remove(i);
                    mSelectItemCount--;
                    break;
                }
            } else {
                if (track.audioId == myPlaylistTracks.get(position).audioId) {
                    mMyAlbumlistTracks.remove(i);
                    for (int j = 0; j < mSelectedTracks.size(); j++) {
                        if (track.audioId == mSelectedTracks.get(j).audioId) {
                            mSelectedTracks.remove(j);
                            mSelectItemCount--;
                            break;
                        }
                    }
                    break;
                }
                
            }
        }
    }


	/**
	 * Track mode: deleting a pick lowers the count, and a row among the first mOriginalAlbumSize
	 * is queued for removal and moves the boundary down. For example, with 3 stored rows plus 2
	 * picks, deleting row 1 queues it and leaves 2 stored rows at the front and 4 rows in all.
	 * Done stays enabled only while picks remain. Album mode: album entries are simply dropped,
	 * while track entries are always queued for removal and enable Done.
	 */
	private void deleteItemOnMyAlbum(int position) {
	    if (mType != 1) {
	        for (int i = 0; i < mSelectedTracks.size(); i++) {
	            if (mSelectedTracks.get(i).audioId == mMyAlbumlistTracks.get(position).audioId) {
	                mSelectItemCount--;
	                break;
	            }
	        }
	        if (position < mOriginalAlbumSize) {
	            mRemoveTracks.add(mMyAlbumlistTracks.get(position));
	            mOriginalAlbumSize--;
	        }
            mMyAlbumlistTracks.remove(position);
            mMyAlbumListAdapter.refresh();
            if (mSelectItemCount <= 0) {
                mSelectItemCount = 0;
                mBtnDone.setEnabled(false);
            } else {
                mBtnDone.setEnabled(true);
            }
        } else {
            if (mMyAlbumlistTracks.get(position).albumTrackType == 1) {
                // Post-decrement: the count always drops by one, and the row is removed when the
                // count was at least 0 before the drop.
                if (mSelectItemCount-- >= 0) {
                    mMyAlbumlistTracks.remove(position);
                }
                if (mSelectItemCount <= 0) {
                    mSelectItemCount = 0;
                    mBtnDone.setEnabled(false);
                } 
                mMyAlbumListAdapter.refresh();
            } else {
                mRemoveTracks.add(mMyAlbumlistTracks.get(position));
                mMyAlbumlistTracks.remove(position);
                mMyAlbumListAdapter.refresh();
                mBtnDone.setEnabled(true);
            }
        }
	}

	 /**
	  * For RESPONSE, a failure goes to handleError, and a success is matched against the request
	  * ids in the order detail, tracks, track list, insert, removal. For RESPONSE_SONGS_UPDATED,
	  * only answers to the album-songs request from onCreate are applied.
	  */
	 class ContentReceiver extends BroadcastReceiver {
	        public void onReceive(Context context, Intent intent) {
	            if (intent != null) {
	                String action = intent.getAction();
	                if (action != null && action.equals("com.samsung.music.contentProvider.RESPONSE")) {
	                    Bundle b = intent.getExtras();
	                    if (b != null) {
	                        // The payload is fetched from ContentRepository by the response's
	                        // request id.
	                        RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);
	                        if (!b.getBoolean("response_msg")) {
	                            int errorCode = b.getInt("error_code");
	                            String errorMsg = b.getString("error_msg");
	                            handleError(errorCode, errorMsg);
	                            return;
	                        } else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail)) {
	                            if (!mPause) {
	                                // Detail and track responses are applied only while resumed.
	                                // Each calls refreshAlbumTrack, and whichever of the two
	                                // arrives second hides the loading view.
	                                CommonStructure.AlbumInfo albumInfo = (CommonStructure.AlbumInfo)ContentRepository.getData(reqMessage.reqId);
	                                if (albumInfo != null) {
	                                    mAlbumInfo = albumInfo;
	                                    updateHeaderView(mAlbumInfo);
	                                    refreshAlbumTrack();
	                                }
	                            }
	                        } else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks)) {
	                            if (!mPause) {
	                                @SuppressWarnings("unchecked")
	                                ArrayList<TrackInfo> datas = (ArrayList<TrackInfo>) ContentRepository.getData(reqMessage.reqId);
	                                if (datas != null) {
	                                    mAlbumTracks.clear();
	                                    for (int i = 0; i < datas.size(); i++) {
	                                        mAlbumTracks.add(new MyPlaylistTrack(datas.get(i)));
	                                    }
	                                    mAlbumTracksSelectionAdapter.notifyDataSetChanged();
	                                    refreshAlbumTrack();
	                                }
	                            }
	                        } else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTrackList)) {
	                            @SuppressWarnings("unchecked")
                                ArrayList<TrackInfo> trackInfo = (ArrayList<TrackInfo>) ContentRepository.getData(reqMessage.reqId);
	                            if (trackInfo != null && !trackInfo.isEmpty()) {
	                                // Only the first track's album id is used to clear older
	                                // entries. For example, with a playlist [X of album 7, Y of
	                                // album 8] and a response holding album 7's tracks, X is
	                                // dropped and the new tracks are appended after Y.
	                                long albumId = Long.valueOf(trackInfo.get(0).m_AlbumID);
	                                int i = 0;
	                                for (Iterator<MyPlaylistTrack> it = mMyAlbumlistTracks.iterator(); it.hasNext();) {
	                                    MyPlaylistTrack track = it.next();
	                                    if (albumId == track.albumId) {
	                                        it.remove();
	                                    }
	                                }
	                                for (Iterator<MyPlaylistTrack> it = mAddingTracks.iterator(); it.hasNext();) {
	                                    MyPlaylistTrack track = it.next();
	                                    if (albumId == track.albumId) {
	                                        it.remove();
	                                    }
	                                }
	                                if (mLvMyAlbum.getCount() != 0) {
	                                    isLastList = true;
	                                }
	                                for (i = 0; i < trackInfo.size(); i++) {
	                                    MyPlaylistTrack myPlaylistTrack = new MyPlaylistTrack(trackInfo.get(i));
	                                    mAddingTracks.add(myPlaylistTrack);
	                                    mMyAlbumlistTracks.add(myPlaylistTrack);
	                                    mSelectedTracks.add(myPlaylistTrack);
	                                    mSelectItemCount++;
	                                    // The list is refreshed once for each appended track.
	                                    refreshAddedMyAlbum();
	                                }
	                            }
	                            // The dialog is dismissed even when the response holds no tracks.
	                            if (mAddingDialog != null) {
                                    mAddingDialog.dismiss();
                                    mAddingDialog = null;
                                }
	                        } else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdInsertPlaylist)) {
                                if (mAddingDialog != null) {
                                    mAddingDialog.dismiss();
                                    mAddingDialog = null;
                                }
                                // If the player is currently on a my-album list, that list is
                                // reloaded and the mini player is told to refresh.
                                if (mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM) {
	                                mMusicPlayHelper.updateList();
	                                Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
	                                sendBroadcast(i);
	                            }
                                if (b.getBoolean("response_msg")) {
                                    // On success, error_code is read as a long and compared with
                                    // req_playlist_size in resultPopup to tell a full add from a
                                    // partial one.
                                    long result = b.getLong("error_code");
                                    int itemSize = b.getInt("req_playlist_size");
                                    String playlistName = b.getString("req_playlist_name");
                                    resultPopup(result, itemSize, playlistName);
                                    
                                }
	                        } else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveTrack)) {
	                            // Once the removal succeeds, the insert of mAddingTracks is sent;
	                            // nothing is sent while paused.
	                            if (b.getBoolean("response_msg")) {
	                                if (!mPause) {
	                                    Bundle data = new Bundle();
	                                    data.putLong("playlist_id", mMyPlaylistID);
	                                    data.putString("playlist_name", mMyPlaylistName);
	                                    data.putParcelableArrayList("playlist", mAddingTracks);
	                                    mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(
	                                            RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, data);
	                                }
                                }
	                        }
	                    }
	                } else if (action != null && action.equals("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED")) {
                        long reqImgId = intent.getLongExtra("request_id", -1);
                        if (reqImgId == mRequestIdAlbumSongs) {
                            Bundle b = intent.getExtras();
                            String reqAlbumId = b.getString("req_album_id");
                            String reqAlbumSongs = b.getString("req_album_songs");
                            // The first source row with a matching album id receives the songs
                            // text, and the source adapter is then refreshed.
                            for(int albumTrackIndex = 0; albumTrackIndex < mMyPlaylistTracks.size(); albumTrackIndex++)
                            {
                                if(Long.toString(mMyPlaylistTracks.get(albumTrackIndex).albumId).equals(reqAlbumId)) {
                                    mMyPlaylistTracks.get(albumTrackIndex).songs = reqAlbumSongs;
                                    break;
                                }
                            }
                            mSelectionAdapter.refresh();
                        }
                    }
	            }
	        }
	    }
	
	/**
	 * Shows a toast and then finishes in every case. A result equal to itemSize shows the "added
	 * to" message. A result of 0 shows only the limit message. Any other value shows the partial
	 * line with the count, followed by the limit message; for example, itemSize 10 and result 7
	 * show 7.
	 */
	private void resultPopup(long result, int itemSize, String listName) {
	    if (result == itemSize) {
            CharSequence s = String.format(getText(R.string.added_to).toString(), listName);
            AlertDialogHelper.showToast(this, s, Toast.LENGTH_SHORT);
        } else {
             if (result == 0) {
                 String s = String.format(getResources().getString(R.string.no_longer_added_can_not), Integer.valueOf(DBController.MAX_PLAYLIST_NUM));
                 AlertDialogHelper.showToast(this, s, Toast.LENGTH_SHORT);
            } else {
                String added_can_not = String.format(getResources().getString(R.string.no_longer_added_can_not), Integer.valueOf(DBController.MAX_PLAYLIST_NUM));
                String s = getText(R.string.added_to_fail) + " " + result + " " 
                        + getText(R.string.items) + " " + listName + "\n" + added_can_not;
                AlertDialogHelper.showToast(this, s, Toast.LENGTH_SHORT);
            }
        }
        finish();
	}
	/**
	 * On the first error while resumed, sets mPause so that later responses are dropped and later
	 * errors only close the dialog. It then shows the server message, or a text for the three
	 * known codes, with no toast for other codes, and finishes. While paused, it only dismisses
	 * the dialog.
	 */
	private void handleError(int errorCode, String errorMsg) {
        if (!mPause) {
            mPause = true;
            if (SLog.enabled) {
                SLog.i("Error Toast Display SelectAlbumList errCode = " + errorCode);
            }
            if (mAddingDialog != null) {
                mAddingDialog.dismiss();
                mAddingDialog = null;
            }

            if (errorMsg == null) {
                switch (errorCode) {
                    case ErrorCode.ERROR_UNKNOWN:
                        AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                        break;
                    case ErrorCode.ERROR_NETWORK:
                        AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
                        break;
                    case ErrorCode.ERROR_INVALID_REQUEST:
                        AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            } else {
                AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
            }
            finish();
        } else {
            if (mAddingDialog != null) {
                mAddingDialog.dismiss();
                mAddingDialog = null;
            }
        }
    }
	/**
	 * Shows the loading view in place of the given list and the track list. In the track view both
	 * headers are hidden; otherwise the common header stays visible.
	 */
	private void showLoading(View progress, View content) {

        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (content != null) {
            content.setVisibility(View.GONE);
        }

        if (mLvAlbumTracks != null) {
            mLvAlbumTracks.setVisibility(View.GONE);
        }

        if (requestAlbumTracks) {
            mRlCommonHeaderView.setVisibility(View.GONE);
            mRlAlbumDetailHeaderView.setVisibility(View.GONE);
        } else {
            mRlCommonHeaderView.setVisibility(View.VISIBLE);
            mRlAlbumDetailHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends loading. In the track view it shows the track list scrolled to the top under the album
     * detail header. Otherwise it shows the given list at the top under the common header.
     */
    private void hideLoading(View progress, ListView content) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        if (requestAlbumTracks) {
            if (content != null) {
                content.setVisibility(View.GONE);
            }
            if (mLvAlbumTracks != null) {
                mLvAlbumTracks.setVisibility(View.VISIBLE);
                mLvAlbumTracks.setSelection(0);
            }
            mRlCommonHeaderView.setVisibility(View.GONE);
            mRlAlbumDetailHeaderView.setVisibility(View.VISIBLE);
        } else {
            if (content != null) {
                content.setVisibility(View.VISIBLE);
                content.setSelection(0);
            }

            if (mLvAlbumTracks != null) {
                mLvAlbumTracks.setVisibility(View.GONE);
            }
            mRlCommonHeaderView.setVisibility(View.VISIBLE);
            mRlAlbumDetailHeaderView.setVisibility(View.GONE);
        }
    }


    /**
     * Cancelling the progress dialog cancels the insert, album-track-list and removal requests and
     * overwrites their ids with -1.
     */
    public final Handler mHandlerResultCancelPopup = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if (mAddingDialog != null) {
                mAddingDialog.dismiss();
                mAddingDialog = null;
            }
            mContentProviderHelper.cancelMessage(mRequestIdInsertPlaylist);
            mRequestIdInsertPlaylist = -1;
            mContentProviderHelper.cancelMessage(mRequestIdAlbumTrackList);
            mRequestIdAlbumTrackList = -1;
            mContentProviderHelper.cancelMessage(mRequestIdRemoveTrack);
            mRequestIdRemoveTrack = -1;
        }
    };
    /**
     * Called once for each detail or track response, in either order. For example, the first
     * response brings the count to 1; the second brings it to 2, which resets it to 0, marks the
     * load finished and hides the loading view.
     */
    private void refreshAlbumTrack() {
        mAlbumDetailLoadDataCount++;
        if (mAlbumDetailLoadDataCount == 2) { //album detail and tracks
            mAlbumDetailLoadDataCount = 0;
            bFinishedAlbumTracks = true;
            hideLoading(mLlShowLoading, mLvAlbum);
        }
    }
}
