/*
 * Builds a playlist from store content: the user picks a genre, sees that genre's top and new
 * albums merged into one list, opens an album to see its tracks, and adds albums or tracks to a
 * playlist panel that starts with the playlist's stored rows. Each fetch goes through
 * ContentProviderHelper, and its returned request id is kept in a field so that mContentReceiver
 * can route the matching response broadcast to the right list. Pressing Done sends a removal
 * request for deleted original rows first, and on its success sends the insert request. When
 * started with where_from 1, the screen starts from album or track rows passed in the intent
 * instead of fetching a genre.
 */
package com.samsung.music.screen.mymusic;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.CommonStructure.MenuInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylist;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.MenuAdapter;
import com.samsung.music.screen.common.MyDragShadowBuilder;
import com.samsung.music.screen.genres.Genres;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.Iterator;

public class AddTrack extends Activity {

	/**
	 * Number of per-genre check lists created in mSelectCheck; it matches the 18 entries in
	 * mMusicGenreList and mMusicGenreTagId.
	 */
	public static final int GENRES_MAX = 18;

	private ActionBar mActionBar; 
	private LinearLayout mLinearLayout;
	private LinearLayout mLlShowLoading;
	public Context mContext;
	private MusicPlayHelper mMusicPlayHelper;
	private ContentProviderHelper mContentProviderHelper;
	private MenuAdapter mGenresAdapter;
	private GenresAblumListAdapter mGenresAlbumAdapter;
	private GenresTrackListAdapter mGenresTrackAdapter;
	private MyAlbumListAdapter mMyAlbumListAdapter;
	private DBController mDBController;
	private Button mBtnDone;
	private RelativeLayout mRlGenreAlbumHeader;
	private RelativeLayout mRlGenreAlbumDetailHeader;
	private ListView mLvGenresList;
	private ListView mLvGenresAlbumList;
	private ListView mLvGenresTrackList;
	private ListView mLvMyAlbumList;
	private TextView mHeaderRecord;
	private TextView mHeaderArtist;
	private TextView mHeaderAlbum;
	private TextView mHeaderCompany;
	private ImageView mHeaderAlbumArt;
	/**
	 * Drag state: set to true when a drag starts on the playlist panel, and read by the location
	 * and default branches as their return value.
	 */
	private boolean mAcceptsDrag;
	/**
	 * Becomes true once ACTION_DROP has swapped the placeholder row for the dropped track, so
	 * ACTION_DRAG_ENDED knows the placeholder is already gone and must not remove a second row.
	 */
	private boolean mDrop;
	/**
	 * Target playlist id from the "myAlbumId" extra (default 0), used to read its stored rows,
	 * look up its name and address the insert and remove requests.
	 */
	private long mMyPlaylistID;
	/**
	 * 1 means the intent carries album info and rows to start from; any other value browses
	 * genres. It also picks the title text.
	 */
	private int mWhereFrom;
    /**
     * Covers requests that pull whole album track lists into the panel; mHandlerResultCancelPopup
     * dismisses it.
     */
    private ProgressDialogHelper mAddingDialog;
    /**
     * Covers the Done save; its being non-null is also what stops Done from starting a second
     * save.
     */
    private ProgressDialogHelper mAddDialog;
	private ArrayList<MyPlaylistTrack> mMyPlaylistTracks;
	/**
	 * Static, so shared by every instance of the class; onCreate resets all three. They record
	 * whether the top list, the new list and the opened album's tracks have loaded, and onResume
	 * uses them to decide what to fetch again.
	 */
	private static boolean bFinishedTopGenreAlbums;
	private static boolean bFinishedNewGenreAlbums;
	private static boolean bFinishedGenreTracks;
	/**
	 * The album row currently opened in detail mode; the album detail response writes its release
	 * date and label into this row before the header is redrawn.
	 */
	private MyPlaylistTrack genresAlbum;
	/**
	 * Each request-id field holds the id returned when a request was sent; the receiver compares
	 * every response with these. mRequestIdTopGenre and mRequestIdNewGenre are later overwritten
	 * with the ids of the image requests for those lists.
	 */
	private long mRequestIdTopGenre;
	private long mRequestIdNewGenre;
	private long mRequestIdTopAlbumSongs;
	private long mRequestIdNewAlbumSongs;
	private long mRequestIdInsertPlaylist;
	private long mRequestIdRemoveTrack;
	private long mRequestIdAlbumDetailImage;
	private long mRequestIdAlbumDetail;
	private long mRequestIdAlbumTracks;
	private long mRequestIdAlbumTrackList;
	private String mAlbumId;
    /**
     * Display names of the genres; position i here, in mMusicGenreTagId and in mSelectCheck all
     * refer to the same genre.
     */
    private int[] mMusicGenreList = new int[] {
    		R.string.music_genre_pop,
    		R.string.music_genre_rock,
    		R.string.music_genre_indie_alternative,
    		R.string.music_genre_electronica,
    		R.string.music_genre_dance,
    		R.string.music_genre_jazz,
    		R.string.music_genre_hiphop,
    		R.string.music_genre_comedy,
    		R.string.music_genre_blues,
    		R.string.music_genre_randb_soul,
    		R.string.music_genre_metal_hardrock,
    		R.string.music_genre_world,
    		R.string.music_genre_folk,
    		R.string.music_genre_reggae,
    		R.string.music_genre_soundtracks,
    		R.string.music_genre_complilations,
    		R.string.music_genre_newage,
    		R.string.music_genre_classical
    };
	/**
	 * Tag sent as the "genre" value of the top and new album requests, in the same order as the
	 * display names.
	 */
	private String[] mMusicGenreTagId = new String[] {
			"pop",
			"rock",
			"alternative-indie",
			"electronica",
			"dance",
			"jazz",
			"hip-hop-rap",
			"comedy",
			"blues",
			"randb-soul",
			"hard-rock-metal",
			"world",
			"folk",
			"reggae",
			"soundtrack",
			"compilation",
			"new-age",
			"classical"
	};
	
	/**
	 * Raw top-album results for the current genre; GenresAblumListAdapter.refresh merges them with
	 * mGenresNewTracks into mGenresAlbums.
	 */
	private ArrayList<MyPlaylistTrack> mGenresTopTracks = new ArrayList<MyPlaylistTrack>();
	private ArrayList<MyPlaylistTrack> mGenresNewTracks = new ArrayList<MyPlaylistTrack>();
	/**
	 * Merged, de-duplicated album list that the album adapter shows.
	 */
	private ArrayList<MyPlaylistTrack> mGenresAlbums = new ArrayList<MyPlaylistTrack>();
	/**
	 * Tracks of the opened album, shown by the track adapter.
	 */
	private ArrayList<MyPlaylistTrack> mGenresTracks = new ArrayList<MyPlaylistTrack>();
	/**
	 * Playlist panel contents: the stored rows first, followed by anything the user adds.
	 */
	private ArrayList<MyPlaylistTrack> mMyAlbumlistTracks = new ArrayList<MyPlaylistTrack>();
	/**
	 * Original rows the user deleted; Done sends these to be removed before the insert.
	 */
	private ArrayList<MyPlaylistTrack> mRemoveTracks = new ArrayList<MyPlaylistTrack>();

	/**
	 * One list per genre, with a false entry appended for each album received; the select-all
	 * header sets the entries to true by album position.
	 */
	private ArrayList<ArrayList<Boolean>> mSelectCheck = new ArrayList<ArrayList<Boolean>>();
	/**
	 * True while an album's detail and track list are loading or shown; it decides which list and
	 * header showLoading and hideLoading display, and which branch the select-all header takes.
	 */
	private boolean requestAlbumTrack = false;
	/**
	 * Count of stored rows still in the panel. Added rows are always appended, so any position
	 * below this count is a stored row. Example: 3 stored rows, delete position 1 → it goes to
	 * mRemoveTracks and the count drops to 2, so the old position-2 row, now at 1, still counts as
	 * stored.
	 */
	private int mOriginalAlbumSize = 0;
	/**
	 * Counts how many of the two album-detail responses (detail and track list) have arrived;
	 * refreshAlbumTrack hides the spinner at 2.
	 */
	private int mAlbumDetailLoadDataCount = 0;
	private int mSelectedGenreId = 0;
	/**
	 * From "type_list" (default 1). With where_from 1, a value of 1 means the passed rows are
	 * albums; any other value means they are tracks.
	 */
	private int mType;
	/**
	 * Set in onPause and by handleError; while it is true, most responses are dropped instead of
	 * updating the lists.
	 */
	private boolean mPause = false;
	/**
	 * Ids of the albums whose track lists were last requested; the response handler removes panel
	 * rows of these albums before appending the fetched tracks.
	 */
	private ArrayList<String> mAlbumIds = new ArrayList<String>();
	private View mVActionBar;
	
	/**
	 * Select-all handler shared by the album-list header and the album-detail header;
	 * requestAlbumTrack picks which of the two it acts as.
	 */
	private OnClickListener mHeaderClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Measured before anything is added: if the panel already had rows, the view scrolls
			// to the new last row, otherwise to the top.
			boolean isLastList = false;
			if(mLvMyAlbumList.getCount() != 0) {
				isLastList = true;
			}
			// Album-list mode: one MH_REQ_ALBUM_TRACK_LIST request for every listed album. The
			// panel changes only when the response arrives.
			if(!requestAlbumTrack) {
				// The loop below sets one check entry per listed album by index, so nothing
				// happens while this genre's check list is shorter than the album list.
				if(mSelectCheck.get(mSelectedGenreId).size() < mGenresAlbums.size()) {
					return; 
				}
		        mAddingDialog = ProgressDialogHelper.show(AddTrack.this, "", getText(R.string.adding_to_album), true, mHandlerResultCancelPopup);
				mAlbumIds.clear();
				for(int i = 0; i < mGenresAlbums.size(); i++) {
					mSelectCheck.get(mSelectedGenreId).set(i, true);
					mAlbumIds.add(Long.toString(mGenresAlbums.get(i).albumId));
				}

		  		Bundle data = new Bundle();
		  		data.putStringArrayList("album_list_ids", mAlbumIds);
		  		mRequestIdAlbumTrackList = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK_LIST, data);
			}else {
				for(int i = 0; i < mGenresTracks.size(); i++) {
					mMyAlbumlistTracks.add(mGenresTracks.get(i));
				}
				mGenresTrackAdapter.refresh();
			}
			// refresh also enables Done when the panel is non-empty.
			mMyAlbumListAdapter.refresh();
			if(isLastList) {
				mLvMyAlbumList.setSelection(mLvMyAlbumList.getCount() - 1);
			}else {
				mLvMyAlbumList.setSelection(0);
			}
		}
	};

	/**
	 * Reads the intent extras, builds the action bar and views, loads the stored playlist rows
	 * and, for where_from 1, fills the lists from the intent. Otherwise the first genre fetch
	 * happens in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SLog.printAppInfo(this);

		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		Intent i = getIntent();
		// Extras are read before setActionBar because the title depends on mWhereFrom.
		mMyPlaylistID = i.getLongExtra("myAlbumId", 0);
		mWhereFrom = i.getIntExtra("where_from", 0);
		mType = i.getIntExtra("type_list", 1);

		// Must run before setViews, which looks up the Done and Cancel buttons inside the custom
		// action bar view.
		setActionBar();

		// Set before the adapters are built, because their constructors inflate from mContext.
		mContext = this;
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mDBController = DBController.getInstance(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, filter);

		setContentView(R.layout.my_album_add_track);

		// Creates the per-genre check lists before any response appends entries to them.
		for (int j = 0; j < AddTrack.GENRES_MAX; j++) {
			mSelectCheck.add(new ArrayList<Boolean>());
		}
		
	      // Fills mMyAlbumlistTracks and mOriginalAlbumSize before setViews attaches the panel
	      // adapter.
	      getPlaylistTrack();
	      setViews();

		// The flags are static, so values left by an earlier instance are cleared here.
		bFinishedTopGenreAlbums = false;
		bFinishedNewGenreAlbums = false;
		bFinishedGenreTracks = false;
		
		// The caller passes its own album info for the header plus a list of rows, which are used
		// in place of fetched data.
		if(mWhereFrom == 1) {
			AlbumInfo albumInfo = i.getParcelableExtra("album_info");
			mMyPlaylistTracks = i.getParcelableArrayListExtra("add_to_my_album");
			updateHeaderView(albumInfo);
			// Album rows are copied into mGenresTopTracks, because the adapter's where_from 1
			// refresh copies only that list. Song counts are requested, and both album flags are
			// set so that onResume does not fetch a genre.
			if(mType == 1) {
				for(int j = 0; j < mMyPlaylistTracks.size(); j++) {
					mGenresTopTracks.add(mMyPlaylistTracks.get(j));
					mSelectCheck.get(mSelectedGenreId).add(false);
				}

				ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
				for(int j = 0; j < mMyPlaylistTracks.size(); j++) {
					AlbumInfo album = new AlbumInfo();
					album.m_AlbumID = Long.toString(mMyPlaylistTracks.get(j).albumId);
					albums.add(album);
				}
				ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
				itemData.addAll(albums);
				mRequestIdTopAlbumSongs = mContentProviderHelper.requestAlbumSongs(itemData);
				mGenresAlbumAdapter.refresh();
				bFinishedTopGenreAlbums = true;
				bFinishedNewGenreAlbums = true;
			}else {
				requestAlbumTrack = true;
				ArrayList<TrackInfo> datas = new ArrayList<TrackInfo>();
				mGenresTracks.clear();
				for(int j = 0; j < mMyPlaylistTracks.size(); j++) {
					mGenresTracks.add(mMyPlaylistTracks.get(j));
					datas.add(new TrackInfo(mMyPlaylistTracks.get(j)));
				}
				mGenresTrackAdapter.refresh();
				
				ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
				imageData.addAll(mGenresTracks);
				mRequestIdAlbumTracks = mContentProviderHelper.requestImage(imageData);
				
				ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
				itemData.addAll(datas);
				
				bFinishedGenreTracks = true;
			}
			// Shows the track list and detail header when requestAlbumTrack is true, or the album
			// list otherwise.
			hideLoading(mLlShowLoading, mLvGenresAlbumList);
		}

		// Registered last, after every list and adapter a response could touch exists.
		setBroadcastReceiver();
	}



	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, so each
	 * call is guarded separately and the second still runs if the first fails.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			unregisterReceiver(mSystemReceiver);
		} catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
		}

		try {
			unregisterReceiver(mContentReceiver);
		} catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Clears mPause and either refreshes art or refetches whatever did not load, then redoes the
	 * orientation layout.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mPause = false;

		// The intent-fed album list only needs its art requested again on each resume.
		if(mWhereFrom == 1) {
			ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
			imageData.addAll(mGenresAlbums);
			mRequestIdTopGenre = mContentProviderHelper.requestImage(imageData);
		} else {
			// Both album lists are loaded; only the opened album's tracks are fetched again, if
			// they had not finished, for example because their response arrived while paused.
			if(bFinishedNewGenreAlbums && bFinishedTopGenreAlbums) {
				if(bFinishedGenreTracks == false && requestAlbumTrack) {
					showLoading(mLlShowLoading, mLvGenresAlbumList);
					Bundle data = new Bundle();
					data.putString("album_id", mAlbumId);
					mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK, data);
				}
			}else {
				// Album lists for the current genre are not both loaded, so both requests are sent
				// again.
				showLoading(mLlShowLoading, mLvGenresAlbumList);
				getGenreTopAlbums(mMusicGenreTagId[mSelectedGenreId], 1);
				getGenreNewAlbums(mMusicGenreTagId[mSelectedGenreId], 1);
			}
		}
		autoShowSelectPannel();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mPause = true;
	}

	/**
	 * Re-applies the landscape or portrait panel layout for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		autoShowSelectPannel();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Home steps back from album detail to the album list inside this screen when that list
	 * exists; otherwise it finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) { 
		case android.R.id.home:
			if(mLvGenresTrackList != null && requestAlbumTrack && mType == 1) {
				if(mLlShowLoading.getVisibility() == View.VISIBLE) {
					mLlShowLoading.setVisibility(View.GONE);
				}else if(mLvGenresTrackList.getVisibility() == View.VISIBLE) {
					mLvGenresTrackList.setVisibility(View.GONE);
				}
				mLvGenresAlbumList.setVisibility(View.VISIBLE);
				mRlGenreAlbumHeader.setVisibility(View.VISIBLE);
				mRlGenreAlbumDetailHeader.setVisibility(View.GONE);
				// Both album flags are set so that onResume does not refetch the album lists just
				// shown again.
				bFinishedTopGenreAlbums = true;
				bFinishedNewGenreAlbums = true;
				requestAlbumTrack = false;
				bFinishedGenreTracks = false;
			}else {
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Back is handled on key-up only. In album-detail mode the up event returns to the album list
	 * and is consumed, so the activity does not finish; every other event goes to the default
	 * handling.
	 */
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rtn = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK :
				if(mLvGenresTrackList != null && requestAlbumTrack && mType == 1) {
					if(mLlShowLoading.getVisibility() == View.VISIBLE) {
						mLlShowLoading.setVisibility(View.GONE);
					}else if(mLvGenresTrackList.getVisibility() == View.VISIBLE) {
						mLvGenresTrackList.setVisibility(View.GONE);
					}
					mLvGenresAlbumList.setVisibility(View.VISIBLE);
					mRlGenreAlbumHeader.setVisibility(View.VISIBLE);
					mRlGenreAlbumDetailHeader.setVisibility(View.GONE);
					bFinishedTopGenreAlbums = true;
					bFinishedNewGenreAlbums = true;
					requestAlbumTrack = false;
					bFinishedGenreTracks = false;
				}else {
					rtn = super.dispatchKeyEvent(event);
				}
				break;
			default:
				rtn = super.dispatchKeyEvent(event);
				break;
			}
		} else {
			rtn = super.dispatchKeyEvent(event);
		}
		return rtn;
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Installs a custom title view that also holds the Done and Cancel buttons; its title text
	 * depends on mWhereFrom.
	 */
	private void setActionBar() {
		mActionBar = getActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_dark_holo)); 
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		
		mActionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVActionBar = inflator.inflate(R.layout.common_selection_title_bar, null);
		TextView tvTitle = (TextView)mVActionBar.findViewById(R.id.tv_title);
		if(mWhereFrom == 0) {
			tvTitle.setText(R.string.add_track);
		}else {
			tvTitle.setText(R.string.add_to_album);
		}
		mActionBar.setCustomView(mVActionBar);
	}

	/**
	 * Starts a save unless one is already pending. It resets MyMusic's loaded flags, then removes
	 * deleted stored rows first, and the receiver calls saveTracks once the removal succeeds.
	 */
	private OnClickListener mDoneClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (mAddDialog == null) {
				MyMusic.setbFinishedMyAlbum(false);
				MyMusic.setbFinishedMyAlbumPrice(false);
				mAddDialog = ProgressDialogHelper.show(AddTrack.this, "", getText(R.string.adding_to_album), true, mHandlerResultCancelPopup);
				if(mRemoveTracks.isEmpty()) {
					saveTracks();
				}else {
					removeTracks();
				}
			}
		}
	};

	private OnClickListener mCancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * Two save paths. If the panel has no album rows, only its track rows are sent to the
	 * playlist. If it has album rows, their ids and the whole panel list are sent together, and
	 * the request id is kept in MyAlbum so the receiver matches it through
	 * MyAlbum.getmRequestIdAlbumList.
	 */
	private void saveTracks() {

		ArrayList<String> albumIds = mMyAlbumListAdapter.getSelectedAlbumIds();
		
		// Track rows are those with albumTrackType 0; album rows, type 1, are excluded from this
		// path.
		if(albumIds.size() <= 0) {
			ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
			for(int i = 0; i < mMyAlbumlistTracks.size(); i++) {
				MyPlaylistTrack myPlaylistTrack = mMyAlbumlistTracks.get(i);
				if(myPlaylistTrack.albumTrackType == 0) {
					myPlaylistTracks.add(myPlaylistTrack);
				}
			}
			// The limit check counts rows already stored for the playlist in the database, not
			// rows in the panel; at or above the limit the dialog is dismissed and a toast names
			// the limit.
			if(mDBController.getMyPlaylistTrackCount(mMyPlaylistID) < DBController.MAX_PLAYLIST_NUM) {
				Bundle data = new Bundle();
				data.putLong("playlist_id", mMyPlaylistID);
				data.putString("playlist_name", getAlbumName());
				data.putParcelableArrayList("playlist", myPlaylistTracks);
				mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, data);
			}else {
				if (mAddDialog != null) {
					mAddDialog.dismiss();
					mAddDialog = null;
				}
				String s = String.format(getResources().getString(R.string.no_longer_added_can_not), Integer.valueOf(DBController.MAX_PLAYLIST_NUM));
				AlertDialogHelper.showToast(AddTrack.this, s, Toast.LENGTH_SHORT);
			}
			return;
		}
		Bundle data = new Bundle();
		data.putLong("playlist_id", mMyPlaylistID);
		data.putString("playlist_name", getAlbumName());
		data.putStringArrayList("album_list_ids", albumIds);
		data.putParcelableArrayList("playlist", mMyAlbumlistTracks);
		MyAlbum.setmRequestIdAlbumList(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_TRACKS_INSERT_PLAYLIST, data));
	}

	/**
	 * Splits the deleted rows' audio ids by hostType (1 goes to track_local, any other value to
	 * track_remote) and sends one removal request. It returns the number of rows sent and falls
	 * back to saveTracks when that number is zero.
	 */
	private int removeTracks() {
		int remove = 0;
		ArrayList<String> invalidLocalTracks = new ArrayList<String>();
		ArrayList<String> invalidRemoteTracks = new ArrayList<String>();
		Bundle data = new Bundle();
		for(int i = 0; i < mRemoveTracks.size(); i++) {
			MyPlaylistTrack track = mRemoveTracks.get(i);
			if(track.hostType == 1) {
				invalidLocalTracks.add(Long.toString(track.audioId));
			}else {
				invalidRemoteTracks.add(Long.toString(track.audioId));
			}
			remove++;
		}
		if(remove > 0) {
			data.putLong("playlist_id", mMyPlaylistID);
			data.putStringArrayList("track_local", invalidLocalTracks);
			data.putStringArrayList("track_remote", invalidRemoteTracks);
			mRequestIdRemoveTrack = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_REMOVE_TRACKS, data);
		}else {
			saveTracks();
		}

		return remove;
	}

	/**
	 * Looks up and wires every view. With where_from 1 and a live Genres screen, its selected
	 * genre becomes the initial selection here.
	 */
	private void setViews() {

		mLinearLayout = (LinearLayout)findViewById(R.id.ll_add_track_list);

		mLlShowLoading = (LinearLayout) findViewById(R.id.ll_list_loading);

		ArrayList<MenuInfo> menuInfo = new ArrayList<MenuInfo>();
		for(int i = 0; i < mMusicGenreList.length; i++) {
			menuInfo.add(new MenuInfo(getResources().getString(mMusicGenreList[i])));
		}
		mGenresAdapter = new MenuAdapter(this, menuInfo);
		if(mWhereFrom == 1 && Genres.getInstance() != null) {
			mSelectedGenreId = Genres.getInstance().genresMenuPosition();
			// Marks the chosen genre's menu entry as selected before the adapter first draws.
			menuInfo.get(mSelectedGenreId).state = MenuInfo.STATE_SELECTED;
			mGenresAdapter.selectedPositionUpdate(mSelectedGenreId);
		}else {
			menuInfo.get(mSelectedGenreId).state = MenuInfo.STATE_SELECTED;
		}

		mLvGenresList = (ListView) findViewById(R.id.lv_genres_list);
		mLvGenresList.setAdapter(mGenresAdapter);
		mLvGenresList.setOnItemClickListener(mOnGenresClickListener);
		setListDivider_dark(1);

		mRlGenreAlbumHeader = (RelativeLayout)findViewById(R.id.rl_add_track_genres_header);
		mRlGenreAlbumHeader.setVisibility(View.VISIBLE);
		mRlGenreAlbumDetailHeader = (RelativeLayout)findViewById(R.id.rl_add_track_genres_album_detail_header);
		mRlGenreAlbumDetailHeader.setVisibility(View.GONE);
		ImageView plusImage = (ImageView)findViewById(R.id.iv_select_all);
		// Both plus images share mHeaderClickListener, which branches on requestAlbumTrack.
		plusImage.setOnClickListener(mHeaderClickListener);
		
        mGenresAlbumAdapter = new GenresAblumListAdapter();
        mLvGenresAlbumList = (ListView)findViewById(R.id.lv_genres_album_list);
        mLvGenresAlbumList.setAdapter(mGenresAlbumAdapter);
        mLvGenresAlbumList.setOnItemClickListener(mOnGenresAlbumListClickListener);
		ImageView albumDetailplusImage = (ImageView)findViewById(R.id.iv_genres_album_detail_select_all);
		albumDetailplusImage.setOnClickListener(mHeaderClickListener);
        mGenresTrackAdapter = new GenresTrackListAdapter();
        mLvGenresTrackList = (ListView)findViewById(R.id.lv_genres_track_list);
        mLvGenresTrackList.setAdapter(mGenresTrackAdapter);
        mLvGenresTrackList.setOnItemClickListener(mOnGenresTrackListClickListener);

		mBtnDone = (Button)mVActionBar.findViewById(R.id.btn_done);
		mBtnDone.setOnClickListener(mDoneClickListener);
		// Done starts disabled even when stored rows exist; MyAlbumListAdapter.refresh or a drop
		// enables it once the panel is refreshed.
		mBtnDone.setEnabled(false);
		mBtnDone.setSelected(true);

		mMyAlbumListAdapter = new MyAlbumListAdapter(mBtnDone);
        mLvMyAlbumList = (ListView)findViewById(R.id.lv_myalbum_list);
        mLvMyAlbumList.setAdapter(mMyAlbumListAdapter);
        mLvMyAlbumList.setOnItemClickListener(mOnMyAlbumListClickListener);

        TextView tvMyAlbumListTitle = (TextView)findViewById(R.id.tv_my_album_title);
        tvMyAlbumListTitle.setText(getAlbumName());
        tvMyAlbumListTitle.setSelected(true);

        Button btnCancel = (Button)mVActionBar.findViewById(R.id.btn_cancel);
        btnCancel.setSelected(true);
        btnCancel.setOnClickListener(mCancelClickListener);

		setHeaderView();


	}

	/**
	 * Genre list divider: the dark divider drawable inset on the right by margin pixels, drawn 1
	 * pixel high.
	 */
	public void setListDivider_dark(int margin)
	{
		Drawable lineDrawable = null;
		lineDrawable = getResources().getDrawable(
				R.drawable.tw_preference_contents_list_divider_holo_dark);
		InsetDrawable lineInset = new InsetDrawable(lineDrawable, 0, 0,
				margin, 0);
		mLvGenresList.setDivider(lineInset);
		mLvGenresList.setDividerHeight(1);
	}

	private void setHeaderView() {

		mHeaderAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
		mHeaderAlbum = (TextView) findViewById(R.id.tv_genres_album_detail_title);
		mHeaderArtist = (TextView) findViewById(R.id.tv_genres_album_detail_subtitle);
		mHeaderRecord = (TextView) findViewById(R.id.tv_genres_album_detail_record_date);
		mHeaderCompany = (TextView) findViewById(R.id.tv_record_company);
	}

	/**
	 * Tries the cached image at the URL, then the URL with "_100" changed to "_175", then with
	 * "_175" changed to "_100", and finally the default art; a null URL returns null. Example:
	 * "a_175.jpg" tries a_175, a_175 again, then a_100.
	 */
	private Drawable getHeaderAlbumArt(String uri) {
		Drawable albumArt = null;

		if (uri != null) {
			albumArt = WebImage.getInstance().getCachedwebImage(uri);

			if (albumArt == null) {
				albumArt = WebImage.getInstance().getCachedwebImage(uri.replace("_100", "_175"));
				if (albumArt == null) {
					albumArt = WebImage.getInstance().getCachedwebImage(uri.replace("_175", "_100"));
					if (albumArt == null) {
						albumArt = this.getResources().getDrawable(R.drawable.musichub_album_art_small);
					}
				}
			}
		}
		return albumArt;
	}

	/**
	 * Resolves art only when the row has none yet, and stores the drawable found in the row's
	 * image so later calls reuse it. A null art URL makes getHeaderAlbumArt return null, and the
	 * default art is shown.
	 */
	private void updateHeaderAlbumArt(MyPlaylistTrack genresAlbum) {
		if (genresAlbum != null && genresAlbum.image == null) {
			Drawable d = getHeaderAlbumArt(genresAlbum.albumArt);
			if (d != null) {
				genresAlbum.image = d;
				mHeaderAlbumArt.setImageDrawable(genresAlbum.image);
			} else if (genresAlbum.albumArt == null) {
				mHeaderAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
			} else {
				d = WebImage.getInstance().getCachedwebImage(genresAlbum.albumArt.replace("_100", "_175"));
				if (d!= null) {
					genresAlbum.image = d;
					mHeaderAlbumArt.setImageDrawable(genresAlbum.image);
				} else {
					d = WebImage.getInstance().getCachedwebImage(genresAlbum.albumArt.replace("_175", "_100"));
					if (d != null) {
						genresAlbum.image = d;
						mHeaderAlbumArt.setImageDrawable(genresAlbum.image);
					} else {
						mHeaderAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				}
			}
		}else {
			mHeaderAlbumArt.setImageDrawable(genresAlbum.image);
		}
	}

	/**
	 * Fills the detail header from an album row. Null album, artist or date fields leave the
	 * previous text in place, while the label is set even when null.
	 */
	private void updateHeaderView(MyPlaylistTrack genresAlbum) {

		updateHeaderAlbumArt(genresAlbum);

		// The release date is shown as stored; the album detail response converts it before
		// storing.
		String album = genresAlbum.album;
		if (album != null) {
			mHeaderAlbum.setText(album);
		}

		String artist = genresAlbum.artist;
		if (artist != null) {
			mHeaderArtist.setText(artist);
		}

		String releasedDate = genresAlbum.releaseDate;
		if (releasedDate != null) {
			mHeaderRecord.setText(releasedDate);
		}

		mHeaderCompany.setText(genresAlbum.label);
	}

	/**
	 * Resolves the header art once and caches it on the AlbumInfo.
	 */
	private void updateHeaderViewAlbumArt(AlbumInfo albumInfo) {
		if (albumInfo.m_Image == null) {
			albumInfo.m_Image = getHeaderAlbumArt(albumInfo.m_AlbumArtUrl);
		}

		mHeaderAlbumArt.setImageDrawable(albumInfo.m_Image);
	}

	/**
	 * Header for album info passed in the intent; unlike the row version, it converts the release
	 * date here and skips a null label.
	 */
	private void updateHeaderView(AlbumInfo albumInfo) {

		if(albumInfo != null) {
			updateHeaderViewAlbumArt(albumInfo);

			String album = albumInfo.m_AlbumTitle;
			if (album != null) {
				mHeaderAlbum.setText(album);
			}

			String artist = albumInfo.m_Artist;
			if (artist != null) {
				mHeaderArtist.setText(artist);
			}

			String releasedDate = albumInfo.m_ReleaseDate;
			if (releasedDate != null) {
				mHeaderRecord
						.setText(Utils.convertDateFormat(releasedDate));
			}

			String label = albumInfo.m_Label;
			if (label != null) {
				mHeaderCompany.setText(label);
			}
		}
	}

	/**
	 * A tap on the genre already selected does nothing. Otherwise it leaves detail mode, clears
	 * both album flags, shows the spinner and requests the new genre's top and new albums.
	 */
	private OnItemClickListener mOnGenresClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long rowId) {
			if (mGenresAdapter.getSelectedPosition() != pos) {
				mSelectedGenreId = pos;
				mGenresAdapter.selectedPositionUpdate(pos);
				requestAlbumTrack = false;
				bFinishedTopGenreAlbums = false;
				bFinishedNewGenreAlbums = false;
				showLoading(mLlShowLoading, mLvGenresAlbumList);
				getGenreTopAlbums(mMusicGenreTagId[mSelectedGenreId], 1);
				getGenreNewAlbums(mMusicGenreTagId[mSelectedGenreId], 1);
			}
		}
	};

	/**
	 * Opens an album's detail: up to three requests for header art (only when the row lacks an
	 * image), album detail and track list. The load counter is reset so the spinner hides once
	 * detail and tracks have both answered; the art does not count.
	 */
	private OnItemClickListener mOnGenresAlbumListClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
			requestAlbumTrack = true;
			genresAlbum = mGenresAlbums.get(pos);
			mAlbumId = Long.toString(genresAlbum.albumId);
			bFinishedTopGenreAlbums = false;
			bFinishedNewGenreAlbums = false;
			bFinishedGenreTracks = false;
			mAlbumDetailLoadDataCount = 0;
			showLoading(mLlShowLoading, mLvGenresAlbumList);

			if(genresAlbum.image == null) {
				ArrayList<AlbumInfo> datas = new ArrayList<AlbumInfo>();
				AlbumInfo albumInfo = new AlbumInfo();
				albumInfo.m_AlbumArtUrl = genresAlbum.albumArt;
				datas.add(albumInfo);

				ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
				imageData.addAll(datas);
				mRequestIdAlbumDetailImage = mContentProviderHelper.requestImage(imageData);
			}
			
			Bundle dataAlbumDetail = new Bundle();
			dataAlbumDetail.putString("album_id", mAlbumId);

			mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_DETAIL, dataAlbumDetail);

			Bundle data = new Bundle();
			data.putString("album_id", mAlbumId);
			mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK, data);

		}
	};

	/**
	 * Appends the tapped track to the panel and marks the check entry at the same position when
	 * one exists.
	 */
	private OnItemClickListener mOnGenresTrackListClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
			boolean isLastList = false;
			if(mLvMyAlbumList.getCount() != 0) {
				isLastList = true;
			}
			mMyAlbumlistTracks.add(mGenresTracks.get(pos));
			if(mSelectCheck.get(mSelectedGenreId).size() > pos) {
				mSelectCheck.get(mSelectedGenreId).set(pos, true);
			}
			mGenresTrackAdapter.refresh();
			mMyAlbumListAdapter.refresh();
			if(isLastList) {
				mLvMyAlbumList.setSelection(mLvMyAlbumList.getCount() - 1);
			}else {
				mLvMyAlbumList.setSelection(0);
			}
		}
	};

	/**
	 * Starts a drag from a panel row; processDrop reads the dragged row back from the event's
	 * local state.
	 */
	private OnItemLongClickListener mOnMyAlbumListItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			ClipData dragData = ClipData.newPlainText("MusicHub", "drag");

			MyDragShadowBuilder myShadow = new MyDragShadowBuilder(v, mContext);

			// The dragged track travels as the local state
			v.startDrag(dragData,
					myShadow,
					(MyPlaylistTrack)parent.getAdapter().getItem(position),
					0
					);
			return true;
		}
	};

	/**
	 * Removing a row below mOriginalAlbumSize records it for deletion on save; added rows are
	 * simply dropped.
	 */
	private OnItemClickListener mOnMyAlbumListClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
			if(pos < mOriginalAlbumSize) {
				mRemoveTracks.add(mMyAlbumlistTracks.get(pos));
				mOriginalAlbumSize--;
			}
			mMyAlbumlistTracks.remove(pos);
			mMyAlbumListAdapter.refresh();
		}
	};

	/**
	 * Shows mGenresAlbums; refresh rebuilds that list from the raw top and new results before
	 * redrawing.
	 */
	public class GenresAblumListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public GenresAblumListAdapter() {
	        mInflater = LayoutInflater.from(mContext);
	    }
	    @Override
	    public int getCount() {
	        return mGenresAlbums.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return mGenresAlbums.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.my_album_add_track_genres_album_row, null);
	            holder = new ViewHolder();
                holder.ivAlbumArt = (ImageView)convertView.findViewById(R.id.track_albumcover);
                holder.ivRank = (ImageView)convertView.findViewById(R.id.track_rank);
                holder.tvNumber = (TextView)convertView.findViewById(R.id.track_number);
                holder.tvTitle = (TextView)convertView.findViewById(R.id.track_line1);
                holder.tvSubTitle = (TextView)convertView.findViewById(R.id.track_line2);
                holder.ivAdd = (ImageView)convertView.findViewById(R.id.iv_add_track);
                holder.tvCount = (TextView)convertView.findViewById(R.id.track_count);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
	        // The cached drawable is looked up only until found, then kept in the row with
	        // hasAlbumArt set, so a refresh after an image-updated broadcast shows newly cached
	        // art.
	        final MyPlaylistTrack item = mGenresAlbums.get(position);
	        Drawable d = null;

	        if (item.image != null && item.hasAlbumArt == true) {
	        	holder.ivAlbumArt.setBackgroundDrawable(item.image);
	        } else {
	        	d = WebImage.getInstance().getCachedwebImage(item.albumArt);
				if (d != null) {
					item.image = d;
					item.hasAlbumArt = true;
					holder.ivAlbumArt.setBackgroundDrawable(item.image);
				} else {
					holder.ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
				}
	        }
	        holder.ivAlbumArt.setScaleType(ImageView.ScaleType.FIT_XY);
	        holder.ivRank.setVisibility(View.GONE);
	        holder.tvNumber.setVisibility(View.GONE);

	        // Album rows (type 1) show album and artist; track rows show the title and "artist /
	        // album".
	        if(item.albumTrackType == 1) {
	        	holder.tvTitle.setText(item.album);
				holder.tvSubTitle.setText(item.artist);
	        }else {
	        	holder.tvTitle.setText(item.title);
				holder.tvSubTitle.setText(item.artist+" / "+item.album);
	        }
	        // The add icon fetches the track list of this one album; when it arrives, the receiver
	        // replaces any rows of that album already in the panel.
	        holder.ivAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
			        mAddingDialog = ProgressDialogHelper.show(AddTrack.this, "", getText(R.string.adding_to_album), true, mHandlerResultCancelPopup);
			  		Bundle data = new Bundle();
					mAlbumIds.clear();
					mAlbumIds.add(Long.toString(item.albumId));
			  		data.putStringArrayList("album_list_ids", mAlbumIds);
			  		mRequestIdAlbumTrackList = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK_LIST, data);
				}
			});
	        holder.tvCount.setVisibility(View.VISIBLE);
	        // songs is filled by the songs-updated broadcast and parsed as an int: above 1 uses
	        // the plural string, so "1" and "0" use the singular one; while null, a placeholder
	        // text is shown.
	        if(item.songs != null) {
        		if(Integer.parseInt(item.songs) > 1) {
	        		holder.tvCount.setText(String.format(mContext.getString(R.string.songs), Integer.parseInt(item.songs)));
	        	}else {
	        		holder.tvCount.setText(String.format(mContext.getString(R.string.song), Integer.parseInt(item.songs)));
	        	}
	        }else {
        		holder.tvCount.setText(R.string.song_count_ready);
	        }
	        return convertView;
	    }

	    /**
	     * With where_from 1, the top list is copied only if non-empty, so an empty result keeps
	     * the old rows. Otherwise the top albums come first, followed by new albums not already
	     * among them. Example: top ids [5, 7] and new ids [7, 9] give [5, 7, 9].
	     */
	    public void refresh() {
	    	if(mWhereFrom == 1) {
	    		if(mGenresTopTracks.size() > 0) {
		    		mGenresAlbums.clear();
		    		mGenresAlbums.addAll(mGenresTopTracks);
	    		}
			}else {
	    		{
		    		mGenresAlbums.clear();
		    		mGenresAlbums.addAll(mGenresTopTracks);
		    		for (MyPlaylistTrack album : mGenresNewTracks) {
		    			// a new album among the genre's top albums is listed there already
		    			boolean listed = false;
		    			for (MyPlaylistTrack top : mGenresTopTracks) {
		    				listed |= top.albumId == album.albumId;
		    			}
		    			if (!listed) {
		    				mGenresAlbums.add(album);
		    			}
		    		}
	    		}
			}
	    	this.notifyDataSetChanged();
	    }

	    class ViewHolder {
	        ImageView ivAlbumArt;
	        ImageView ivRank;
	        TextView tvNumber;
	        TextView tvTitle;
	        TextView tvSubTitle;
	        ImageView ivAdd;
	        TextView tvCount;
	    }
	}

	/**
	 * Shows titles from mGenresTracks, each row with an add icon.
	 */
	public class GenresTrackListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public GenresTrackListAdapter() {
	        mInflater = LayoutInflater.from(mContext);
	    }
	    @Override
	    public int getCount() {
	        return mGenresTracks.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return mGenresTracks.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.my_album_add_track_genres_track_row, null);
	            holder = new ViewHolder();
	            holder.tvTitle = (TextView)convertView.findViewById(R.id.track_line1);
	            holder.ivAdd = (ImageView)convertView.findViewById(R.id.iv_add_track);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }

			// The position is stored in the icon's tag and read back at click time, since the row
			// view is recycled and the tag is rewritten on each bind.
			holder.ivAdd.setTag(position);
			holder.ivAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = Integer.valueOf(v.getTag().toString());
					boolean isLastList = false;
					if(mLvMyAlbumList.getCount() != 0) {
						isLastList = true;
					}
					// Appends without touching mSelectCheck, unlike a tap on the row itself.
					mMyAlbumlistTracks.add(mGenresTracks.get(position));
					mGenresTrackAdapter.refresh();
					mMyAlbumListAdapter.refresh();
					if(isLastList) {
						mLvMyAlbumList.setSelection(mLvMyAlbumList.getCount() - 1);
					}else {
						mLvMyAlbumList.setSelection(0);
					}
				}
			});

			final MyPlaylistTrack item = mGenresTracks.get(position);
	        holder.tvTitle.setText(item.title);

	        return convertView;
	    }

	    public void refresh() {
	    	this.notifyDataSetChanged();
	    }

	    class ViewHolder {
	        ImageView ivAlbumArt;
	        ImageView ivRank;
	        TextView tvNumber;
	        TextView tvTitle;
	        TextView tvSubTitle;
	        ImageView ivAdd;
	    }

	}

	/**
	 * Shows mMyAlbumlistTracks and owns the Done button: refresh() enables it only for a non-empty
	 * panel, while refresh(boolean) changes only the drag placeholder's highlight.
	 */
	public class MyAlbumListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Button mBtnDone;
		private boolean mAddReady = false;
		public MyAlbumListAdapter(Button btnDone) {
	        mInflater = LayoutInflater.from(mContext);
	        mBtnDone = btnDone;
	    }

	    public void refresh() {
	    	if(mMyAlbumlistTracks.size() > 0) {
	    		mBtnDone.setEnabled(true);
	    	}else {
	    		mBtnDone.setEnabled(false);
	    	}
	    	this.notifyDataSetChanged();
	    }

	    public void refresh(boolean addReadey) {
	    	mAddReady = addReadey;
	    	this.notifyDataSetChanged();
	    }

	    @Override
	    public int getCount() {
	        return mMyAlbumlistTracks.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return mMyAlbumlistTracks.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Ids of album rows (type 1) in panel order, with duplicates kept; saveTracks uses an
	     * empty result to pick the track-only path.
	     */
	    public ArrayList<String> getSelectedAlbumIds() {

	    	ArrayList<String> albumIds = new ArrayList<String>();
	    	for(int i = 0; i < mMyAlbumlistTracks.size(); i++) {
	    		MyPlaylistTrack myPlaylistTrack = mMyAlbumlistTracks.get(i);
	    		if(myPlaylistTrack.albumTrackType == 1) {
					albumIds.add(Long.toString(myPlaylistTrack.albumId));
	    		}
	    	}

			return albumIds;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.my_album_add_track_my_album_row, null);
	            holder = new ViewHolder();
	            holder.tvTitle = (TextView)convertView.findViewById(R.id.track_line1);
	            holder.tvSubTitle = (TextView)convertView.findViewById(R.id.track_line2);
	            holder.ivDelete = (ImageView)convertView.findViewById(R.id.iv_delete_track);
	            holder.ivAdd = (ImageView)convertView.findViewById(R.id.iv_add);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }

			final MyPlaylistTrack item = mMyAlbumlistTracks.get(position);

	        // An album id of -1 marks the placeholder row shown while dragging
	        if(item.albumId == -1) {
	        	holder.tvTitle.setVisibility(View.GONE);
	        	holder.tvSubTitle.setVisibility(View.GONE);
	        	holder.ivDelete.setVisibility(View.GONE);
	        	holder.ivAdd.setVisibility(View.VISIBLE);
	        	// mAddReady is true between a drag entering and exiting the panel, which gives the
	        	// placeholder the focus background.
	        	if(mAddReady) {
	        		convertView.setBackgroundResource(R.drawable.sw_contents_list_focus);
	        	}else {
	        		convertView.setBackgroundResource(R.drawable.list_selector_holo_dark);
	        	}
	        }else {
	        	holder.ivAdd.setVisibility(View.GONE);
	        	holder.tvTitle.setVisibility(View.VISIBLE);
	        	holder.tvSubTitle.setVisibility(View.VISIBLE);
	        	holder.ivDelete.setVisibility(View.VISIBLE);
	        	// Same removal rule as a row tap: positions below mOriginalAlbumSize are recorded
	        	// for deletion.
	        	holder.ivDelete.setTag(position);
			    holder.ivDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = Integer.valueOf(v.getTag().toString());
						if(position < mOriginalAlbumSize) {
							mRemoveTracks.add(mMyAlbumlistTracks.get(position));
							mOriginalAlbumSize--;
						}
						mMyAlbumlistTracks.remove(position);
						mMyAlbumListAdapter.refresh();
					}
				});
		        if(item.albumTrackType == 1) {
		        	holder.tvTitle.setText(item.album);
					holder.tvSubTitle.setText(item.artist);
		        }else {
		        	holder.tvTitle.setText(item.title);
					holder.tvSubTitle.setText(item.artist+" / "+item.album);
		        }
		        convertView.setBackgroundResource(R.drawable.list_selector_holo_dark);
	        }
	        // Set on every bind, because the background resource set above can reset a view's
	        // padding.
	        convertView.setPadding(16, 0, 0, 1);

	        return convertView;
	    }

	    class ViewHolder {
	        TextView tvTitle;
	        TextView tvSubTitle;
	        ImageView ivDelete;
	        ImageView ivAdd;
	    }
	}

    // Dialog for hold on (hold on until adding track or cancel)
    public final Handler mHandlerResultCancelPopup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAddingDialog != null) {
                mAddingDialog.dismiss();
                mAddingDialog = null;
            }
            if (mAddDialog != null) {
                mAddDialog.dismiss();
                mAddDialog = null;
            }
            // Cancel pending requests
            mContentProviderHelper.cancelMessage(mRequestIdAlbumTrackList);
            mRequestIdAlbumTrackList = -1;
            mContentProviderHelper.cancelMessage(mRequestIdRemoveTrack);
            mRequestIdRemoveTrack = -1;
            mContentProviderHelper.cancelMessage(mRequestIdInsertPlaylist);
            mRequestIdInsertPlaylist = -1;
        }
    };

	/**
	 * Loads the stored rows in play_order; their count marks which panel positions are original
	 * rows.
	 */
	private void getPlaylistTrack() {
		mMyAlbumlistTracks.clear();
		mMyAlbumlistTracks.addAll(mDBController.queryMyPlaylist(mMyPlaylistID, "play_order"));
		mOriginalAlbumSize = mMyAlbumlistTracks.size();
	}

	/**
	 * The last panel row is the placeholder added at ACTION_DRAG_STARTED; it is replaced by the
	 * dragged row. If there is no local state, the placeholder is just removed.
	 */
	private void processDrop(DragEvent event) {
		mMyAlbumlistTracks.remove(mLvMyAlbumList.getCount()-1);
		MyPlaylistTrack myPlaylistTrack = (MyPlaylistTrack)event.getLocalState();
		if(myPlaylistTrack != null) {
			mMyAlbumlistTracks.add(myPlaylistTrack);
			mBtnDone.setEnabled(true);
		}
		mMyAlbumListAdapter.notifyDataSetChanged();
	}

    /**
     * Uses an appended placeholder row as the drop target for the whole drag: it is added on
     * start, highlighted while the drag is over the panel, swapped for the track on drop, and
     * removed at the end if nothing was dropped.
     */
    private OnDragListener mOnMyAlbumListDragListener = new OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {

        	boolean result = false;
            int action = event.getAction();
            switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
            	// Measured before the placeholder is appended, to choose between scrolling to the
            	// end and to the top.
            	boolean isLastList = false;
            	if(mLvMyAlbumList.getCount() != 0) {
            		isLastList = true;
            	}
                // Adds a placeholder row as the drop target
                result = mAcceptsDrag = true;
                mDrop = false;
        		mMyAlbumlistTracks.add(new MyPlaylistTrack(-1));
        		mMyAlbumListAdapter.refresh(false);
        		
        		if(isLastList) {
        			mLvMyAlbumList.setSelection(mLvMyAlbumList.getCount() - 1);
        		}else {
        			mLvMyAlbumList.setSelection(0);
        		}
        		
                if(mAcceptsDrag) {
                	v.invalidate();
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
            	// Returning true keeps the drag events coming to this listener.
            	result = mAcceptsDrag;
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                v.invalidate();
            	mMyAlbumListAdapter.refresh(true);
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                v.invalidate();
                mMyAlbumListAdapter.refresh(false);
                break;

            case DragEvent.ACTION_DROP:
                processDrop(event);
                result = true;
                mDrop = true;
                break;
            case DragEvent.ACTION_DRAG_ENDED:

                // Removes the placeholder row if nothing was dropped
                if(mDrop == false) {
                	// The adapter count equals the list size, so this removes the placeholder,
                	// which is the last row.
                	mMyAlbumlistTracks.remove(mLvMyAlbumList.getCount()-1);
                }
                mMyAlbumListAdapter.refresh(false);
                if(mAcceptsDrag) {
                	v.invalidate();
                }

                mDrop = false;
                break;
            default:
                result = mAcceptsDrag;
                break;
            }
            return result;
        }
    };

	/**
	 * Handles three actions. RESPONSE is routed by request id; IMAGE_UPDATED redraws art;
	 * SONGS_UPDATED fills song counts.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();
			if (action == null)
				return;

			if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
				Bundle b = intent.getExtras();
				if (b != null) {
					RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);
					// A failed response goes to handleError only when its id is one of this
					// screen's. A failure of another screen's request matches none of the ids
					// below and reaches only the loading check at the end.
					if (b.getBoolean("response_msg") == false && isOwnRequest(reqMessage)) {
						int errorCode = b.getInt("error_code");
						String errorMsg = b.getString("error_msg");
						handleError(errorCode, errorMsg);
					} else {
						if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdTopGenre)) {
							if(!mPause) {
								refreshView(RequestMessage.MH_REQ_ALBUM_GENRE_TOP, reqMessage.reqId, b);
							}
						}else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdNewGenre)) {
							if(!mPause) {
								refreshView(RequestMessage.MH_REQ_ALBUM_GENRE_NEW, reqMessage.reqId, b);
							}
						}else if (mContentProviderHelper.checkReqestId(reqMessage, MyAlbum.getmRequestIdAlbumList())) {
							if (mAddDialog != null) {
								mAddDialog.dismiss();
								mAddDialog = null;
							}
							String mMsgToast = b.getString("req_playlist_name");
							CharSequence s = String.format(getText(R.string.added_to).toString(), mMsgToast);
							AlertDialogHelper.showToast(AddTrack.this, s, Toast.LENGTH_SHORT);
							finish();

							if(mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM) {
								mMusicPlayHelper.updateList();

								Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
								sendBroadcast(i);
							}
						}else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail)) {
							if (!mPause) {
								AlbumInfo albumInfo = (AlbumInfo) ContentRepository.getData(reqMessage.reqId);
								if(albumInfo != null) {
									if(albumInfo.m_ReleaseDate != null)
										genresAlbum.releaseDate = Utils.convertDateFormat(albumInfo.m_ReleaseDate);
									genresAlbum.label = albumInfo.m_Label;
									updateHeaderView(genresAlbum);
									refreshAlbumTrack();
								}
							}
						}else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks)) {

							if(!mPause) {
								refreshView(RequestMessage.MH_REQ_ALBUM_TRACK, reqMessage.reqId, b);
							}

						}else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTrackList)) {

							// Rows of every requested album are removed before the tracks are
							// appended, so adding an album again replaces its rows. Example: 2
							// panel rows of album 42, then album 42's 10 tracks arrive → the 2 are
							// removed and 10 appended.
							@SuppressWarnings("unchecked")
							ArrayList<TrackInfo> trackInfo = (ArrayList<TrackInfo>) ContentRepository.getData(reqMessage.reqId);
							if(trackInfo != null) {
								for(String id : mAlbumIds) {
									long albumId = Long.valueOf(id);
									for(Iterator<MyPlaylistTrack> it = mMyAlbumlistTracks.iterator(); it.hasNext();) {
										MyPlaylistTrack track = it.next();
										if(albumId == track.albumId) {
											it.remove();
										}
									}
								}
								// Measured after the removal, to choose the scroll target.
								boolean isLastList = false;
								if(mLvMyAlbumList.getCount() != 0) {
									isLastList = true;
								}
								for(int i = 0; i < trackInfo.size(); i++) {
									MyPlaylistTrack myPlaylistTrack = new MyPlaylistTrack(trackInfo.get(i));
									mMyAlbumlistTracks.add(myPlaylistTrack);
								}
								mGenresAlbumAdapter.notifyDataSetChanged();
								mMyAlbumListAdapter.refresh();
								if(isLastList) {
									mLvMyAlbumList.setSelection(mLvMyAlbumList.getCount() - 1);
								}else {
									mLvMyAlbumList.setSelection(0);
								}
							}
							// The dialog is dismissed even when no data came back.
							if(mAddingDialog != null) {
					            mAddingDialog.dismiss();
					            mAddingDialog = null;
					        }

						}else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdInsertPlaylist)) {
							if (mAddDialog != null) {
								mAddDialog.dismiss();
								mAddDialog = null;
							}
							String mMsgToast = b.getString("req_playlist_name");
							CharSequence s = String.format(getText(R.string.added_to).toString(), mMsgToast);
							AlertDialogHelper.showToast(AddTrack.this, s, Toast.LENGTH_SHORT);
							finish();

							if(mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM) {
								mMusicPlayHelper.updateList();

								Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
								sendBroadcast(i);
							}
						}else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveTrack)) {
							boolean result = b.getBoolean("response_msg");
							if(result == true) {
								saveTracks();
								return;
							}
						}

						// The spinner hides only once both album lists have loaded; in detail mode
						// hideLoading then shows the track list.
						if(bFinishedTopGenreAlbums && bFinishedNewGenreAlbums) {
							hideLoading(mLlShowLoading, mLvGenresAlbumList);
						}
					}
				}
			} else if ( action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
				if(SLog.enabled) {
					SLog.i("Image Update");
				}
				// The album-detail art refreshes the header only while detail mode is still open;
				// any other image id redraws the album list.
				if(!mPause) {
					long reqImgId = intent.getLongExtra("request_id", -1);
					if (reqImgId == mRequestIdAlbumDetailImage) {
						if (requestAlbumTrack) {
							updateHeaderAlbumArt(genresAlbum);
						}
					}else {
						mGenresAlbumAdapter.refresh();				
					}
				}
			} else if ( action.equals("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED")) {
				// Each broadcast carries one album id and its count. request_id tells whether it
				// answers the top or the new list; only the first matching row is updated before
				// the merged list is rebuilt.
				long reqImgId = intent.getLongExtra("request_id", -1);
				if (reqImgId == mRequestIdTopAlbumSongs) {
					Bundle b = intent.getExtras();
					String reqAlbumId = b.getString("req_album_id");
					String reqAlbumSongs = b.getString("req_album_songs");
					boolean hasMatched = false;
					for (int i = 0; i < mGenresTopTracks.size() && !hasMatched; i++) {
						if (Long.toString(mGenresTopTracks.get(i).albumId).equals(reqAlbumId)) {
							mGenresTopTracks.get(i).songs = reqAlbumSongs;
							hasMatched = true;
						}
					}
					mGenresAlbumAdapter.refresh();
				}else if (reqImgId == mRequestIdNewAlbumSongs) {
					Bundle b = intent.getExtras();
					String reqAlbumId = b.getString("req_album_id");
					String reqAlbumSongs = b.getString("req_album_songs");
					boolean hasMatched = false;
					for (int i = 0; i < mGenresNewTracks.size() && !hasMatched; i++) {
						if (Long.toString(mGenresNewTracks.get(i).albumId).equals(reqAlbumId)) {
							mGenresNewTracks.get(i).songs = reqAlbumSongs;
							hasMatched = true;
						}
					}
					mGenresAlbumAdapter.refresh();
				}
			}
		}
	};
	
	/**
	 * True when the response's id equals any id this screen has stored, including the save id kept
	 * in MyAlbum.
	 */
	private boolean isOwnRequest(RequestMessage reqMessage) {
		return mContentProviderHelper.checkReqestId(reqMessage, mRequestIdTopGenre)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdNewGenre)
				|| mContentProviderHelper.checkReqestId(reqMessage, MyAlbum.getmRequestIdAlbumList())
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTrackList)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdInsertPlaylist)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveTrack);
	}

	/**
	 * On the first error while not paused, it sets mPause (so later errors skip this branch),
	 * dismisses the save dialog, shows a toast and finishes. A null message with a code other than
	 * the three handled shows no toast. When already paused, it only dismisses the save dialog.
	 */
	private void handleError(int errorCode, String errorMsg) {
		if(!mPause) {
			mPause = true;
			if(SLog.enabled) {
				SLog.i("Error Toast Display AddTrack errCode = " + errorCode);
			}
			
			if (mAddDialog != null) {
				mAddDialog.dismiss();
				mAddDialog = null;
			}
	
			if (errorMsg == null) {
				switch(errorCode) {
					case ErrorCode.ERROR_NETWORK:
						AlertDialogHelper.showToast(AddTrack.this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
						break;
					case ErrorCode.ERROR_UNKNOWN:
						AlertDialogHelper.showToast(AddTrack.this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
						break;
					case ErrorCode.ERROR_INVALID_REQUEST:
                        AlertDialogHelper.showToast(AddTrack.this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
						break;
				}
			} else {
				AlertDialogHelper.showToast(AddTrack.this, errorMsg, Toast.LENGTH_SHORT);
			}
			finish();
		}else {
			if (mAddDialog != null) {
				mAddDialog.dismiss();
				mAddDialog = null;
			}
		}
	}
	
	/**
	 * Applies a successful response, whose data ContentRepository returns for the request id.
	 * Album tracks replace mGenresTracks. Top and new albums are appended with false check
	 * entries, the merged list is refreshed, art and song counts are requested, and the list's
	 * flag is set.
	 */
	private void refreshView(int requestMsg, long requestId, Bundle b) {
		switch(requestMsg) {
		case RequestMessage.MH_REQ_ALBUM_TRACK:
			if(b.getBoolean("response_msg")) {
				@SuppressWarnings("unchecked")
				ArrayList<TrackInfo> datas = (ArrayList<TrackInfo>) ContentRepository.getData(requestId);
				if(datas != null) {
					mGenresTracks.clear();
					for(int i = 0; i < datas.size(); i++) {
						mGenresTracks.add(new MyPlaylistTrack(datas.get(i)));
					}
					// refreshAlbumTrack counts this as one of the two detail responses.
					mGenresTrackAdapter.refresh();
					refreshAlbumTrack();
				}
			}
			break;
		case RequestMessage.MH_REQ_ALBUM_GENRE_TOP:
			if (b.getBoolean("response_msg")) {
				@SuppressWarnings("unchecked")
				ArrayList<AlbumInfo> datas = (ArrayList<AlbumInfo>) ContentRepository.getData(requestId);
				if(datas != null) {
					for(int i = 0; i < datas.size(); i++) {
						mGenresTopTracks.add(new MyPlaylistTrack(datas.get(i)));
						mSelectCheck.get(mSelectedGenreId).add(false);
					}

					mGenresAlbumAdapter.refresh();
		    		ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
		    		imageData.addAll(datas);
		    		mRequestIdTopGenre = mContentProviderHelper.requestImage(imageData);
					ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
					itemData.addAll(datas);
					mRequestIdTopAlbumSongs = mContentProviderHelper.requestAlbumSongs(itemData);

					bFinishedTopGenreAlbums = true;
				}
			}
			break;
		case RequestMessage.MH_REQ_ALBUM_GENRE_NEW:
			if (b.getBoolean("response_msg")) {
				@SuppressWarnings("unchecked")
				ArrayList<AlbumInfo> datas = (ArrayList<AlbumInfo>) ContentRepository.getData(requestId);
				if(datas != null) {
					for(int i = 0; i < datas.size(); i++) {
						mGenresNewTracks.add(new MyPlaylistTrack(datas.get(i)));
						mSelectCheck.get(mSelectedGenreId).add(false);
					}

					mGenresAlbumAdapter.refresh();
					ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
		    		imageData.addAll(datas);
		    		mRequestIdNewGenre = mContentProviderHelper.requestImage(imageData);
					ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
					itemData.addAll(datas);
					mRequestIdNewAlbumSongs = mContentProviderHelper.requestAlbumSongs(itemData);
	
					bFinishedNewGenreAlbums = true;
				}
			}
			break;
		}
	}
	
	/**
	 * Hides the spinner when both detail responses have arrived, in either order. Example: tracks
	 * first → 1, detail next → 2, so the counter resets to 0 and the spinner hides.
	 */
	private void refreshAlbumTrack() {
		mAlbumDetailLoadDataCount++;
		if(mAlbumDetailLoadDataCount == 2) {
			mAlbumDetailLoadDataCount = 0;
			hideLoading(mLlShowLoading, mLvGenresAlbumList);
		}
	}

	/**
	 * Clears both raw lists, not just the top one; callers send this before getGenreNewAlbums, so
	 * both lists are empty before either response arrives.
	 */
	private void getGenreTopAlbums(String genre, int page) {
		mGenresTopTracks.clear();
		mGenresNewTracks.clear();
		Bundle b = new Bundle();
		b.putString("genre", genre);
		b.putInt("page", page);
		mRequestIdTopGenre = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_GENRE_TOP, b);
	}

	private void getGenreNewAlbums(String genre, int page) {
		Bundle b = new Bundle();
		b.putString("genre", genre);
		b.putInt("page", page);
		mRequestIdNewGenre = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_GENRE_NEW, b);
	}

	/**
	 * Shows the spinner and hides both the album and track lists; the album header stays visible
	 * only in album-list mode.
	 */
	private void showLoading(View progress, View content) {
		if (progress != null)
			progress.setVisibility(View.VISIBLE);

		if (content != null)
			content.setVisibility(View.GONE);
		
		if(mLvGenresTrackList != null) 
			mLvGenresTrackList.setVisibility(View.GONE);
		if(requestAlbumTrack) {
			mRlGenreAlbumHeader.setVisibility(View.GONE);
			mRlGenreAlbumDetailHeader.setVisibility(View.GONE);
		}else {
			mRlGenreAlbumHeader.setVisibility(View.VISIBLE);
			mRlGenreAlbumDetailHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the spinner and shows either the track list with the detail header or the album list
	 * with its header, scrolled to the top.
	 */
	private void hideLoading(View progress, ListView content) {
		if (progress != null)
			progress.setVisibility(View.GONE);

		if(requestAlbumTrack) {
			if (content != null)
				content.setVisibility(View.GONE);
			
			if(mLvGenresTrackList != null) {
				mLvGenresTrackList.setVisibility(View.VISIBLE);
				mLvGenresTrackList.setSelection(0);
			}
			mRlGenreAlbumHeader.setVisibility(View.GONE);
			mRlGenreAlbumDetailHeader.setVisibility(View.VISIBLE);
		}else {
			if (content != null) {
				content.setVisibility(View.VISIBLE);
				content.setSelection(0);
			}
			if(mLvGenresTrackList != null) 
				mLvGenresTrackList.setVisibility(View.GONE);

			mRlGenreAlbumHeader.setVisibility(View.VISIBLE);
			mRlGenreAlbumDetailHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Landscape puts the two panels side by side: the browse panel takes the remaining width
	 * (width 0, weight 1) and the playlist panel is 314 px wide. Portrait stacks them with weights
	 * 1 and 2.5. The shadow margin and padding go on the side facing the other panel.
	 */
	private void autoShowSelectPannel() {

		LinearLayout llGenresAlbum = (LinearLayout)findViewById(R.id.ll_genres_album_list);
		LinearLayout llMyAlbum = (LinearLayout)findViewById(R.id.ll_myalbum_list);
		int paddingSpace = this.getResources().getDimensionPixelSize(R.dimen.add_album_frame_padding);

		LinearLayout.LayoutParams lprMyAlbum = (LinearLayout.LayoutParams)llMyAlbum.getLayoutParams();

		if(Utils.isLandscape(this)) {
			mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams paramsGenresAlbum = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			LinearLayout.LayoutParams paramsMyAlbum = new LinearLayout.LayoutParams(314, RelativeLayout.LayoutParams.MATCH_PARENT);
			paramsMyAlbum.leftMargin = lprMyAlbum.leftMargin;
			llGenresAlbum.setLayoutParams(paramsGenresAlbum);
			llMyAlbum.setLayoutParams(paramsMyAlbum);

			llGenresAlbum.setPadding(paddingSpace, paddingSpace, 0, paddingSpace);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llMyAlbum.getLayoutParams();
			int left = getResources().getDimensionPixelSize(R.dimen.add_album_shadow_margin);
			lp.setMargins(left, 0, 0, 0);
			llMyAlbum.setLayoutParams(lp);
			llMyAlbum.setBackgroundResource(R.drawable.music_add_contents_list_bg_h);
			left = getResources().getDimensionPixelSize(R.dimen.add_album_shadow_padding);
			llMyAlbum.setPadding(left, paddingSpace, paddingSpace, paddingSpace);

		} else {
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams paramsGenresAlbum = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			LinearLayout.LayoutParams paramsMyAlbum = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 2.5f);
			paramsMyAlbum.leftMargin = lprMyAlbum.leftMargin;
			llGenresAlbum.setLayoutParams(paramsGenresAlbum);
			llMyAlbum.setLayoutParams(paramsMyAlbum);

			llGenresAlbum.setPadding(paddingSpace, paddingSpace, paddingSpace, 0);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llMyAlbum.getLayoutParams();
			int top = getResources().getDimensionPixelSize(R.dimen.add_album_shadow_margin);
			lp.setMargins(0, top, 0, 0);
			llMyAlbum.setLayoutParams(lp);
			llMyAlbum.setBackgroundResource(R.drawable.music_add_contents_list_bg);
			top = getResources().getDimensionPixelSize(R.dimen.add_album_shadow_padding);
			llMyAlbum.setPadding(paddingSpace, top, paddingSpace, paddingSpace);
		}
	}
	
	/**
	 * Only logs a locale change; no view is updated.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
			}
		}
	};

	/**
	 * Listens for the content responses, registered through HubUtil as not exported; onDestroy
	 * unregisters it.
	 */
	private void setBroadcastReceiver() {
		IntentFilter intentFlter = new IntentFilter();

		intentFlter
				.addAction("com.samsung.music.contentProvider.RESPONSE");
		intentFlter
				.addAction("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
		intentFlter
				.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");		
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, intentFlter);

	}
	
	/**
	 * Finds the target playlist's name among stored playlists other than now-playing, and returns
	 * an empty string if the id is not found.
	 */
	private String getAlbumName() {
		
		ArrayList<MyPlaylist> myPlayLists = new ArrayList<MyPlaylist>();
		myPlayLists.clear();
		myPlayLists.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());   		
		for(int i = 0; i < myPlayLists.size(); i++) {
			if(mMyPlaylistID == myPlayLists.get(i).id) {
				return myPlayLists.get(i).name;
			}
		}
		return "";
	}
}
