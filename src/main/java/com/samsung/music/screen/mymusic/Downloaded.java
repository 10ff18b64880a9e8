/*
 * Shows the downloaded tracks as an alphabetically sectioned list with an index bar for jumping.
 * On each resume the screen is rebuilt, a title-ordered content request is sent and its id kept.
 * The matching response broadcast refills the shared track list, refreshDownloaded inserts a label
 * row before each new first letter, and the adapter draws tracks and labels from that same list.
 * Tapping a track broadcasts a player-add intent carrying the track's index among tracks only.
 * Index-bar jumps go through the adapter's section methods, which leave the target row and
 * second-letter sub-sections in static fields read back by public getters.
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
import android.view.Menu;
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

public class Downloaded extends Activity {
	/**
	 * Sort keys. 0 is also sent as order_by in every request, and all three are matched against
	 * MusicPlayHelper.getListByIndex() when choosing which field an index-bar jump compares.
	 */
	private final static int mLisyByTitle = 0;
	private final static int mListbyArtist = 1;
	private final static int mListByAlbum = 2;

	/**
	 * Backing list shared with the adapter by reference. It holds real tracks plus the label rows
	 * inserted by refreshDownloaded, so list positions and track indexes differ.
	 */
	private ArrayList<CommonStructure.TrackInfo> mDownloadedTrack = new ArrayList<CommonStructure.TrackInfo>();

	private MyDeviceMusicAdapter mDownloadedListAdapter;

	private MusicPlayHelper mMusicPlayHelper;
	private ContentProviderHelper mContentProviderHelper;

	/**
	 * Id of the latest download-list request. Responses with another id are ignored, so a newer
	 * request supersedes any earlier one still in flight.
	 */
	private long mRequestIdDownloaded;

	private LinearLayout mLlMyGalaxyMusic;
	private RelativeLayout mRlShowLoading;
	private TextView mAlbumName;
	private ListView mLvDownloaded;
	IndexBar mIndexBar = null;
	private char[] chIndex;

	
    /**
     * Jump state written by the adapter's section methods and read through the getters at the end
     * of the class. Being static, it is shared by every instance of this screen.
     */
    private static int[] mSecondSectionIndex;
    private static char[] mSecondSection;
    private static int secondsectionCount = 0;
    private static int mNextSection = 0;
    /**
     * Row last chosen for an index-bar jump. It keeps its old value when a lookup finds nothing.
     */
    private static int mFinalSelectedIndex = -1;
    
    

	private AdapterView.OnItemClickListener mTrackClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Label rows are skipped; only rows of TYPE_TRACK send anything.
			if (mDownloadedTrack.get(position).m_SeperateType == MyDeviceMusicAdapter.TYPE_TRACK) {
				DBController.MyPlaylistTrack downloadedTrack = new DBController.MyPlaylistTrack(
						mDownloadedTrack.get(position),
						1);
				// Converts the list position into the index among tracks only, since the player's
				// downloaded playlist has no label rows.
				int trackPosition = mDownloadedListAdapter
						.getItemPosition(position);

				Intent intent = new Intent(
						"com.samsung.music.ACTION_PLAYER_ADD");
				intent.putExtra("mini_player_add_track",
						downloadedTrack);
				intent.putExtra(
						"playlist_type",
						MusicPlayHelper.PLAYLIST_DOWN_LOADED);
				intent.putExtra("playlist_id", MusicPlayHelper.PLAYLIST_DOWN_LOADED_ID);
				intent.putExtra("playlist_index",
						trackPosition);
				sendBroadcast(intent);
			}
		}
	};

	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action
							.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle b = intent.getExtras();
						if (b != null) {
							RequestMessage reqMessage = mContentProviderHelper
									.getRequestMessage(b);
							// Only the response to the most recent request is applied, and its
							// data is fetched from ContentRepository under its reqId.
							if (mContentProviderHelper.checkReqestId(
									reqMessage, mRequestIdDownloaded)) {
								if (b.getBoolean("response_msg")) {
									@SuppressWarnings("unchecked")
									ArrayList<CommonStructure.TrackInfo> datas = (ArrayList<CommonStructure.TrackInfo>) ContentRepository
											.getData(reqMessage.reqId);
									if (datas != null) {
										// Cleared and refilled in place rather than replaced,
										// because the adapter holds this same list object.
										mDownloadedTrack.clear();
										mDownloadedTrack.addAll(datas);
										refreshDownloaded();
									}
								}
							}
							// Runs for every response that has extras, whether or not its id
							// matched. The loading view is dropped and the empty or index-bar
							// state is recomputed on each one.
							hideLoading(mRlShowLoading, mLvDownloaded,
									mLlMyGalaxyMusic);
						}
					} else if (action.equals("com.samsung.music.PLAYER")) {
						// Player state changed, so rows are redrawn and the equalizer icon follows
						// the current track.
						mDownloadedListAdapter.refresh();
					} else if (action
							.equals("menu_item_run_selected")) {
						int currentScreen = intent
								.getIntExtra(
										"menu_item_activity_index",
										-1);
						int itemId = intent
								.getIntExtra(
										"menu_item_selected",
										-1);
						// -1 is the default when an extra is absent. Such values match no case
						// below and are ignored.
						musicHubOnOptionsItemSelected(currentScreen, itemId);
					}
				}
			}
		}
	};

	/**
	 * Registered with the file scheme in onResume, so only media-scanner intents carrying file
	 * URIs arrive here.
	 */
	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				// nothing to do until the scan has finished
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				// A finished scan may change the downloaded files, so a fresh title-ordered
				// request is sent. Overwriting the id means a reply to any earlier request is now
				// dropped.
				Bundle b = new Bundle();
				b.putInt("order_by", mLisyByTitle);
				mRequestIdDownloaded = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_MY_DOWNLOAD_MUSIC, b);
			}
		}
	};

	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");

				// Re-inflating picks up strings in the new locale. setViews then rebinds the
				// fields and builds a new adapter over the same track list, so rows already loaded
				// are kept.
				setContentView(R.layout.my_galaxy_music_list);

				setViews();
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);

		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);

		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Registered here and released in onDestroy, so locale changes are caught for the whole
		// life of the activity and not only while it is in front.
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

		// Layout and adapter are rebuilt on every resume. setViews must run before showLoading and
		// before any response arrives, because both use the view fields it assigns.
		setContentView(R.layout.my_galaxy_music_list);

		setViews();

		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_DOWNLOADED);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.PLAYER");
		filter.addAction("menu_item_run_selected");
		// Registered here and released in onPause, so responses, player changes and menu commands
		// are handled only while the screen is in front. A reply arriving while paused is not
		// seen, which is why the request below is resent on each resume.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		IntentFilter mediaReceiverfilter = new IntentFilter();
		// Media scanner broadcasts carry a file URI, and an IntentFilter without a matching data
		// scheme does not match intents that have data.
		mediaReceiverfilter.addDataScheme("file");
		mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		registerReceiver(mMediaReceiver, mediaReceiverfilter);

		MusicHub.getInstance().setOptionMenu();
		// Options stay disabled and the list stays hidden until hideLoading runs on the response.
		showLoading(mRlShowLoading, mLvDownloaded, mLlMyGalaxyMusic);

		Bundle b = new Bundle();
		// Always title order, which matches the label rows refreshDownloaded builds from titles.
		b.putInt("order_by", mLisyByTitle);
		mRequestIdDownloaded = mContentProviderHelper.sendMessage(
				RequestMessage.MH_REQ_MY_DOWNLOAD_MUSIC, b);
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mMediaReceiver);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
        // Taller than wide counts as portrait, and equal sides fall to landscape. mIndexBar is the
        // bar bound by setViews during onResume.
        if (this.getWindowManager().getDefaultDisplay().getHeight() > this.getWindowManager().getDefaultDisplay().getWidth()) {
            mIndexBar.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            mIndexBar.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on key release only, and only when the list itself holds focus. The event is still
		// passed on to the default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
					&& mLvDownloaded != null) {
				if (mLvDownloaded.isFocused()) {
					Intent intent = new Intent();
					intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
					sendBroadcast(intent);
				}
			}
		}
		
		return super.dispatchKeyEvent(event);
	}

	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId) {
		// Only the delete-list item on this screen's index does anything. Other screens or items
		// fall through.
		switch (currentScreen) {
		case NavigationManager.SCREEN_DOWNLOADED: {
			switch (itemId) {
			case R.id.menu_delete_list:
				Intent intentDeleteList = new Intent(Downloaded.this,
						DeleteList.class);
				// Position 0 is passed to DeleteList as myAlbumSelectedPosition.
				intentDeleteList.putExtra("myAlbumSelectedPosition",
						0);
				startActivity(intentDeleteList);
				break;
			default:
				break;
			}
			break;
		}
		}
	}
	
	/**
	 * Binds and configures the index bar each time the list turns out non-empty. Its handler hides
	 * both focus popups on message 0 and shows the bar on message 1.
	 */
	private void showIndexbar() {
        mIndexBar = (IndexBar) findViewById(R.id.indexbar);
        mIndexBar.setParent(Downloaded.this, 1);
        mIndexBar.setStateIndexBar(true);
        if (this.getWindowManager().getDefaultDisplay().getHeight() > this.getWindowManager().getDefaultDisplay().getWidth()) {
            mIndexBar.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            mIndexBar.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
		mIndexBar.setListView(mLvDownloaded);
		mIndexBar.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RelativeLayout rSingle = (RelativeLayout) findViewById(R.id.rl_focus_single_searchIndex);
				RelativeLayout rDouble = (RelativeLayout) findViewById(R.id.rl_focus_double_searchIndex);
				switch (msg.what) {
				case 0:
					rSingle.setVisibility(View.GONE);
					rDouble.setVisibility(View.GONE);
					break;
				case 1:
						mIndexBar.setVisibility(View.VISIBLE);
					break;
				}
				super.handleMessage(msg);
			}
		});
	}

	private void setViews() {
		mLlMyGalaxyMusic = (LinearLayout) findViewById(R.id.ll_my_galaxy_music);

		mAlbumName = (TextView) findViewById(R.id.tv_album_name);
		mIndexBar = (IndexBar) findViewById(R.id.indexbar);
		mIndexBar.setParent(Downloaded.this, 1);
		// A new adapter wraps the same mDownloadedTrack list object, so anything already loaded
		// shows at once.
		mDownloadedListAdapter = new MyDeviceMusicAdapter(this, 0,
				mDownloadedTrack);
		
		mLvDownloaded = (ListView) findViewById(R.id.lv_common);
		mLvDownloaded.setAdapter(mDownloadedListAdapter);
		mLvDownloaded.setOnItemClickListener(mTrackClickListener);
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_my_galaxy_music_loading);
	}

	/**
	 * Disables the hub's option menu while loading. Any of the three views may be null and is then
	 * skipped.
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

		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);

		// An empty list shows the no-track image and text and hides the index bar. Otherwise the
		// bar is set up and shown.
		if (mDownloadedTrack.size() <= 0) {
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

	private void refreshDownloaded() {
		int size = mDownloadedTrack.size();

		// Counted before any label row is inserted, so the header shows tracks only.
		mAlbumName.setText(getText(R.string.downloaded) + " (" + size + ")");

		char overOz = 0;
		boolean specialLabelCheck = false;
		char tempFirst = 0;

		CommonStructure.TrackInfo trackSpecialLabel = new CommonStructure.TrackInfo();

		if (size > 0) {
			for (int i = 0; i < mDownloadedTrack.size(); i++) {
				char tempA = (mDownloadedTrack.get(i).m_TrackTitle
						.toUpperCase()).charAt(0);
				// After upper-casing, anything outside A–Z counts as special. That includes the
				// punctuation between 'Z' and 'a' and characters above 'z'.
				if (((tempA < 'A' || tempA > 'Z') && tempA < 'a') || tempA > 'z') {
					// All special titles share a single label, placed before the first such title
					// met.
					if (specialLabelCheck == false) {
						specialLabelCheck = true;

						trackSpecialLabel.m_SeperateType = 0;
						// The inserted label shifts the current track to i+1. Bumping i lets the
						// loop's own increment step past that track.
						mDownloadedTrack.add(i, trackSpecialLabel);
						i++;
					}
				} else if (tempFirst != tempA) {
					tempFirst = tempA;

					CommonStructure.TrackInfo track = new CommonStructure.TrackInfo();

					// Label type is the letter's offset plus one, e.g. 'C' gives 2 + 1 = 3,
					// leaving 0 for the special label. getView reads the label text from
					// alphabetList at this value.
					overOz = (char) (tempA - 'A');
					overOz++;

					track.m_SeperateType = overOz;
					mDownloadedTrack.add(i, track);
					i++;
				}
			}
		}
		// Repaints the list whether or not any label was added.
		mDownloadedListAdapter.refresh();
	}

	/**
	 * Draws tracks and label rows from the activity's list and maps index-bar section codes to
	 * rows. TYPE_TRACK (-1) marks track rows; any other m_SeperateType value marks a label.
	 */
	public class MyDeviceMusicAdapter extends ArrayAdapter<CommonStructure.TrackInfo> implements SectionIndexer{
		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<CommonStructure.TrackInfo> mMyDeviceMusicTrack;

		public static final int TYPE_TRACK = -1;

		public MyDeviceMusicAdapter(Context context, int textViewResourceId,
				ArrayList<CommonStructure.TrackInfo> myDeviceMusicTrack) {
			super(context, textViewResourceId, myDeviceMusicTrack);
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mMyDeviceMusicTrack = myDeviceMusicTrack;
		}

		public int getCount() {
			return mMyDeviceMusicTrack.size();
		}

		public CommonStructure.TrackInfo getItem(int position) {
			return mMyDeviceMusicTrack.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Row type comes straight from m_SeperateType: -1 for tracks, 0 to 26 for labels.
			return mMyDeviceMusicTrack.get(position).m_SeperateType;
		}

		@Override
		public int getViewTypeCount() {
			return 29;
		}

		/**
		 * Subtracts every label row at or before position. Example: rows [label A, track, track,
		 * label B, track] and position 4 hold two labels, so 4 - 2 = 2, the third track.
		 */
		public int getItemPosition(int position) {
			int pos = position;

			for (int i = 0; i <= position; i++) {
				if (mMyDeviceMusicTrack.get(i).m_SeperateType != TYPE_TRACK)
					pos--;
			}

			return pos;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CommonStructure.TrackInfo item = mMyDeviceMusicTrack.get(position);
			if (item.m_SeperateType == TYPE_TRACK) {
				ViewHolderTrack holderTrack;

				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.my_galaxy_music_list_row, null);

					holderTrack = new ViewHolderTrack();

					holderTrack.ivAlbumArt = (ImageView) convertView
							.findViewById(R.id.iv_album_art);
					holderTrack.tvTitle = (TextView) convertView
							.findViewById(R.id.track_line1);
					holderTrack.tvSubTitle = (TextView) convertView
							.findViewById(R.id.track_line2);
					holderTrack.ivPlayingEq = (ImageView) convertView
							.findViewById(R.id.track_playing_eq);

					convertView.setTag(holderTrack);
				} else {
					holderTrack = (ViewHolderTrack) convertView.getTag();
				}

				CacheImage cacheImage = CacheImage.getInstance();

				// Album art is tried in order: the drawable already stored on the item, the shared
				// image cache by URL, then the downloaded-art lookup by album title. A found
				// drawable is stored on the item so later redraws skip the lookups.
				if (item.m_Image == null) {
					Drawable d = cacheImage.getImage(item.m_AlbumArtUrl);
					if (d != null) {
						item.m_Image = d;
						holderTrack.ivAlbumArt.setImageDrawable(item.m_Image);
					} else {
						Drawable d1 = Utils.getDownloadAlbumArt(
								item.m_AlbumTitle, true);
						if (d1 != null) {
							item.m_Image = d1;
							holderTrack.ivAlbumArt.setImageDrawable(item.m_Image);
						} else {
							// Fallback thumbnail is picked from the album ID mod 5, e.g. "12"
							// gives 2. A non-numeric ID makes Integer.parseInt throw
							// NumberFormatException.
							holderTrack.ivAlbumArt
									.setImageResource(Utils
											.getDefaultThumbnailSmallResourceId(Integer
													.parseInt(mMyDeviceMusicTrack
															.get(position).m_AlbumID) % 5));
						}
					}
				} else
					holderTrack.ivAlbumArt.setImageDrawable(item.m_Image);

				holderTrack.tvTitle.setText(item.m_TrackTitle);
				holderTrack.tvSubTitle.setText(new StringBuilder(
						String.valueOf(item.m_Artist))
						.append(" / ")
						.append(item.m_AlbumTitle)
						.toString());

				final AnimationDrawable aniPlatingEq = (AnimationDrawable) holderTrack.ivPlayingEq
						.getDrawable();
				// Only the row of the track the player reports as playing shows the equalizer.
				// Stop, pause and buffering freeze its animation; play and restart run it.
				if (mMusicPlayHelper
						.isPlayingTrack(
								item.m_TrackID,
								1)) {
					holderTrack.ivPlayingEq.setVisibility(View.VISIBLE);
					int state = mMusicPlayHelper.getPlayerState();
					switch (state) {
					case MusicPlayHelper.PLAYER_STOP:
					case MusicPlayHelper.PLAYER_PAUSE:
					case MusicPlayHelper.PLAYER_BUFFERING:
						if (aniPlatingEq != null && aniPlatingEq.isRunning())
							aniPlatingEq.stop();
						break;
					case MusicPlayHelper.PLAYER_PLAY:
					case MusicPlayHelper.PLAYER_RESTART:
						if (!aniPlatingEq.isRunning()) {
							// Start is posted to the view's queue instead of called inline, so it
							// runs after the row has been attached.
							holderTrack.ivPlayingEq.post(new Runnable() {
								@Override
								public void run() {
									aniPlatingEq.start();
								}
							});
						}
						break;
					default:
						break;
					}
					// Selection is what TextView marquee scrolling needs, so only the playing
					// row's lines can scroll.
					holderTrack.tvTitle.setSelected(true);
					holderTrack.tvSubTitle.setSelected(true);
				} else {
					// Recycled rows may carry a running animation from a track that was playing
					// before, so it is stopped and hidden here.
					if (aniPlatingEq != null && aniPlatingEq.isRunning())
						aniPlatingEq.stop();

					if (holderTrack.ivPlayingEq != null)
						holderTrack.ivPlayingEq.setVisibility(View.GONE);

					holderTrack.tvTitle.setSelected(false);
					holderTrack.tvSubTitle.setSelected(false);
				}

			} else { // label
				ViewHolderLabel holderLabel;

				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.my_galaxy_music_list_label_row, null);

					holderLabel = new ViewHolderLabel();

					holderLabel.tvLabel = (TextView) convertView
							.findViewById(R.id.tv_label);

					convertView.setTag(holderLabel);
				} else {
					holderLabel = (ViewHolderLabel) convertView.getTag();
				}
				
				// Label text is looked up by m_SeperateType: 0 for the special label, and 1 to 26
				// for A to Z as set in refreshDownloaded.
				CharSequence[] alphabetList = mContext.getResources().getTextArray(
						R.array.s_array_alphabet_list);
				holderLabel.tvLabel.setText(
						alphabetList[item.m_SeperateType].toString());
			}

			return convertView;
		}
		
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
	     * Section is a character code compared with the upper-cased first character, e.g. 'C' is
	     * 67. The row comes back through mFinalSelectedIndex, which setViewPosition sets as a side
	     * effect.
	     */
	    public int getPositionForSection(int section) {
	    	if (section != 35) {// '#' section maps to the top of the list
				setViewPosition(section, false);
	    	} else {
				return 0;
	    	}

	    	return mFinalSelectedIndex;
		}
	
	    /**
	     * Finds the label row for touchPos. On the first track whose key starts with that
	     * character, it records second-letter sections (only when clone is false). It then returns
	     * the row above, which refreshDownloaded made that letter's label.
	     */
	    private int setViewPosition(int touchPos, boolean clone) {		
	    	int adjustIndex = 0;
			for(int i = 0;i < mMyDeviceMusicTrack.size();i++) {
				if (mMyDeviceMusicTrack.get(i).m_SeperateType == TYPE_TRACK) {
					String tempString = null;
					// Key field follows the player's list-by setting, while labels were built from
					// titles; the two line up only in title order.
					switch (mMusicPlayHelper.getListByIndex()) {
						case Downloaded.mLisyByTitle:
							tempString = mMyDeviceMusicTrack.get(i).m_TrackTitle;
							break;
						case Downloaded.mListbyArtist:
							tempString = mMyDeviceMusicTrack.get(i).m_Artist;
							break;
						case Downloaded.mListByAlbum:
							tempString = mMyDeviceMusicTrack.get(i).m_AlbumTitle;
							break;
					}
					char tempA = (tempString.toUpperCase()).charAt(0);
					if (tempA == touchPos) {
						if (clone == false)
							setCharForSecondSection(i, tempA);
						setFinalSelectedIndex(i-1);// index of the label row before the track
						return i-1;			
					} else
						secondsectionCount = 0;
				}			
			}
			
			// No track matched. Below 90 ('Z') the next code is tried with clone true, e.g. 'C'
			// with no C tracks tries 'D'. The recursive result is discarded and read back through
			// mFinalSelectedIndex.
			if (touchPos < 90) { // alphabet A~Y: retry with the next letter
				adjustIndex++;
				setViewPosition(touchPos + adjustIndex, true);
			} else {
				// Z and beyond: first track not starting with A~Y
				for(int i = 0;i < mMyDeviceMusicTrack.size();i++) {
					if (mMyDeviceMusicTrack.get(i).m_SeperateType == TYPE_TRACK) {
						String tempString = null;
						switch (mMusicPlayHelper.getListByIndex()) {
							case Downloaded.mLisyByTitle:
								tempString = mMyDeviceMusicTrack.get(i).m_TrackTitle;
								break;
							case Downloaded.mListbyArtist:
								tempString = mMyDeviceMusicTrack.get(i).m_Artist;
								break;
							case Downloaded.mListByAlbum:
								tempString = mMyDeviceMusicTrack.get(i).m_AlbumTitle;
								break;
						}
						char tempA = (tempString.toUpperCase()).charAt(0);
						if (!(tempA >= 'A' && tempA <= 'Y')) {
							setFinalSelectedIndex(i-1);// index of the label row before the track
							return i-1;			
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
		 * Collects the distinct second letters of tracks whose key starts with key, from
		 * startIndex on and skipping label rows, with the row of each letter's first track.
		 * Returns 1 on reaching a track with another first character, and -1 at the end of the
		 * list or when the count reaches one less than the fast_scroll_alphabet length. Example:
		 * CAT, CAR, COW, DOG at rows 1, 2, 3, 5 give 'A' at 1 and 'O' at 3, count 2, return 1.
		 */
		public int setCharForSecondSection(int startIndex, char key) {
			char tempNextA = ' ';			
			// Arrays are reallocated on every call, so references handed out earlier by the
			// getters keep the old contents.
			mSecondSection = new char[getResources().getString(R.string.fast_scroll_alphabet).length()];
			mSecondSectionIndex = new int[getResources().getString(R.string.fast_scroll_alphabet).length()];
			secondsectionCount = 0;
			
			for(int i = startIndex;i < mMyDeviceMusicTrack.size();i++) {
				if (mMyDeviceMusicTrack.get(i).m_SeperateType == TYPE_TRACK) {
					String tempString = null;
					switch (mMusicPlayHelper.getListByIndex()) {
					case Downloaded.mLisyByTitle:
						tempString = mMyDeviceMusicTrack.get(i).m_TrackTitle;
						break;
					case Downloaded.mListbyArtist:
						tempString = mMyDeviceMusicTrack.get(i).m_Artist;
						break;
					case Downloaded.mListByAlbum:
						tempString = mMyDeviceMusicTrack.get(i).m_AlbumTitle;
						break;
					}
					if (key == (tempString.toUpperCase()).charAt(0)) {					
						if(tempString.length() > 1) {
							if((tempString.toUpperCase()).charAt(1) >= 'A' && (tempString.toUpperCase()).charAt(1) <= 'Z') {
								// Only a repeat of the immediately preceding second letter is
								// merged, so CA, CO, CA records A, O, A.
								if (tempNextA != (tempString.toUpperCase()).charAt(1)) {
									if (secondsectionCount == (getResources().getString(R.string.fast_scroll_alphabet).length() - 1)){
										return -1;	
									}
									mSecondSection[secondsectionCount] = (tempString.toUpperCase()).charAt(1);
									mSecondSectionIndex[secondsectionCount] = i;
									secondsectionCount++;
								}
							}				
							// Updated even when the second character is not a letter. A non-letter
							// between two equal letters therefore splits them, e.g. CA, C1, CA
							// records A twice.
							tempNextA = (tempString.toUpperCase()).charAt(1);
						}		
					} else {
						return 1;
					}
				}			
			}
			return -1;
		}
		
	    @Override
	    public int getSectionForPosition(int position) {
	        return 0;
	    }
	 
	    @Override
	    public Object[] getSections() {
	        return null;
	    }
	}

	public void setSelectedSecondSection(int isNextSection) {
		mNextSection = isNextSection;
	}
	
	/**
	 * These getters return the static arrays and count left by the latest setCharForSecondSection.
	 * The arrays are null until one has run, and only the first getSecondSectionCharCount entries
	 * are filled.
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
	
}
