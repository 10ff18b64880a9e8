/*
 * Shows the device's tracks as a list grouped under letter separator rows, loaded through an
 * asynchronous content-provider request. Each onResume rebuilds the layout, registers receivers,
 * shows a loading view and sends MH_REQ_MY_GALAXY_MUSIC. mContentReceiver accepts only the
 * response whose id matches mRequestIdGalaxyMusic, copies the tracks into mGalaxyMusicTrack (the
 * same list object the adapter wraps), inserts separator rows and hides the loading view. When the
 * index bar asks for a section, the adapter searches that list and fills static second-letter
 * arrays, which the public getters expose afterwards.
 */
package com.samsung.music.screen.mymusic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.utils.CacheImage;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.IndexBar;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class MyGalaxyMusic extends Activity {
	/**
	 * Values compared with mMusicPlayHelper.getListByIndex() to pick which field (title, artist or
	 * album) the index search reads; mLisyByTitle is also sent to DeleteList as the selected
	 * position.
	 */
	private static final int mLisyByTitle = 0;
	private static final int mListbyArtist = 1;
	private static final int mListByAlbum = 2;

	private LinearLayout mLlMyGalaxyMusic;
	private ListView mLvMyGalaxyMusic;
	private MyDeviceMusicAdapter mMyGalaxyMusicListAdapter;
	private TextView mAlbumName;
	private MusicPlayHelper mMusicPlayHelper;
	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Id of the latest list request; a response with any other id is ignored, and each new request
	 * overwrites it.
	 */
	private long mRequestIdGalaxyMusic;
	/**
	 * Holds track rows and separator rows together, told apart by m_SeperateType; the adapter
	 * holds this same object, so contents must be replaced in place, never by assigning a new
	 * list.
	 */
	private ArrayList<CommonStructure.TrackInfo> mGalaxyMusicTrack = new ArrayList<CommonStructure.TrackInfo>();

	private RelativeLayout mRlShowLoading;

	/**
	 * Static state shared by every instance; mSecondSection and mSecondSectionIndex stay null
	 * until the first index search reaches setCharForSecondSection.
	 */
	private static int mNextSection;
	private static char[] mSecondSection;
	private static int[] mSecondSectionIndex;
	private static int secondsectionCount = 0;
	/**
	 * Row to jump to for the last requested section; it keeps its previous value when a search
	 * finds nothing.
	 */
	private static int mFinalSelectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SLog.printAppInfo(this);

		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);

		// receiver
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Registered here and unregistered in onDestroy, so locale changes are still seen while
		// the activity is paused.
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mSystemReceiver);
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

	@Override
	protected void onResume() {
		super.onResume();

		// The layout is inflated again on every resume, so setViews must follow to rebind each
		// view field and attach a new adapter to the existing list.
		setContentView(R.layout.my_galaxy_music_list);

		setViews();

		// Reset here and set to true only once a non-null response has filled the list.
		MyMusic.setbFinishedMyGalaxyMusic(false);

		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_MYGALAXYMUSIC);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("menu_item_run_selected");
		filter.addAction("com.samsung.music.PLAYER");
		// Registered here and unregistered in onPause; the two calls must stay paired, or
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		// Media Receiver
		IntentFilter mediaReceiverfilter = new IntentFilter();
		// Media scanner broadcasts carry a file URI, and a filter without a matching data scheme
		// would not match them.
		mediaReceiverfilter.addDataScheme("file");
		mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);

		registerReceiver(mMediaReceiver, mediaReceiverfilter);

		MusicHub.getInstance().setOptionMenu();

		// Loading stays visible until mContentReceiver gets the matching response and calls
		// hideLoading.
		showLoading(mRlShowLoading, mLvMyGalaxyMusic, mLlMyGalaxyMusic);

		Bundle b = new Bundle();
		b.putInt("order_by", 0);
		b.putString("select_id", null);
		// The returned id is what checkReqestId later compares against the response.
		mRequestIdGalaxyMusic = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_GALAXY_MUSIC,
				b);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Both receivers come from onResume; the locale receiver stays registered until onDestroy.
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mMediaReceiver);
	}

	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Orientation is worked out from the display's height and width, not from newConfig; a
		// taller display selects portrait.
		if (getWindowManager().getDefaultDisplay().getHeight() > getWindowManager().getDefaultDisplay().getWidth()) {
			mIndexBar.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		} else {
			mIndexBar.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// When DPAD left is released while the list has focus, announce that focus leaves the list.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (mLvMyGalaxyMusic != null && mLvMyGalaxyMusic.isFocused()) {
					Intent intent = new Intent();
					intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
					sendBroadcast(intent);
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Reached through the "menu_item_run_selected" broadcast; only the delete-list item on this
	 * screen does anything, opening DeleteList with position mLisyByTitle (0).
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int selectedMenu) {

		switch (currentScreen) {
		case NavigationManager.SCREEN_MYGALAXYMUSIC:
			switch (selectedMenu) {
			case R.id.menu_delete_list:
				Intent intentDeleteList = new Intent(this, DeleteList.class);
				intentDeleteList.putExtra("myAlbumSelectedPosition", mLisyByTitle);
				MyGalaxyMusic.this.startActivity(intentDeleteList);
				break;

			default:
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Must run after setContentView. It creates a new adapter around mGalaxyMusicTrack each time,
	 * so existing rows show again once the adapter is refreshed.
	 */
	private void setViews() {

		mLlMyGalaxyMusic = (LinearLayout) findViewById(R.id.ll_my_galaxy_music);
		mAlbumName = (TextView) findViewById(R.id.tv_album_name);
		mIndexBar = (IndexBar) findViewById(R.id.indexbar);
		mIndexBar.setParent(MyGalaxyMusic.this, 0);
		mMyGalaxyMusicListAdapter = new MyDeviceMusicAdapter(this, 0, mGalaxyMusicTrack);
		mLvMyGalaxyMusic = (ListView) findViewById(R.id.lv_common);
		mLvMyGalaxyMusic.setAdapter(mMyGalaxyMusicListAdapter);
		mLvMyGalaxyMusic.setOnItemClickListener(mTrackClickListener);
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_my_galaxy_music_loading);
	}

	/**
	 * Options are disabled while loading. The list becomes INVISIBLE, so it keeps its layout
	 * space, while the header becomes GONE; null views are skipped.
	 */
	private void showLoading(View progress, View content, View header) {

		MusicHub.setbEnableOption(false);

		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}

		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}

		if (header != null) {
			header.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-enables options and shows the content, then chooses between the empty state and the index
	 * bar. The list cannot hold only separators, because separators are inserted only when tracks
	 * exist.
	 */
	private void hideLoading(View progress, View content, View header) {

		MusicHub.setbEnableOption(true);

		if (progress != null) {
			progress.setVisibility(View.GONE);
		}

		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}

		if (header != null) {
			header.setVisibility(View.VISIBLE);
		}

		// The list is present ?
		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);

		// An empty list shows the no-track views and hides the index bar.
		if (mGalaxyMusicTrack.size() <= 0) {
			ivNoTrack.setVisibility(View.VISIBLE);
			tvNoTrack.setVisibility(View.VISIBLE);
			mIndexBar.setVisibility(View.GONE);
		} else {
			showIndexbar();
			mIndexBar.setVisibility(View.VISIBLE);
			ivNoTrack.setVisibility(View.GONE);
			tvNoTrack.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks up the index bar again, binds it to the list and installs a handler; the handler is
	 * created on the calling (UI) thread, so its messages run there.
	 */
	private void showIndexbar() {

		mIndexBar = (IndexBar) findViewById(R.id.indexbar);
		mIndexBar.setParent(MyGalaxyMusic.this, 0);
		mIndexBar.setStateIndexBar(true);

		if (getWindowManager().getDefaultDisplay().getHeight() > getWindowManager().getDefaultDisplay().getWidth()) {
			mIndexBar.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		} else {
			mIndexBar.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
		mIndexBar.setListView(mLvMyGalaxyMusic);
		mIndexBar.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				RelativeLayout rSingle = (RelativeLayout) findViewById(R.id.rl_focus_single_searchIndex);
				RelativeLayout rDouble = (RelativeLayout) findViewById(R.id.rl_focus_double_searchIndex);

				// Message 0 hides both index focus overlays, and message 1 makes the index bar
				// visible again; any other message is ignored.
				switch (msg.what) {

				case 0:
					rSingle.setVisibility(View.GONE);
					rDouble.setVisibility(View.GONE);
					break;

				case 1:

					mIndexBar.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		});

	}

	/**
	 * Separator rows ignore clicks. For a track row, the list row index is converted to its index
	 * among tracks only, and that index is sent to the mini player with the playlist type and id.
	 */
	private AdapterView.OnItemClickListener mTrackClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

			if (mGalaxyMusicTrack.get(position).m_SeperateType == MyDeviceMusicAdapter.TYPE_TRACK) {
				DBController.MyPlaylistTrack track = new DBController.MyPlaylistTrack(mGalaxyMusicTrack.get(position),
						1);

				// Example: for rows [A, t, t, B, t], a click at position 4 subtracts the two
				// separators at 0 and 3, sending index 2.
				int listPosition = mMyGalaxyMusicListAdapter.getItemPosition(position);

				/* for MiniPlayer */

				Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
				intent.putExtra("mini_player_add_track", track);
				intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_MY_GALAXY_MUSIC);
				intent.putExtra("playlist_id", MusicPlayHelper.PLAYLIST_MY_GALAXY_MUSIC_ID);
				intent.putExtra("playlist_index", listPosition);
				MyGalaxyMusic.this.sendBroadcast(intent);

			}
		}
	};

	/**
	 * Assigned in setViews and again in showIndexbar; it is null before the first onResume.
	 */
	IndexBar mIndexBar = null;

	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				if (SLog.enabled) {
					SLog.d("galaxy mContentReceiver action = " + action);
				}

				if (action != null) {
					if (SLog.enabled) {
						SLog.d("galaxy mContentReceiver action = " + action);
					}

					if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {

						Bundle b = intent.getExtras();
						if (b != null) {
							RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);

							// Requests issued earlier, including those replaced after a media
							// scan, are dropped here.
							if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGalaxyMusic)) {
								// The list is replaced only on a successful, non-null response.
								// clear plus addAll keeps the same object the adapter holds.
								if (b.getBoolean("response_msg")) {
									ArrayList<CommonStructure.TrackInfo> datas = (ArrayList<CommonStructure.TrackInfo>) ContentRepository
											.getData(reqMessage.reqId);

									if (datas != null) {

										mGalaxyMusicTrack.clear();
										mGalaxyMusicTrack.addAll(datas);

										refreshMyGalaxyMusic();

										MyMusic.setbFinishedMyGalaxyMusic(true);
									}
								}
								// Runs for any response with the matching id, failed ones too, so
								// the loading view never stays up after a reply.
								hideLoading(mRlShowLoading, mLvMyGalaxyMusic, mLlMyGalaxyMusic);
							}
						}
					} else if (action.equals("com.samsung.music.PLAYER")) {
						// A redraw is enough for player changes, because getView reads the playing
						// track and player state on each draw.
						mMyGalaxyMusicListAdapter.refresh();
					} else if (action.equals("menu_item_run_selected")) {
						// Missing extras default to -1, which falls through to the default
						// branches.
						final int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
						final int selectedMenu = intent.getIntExtra("menu_item_selected", -1);

						musicHubOnOptionsItemSelected(currentScreen, selectedMenu);
					}
				}
			}
		}
	};

	/**
	 * Inserts separator rows into mGalaxyMusicTrack, then redraws. The header count is taken
	 * before insertion, so it counts tracks only. Every title must be non-empty, because its first
	 * character is read.
	 */
	private void refreshMyGalaxyMusic() {

		int size = mGalaxyMusicTrack.size();
		mAlbumName.setText(getText(R.string.my_galaxy_music) + " (" + size + ")");

		boolean bFindOthers = false;
		char tempChar = 0;
		CommonStructure.TrackInfo seperation = new CommonStructure.TrackInfo();
		if (size > 0) {
			// tracklist
			for (int i = 0; i < mGalaxyMusicTrack.size(); i++) {

				// The loop re-reads size() each pass because insertions make the list grow.
				char nowChar = mGalaxyMusicTrack.get(i).m_TrackTitle.toUpperCase().charAt(0);
				// Only letter initials start a letter group. A new separator is added whenever the
				// initial differs from the last letter seen, so a sorted list gets one separator
				// per letter.
				if (nowChar >= 'A' && (nowChar <= 'Z' || nowChar >= 'a') && nowChar <= 'z') {
					if (tempChar != nowChar) {
						tempChar = nowChar;
						// add the separator row
						seperation = new CommonStructure.TrackInfo();
						// Separator type is the letter's offset plus one: 'A' gives 1 and 'Z'
						// gives 26; 0 is kept for the single others label.
						seperation.m_SeperateType = tempChar - 65 + 1;
						mGalaxyMusicTrack.add(i, seperation);
						// After the insert the track sits at i+1, so advancing i lets the loop
						// move past it rather than read it again.
						++i; // skip the inserted row
					}
				} else {
					// create the others section
					if (!bFindOthers) {// create a label

						seperation = new CommonStructure.TrackInfo();
						seperation.m_SeperateType = 0;
						// Without an index bump, the loop's next pass re-reads the shifted track;
						// bFindOthers is already true then, so nothing more is added. Example:
						// "apple","Avocado","bean","1up" become [1, apple, Avocado, 2, bean, 0,
						// 1up].
						mGalaxyMusicTrack.add(i, seperation);
						bFindOthers = true;
					}
				}
			}
		}
		mMyGalaxyMusicListAdapter.refresh();
	}

	/**
	 * Draws track and label rows from the shared list and serves as the index bar's
	 * SectionIndexer, mapping a character code to a row.
	 */
	public class MyDeviceMusicAdapter extends ArrayAdapter<CommonStructure.TrackInfo> implements SectionIndexer {

		private Context mContext;
		private ArrayList<CommonStructure.TrackInfo> mMyDeviceMusicTrack;
		private LayoutInflater mInflater;
		class ViewHolderTrack {
			ImageView ivAlbumArt;
			TextView tvTitle;
			TextView tvSubTitle;
			ImageView ivPlayingEq;
		}

		class ViewHolderLabel {
			TextView tvLabel;
		}

		/**
		 * Marks a track row; separator rows carry 0 to 26 instead.
		 */
		public static final int TYPE_TRACK = -1;

		/**
		 * Label rows report their separator type (0–26), which is within this count. Track rows
		 * report -1, which ListView treats as ITEM_VIEW_TYPE_IGNORE and does not keep for
		 * recycling.
		 */
		public int getViewTypeCount() {
			return 29;
		}

		public MyDeviceMusicAdapter(Context context, int textViewResourceId, ArrayList<CommonStructure.TrackInfo> object) {
			super(context, textViewResourceId, object);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mMyDeviceMusicTrack = object;
		}

		@Override
		public int getCount() {
			return mMyDeviceMusicTrack.size();
		}

		@Override
		public CommonStructure.TrackInfo getItem(int position) {
			return mMyDeviceMusicTrack.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return mMyDeviceMusicTrack.get(position).m_SeperateType;
		}

		/**
		 * Counts the separators at or before position and subtracts them, turning a row index into
		 * a zero-based track index.
		 */
		public int getItemPosition(int position) {
			int iReturnPosition = position;
			for (int i = 0; i <= position; i++) {
				if (mMyDeviceMusicTrack.get(i).m_SeperateType != TYPE_TRACK) {
					--iReturnPosition;
				}
			}

			return iReturnPosition;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		/**
		 * Chooses the row layout by m_SeperateType, using a separate view holder for track rows
		 * and for label rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			CommonStructure.TrackInfo info = mMyDeviceMusicTrack.get(position);

			// check whether it is a track row or a label row
			if (info.m_SeperateType == TYPE_TRACK) {

				ViewHolderTrack holderTrack;

				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.my_galaxy_music_list_row, null);
					holderTrack = new ViewHolderTrack();
					holderTrack.ivAlbumArt = (ImageView) convertView.findViewById(R.id.iv_album_art);
					holderTrack.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
					holderTrack.tvSubTitle = (TextView) convertView.findViewById(R.id.track_line2);
					holderTrack.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
					convertView.setTag(holderTrack);
				} else {
					holderTrack = (ViewHolderTrack) convertView.getTag();
				}

				CacheImage mCacheImage = CacheImage.getInstance();

				// Album art is looked up in order: cached image by URL, then downloaded art by
				// album title, then a default thumbnail. A found image is stored on the TrackInfo
				// so later draws skip the lookup.
				if (info.m_Image == null) {
					Drawable bd = mCacheImage.getImage(info.m_AlbumArtUrl);
					if (bd != null) {
						info.m_Image = bd;
						holderTrack.ivAlbumArt.setImageDrawable(info.m_Image);
					} else {
						Drawable downloadAlbumArt = Utils.getDownloadAlbumArt(info.m_AlbumTitle, true);

						if (downloadAlbumArt != null) {
							info.m_Image = downloadAlbumArt;
							holderTrack.ivAlbumArt.setImageDrawable(info.m_Image);
						} else {
							// The default thumbnail is one of five, picked by album id mod 5;
							// m_AlbumID must parse as an integer. It is not stored, so the lookup
							// repeats on later draws.
							holderTrack.ivAlbumArt.setImageResource(Utils.getDefaultThumbnailSmallResourceId(Integer
									.parseInt(info.m_AlbumID) % 5));
						}
					}

				} else {
					holderTrack.ivAlbumArt.setImageDrawable(info.m_Image);
				}

				holderTrack.tvTitle.setText(info.m_TrackTitle);

				holderTrack.tvSubTitle.setText(info.m_Artist + " / " + info.m_AlbumTitle);

				// The equalizer image's drawable must be an AnimationDrawable, or this cast
				// throws.
				final AnimationDrawable aniPlatingEq = (AnimationDrawable) holderTrack.ivPlayingEq.getDrawable();

				// Only the currently playing track shows the equalizer. It animates in play or
				// restart states and stops in stop, pause or buffering states.
				if (mMusicPlayHelper.isPlayingTrack(info.m_TrackID, 1)) {
					holderTrack.ivPlayingEq.setVisibility(View.VISIBLE);

					int state = mMusicPlayHelper.getPlayerState();
					switch (state) {

					case MusicPlayHelper.PLAYER_PLAY:
					case MusicPlayHelper.PLAYER_RESTART:
						// A. Start animation
						if (!aniPlatingEq.isRunning()) {
							// Start is posted to the view's queue, and only when the animation is
							// not already running.
							holderTrack.ivPlayingEq.post(new Runnable() {

								@Override
								public void run() {

									aniPlatingEq.start();
								}
							});
						}
						break;

					case MusicPlayHelper.PLAYER_STOP:
					case MusicPlayHelper.PLAYER_PAUSE:
					case MusicPlayHelper.PLAYER_BUFFERING:
						// A. Stop animation
						if (aniPlatingEq != null) {
							if (aniPlatingEq.isRunning()) {
								aniPlatingEq.stop();
							}
						}
						break;
					default:
						break;
					}
					holderTrack.tvTitle.setSelected(true);
					holderTrack.tvSubTitle.setSelected(true);
				} else {
					// A. Stop animation
					if (aniPlatingEq != null) {
						if (aniPlatingEq.isRunning()) {
							aniPlatingEq.stop();
						}
					}

					if (holderTrack.ivPlayingEq != null) {
						holderTrack.ivPlayingEq.setVisibility(View.GONE);
					}
					holderTrack.tvTitle.setSelected(false);
					holderTrack.tvSubTitle.setSelected(false);

				}
			} else {
				ViewHolderLabel holderLabel;
				// inflate a new label row when there is none to reuse
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.my_galaxy_music_list_label_row, null);
					holderLabel = new ViewHolderLabel();
					holderLabel.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
					convertView.setTag(holderLabel);
				} else {
					holderLabel = (ViewHolderLabel) convertView.getTag();
				}
				// Index 0 of this array labels the others group and 1 to 26 label the letters, so
				// it needs at least 27 entries.
				CharSequence[] alphabetList = mContext.getResources().getTextArray(R.array.s_array_alphabet_list);
				holderLabel.tvLabel.setText(alphabetList[info.m_SeperateType].toString());
			}
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * The section is a character code. 35 jumps to the top; any other value runs
		 * setViewPosition and returns the row it stored, for example 'B' (66) over [A, apple, B,
		 * bean] gives 2.
		 */
		@Override
		public int getPositionForSection(int section) {

			if (section != 35) {
				setViewPosition(section, false);
				return mFinalSelectedIndex;
			} else {
				return 0;
			}
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		/**
		 * Finds the first track whose chosen field starts with the section character and stores
		 * the row just before it. If none matches, a code below 90 retries with the next letter
		 * without filling second sections, and 90 or above picks the first track whose initial is
		 * outside A–Y. getListByIndex must return 0, 1 or 2, or title stays null and is
		 * dereferenced.
		 */
		private int setViewPosition(int section, boolean clone) {

			for (int i = 0; i < mMyDeviceMusicTrack.size(); i++) {
				if (mMyDeviceMusicTrack.get(i).m_SeperateType == TYPE_TRACK) {

					String title = null;
					switch (mMusicPlayHelper.getListByIndex()) {
					case mLisyByTitle:
						title = mMyDeviceMusicTrack.get(i).m_TrackTitle;
						break;
					case mListbyArtist:
						title = mMyDeviceMusicTrack.get(i).m_Artist;
						break;
					case mListByAlbum:
						title = mMyDeviceMusicTrack.get(i).m_AlbumTitle;
						break;
					}
					char tempChar = title.toUpperCase().charAt(0);

					if (tempChar == section) {
						if (!clone) {
							setCharForSecondSection(i, tempChar);
						}
						// set Final selected Index
						setFinalSelectedIndex(i - 1);
						return i - 1;
					} else {
						// Each non-matching track clears the count, so a search that jumps to
						// another letter leaves no second-section entries counted.
						secondsectionCount = 0;
					}
				}
			}

			if (section < 90) {
				int numIndex = 0;
				// find next Section header(alphabet)
				setViewPosition(section + 1, true);

			} else {
				// get special char
				for (int i = 0; i < mMyDeviceMusicTrack.size(); i++) {
					if (mMyDeviceMusicTrack.get(i).m_SeperateType == TYPE_TRACK) {

						String title = null;
						switch (mMusicPlayHelper.getListByIndex()) {
						case mLisyByTitle:
							title = mMyDeviceMusicTrack.get(i).m_TrackTitle;
							break;
						case mListbyArtist:
							title = mMyDeviceMusicTrack.get(i).m_Artist;
							break;
						case mListByAlbum:
							title = mMyDeviceMusicTrack.get(i).m_AlbumTitle;
							break;
						}
						char tempChar = title.toUpperCase().charAt(0);

						if (tempChar < 'A' || tempChar > 'Y') {
							setFinalSelectedIndex(i - 1);
							return i;
						}
					}
				}
			}
			return mFinalSelectedIndex;
		}

		private void setFinalSelectedIndex(int FinalSelectedIndex) {
			mFinalSelectedIndex = FinalSelectedIndex;
		}

		/**
		 * Builds the second-letter sub-index for the group starting at startIndex, recording each
		 * new second letter A–Z and its row. It stops with 1 at the first different initial, or
		 * with -1 at the end or when only one slot is left; getResources here is the activity's.
		 */
		public int setCharForSecondSection(int startIndex, char firstsection_char) {
			char prevSecondChar = 0x20;
			mSecondSection = new char[getResources().getString(R.string.fast_scroll_alphabet).length()];
			mSecondSectionIndex = new int[getResources().getString(R.string.fast_scroll_alphabet).length()];
			secondsectionCount = 0;

			for (int i = startIndex; i < mMyDeviceMusicTrack.size(); i++) {
				if (mMyDeviceMusicTrack.get(i).m_SeperateType == TYPE_TRACK) {
					String title = null;
					switch (mMusicPlayHelper.getListByIndex()) {
					case mLisyByTitle:
						title = mMyDeviceMusicTrack.get(i).m_TrackTitle;
						break;
					case mListbyArtist:
						title = mMyDeviceMusicTrack.get(i).m_Artist;
						break;
					case mListByAlbum:
						title = mMyDeviceMusicTrack.get(i).m_AlbumTitle;
						break;
					}

					char tempChar = title.toUpperCase().charAt(0);

					if (firstsection_char != tempChar) {
						return 1;
					}

					// One-letter titles have no second letter to index and are skipped.
					if (2 > title.length()) {
						continue;
					}

					// Example: "Abba","Adele","Ad","Air" record B, D and I; "Ad" repeats D after
					// "Adele" and is skipped. prevSecondChar starts as a space so the first second
					// letter always counts.
					if (title.toUpperCase().charAt(1) >= 'A' && title.toUpperCase().charAt(1) <= 'Z'
							&& prevSecondChar != title.toUpperCase().charAt(1)) {
						if (secondsectionCount == getResources().getString(R.string.fast_scroll_alphabet).length() - 1) {
							return -1;
						}
						mSecondSection[secondsectionCount] = title.toUpperCase().charAt(1);
						mSecondSectionIndex[secondsectionCount] = i;
						secondsectionCount += 1;
					}
					prevSecondChar = title.toUpperCase().charAt(1);
				}
			}
			return -1;
		}
	}

	/**
	 * Stores the chosen second-section index in static state shared by every instance.
	 */
	public void setSelectedSecondSection(int SelectedIndex) {
		mNextSection = SelectedIndex;
	}

	/**
	 * Only the first getSecondSectionCharCount() entries are valid, and the arrays are null before
	 * any index search.
	 */
	public char[] getSecondSectionChar() {
		return mSecondSection;
	}

	public int[] getSecondSectionCharIndex() {
		return mSecondSectionIndex;
	}

	public int getSecondSectionCharCount() {
		return secondsectionCount;
	}

	/**
	 * Reloads the track list when the Media Scanner has finished.
	 */
	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
		// A scan start is ignored. A finished scan sends a fresh request, and its id replaces the
		// stored one, so a reply to the older request is dropped; no loading view is shown for it.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Check result of Media Scanner
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {

			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {

				Bundle b = new Bundle();
				b.putInt("order_by", 0);
				b.putString("select_id", null);
				mRequestIdGalaxyMusic = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_MY_GALAXY_MUSIC, b);
			}
		}
	};

	/**
	 * Rebuilds the layout so resources load in the new locale. The new adapter wraps the existing
	 * list, and no new request is sent here.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");

				setContentView(R.layout.my_galaxy_music_list);

				setViews();

				MyMusic.setbFinishedMyGalaxyMusic(false);
			}
		}
	};

}
