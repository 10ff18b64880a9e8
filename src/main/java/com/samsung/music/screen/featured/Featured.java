/*
 * Builds and runs a home screen with four sections: top albums, new releases, top tracks and
 * featured albums. Each section starts with a spinner, then shows a row or a large featured item,
 * plus an expandable "more" panel. Each section sends a list request through ContentProviderHelper
 * and keeps the returned id. mContentReceiver matches response broadcasts against those ids, fills
 * the data lists and rebuilds the views. It then asks for images, prices or song counts, whose
 * later broadcasts redraw the rows. Static completion flags let requestFeaturedData skip finished
 * work on resume, and onPause cancels the list, image, price and song requests.
 */
package com.samsung.music.screen.featured;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.contentProvider.ServiceDownload;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.common.AddToBasket;
import com.samsung.music.screen.common.AlbumAdapter;
import com.samsung.music.screen.common.EllipsizingTextView;
import com.samsung.music.screen.common.ItemLongClickListener;
import com.samsung.music.screen.common.MHHorizontalScrollView;
import com.samsung.music.screen.common.MyDragShadowBuilder;
import com.samsung.music.screen.common.TrackAdapter;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.screen.player.SlidingPlayer;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

/**
 * The most recently created instance is published through the static mInstance and getInstance,
 * together with public getters that report which "more" panel is open and static flags that are
 * shared across instances. Because the flags are static, a recreated activity starts with whatever
 * values the previous one left, until onCreate resets them.
 */
public class Featured extends Activity {

	/**
	 * Top-album item widths per screen size class, used only by setTopAlbumsSweepCues. There they
	 * are multiplied by an item count and compared directly with the horizontal scroll offset, so
	 * they act as raw pixel distances.
	 */
	private final int FEATURED_TOP_ALBUM_WIDTH_LARGE = 180;
	private final int FEATURED_TOP_ALBUM_WIDTH_XLARGE = 240;
	/**
	 * Featured album item widths in dp. getAlbumWidth converts them to pixels, using the smaller
	 * one in landscape and the larger one in portrait.
	 */
	private final int FEATURED_ALBUM_WIDTH_LARGE = 155;
	private final int FEATURED_ALBUM_WIDTH_SMALL = 152;
	/**
	 * Display caps per section: how many top albums and top tracks are bound in the inline rows,
	 * and how many new release and featured album placeholder views are pre-inflated. The data
	 * lists and the "more" panels are not limited by these.
	 */
	private static final int FEATURED_TOP_ALBUMS_COUNT = 20;
	private static final int FEATURED_NEW_RELEASES_COUNT = 10;
	private static final int FEATURED_TOP_TRACK_COUNT = 10;
	private static final int FEATURED_FEATURED_ALBUMS_COUNT = 8;
	
	/**
	 * Left and right padding pairs that autoAdjustLayout passes to setSweepLeftPadding and
	 * setSweepRightPadding for each orientation and player state. All six are zero, so every
	 * branch gives the cue images zero horizontal padding.
	 */
	private final int FEATURED_SWEEP_PADDING_OUTER_SHOW_PLAYER = 0;
	private final int FEATURED_SWEEP_PADDING_INNER_SHOW_PLAYER = 0;
	private final int FEATURED_SWEEP_PADDING_OUTER_HIDE_PLAYER = 0;
	private final int FEATURED_SWEEP_PADDING_INNER_HIDE_PLAYER = 0;
	private final int FEATURED_SWEEP_PADDING_OUTER_PORT = 0;
	private final int FEATURED_SWEEP_PADDING_INNER_PORT = 0;
	
	/**
	 * Main scrolling page. It is hidden when the top albums, new releases or top tracks "more"
	 * panel opens, and dispearMoreView makes it visible again.
	 */
	private ScrollView mSvFeaturedMain;
	/**
	 * Row views for each section, kept index-aligned with the matching data list. The refresh
	 * methods read view i for item i, so each list must hold at least as many views as the items
	 * being bound.
	 */
	private ArrayList<View> mVTopAlbums = new ArrayList<View>();
	private ArrayList<View> mVNewReleases = new ArrayList<View>();
	private ArrayList<View> mVTopTrack = new ArrayList<View>();
	private ArrayList<View> mVMoreFeaturedAlbums = new ArrayList<View>();
	
	/**
	 * Per-section view groups: a loading spinner, the content container it replaces, and a "no
	 * items" placeholder. showLoading and hideLoading swap the first two, and the refresh methods
	 * toggle the placeholder.
	 */
	private RelativeLayout mRlTopTracksLoading;
	private LinearLayout mLlTopTracks;
	private LinearLayout mLlTopTracksHeader;
	
	private RelativeLayout mRlTopAlbumsLoading;
	private RelativeLayout mRlTopAlbums;
	private RelativeLayout mRLNoTopAlbums;
	private TextView mTvMoreTopAlbumsHeader;
	
	private RelativeLayout mRlNewReleasesAlbumsLoading;
	private LinearLayout mLlNewReleases;
	private RelativeLayout mRLNoNewReleasesAlbums;
	
	private RelativeLayout mRlFeaturedAlbumsLoading;
	private LinearLayout mRlFeaturedAlbums;
	private RelativeLayout mRLNoFeaturedAlbums;
	
	/**
	 * Header buttons that open each section's full-list "more" panel. setMoreButton installs their
	 * click handler, and the loading helpers enable or disable them.
	 */
	private LinearLayout mLlMoreTopAlbums;
	private LinearLayout mLlMoreNewReleasesAlbums;
	
	/**
	 * Full-list views inside the "more" panels, each with an adapter built on the same data list
	 * that the inline rows read.
	 */
	private ListView mLvMoreTopAlbum;
	private ListView mLvMoreNewList;
	private ListView mLvMoreTopTracks;
	
	private LinearLayout mLlMoreTopTracks;

	private LinearLayout mLlFeaturedAlbums;
	private LinearLayout mLlMoreFeaturedAlbums;
	
	/**
	 * The four expandable "more" panels. setMoreButton closes any open panel through hideMoreViews
	 * before opening another, so at most one is visible at a time. The back key closes the visible
	 * one before doing anything else.
	 */
	private View mViewMoreTopAlbum;
	private View mViewMoreNewAlbums;
	private View mViewMoreTopTracks;
	private View mViewMoreFeaturedAlbums;

	/**
	 * Arrows at each end of the top-albums strip. setTopAlbumsSweepCues shows or hides them from
	 * the strip's scroll position and the album count.
	 */
	private ImageView mIvSweepCueLeft;
	private ImageView mIvSweepCueRight;
	private MHHorizontalScrollView mHsTopAlbums;
	/**
	 * Receives the large art of the first new release when a matching image response reaches
	 * mContentReceiver.
	 */
	private ImageView mIvAlbumFirst;

	/**
	 * Completion flags shared across instances. A list flag turns true when that section's list
	 * response arrives with data. The Image, Price and Songs flags turn true when the matching
	 * follow-up broadcast reports req_finished. requestFeaturedData reads them to decide which
	 * requests still need sending, and onCreate and a locale change reset all eleven.
	 */
	private static boolean bFinishedTopAlbums = false;
	private static boolean bFinishedNewReleases = false;
	private static boolean bFinishedTopTracks = false;
	private static boolean bFinishedFeatured = false;
	private static boolean bFinishedTopAlbumsImage = false;
	private static boolean bFinishedNewReleasesImage = false;
	private static boolean bFinishedTopTracksImage = false;
	private static boolean bFinishedFeaturedImage = false;
	private static boolean bFinishedTopTracksPrice = false;
	private static boolean bFinishedTopAlbumSongs = false;
	private static boolean bFinishedNewAlbumSongs = false;
	/**
	 * Changed only through the static accessors at the end of the class. The album flag is cleared
	 * before every navigation to album detail from this screen.
	 */
	private static boolean bFinishedAlbumDetail = false;
	private static boolean bFinishedArtistDetail = false;
	private static boolean bFinishedArtstTopTrack = false;
	
	/**
	 * Ids returned when each request is sent. Response broadcasts are routed by comparing their id
	 * with these fields, so a field overwritten by a newer request stops matching the older
	 * response.
	 */
	private long mRequestIdTopAlbums;
	private long mRequestIdNewReleases;
	private long mRequestIdTopTracks;
	private long mRequestIdFeaturedAlbum;
	private long mRequestIdFeaturedAlbumDetail;
	private long mRequestIdTopAlbumsImage;
	private long mRequestIdTopTracksImage;
	private long mRequestIdFeaturedAlbumImage;
	private long mRequestIdNewReleaseImage;
	private long mRequestIdTopTracksPrice;
	private long mRequestIdNewReleaseTopImage;
	private long mRequestIdTopAlbumSongs;
	private long mRequestIdNewReleaseSongs;
	private long mRequestIdGetBasketItem;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddAdapterBasketInfo;

	/**
	 * Data behind all views. Each list is refilled in place with clear and addAll rather than
	 * reassigned, because the adapters are constructed on these list objects in the set* methods
	 * and the inline rows index into them.
	 */
	private ArrayList<CommonStructure.TrackInfo> mTopTracks = new ArrayList<CommonStructure.TrackInfo>();
	private ArrayList<CommonStructure.AlbumInfo> mTopAlbums = new ArrayList<CommonStructure.AlbumInfo>();
	private ArrayList<CommonStructure.AlbumInfo> mNewReleasesAlbums = new ArrayList<CommonStructure.AlbumInfo>();
	private ArrayList<CommonStructure.AlbumInfo> mFeaturedAlbums = new ArrayList<CommonStructure.AlbumInfo>();
	private Drawable mAlbumArtLargeImage = null;

	private Context mContext;
	
	private ContentProviderHelper mContentProviderHelper;
	private static MusicPlayHelper mMusicPlayHelper;
	private static DBController mDBController;
	private TrackAdapter mTopTracksListAdapter;
	private AlbumAdapter mTopAlbumsListAdapter;
	private AlbumAdapter mNewReleasesAlbumsListAdapter;

	/**
	 * Album id parsed from the last large new-release image response. The art is applied only when
	 * this id equals the first new release's id.
	 */
	private long mAlbumArt = 0;

	/**
	 * True between onPause and the next onResume. handleError shows nothing while it is set.
	 */
	private boolean mPause = false;
	
	private static Featured mInstance;
	
	/**
	 * Index of the inline top-track row whose context menu is open. onCreateContextMenu saves it
	 * because menu item 2 comes from a plain row view, which supplies no adapter position.
	 */
	private int mSelectedTopTrackPosition = 0;
	
	/**
	 * The helpers must exist before setViews, because each set* method sends its section's first
	 * request through mContentProviderHelper. The flags are reset after setViews, so this instance
	 * starts with every section unfinished. onResume then runs requestFeaturedData, which sends
	 * the list requests again while the flags are still false and replaces the ids stored here.
	 * The locale receiver is registered here and removed in onDestroy, spanning the whole
	 * lifetime, unlike the receivers tied to onResume and onPause.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		mContext = this;
		SLog.printAppInfo(this);

		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mDBController = DBController.getInstance(this);
		
		setContentView(R.layout.featured);
		setViews();
		
		bFinishedTopAlbums = false;
		bFinishedNewReleases = false;
		bFinishedTopTracks = false;
		bFinishedFeatured = false;
		bFinishedTopAlbumsImage = false;
		bFinishedNewReleasesImage = false;
		bFinishedTopTracksImage = false;
		bFinishedFeaturedImage = false;
		bFinishedTopTracksPrice = false;
		bFinishedTopAlbumSongs = false;
		bFinishedNewAlbumSongs = false;
		
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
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

	/**
	 * Receivers registered here are removed in onPause, so every registration has a matching
	 * unregistration. The content filter covers list, image, price and song responses plus player
	 * state. The common filter covers basket adds from adapters, menu commands, and player or
	 * description changes that affect the layout.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	
		mPause = false;
		
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_FEATURED);
		IntentFilter filterContentProvider = new IntentFilter();
		filterContentProvider.addAction("com.samsung.music.contentProvider.RESPONSE");
		filterContentProvider.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filterContentProvider.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
		filterContentProvider.addAction("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
		filterContentProvider.addAction("com.samsung.music.PLAYER");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filterContentProvider);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.ACTION_BASKET_ADD");
		filter.addAction("menu_item_run_selected");
		filter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		filter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		filter.addAction("com.samsung.music.ACTION_DESCRIPTION_UPDATE");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, filter);

		// The basket is fetched again only when a network connection exists and a progress dialog
		// handle is present. A successful response only redraws the top tracks list adapter.
		if(mContentProviderHelper.isConnectedNetwork() && MusicHub.getProgressHandle() != null) {
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);			
		}

		// Layout is adjusted before data is requested, so padding and cues match the current
		// orientation. refreshBasket then re-checks the cart icons of inline rows that already
		// exist; on the first resume no tracks have arrived, so its loop runs zero times.
		autoAdjustLayout();
		requestFeaturedData();
		refreshBasket();
		MusicHub.setbEnableAddToMyAlbum(true);
		MusicHub.setbEnableAddToBasket(true);
	}

	/**
	 * The list, image, price and song requests are cancelled. Sections that had not finished keep
	 * their flags false, so requestFeaturedData sends those requests again on the next resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mCommonReceiver);

		mContentProviderHelper.cancelMessage(mRequestIdTopAlbums);
		mContentProviderHelper.cancelMessage(mRequestIdTopTracks);
		mContentProviderHelper.cancelMessage(mRequestIdNewReleases);
		mContentProviderHelper.cancelMessage(mRequestIdFeaturedAlbum);
		mContentProviderHelper.cancelMessage(mRequestIdFeaturedAlbumDetail);
		mContentProviderHelper.cancelRequestImage(mRequestIdTopAlbumsImage);
		mContentProviderHelper.cancelRequestImage(mRequestIdTopTracksImage);
		mContentProviderHelper.cancelRequestImage(mRequestIdNewReleaseImage);
		mContentProviderHelper.cancelRequestImage(mRequestIdFeaturedAlbumImage);
		mContentProviderHelper.cancelRequestImage(mRequestIdNewReleaseTopImage);
		mContentProviderHelper.cancelRequestPaidItem(mRequestIdTopTracksPrice, RequestMessage.TYPE_PRICE);
		mContentProviderHelper.cancelRequestPaidItem(mRequestIdTopAlbumSongs, RequestMessage.TYPE_SONGS);
		mContentProviderHelper.cancelRequestPaidItem(mRequestIdNewReleaseSongs, RequestMessage.TYPE_SONGS);		
	}

	/**
	 * Re-derives padding, sweep cues, featured item widths and the featured description for the
	 * new orientation without reloading any data.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		autoAdjustLayout();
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
	
	/**
	 * Builds a single "add to my album" entry whose id tells onContextItemSelected where the item
	 * came from. Id 2 means an inline top-track row; ids 3, 4 and 5 mean the top album, new
	 * release and top track lists. Inline rows are recognised by their numeric tag, which
	 * refreshTopTracksViews sets to the row index. For example, a long press on the fifth row has
	 * tag 4, so track 4 becomes the header and position 4 is saved.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int itemId = 3;

		menu.clear();

		if(v != null && v.getTag() != null) {
			// Any tagged view reaching here must carry a decimal integer tag, because
			// Integer.valueOf throws otherwise.
			int position = Integer.valueOf(v.getTag().toString());			
			// A tag outside 0 to 9 falls through to the list path below.
			if(position >= 0 && position < FEATURED_TOP_TRACK_COUNT) {
				mSelectedTopTrackPosition = position;
				itemId = 2;
				menu.setHeaderTitle(mTopTracks.get(position).m_TrackTitle);
				menu.add(0, itemId, 0, R.string.menu_add_to_my_album);
				super.onCreateContextMenu(menu, v, menuInfo);
				return;
			}
		}
		
		// From here the view is expected to be one of the list views, whose menu info is an
		// AdapterContextMenuInfo holding the tapped position.
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int selectedPosition = mi.position;
		
		switch (v.getId()) {
		case R.id.lv_top_album:
			menu.setHeaderTitle(mTopAlbums.get(selectedPosition).m_AlbumTitle);
			itemId = 3;
			break;
		case R.id.list_newalbums:
			menu.setHeaderTitle(mNewReleasesAlbums.get(selectedPosition).m_AlbumTitle);
			itemId = 4;
			break;
		case R.id.list_toptracks:
			menu.setHeaderTitle(mTopTracks.get(selectedPosition).m_TrackTitle);
			itemId = 5;
			break;
		// Any other view keeps the initial id 3 and gets no header title.
		default:
			break;
		}
		
		menu.add(0, itemId, 0, R.string.menu_add_to_my_album);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Each case wraps the chosen item in a one-element MyPlaylistTrack list and opens
	 * SelectMyAlbum with it. type_list is 1 for album sources and 0 for track sources. Case 2
	 * reads the position saved by onCreateContextMenu instead of mi, because inline rows supply no
	 * adapter position. The superclass result is returned in every case.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int itemId = item.getItemId();

		switch (itemId) {
		case 3:
		{
			ArrayList<DBController.MyPlaylistTrack> moreTopAlbums = new ArrayList<DBController.MyPlaylistTrack>(); 
			moreTopAlbums.add(new DBController.MyPlaylistTrack(mTopAlbums.get(mi.position)));
			Intent intentMoreTopAlbums = new Intent(this, SelectMyAlbum.class);
			intentMoreTopAlbums.putExtra("mode_selection", 1);
			intentMoreTopAlbums.putExtra("type_list", 1);
			intentMoreTopAlbums.putParcelableArrayListExtra("add_to_my_album", moreTopAlbums);
			startActivity(intentMoreTopAlbums);
		}
		break;
		case 4:
		{
			ArrayList<DBController.MyPlaylistTrack> moreNewAlbums = new ArrayList<DBController.MyPlaylistTrack>();
			moreNewAlbums.add(new DBController.MyPlaylistTrack(mNewReleasesAlbums.get(mi.position)));
			Intent intentMoreNewAlbums = new Intent(this, SelectMyAlbum.class);
			intentMoreNewAlbums.putExtra("mode_selection", 1);
			intentMoreNewAlbums.putExtra("type_list", 1);
			intentMoreNewAlbums.putParcelableArrayListExtra("add_to_my_album", moreNewAlbums);
			startActivity(intentMoreNewAlbums);
		}
		break;
		case 5:
		{
			ArrayList<DBController.MyPlaylistTrack> moreTopTracks = new ArrayList<DBController.MyPlaylistTrack>(); 
			moreTopTracks.add(new DBController.MyPlaylistTrack(mTopTracks.get(mi.position)));
			Intent intentMoreTopTracks = new Intent(this, SelectMyAlbum.class);
			intentMoreTopTracks.putExtra("mode_selection", 1);
			intentMoreTopTracks.putExtra("type_list", 0);
			intentMoreTopTracks.putParcelableArrayListExtra("add_to_my_album", moreTopTracks);
			startActivity(intentMoreTopTracks);
		}
		break;
		
		case 2:
		{
			ArrayList<DBController.MyPlaylistTrack> topTracks = new ArrayList<DBController.MyPlaylistTrack>(); 
			topTracks.add(new DBController.MyPlaylistTrack(mTopTracks.get(mSelectedTopTrackPosition)));
			Intent intentTopTracks = new Intent(this, SelectMyAlbum.class);
			intentTopTracks.putExtra("mode_selection", 1);
			intentTopTracks.putExtra("type_list", 0);
			intentTopTracks.putParcelableArrayListExtra("add_to_my_album", topTracks);
			startActivity(intentTopTracks);
		}
		break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Only the release of the back key is handled, tried in this order. An open "more" panel is
	 * faded out. While music plays, the home screen is brought forward instead of finishing.
	 * Otherwise MusicHub is asked to confirm exit with a code chosen by login and download state,
	 * and if none applies, default back handling runs. Every step except the last consumes the
	 * event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (SLog.enabled) {
			SLog.i("Featured dispatchKeyEvent()" + event.getKeyCode());
		}
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			if (mViewMoreTopAlbum.getVisibility() == View.VISIBLE) {
				dispearMoreView(mViewMoreTopAlbum, false);
			} else if (mViewMoreTopTracks.getVisibility() == View.VISIBLE) {
				dispearMoreView(mViewMoreTopTracks, false);
			} else if (mViewMoreNewAlbums.getVisibility() == View.VISIBLE) {
				dispearMoreView(mViewMoreNewAlbums, false);
			} else if (mViewMoreFeaturedAlbums.getVisibility() == View.VISIBLE) {
				dispearMoreView(mViewMoreFeaturedAlbums, false);
			} else if (mMusicPlayHelper.isPlaying()) {
				Intent setIntent = new Intent(Intent.ACTION_MAIN);
				setIntent.addCategory(Intent.CATEGORY_HOME);
				setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(setIntent);
			} else if (MusicHub.bIsLogIn && ServiceDownload.isDownloading()) {
				MusicHub.alertExit(3);
			} else if (MusicHub.bIsLogIn) {
				MusicHub.alertExit(1);
			} else if (ServiceDownload.isDownloading()) {
				MusicHub.alertExit(2);
			} else {
				return super.dispatchKeyEvent(event);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns the last instance created, or null before the first onCreate.
	 */
	public static Featured getInstance() {
		return mInstance;
	}
    
	/**
	 * Chooses between a light and a blocking reaction. If any section's list has already loaded, a
	 * toast is shown and mTrackListUpdate redraws the top tracks 500 ms later. If none has, a
	 * dialog appears whose handler may finish MusicHub. A non-null error string gives the same
	 * disconnected toast in both branches. Afterwards, every section still without data has its
	 * spinner replaced by its content container, so nothing keeps spinning after a failure.
	 */
	private void handleError(int errCode, String errorString) {
		if (!mPause) {
			if (SLog.enabled) {
				SLog.i("Error Toast Display Featured errCode = " + errCode);
			}
			if (bFinishedTopAlbums || bFinishedNewReleases || bFinishedTopTracks || bFinishedFeatured) {
				mTrackListUpdate.sendEmptyMessageDelayed(0, 500);
				if (errorString == null) {
					// Error codes not listed here produce no toast.
					switch (errCode) {
					case ErrorCode.ERROR_UNKNOWN:
						AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
						break;
					case ErrorCode.ERROR_NETWORK:
						AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
						break;			
					case ErrorCode.ERROR_INVALID_REQUEST:
						AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
						break;
					}
				} else {
					AlertDialogHelper.showToast(this, getResources().getString(R.string.purchase_list_network_disconnected), Toast.LENGTH_SHORT);
				}
			} else  {
				AlertDialogHelper.setStartApp(false);
				if (errorString == null) {
					// Codes other than these five produce no dialog.
					switch (errCode) {
					case ErrorCode.ERROR_UNKNOWN:
					case ErrorCode.ERROR_NETWORK:
					case ErrorCode.ERROR_INVALID_REQUEST:
						AlertDialogHelper.showNetworkErrorDialog(this, mHandlerResultErrorPopup);
						break;
					case ErrorCode.ERROR_NOT_SUPPORTED_COUNTRY:
						AlertDialogHelper.showNotSupportCountryErrorDialog(this, mHandlerResultNotSuppourtCountryPopup);
						break;
					case ErrorCode.ERROR_SIGNAL_TO_BUSY:
						AlertDialogHelper.showSignalToBusyErrorDialog(this, mHandlerResultSignalToBusyPopup);
						break;
					}
				} else {
					AlertDialogHelper.showToast(this, getResources().getString(R.string.purchase_list_network_disconnected), Toast.LENGTH_SHORT);
				}
			}
			// hideLoading gets a null more view here, so a failed section's more button is left in
			// whatever state it had.
			if(!bFinishedTopTracks) {
				hideLoading(mRlTopTracksLoading, mLlTopTracks, null);
			}
			if(!bFinishedTopAlbums) {
				hideLoading(mRlTopAlbumsLoading, mRlTopAlbums, null);
			}
			if(!bFinishedNewReleases) {
				hideLoading(mRlNewReleasesAlbumsLoading, mLlNewReleases, null);
			}
			if(!bFinishedFeatured) {
				hideLoading(mRlFeaturedAlbumsLoading, mRlFeaturedAlbums, null);
			}
		}
	}

	/**
	 * Routes every response broadcast for this screen. Plain responses are matched to their
	 * request through checkReqestId. Image, price and song updates are matched by comparing their
	 * request_id extra, which defaults to -1, with the stored follow-up ids. Player broadcasts
	 * only redraw the playing indicators.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle b = intent.getExtras();
						if(b != null) {
							RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);
							// Failures go to handleError whatever request they came from. Only
							// successful responses are routed by id below.
							if(!b.getBoolean("response_msg"))	{
								int errCode = b.getInt("error_code");
								String errorString = b.getString("error_msg");
								handleError(errCode, errorString);
							} else {
								// Section list responses go to refreshView with the request type
								// that selects the section.
								if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdTopTracks)) {
									refreshView(RequestMessage.MH_REQ_TOP_TRACKS, reqMessage.reqId, b); 
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdTopAlbums)) {
									refreshView(RequestMessage.MH_REQ_TOP_ALBUM, reqMessage.reqId, b);	
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdNewReleases)) {
									refreshView(RequestMessage.MH_REQ_NEW_RELEASE, reqMessage.reqId, b);
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdFeaturedAlbum)) {
									refreshView(RequestMessage.MH_REQ_FEATURED_ALBUM, reqMessage.reqId, b);
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdFeaturedAlbumDetail)) {
									refreshView(RequestMessage.MH_REQ_ALBUM_DETAIL, reqMessage.reqId, b);
								}  else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo)) {
		                            if (b.getBoolean("response_msg")) {
		                                if (b.getString("errorCode") != null) {
		                                	AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
					                    } else {
											if(mViewMoreTopTracks.getVisibility() == View.VISIBLE) {
												mTopTracksListAdapter.refresh();
											} else {
												refreshTopTracks();
											}
											AlertDialogHelper.showToast(mContext, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
		                                }
	                                }
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddAdapterBasketInfo)) {
		                            if (b.getBoolean("response_msg")) {
		                                if (b.getString("errorCode") != null) {
		                                	AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
		                                } else {	        
			                                if(mViewMoreTopAlbum.getVisibility() == View.VISIBLE) {
			            						mTopAlbumsListAdapter.notifyDataSetChanged();
			            					} else if(mViewMoreTopTracks.getVisibility() == View.VISIBLE) {
			                					mTopTracksListAdapter.notifyDataSetChanged();
			                				} else if(mViewMoreNewAlbums.getVisibility() == View.VISIBLE) {
			            						mNewReleasesAlbumsListAdapter.notifyDataSetChanged();
			                				}
			                				AlertDialogHelper.showToast(mContext, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
		                                }
	                                }								
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem)) {
									// Basket contents requested in onResume. On success the top
									// tracks list adapter is redrawn.
									if (b.getBoolean("response_msg")) {
										mTopTracksListAdapter.notifyDataSetChanged();
									}
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdNewReleaseTopImage)) {
									String albumId = b.getString("req_album_id");
									String imageUri = b.getString("req_image_uri");
									mAlbumArt = Long.parseLong(albumId);
									CommonStructure.AlbumInfo albumInfo = mNewReleasesAlbums.get(0);
									long _albumId = Integer.parseInt(albumInfo.getAlbumId());
									if( mAlbumArt == _albumId ) {
										mAlbumArtLargeImage = WebImage.getInstance().getCachedwebImage(imageUri);
										mIvAlbumFirst.setBackgroundDrawable(mAlbumArtLargeImage);
									}
								}
							}
						}
					} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
						if (SLog.enabled) {
							SLog.i("Image Update");
						}
						long reqImgId = intent.getLongExtra("request_id", -1);
						// Top tracks have both inline rows and a list adapter, so both are
						// refreshed.
						if(reqImgId == mRequestIdTopTracksImage) {
							refreshTopTracks();
							mTopTracksListAdapter.refresh();
							Bundle b = intent.getExtras();
							if(b.getBoolean("req_finished")) {
								bFinishedTopTracksImage = true;
								ArrayList<DBController.FeaturedInfo> cacheInfoTopTrack = new ArrayList<DBController.FeaturedInfo>();
								for (CommonStructure.TrackInfo info : mTopTracks) {
									cacheInfoTopTrack.add(new DBController.FeaturedInfo(info));
								}
								DBController dBController = DBController.getInstance(mContext);
								dBController.insertFeaturedInfo(2, cacheInfoTopTrack);
							}
						} else if(reqImgId == mRequestIdTopAlbumsImage) {
							refreshTopAlbums();
							Bundle b = intent.getExtras();
							if(b.getBoolean("req_finished")) {
								bFinishedTopAlbumsImage = true;
								ArrayList<DBController.FeaturedInfo> cacheInfoTopAlbum = new ArrayList<DBController.FeaturedInfo>();
								for (CommonStructure.AlbumInfo info : mTopAlbums) {
									cacheInfoTopAlbum.add(new DBController.FeaturedInfo(info));
								}
								DBController dBController = DBController.getInstance(mContext);
								dBController.insertFeaturedInfo(0, cacheInfoTopAlbum);
							}
						} else if(reqImgId == mRequestIdNewReleaseImage) {
							refreshNewReleases();
							Bundle b = intent.getExtras();
							if(b.getBoolean("req_finished")) {
								bFinishedNewReleasesImage = true;
								ArrayList<DBController.FeaturedInfo> cacheInfoNewRelease = new ArrayList<DBController.FeaturedInfo>();
								for (CommonStructure.AlbumInfo info : mNewReleasesAlbums) {
									cacheInfoNewRelease.add(new DBController.FeaturedInfo(info));
								}
								DBController dBController = DBController.getInstance(mContext);
								dBController.insertFeaturedInfo(1, cacheInfoNewRelease);
							}
						} else if(reqImgId == mRequestIdFeaturedAlbumImage) {
							refreshFeaturedAlbums();
							Bundle b = intent.getExtras();
							if(b.getBoolean("req_finished")) {
								bFinishedFeaturedImage = true;
								ArrayList<DBController.FeaturedInfo> cacheInfoFeaturedAlbum = new ArrayList<DBController.FeaturedInfo>();
								for (CommonStructure.AlbumInfo info : mFeaturedAlbums) {
									cacheInfoFeaturedAlbum.add(new DBController.FeaturedInfo(info));
								}
								DBController dBController = DBController.getInstance(mContext);
								dBController.insertFeaturedInfo(3, cacheInfoFeaturedAlbum);
							}
						}
						// Once all four image flags are true, the widget update is broadcast on
						// this update and on every later image update.
						if(bFinishedTopTracksImage && bFinishedTopAlbumsImage && 
							bFinishedNewReleasesImage && bFinishedFeaturedImage) {
							sendBroadcast(new Intent("com.samsung.music.widget.update"));
						}
					} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")) {
						long reqImgId = intent.getLongExtra("request_id", -1);
						if(reqImgId == mRequestIdTopTracksPrice) {	
							Bundle b = intent.getExtras();
							String reqTrackId = b.getString("req_track_id");
							String reqPrice = b.getString("req_track_price");
							String reqPriceValue = b.getString("req_track_price_rrp");
							for (int albumTrackIndex = 0; albumTrackIndex < mTopTracks.size(); albumTrackIndex++) {
								if (mTopTracks.get(albumTrackIndex).m_TrackID
										.equals(reqTrackId)) {
									mTopTracks.get(albumTrackIndex).m_Price = reqPrice;
									mTopTracks.get(albumTrackIndex).m_PriceRrp = reqPriceValue;
								}
							}
							refreshTopTracks();
							mTopTracksListAdapter.refresh();
							if(b.getBoolean("req_finished")) {
								bFinishedTopTracksPrice = true;
							}
						}
					} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED")) {
						long reqImgId = intent.getLongExtra("request_id", -1);
						if(reqImgId == mRequestIdTopAlbumSongs) { 	
							Bundle b = intent.getExtras();
							String reqAlbumId = b.getString("req_album_id");
							String reqAlbumSongs = b.getString("req_album_songs");
							for (int albumTrackIndex = 0; albumTrackIndex < mTopAlbums.size(); albumTrackIndex++) {
								if (mTopAlbums.get(albumTrackIndex).m_AlbumID.equals(reqAlbumId)) {
									mTopAlbums.get(albumTrackIndex).m_Song = reqAlbumSongs;
									break;
								}
							}
							mTopAlbumsListAdapter.refresh();
							if(b.getBoolean("req_finished")) {
								bFinishedTopAlbumSongs = true;
							}
						} else if(reqImgId == mRequestIdNewReleaseSongs) {
							Bundle b = intent.getExtras();
							String reqAlbumId = b.getString("req_album_id");
							String reqAlbumSongs = b.getString("req_album_songs");
							for (int albumTrackIndex = 0; albumTrackIndex < mNewReleasesAlbums.size(); albumTrackIndex++) {
								if (mNewReleasesAlbums.get(albumTrackIndex).m_AlbumID
										.equals(reqAlbumId)) {
									mNewReleasesAlbums.get(albumTrackIndex).m_Song = reqAlbumSongs;
									break;
								}
							}
							mNewReleasesAlbumsListAdapter.refresh();
							if(b.getBoolean("req_finished")) {
								bFinishedNewAlbumSongs = true;
							}
						}
					} else if(action.equals("com.samsung.music.PLAYER")) {
						mTopTracksListAdapter.refresh();
						refreshTopTracksPlayingEq();
					}
				}
			}
		}
	};

    /**
     * Handles app-wide commands while this screen is resumed: basket adds requested through
     * ACTION_BASKET_ADD, menu selections delivered as menu_item_run_selected, and player or
     * description changes that alter the available width.
     */
    private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
				String action = intent.getAction();
                if(action != null) {  
                	if (action.equals("com.samsung.music.ACTION_BASKET_ADD")) {
                		// Only one basket add runs at a time: a live progress dialog handle blocks
                		// a new one, and the new handle is stored together with the request id.
                		if(MusicHub.getProgressHandle() == null) {
	            			Bundle b = intent.getExtras();
	            			String basketId = b.getString("basket_id");
	            			// Ids arrive as longs and are sent as decimal strings; for example,
	            			// album_id 1234 becomes "1234".
	            			String albumId = Long.toString(b.getLong("album_id"));
	        				String trackId = Long.toString(b.getLong("track_id"));

	        				Bundle data = new Bundle();
	        				data.putString("basket_id", basketId);
	        				data.putString("album_id", albumId);
	        				data.putString("track_id", trackId);
	        				mRequestIdAddAdapterBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);
	        				MusicHub.setProgressHandle(ProgressDialogHelper.show(Featured.this, "",
	        					getText(R.string.adding_to_basket),
	        					true,
	        					mHandlerResultCancelPopup, (int)mRequestIdAddAdapterBasketInfo), mRequestIdAddAdapterBasketInfo);
                		}
                	} else if(action.equals("menu_item_run_selected")) {
        				int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
        				int itemId = intent.getIntExtra("menu_item_selected", -1);
        				int itemOrder = intent.getIntExtra("submenu_item_order", -1);
        				musicHubOnOptionsItemSelected(currentScreen, itemId, itemOrder);
                	} else if(intent.getAction().equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
                        autoAdjustLayout();
                	} else if(intent.getAction().equals("com.samsung.music.ACTION_PLAYER_HIDE")) {
                		autoAdjustLayout();
                	} else if(intent.getAction().equals("com.samsung.music.ACTION_DESCRIPTION_UPDATE")) {
                		autoAdjustLayout();
                	}
                }
            }
        }
    };
    
    /**
     * Delayed redraw posted by handleError 500 ms after a failure. It refreshes the playing
     * indicators in the inline rows and the list adapter.
     */
    private Handler mTrackListUpdate = new Handler() {

        @Override
        public void handleMessage(Message msg) {         
        	refreshTopTracksPlayingEq();
			mTopTracksListAdapter.refresh();
        }
    };
    
    /**
     * Passed to every basket progress dialog as its cancel handler. The dialog is dismissed and
     * its handle cleared, so new basket adds are allowed again. The request whose id arrives as
     * msg.what is cancelled. The basket is then fetched again using the id stored in the database,
     * and the new request id is kept on MusicHub.
     */
    public final Handler mHandlerResultCancelPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (MusicHub.getProgressHandle() != null) {
				MusicHub.getProgressHandle().dismiss();
				MusicHub.setProgressHandle(null, 0L);
			}
			MusicHub.getInstance().mIsGetBasketList = false;
			mContentProviderHelper.cancelMessage(msg.what);
			String sBasketId = mDBController.queryBasketId();
			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper
					.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
	};
    
	/**
	 * Result of the network error dialog. Only OK finishes MusicHub; cancel and retry only log and
	 * leave the screen as it is.
	 */
	public final Handler mHandlerResultErrorPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlertDialogHelper.RESULT_CANCEL:
				SLog.i("Network Error - Cancel selected");
				break;
			case AlertDialogHelper.RESULT_RETRY:
				SLog.i("Network Error - Retry selected");
				break;
			case AlertDialogHelper.RESULT_OK:
				MusicHub.getInstance().finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The country dialog finishes MusicHub on both OK and cancel.
	 */
	public final Handler mHandlerResultNotSuppourtCountryPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlertDialogHelper.RESULT_CANCEL:
				SLog.i("Network Error - Cancel selected");
				MusicHub.getInstance().finish();
				break;
			case AlertDialogHelper.RESULT_OK:
				MusicHub.getInstance().finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The busy dialog likewise finishes MusicHub on both buttons.
	 */
	public final Handler mHandlerResultSignalToBusyPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlertDialogHelper.RESULT_CANCEL:
				SLog.i("Network Error - Cancel selected");
				MusicHub.getInstance().finish();
				break;
			case AlertDialogHelper.RESULT_OK:
				MusicHub.getInstance().finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On a locale change the layout is inflated again so strings reload. setViews then rebinds
	 * every view field, puts each section in its loading state and sends fresh list requests. The
	 * flags are reset so those responses rebuild every section; the data lists themselves are
	 * kept.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("Featured mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.featured);
				setViews();

				bFinishedTopAlbums = false;
				bFinishedNewReleases = false;
				bFinishedTopTracks = false;
				bFinishedFeatured = false;
				bFinishedTopAlbumsImage = false;
				bFinishedNewReleasesImage = false;
				bFinishedTopTracksImage = false;
				bFinishedFeaturedImage = false;
				bFinishedTopTracksPrice = false;
				bFinishedTopAlbumSongs = false;
				bFinishedNewAlbumSongs = false;
			}
		}
	};

	/**
	 * Applies one section's list response. On success with data, the section list is replaced, its
	 * views are rebuilt, follow-up image requests (and price requests for top tracks) are sent,
	 * and its flag is set. It then picks the spinner, content and more views for hideLoading.
	 * Content stays null when the list is empty, so an empty container is not revealed over the
	 * placeholder. When all four list flags are true, the widget update is broadcast.
	 */
	private void refreshView(int requestMsg, long requestId, Bundle b) {
		View loading = null;
		View content = null;
		View more = null;
		switch(requestMsg) {
		case RequestMessage.MH_REQ_TOP_TRACKS:
			if(b.getBoolean("response_msg")) {
				@SuppressWarnings("unchecked")
				ArrayList<CommonStructure.TrackInfo> datas
					= (ArrayList<CommonStructure.TrackInfo>)ContentRepository.getData(requestId);
				// Null data leaves the previous list and views untouched, but the spinner is still
				// hidden below.
				if(datas != null) {
					mTopTracks.clear();
					mTopTracks.addAll(datas);
					refreshTopTracksViews();
					refreshTopTracks();
					mTopTracksListAdapter.refresh();
					
					// Images and prices are requested only after the rows exist, because their
					// update broadcasts redraw rows by index.
					ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
					imageData.addAll(mTopTracks);
					mRequestIdTopTracksImage = mContentProviderHelper.requestImage(imageData);
	
					ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
					itemData.addAll(mTopTracks);
					mRequestIdTopTracksPrice = mContentProviderHelper.requestTrackPrice(itemData);		
					bFinishedTopTracks = true;
				}
			}
			loading = mRlTopTracksLoading;
			content = mLlTopTracks;
			more = mLlMoreTopTracks;
			break;
		case RequestMessage.MH_REQ_TOP_ALBUM:
			if(b.getBoolean("response_msg")) {
				@SuppressWarnings("unchecked")
				ArrayList<CommonStructure.AlbumInfo> datas
					= (ArrayList<CommonStructure.AlbumInfo>)ContentRepository.getData(requestId);
				if(datas != null) {
					mTopAlbums.clear();
					mTopAlbums.addAll(datas);
					
					// The cues depend only on the count and the current scroll, so they can be set
					// before the item views exist.
					setTopAlbumsSweepCues(mTopAlbums.size());
					
					LinearLayout llTopAlbumsAlbum = (LinearLayout) findViewById(R.id.ll_top_albums_album);
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The strip is rebuilt from scratch, so mVTopAlbums holds exactly one view per
					// album, which refreshTopAlbums indexes by position. With 25 albums, 25 views
					// are inflated and the first 20 are bound.
					llTopAlbumsAlbum.removeAllViews();
					mVTopAlbums.clear();
					
					for (int i = 0; i < mTopAlbums.size(); i++) {
						View v = li.inflate(R.layout.featured_top_album_item, null);
						ImageView album_art_rank = (ImageView) v.findViewById(R.id.iv_album_art_rank);
						album_art_rank.setVisibility(View.VISIBLE);
						// Only the first three items get a rank badge; the rest hide the badge
						// view.
						switch(i) {
						case 0:
							album_art_rank.setBackgroundResource(R.drawable.musichub_topalbum_art_1);
							break;
						case 1:
							album_art_rank.setBackgroundResource(R.drawable.musichub_topalbum_art_2);
							break;
						case 2:
							album_art_rank.setBackgroundResource(R.drawable.musichub_topalbum_art_3);
							break;
						default:
							album_art_rank.setVisibility(View.GONE);
							break;
						}
						
						mVTopAlbums.add(v);
						llTopAlbumsAlbum.addView(v);
					}
					refreshTopAlbums();
					setTopAlbumsTitle();
					mTopAlbumsListAdapter.refresh();
									
					ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
					imageData.addAll(mTopAlbums);
					mRequestIdTopAlbumsImage = mContentProviderHelper.requestImage(imageData);
					bFinishedTopAlbums = true;
				}
			}
			// The top albums more button is always re-enabled here; its click handler returns
			// early when the list is empty.
			loading = mRlTopAlbumsLoading;
			if (mTopAlbums.size() > 0) {
				content = mRlTopAlbums;
			}
			more = mLlMoreTopAlbums;
			break;

		case RequestMessage.MH_REQ_NEW_RELEASE:

			if(b.getBoolean("response_msg")) {
				@SuppressWarnings("unchecked")
				ArrayList<CommonStructure.AlbumInfo> datas
					= (ArrayList<CommonStructure.AlbumInfo>)ContentRepository.getData(requestId);
				if(datas != null) {
					mNewReleasesAlbums.clear();
					mNewReleasesAlbums.addAll(datas);
					refreshNewReleases();
					mNewReleasesAlbumsListAdapter.refresh();
					ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
					imageData.addAll(mNewReleasesAlbums);
					mRequestIdNewReleaseImage = mContentProviderHelper.requestImage(imageData);
					bFinishedNewReleases = true;
				}
			}
			loading = mRlNewReleasesAlbumsLoading;

			// For new releases, content and more both stay null on an empty list, so the more
			// button keeps the disabled state from setup or from refreshNewReleases.
			if (mNewReleasesAlbums.size() > 0) {
				content = mLlNewReleases;
				more = mLlMoreNewReleasesAlbums;
			}
			break;
		case RequestMessage.MH_REQ_FEATURED_ALBUM:
			if(b.getBoolean("response_msg")) {
				@SuppressWarnings("unchecked")
				ArrayList<CommonStructure.AlbumInfo> datas
					= (ArrayList<CommonStructure.AlbumInfo>)ContentRepository.getData(requestId);
				if(datas != null) {
					mFeaturedAlbums.clear();
					mFeaturedAlbums.addAll(datas);
					refreshFeaturedAlbums();
					ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
					imageData.addAll(mFeaturedAlbums);
					mRequestIdFeaturedAlbumImage = mContentProviderHelper.requestImage(imageData);
					bFinishedFeatured = true;
				}
			} 
			loading = mRlFeaturedAlbumsLoading;
			if (mFeaturedAlbums.size() > 0) {
				content = mRlFeaturedAlbums;
			}
			more = mLlMoreFeaturedAlbums;
			break;
		}
		// Sent every time a list response arrives after all four lists have loaded.
		if(bFinishedTopAlbums && bFinishedTopTracks && bFinishedNewReleases && bFinishedFeatured) {
			sendBroadcast(new Intent("com.samsung.music.widget.update"));
		}
		hideLoading(loading, content, more);	
	}
	
	/**
	 * Called on every resume to pick up unfinished work. A section whose list has not loaded gets
	 * its list request. A loaded section instead sends again only the follow-ups whose flags are
	 * still false. For example, leaving the screen before the top album images finish leaves
	 * bFinishedTopAlbumsImage false, so the next resume requests those images again from the
	 * stored list.
	 */
	private void requestFeaturedData() {
		
		if (!bFinishedTopAlbums) {
			mRequestIdTopAlbums = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_TOP_ALBUM, null);
		} else {
			if(!bFinishedTopAlbumsImage) {
				ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
				imageData.addAll(mTopAlbums);
				mRequestIdTopAlbumsImage = mContentProviderHelper.requestImage(imageData);
			} 
			
			// Song counts are requested here on any resume after the list has loaded, and also
			// when the more panel opens, until a song broadcast reports req_finished.
			if(!bFinishedTopAlbumSongs) {
				ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
				itemData.addAll(mTopAlbums);
				mRequestIdTopAlbumSongs = mContentProviderHelper.requestAlbumSongs(itemData);
			}
		}

		if (!bFinishedNewReleases) {
			mRequestIdNewReleases = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_NEW_RELEASE, null);
			// The "no new releases" placeholder is hidden while a fresh request is pending.
			// refreshNewReleases shows it again if the response is empty.
			mRLNoNewReleasesAlbums.setVisibility(View.GONE);
		} else {
			if(!bFinishedNewReleasesImage) {
				ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
				imageData.addAll(mNewReleasesAlbums);
				mRequestIdNewReleaseImage = mContentProviderHelper.requestImage(imageData);
			}
			
			if(!bFinishedNewAlbumSongs) {
				ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
				itemData.addAll(mNewReleasesAlbums);
				mRequestIdNewReleaseSongs = mContentProviderHelper.requestAlbumSongs(itemData);
			}
		}

		if (!bFinishedTopTracks) {
			mRequestIdTopTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_TOP_TRACKS, null);
		} else {
			// Redraws the playing indicators so rows built before the pause match the current
			// player state.
			refreshTopTracksPlayingEq();		
			mTopTracksListAdapter.refresh();
			if(!bFinishedTopTracksImage) {
				ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
				imageData.addAll(mTopTracks);
				mRequestIdTopTracksImage = mContentProviderHelper.requestImage(imageData);
			} 
			if(!bFinishedTopTracksPrice) {
				ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
				itemData.addAll(mTopTracks);
				mRequestIdTopTracksPrice = mContentProviderHelper.requestTrackPrice(itemData);		
			}
		}

		if (!bFinishedFeatured) {
			mRequestIdFeaturedAlbum = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_FEATURED_ALBUM, null);
			mRLNoFeaturedAlbums.setVisibility(View.GONE);
		} else {
			if(!bFinishedFeaturedImage) {
				ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
				imageData.addAll(mFeaturedAlbums);
				mRequestIdFeaturedAlbumImage = mContentProviderHelper.requestImage(imageData);
			}
		}

	}
	
	/**
	 * Binds up to 20 albums onto the strip views created in refreshView. Art is read from the
	 * image cache, so the method can run again on each image update. An empty list swaps the strip
	 * for the placeholder and disables the more button. Each item's click copies the album fields
	 * into MusicHub, clears the album detail flag and navigates to screen 4 with the album id.
	 */
	private void refreshTopAlbums() {
		final int size = Math.min(FEATURED_TOP_ALBUMS_COUNT, mTopAlbums.size());
		if (size <= 0) {
			mRlTopAlbums.setVisibility(View.GONE);
			mRLNoTopAlbums.setVisibility(View.VISIBLE);
			mLlMoreTopAlbums.setEnabled(false);
		} else {
			mRLNoTopAlbums.setVisibility(View.GONE);
			mLlMoreTopAlbums.setEnabled(true);
		}
		
		for (int i = 0; i < size; i++) {
			final CommonStructure.AlbumInfo topAlbum = mTopAlbums.get(i);
			View v = mVTopAlbums.get(i);
			ImageView ivAlbumArt = (ImageView) v.findViewById(R.id.iv_album_art);
			// A cache miss shows the small placeholder art. The next image update for this section
			// calls this method again and fills in the art.
			if (topAlbum.m_AlbumArtUrl != null) {
				Drawable d = WebImage.getInstance().getCachedwebImage(topAlbum.m_AlbumArtUrl);
				if (d != null) {
					ivAlbumArt.setImageDrawable(d);
				} else {
					ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
				}
			} else {
				ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
			}
			((TextView) v.findViewById(R.id.tv_album)).setText(topAlbum.m_AlbumTitle
					);
			((TextView) v.findViewById(R.id.tv_artist)).setText(topAlbum.m_Artist
					);
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					Bundle b = new Bundle();
					setbFinishedAlbumDetail(false);
					b.putString("req_album_id",
							topAlbum.m_AlbumID);
					MusicHub.getInstance().mAlbumTitle = topAlbum.m_AlbumTitle;
					MusicHub.getInstance().mAlbumId = topAlbum.m_AlbumID;
					MusicHub.getInstance().mArtistTitle = topAlbum.m_Artist;
					MusicHub.getInstance().mArtistId = topAlbum.m_ArtistID;
					MusicHub.getInstance().mAlbumArtUrl = topAlbum.m_AlbumArtUrl;
					NavigationManager
							.gotoScreen(
									4,
									b);
				}
			});
		}
	}

	/**
	 * Binds up to 10 new releases onto the 10 views that setNewAlbums pre-inflates; both use
	 * FEATURED_NEW_RELEASES_COUNT. With 4 albums, views 4 to 9 keep whatever they last showed. An
	 * empty list shows the placeholder and disables the more button. A non-empty list leaves
	 * container visibility to hideLoading.
	 */
	private void refreshNewReleases() {
		int i;
		final int size = Math.min(FEATURED_NEW_RELEASES_COUNT, mNewReleasesAlbums.size());

		if (mNewReleasesAlbums.size() <= 0) {
			mLlNewReleases.setVisibility(View.GONE);
			mRLNoNewReleasesAlbums.setVisibility(View.VISIBLE);
			mLlMoreNewReleasesAlbums.setEnabled(false);
		} else {
			for (i = 0; i < size; i++) {
				final CommonStructure.AlbumInfo newReleasesAlbum = mNewReleasesAlbums.get(i);
				View v = mVNewReleases.get(i);
				ImageView ivAlbumArt = (ImageView) v.findViewById(R.id.iv_album_art);
				if (newReleasesAlbum.m_AlbumArtUrl != null) {
					Drawable d = WebImage.getInstance().getCachedwebImage(newReleasesAlbum.m_AlbumArtUrl);
					if (d != null) {
						ivAlbumArt.setImageDrawable(d);
					} else {
						ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				} else {
					ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
				}
				((TextView) v.findViewById(R.id.tv_album))
						.setText(newReleasesAlbum.m_AlbumTitle
								);
				((TextView) v.findViewById(R.id.tv_artist))
						.setText(newReleasesAlbum.m_Artist
								);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Bundle b = new Bundle();
						setbFinishedAlbumDetail(false);
						b.putString(
								"req_album_id",
								newReleasesAlbum.m_AlbumID
										);
						MusicHub.getInstance().mAlbumTitle = newReleasesAlbum.m_AlbumTitle;
						MusicHub.getInstance().mAlbumId = newReleasesAlbum.m_AlbumID;
						MusicHub.getInstance().mArtistTitle = newReleasesAlbum.m_Artist;
						MusicHub.getInstance().mArtistId = newReleasesAlbum.m_ArtistID;
						MusicHub.getInstance().mAlbumArtUrl = newReleasesAlbum.m_AlbumArtUrl;
						NavigationManager
								.gotoScreen(
										4,
										b);
					}
				});
			}
		}
	}

	/**
	 * Recreates one row per displayed track, up to 10, tagging each with its index for the context
	 * menu and drag code. It also wires the play-all, add-all-to-basket and add-all-to-my-album
	 * buttons. With no tracks, the old rows stay and adding to my album is disabled in MusicHub.
	 * refreshTopTracks must run afterwards to fill in the rows.
	 */
	private void refreshTopTracksViews() {
		int featuredTopTrackCount  = 0;
		if(mTopTracks.size() > FEATURED_TOP_TRACK_COUNT) {
			featuredTopTrackCount = FEATURED_TOP_TRACK_COUNT;
		} else {
			featuredTopTrackCount = mTopTracks.size();
		}
		
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(featuredTopTrackCount > 0 ) {
			mLlTopTracks.removeAllViews();
			mVTopTrack.clear();
			for (int i = 0; i < featuredTopTrackCount; i++) {
				mVTopTrack.add(li.inflate(R.layout.top_tracks_row, null));
				View v = mVTopTrack.get(i);
				v.setTag(i);
				mLlTopTracks.addView(v);
				v.setOnLongClickListener(onLongClickListenerTopTracks);
			}
			
			Button btnPlayAll = (Button) findViewById(R.id.btn_top_track_playall);
			btnPlayAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Play all sends the whole list, not just the 10 shown, with playlist type
					// PLAYLIST_RECENTLY and playlist_id 1.
					if(mTopTracks.size() > 0) {
						Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD_LIST");
						intent.putParcelableArrayListExtra("mini_player_add_track", mTopTracks);
						intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
						intent.putExtra("playlist_id", 1L);
						sendBroadcast(intent);	
					}
				}
			});
	
			LinearLayout btnAddAllBasket = (LinearLayout) findViewById(R.id.btn_top_track_all_add_basket);
			btnAddAllBasket.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Ignored while another basket operation holds the progress dialog.
					if(mTopTracks.size() <= 0 || MusicHub.getProgressHandle() != null) {
						return ;
					}
					ArrayList<String> aAlbumId = new ArrayList<String>();
					ArrayList<String> aTrackId = new ArrayList<String>();
					// Ids are collected from the last track to the first, so tracks A, B, C are
					// sent as C, B, A. The album and track lists stay aligned by index.
					for (int i = mTopTracks.size() - 1; i >= 0; i--) {
						CommonStructure.TrackInfo topTracks = mTopTracks.get(i);
						aAlbumId.add(topTracks.m_AlbumID);
						aTrackId.add(topTracks.m_TrackID);
					}
	
					Bundle data = new Bundle();
					data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
					data.putStringArrayList("album_id", aAlbumId);
					data.putStringArrayList("track_id", aTrackId);
					mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ALL, data);
					MusicHub.setProgressHandle(ProgressDialogHelper.show(Featured.this, "",
	        					getText(R.string.adding_to_basket),
	        					true,
	        					mHandlerResultCancelPopup), mRequestIdAddBasketInfo);
				}
			});
			
			LinearLayout btnAddAllAlbum = (LinearLayout) findViewById(R.id.btn_top_track_all_add_myalbum);
			btnAddAllAlbum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens SelectMyAlbum with every track, not only the ones displayed, as a
					// track list (type_list 0).
					if(mTopTracks.size() > 0) {
						ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
						for (int i = 0; i < mTopTracks.size(); i++) {
							myPlaylistTracks.add(new DBController.MyPlaylistTrack(mTopTracks.get(i)));
						}
						Intent intent = new Intent(Featured.this, SelectMyAlbum.class);
						intent.putExtra("type_list", 0);					
						intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
						startActivity(intent);
					}
				}
			});
			
			ImageView ivAlbumArt = (ImageView)findViewById(R.id.track_albumcover);
			ivAlbumArt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

				}
			});
		} else {
			MusicHub.setbEnableAddToMyAlbum(false);
		}
	}

	/**
	 * Drag support for inline top-track rows, active only in landscape. The player is opened by
	 * broadcast first. The drag then starts after 400 ms if the sliding player was hidden, or at
	 * once if it is already shown. The drag carries the row's track as local state, or null when
	 * mMusicPlayHelper reports a local playlist id. In portrait the method returns false, leaving
	 * the long press unconsumed.
	 */
	private View.OnLongClickListener onLongClickListenerTopTracks = new View.OnLongClickListener() {
		public boolean onLongClick(final View v) {
			boolean bReturn = false;

			// check to see if application is landscape view.
			if (Utils.isLandscape(mContext)) {
				Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_OPEN");
				sendBroadcast(intent);

				v.postDelayed(new Runnable() {
					public void run() {
						// Text carried by the drag ClipData
						final String MUSICHUB_DRAG_AND_DROP = "drag";
						ClipData data = ClipData.newPlainText("MusicHub",
								MUSICHUB_DRAG_AND_DROP);

						// Instantiates the drag shadow builder.
						MyDragShadowBuilder myShadow = new MyDragShadowBuilder(
								v, Featured.this);
						// The row index comes from the tag set in refreshTopTracksViews. It is
						// read when the delayed runnable runs, so the list must still hold that
						// index at that time.
						DBController.MyPlaylistTrack myPlaylistTrack = new DBController.MyPlaylistTrack(mTopTracks.get(Integer.parseInt(v.getTag().toString())));
						
						if (mMusicPlayHelper.isLocalPlaylistId()) {
							myPlaylistTrack = null;
						}
						// Starts the drag
						v.startDrag(data, // the data to be dragged
								myShadow, // the drag shadow builder
								myPlaylistTrack, // local data about the drag and drop operation
								0 // flags (not currently used, set to 0)
								);
					}
				}, SlidingPlayer.isShowPlayer() ? 0 : 400);
				bReturn = true;
			}
			return bReturn;
		}
	};

	/**
	 * Binds up to 10 tracks onto the rows that refreshTopTracksViews created, so a row must exist
	 * for every index bound. It runs again after each image and price update and reinstalls all
	 * listeners each time. With no tracks, the header and rows are hidden and adding to my album
	 * is disabled.
	 */
	private void refreshTopTracks() {
		int featuredTopTrackCount = 0;
		if(mTopTracks.size() > FEATURED_TOP_TRACK_COUNT) {
			featuredTopTrackCount = FEATURED_TOP_TRACK_COUNT;
		} else {
			featuredTopTrackCount = mTopTracks.size();
		}
		if(featuredTopTrackCount <= 0) {
			MusicHub.setbEnableAddToMyAlbum(false);
			mLlTopTracksHeader.setVisibility(View.GONE);
			mLlTopTracks.setVisibility(View.GONE);
		} else {
			mLlTopTracksHeader.setVisibility(View.VISIBLE);
			mLlTopTracks.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < featuredTopTrackCount; i++) {
				final CommonStructure.TrackInfo topTracks = mTopTracks.get(i);
				View v = mVTopTrack.get(i);
				((ImageView)v.findViewById(R.id.iv_thumnail_info)).setVisibility(View.VISIBLE);
				final ImageView ivAlbumArt = (ImageView) v.findViewById(R.id.track_albumcover);
				final ImageView ivClickAlbumArt = (ImageView) v.findViewById(R.id.iv_clicked_albumcover);
				// m_Image keeps the cover once the cache has it, so later redraws skip the cache
				// lookup. A miss shows placeholder art and is retried on the next redraw.
				if (topTracks.m_Image == null) {
					Drawable d = WebImage.getInstance().getCachedwebImage(topTracks.m_AlbumArtUrl);
					if (d != null) {
						topTracks.m_Image = d;
						ivAlbumArt.setBackgroundDrawable(topTracks.m_Image);
					} else {
						ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
					}
				} else {
					ivAlbumArt.setBackgroundDrawable(topTracks.m_Image);
				}

				// Tapping the cover copies the track's album fields into MusicHub and opens the
				// album detail screen for that album.
				ivAlbumArt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Bundle b = new Bundle();
						setbFinishedAlbumDetail(false);
						b.putString("req_album_id", topTracks.m_AlbumID);
						MusicHub.getInstance().mAlbumTitle = topTracks.m_AlbumTitle;
						MusicHub.getInstance().mAlbumId = topTracks.m_AlbumID;
						MusicHub.getInstance().mArtistTitle = topTracks.m_Artist;
						MusicHub.getInstance().mArtistId = topTracks.m_ArtistID;
						MusicHub.getInstance().mAlbumArtUrl = topTracks.m_AlbumArtUrl;
						NavigationManager.gotoScreen(NavigationManager.SCREEN_ALBUM_DETAIL, b);
					}
				});

				// Shows a pressed overlay on the cover while a finger is down. It hides the
				// overlay on release, on cancel, or when the finger leaves the view bounds.
				// Returning false lets the click listener still fire.
				ivAlbumArt.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(final View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_CANCEL:
							ivClickAlbumArt.setVisibility(View.GONE);
							break;
						case MotionEvent.ACTION_UP:
							ivClickAlbumArt.setVisibility(View.GONE);
							break;
						case MotionEvent.ACTION_DOWN:
							ivClickAlbumArt.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_MOVE:
							float x = event.getX();
							float y = event.getY();

							// hide the pressed overlay once the touch leaves the view
							if (x <= 0 || x > view.getWidth() || y <= 0 || y > view.getHeight()) {
								ivClickAlbumArt.setVisibility(View.GONE);
							}
							break;
						}
						return false;

					}

				});

				TextView tvTrackNumber = (TextView) v.findViewById(R.id.track_number);
				tvTrackNumber.setVisibility(View.VISIBLE);
				// Rows show the rank as 1-based text, except the first three, which show a badge
				// image instead; for example, index 4 shows "5".
				tvTrackNumber.setText(String.format("%d", i + 1));
				ImageView ivRank = (ImageView) v.findViewById(R.id.track_rank);
				ivRank.setVisibility(View.VISIBLE);
				switch (i) {
				case 0:
					ivRank.setImageResource(R.drawable.musichub_topalbum_art_1);
					tvTrackNumber.setVisibility(View.GONE);
					break;
				case 1:
					ivRank.setImageResource(R.drawable.musichub_topalbum_art_2);
					tvTrackNumber.setVisibility(View.GONE);
					break;
				case 2:
					ivRank.setImageResource(R.drawable.musichub_topalbum_art_3);
					tvTrackNumber.setVisibility(View.GONE);
					break;
				default:
					ivRank.setVisibility(View.GONE);
					tvTrackNumber.setVisibility(View.VISIBLE);
					break;
				}
				// TopTracks track eq.
				refreshPlayingEq(v, topTracks);

				TextView tvPrice = (TextView) v.findViewById(R.id.track_price);
				tvPrice.setVisibility(View.VISIBLE);
				// Three price states: null means no price has arrived yet and shows price_ready;
				// an empty string shows NotAvailable; anything else is shown as received.
				if (topTracks.m_Price != null) {
					if(topTracks.m_Price.equals("")) {
						tvPrice.setText(getText(R.string.NotAvailable));
					} else {
						tvPrice.setText(topTracks.m_Price);
					}
				} else {
					tvPrice.setText(getResources().getString(R.string.price_ready));
				}
				// The two-argument refreshBasket also disables the cart for a track whose price is
				// an empty string.
				refreshBasket(v, topTracks);

				ImageView ivAddToAlbum = (ImageView) v.findViewById(R.id.track_add);
				ivAddToAlbum.setVisibility(View.VISIBLE);
				ivAddToAlbum.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
						myPlaylistTracks.add(new DBController.MyPlaylistTrack(topTracks));
						Intent intent = new Intent(Featured.this, SelectMyAlbum.class);
						intent.putExtra("type_list", 0);					
						intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
						startActivity(intent);
					}
				});

				// TOPTRACK DIVIDER
				ImageView ivDivider = (ImageView) v.findViewById(R.id.iv_divider);
				// Only the row at index 9 hides its divider, so with fewer than 10 tracks every
				// row keeps one.
				if(i == FEATURED_TOP_TRACK_COUNT - 1) {
					ivDivider.setVisibility(View.GONE);
				} else {
					ivDivider.setVisibility(View.VISIBLE);
				}

				// Tapping the row adds this one track to the player, with the same playlist type
				// and id as play all.
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
						intent.putExtra("mini_player_add_track", new DBController.MyPlaylistTrack(topTracks));
						intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
						intent.putExtra("playlist_id", 1L);
						sendBroadcast(intent);
					}
				});
			}
		}
	}

	/**
	 * Re-checks the cart icon of each inline row against MusicHub's basket and reinstalls its
	 * click handler, leaving the other parts of the row untouched. Unlike the per-row version,
	 * price is not considered here.
	 */
	private void refreshBasket() {
		int featuredTopTrackCount  = 0;
		if(mTopTracks.size() > FEATURED_TOP_TRACK_COUNT) {
			featuredTopTrackCount = FEATURED_TOP_TRACK_COUNT;
		} else {
			featuredTopTrackCount = mTopTracks.size();
		}

		for (int i = 0; i < featuredTopTrackCount; i++) {
			final CommonStructure.TrackInfo topTracks = mTopTracks.get(i);
			View v = mVTopTrack.get(i);
			ImageView ivBasket = (ImageView) v.findViewById(R.id.track_cart);
			ivBasket.setVisibility(View.VISIBLE);
			if (MusicHub.isBasketCheck(topTracks.m_AlbumID, topTracks.m_TrackID, topTracks.m_TrackTitle, topTracks.m_AlbumTitle, topTracks.m_Artist)) {
				ivBasket.setEnabled(false);
			} else {
				ivBasket.setEnabled(true);
			}			

			// A basket add is sent only when no progress dialog is active. The request id is kept
			// so mContentReceiver can match the response.
			ivBasket.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(MusicHub.getProgressHandle()  == null) {
						Bundle data = new Bundle();
						data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
						data.putString("album_id", topTracks.m_AlbumID);
						data.putString("track_id", topTracks.m_TrackID);
						mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);
						MusicHub.setProgressHandle(ProgressDialogHelper.show(Featured.this, "",
								getText(R.string.adding_to_basket),
								true,
								mHandlerResultCancelPopup, (int)mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
					}
				}
			});
		}
	}

	/**
	 * Per-row cart binding used while drawing a row. The cart is disabled when the track is
	 * already in the basket or its price is an empty string. A null price, meaning not loaded yet,
	 * leaves it enabled.
	 */
	private void refreshBasket(View v, final CommonStructure.TrackInfo topTracks)
	{
		ImageView ivBasket = (ImageView) v.findViewById(R.id.track_cart);
		ivBasket.setVisibility(View.VISIBLE);
		if (MusicHub.isBasketCheck(topTracks.m_AlbumID, topTracks.m_TrackID, topTracks.m_TrackTitle, topTracks.m_AlbumTitle, topTracks.m_Artist)) {
			ivBasket.setEnabled(false);
		} else if(topTracks.m_Price != null && topTracks.m_Price.equals("")) {
			ivBasket.setEnabled(false);
		} else {
			ivBasket.setEnabled(true);
		}			

		ivBasket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(MusicHub.getProgressHandle()  == null) {
					Bundle data = new Bundle();
					data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
					data.putString("album_id", topTracks.m_AlbumID);
					data.putString("track_id", topTracks.m_TrackID);
					mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);
					MusicHub.setProgressHandle(ProgressDialogHelper.show(Featured.this, "",
							getText(R.string.adding_to_basket),
							true,
							mHandlerResultCancelPopup, (int)mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
				}
			}
		});
	}
	
	/**
	 * Redraws only the title lines and playing indicator of the displayed rows. The loop is
	 * bounded by both 10 and the list size, and does nothing before any rows exist.
	 */
	private void refreshTopTracksPlayingEq() {
		if(mVTopTrack.size() > 0) {
			for (int i = 0; i < FEATURED_TOP_TRACK_COUNT && mTopTracks.size() > i; i++) {
				CommonStructure.TrackInfo topTracks = mTopTracks.get(i);
				View v = mVTopTrack.get(i);
				refreshPlayingEq(v, topTracks);			
			}
		}
	}

	/**
	 * Fills the two title lines and shows the animated equaliser only on the row whose track the
	 * player reports as current. The animation runs in the play and restart states and stops in
	 * the stop, pause and buffering states. The row's indicator drawable must be an
	 * AnimationDrawable for the cast to succeed.
	 */
	private void refreshPlayingEq(View v, final CommonStructure.TrackInfo topTracks) {
		TextView tvTrackTitle = (TextView) v.findViewById(R.id.track_line1);
		TextView tvArtistTitle = (TextView) v.findViewById(R.id.track_line2);
		tvTrackTitle.setText(topTracks.m_TrackTitle
				);
		tvArtistTitle.setText(topTracks.m_Artist
				+ " / " + topTracks.m_AlbumTitle
				);

		final ImageView ivPlayingEq = (ImageView) v.findViewById(R.id.track_playing_eq);
		ivPlayingEq.setVisibility(View.VISIBLE);
		final AnimationDrawable aniPlatingEq = (AnimationDrawable) ivPlayingEq.getDrawable();

		if (mMusicPlayHelper.isPlayingTrack(topTracks.m_TrackID)) {
			ivPlayingEq.setVisibility(View.VISIBLE);
			switch (mMusicPlayHelper.getPlayerState()) {
			case MusicPlayHelper.PLAYER_PLAY:
			case MusicPlayHelper.PLAYER_RESTART:
				if (!aniPlatingEq.isRunning()) {
					// The start is posted to the view's queue rather than run inline, so it
					// happens after the current call returns.
					ivPlayingEq.post(new Runnable() {
						public void run() {
							aniPlatingEq.start();
						}
					});
				}
				break;
			case MusicPlayHelper.PLAYER_STOP:
			case MusicPlayHelper.PLAYER_PAUSE:
			case MusicPlayHelper.PLAYER_BUFFERING:
				if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
					aniPlatingEq.stop();
				}
				break;
			}
			// Selected state drives marquee scrolling on TextViews set up for it. The current row
			// gets it and every other row loses it.
			tvTrackTitle.setSelected(true);
			tvArtistTitle.setSelected(true);
		} else {
			if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
				aniPlatingEq.stop();
			}
			if (ivPlayingEq != null) {
				ivPlayingEq.setVisibility(View.GONE);
			}

			tvTrackTitle.setSelected(false);
			tvArtistTitle.setSelected(false);
		}
	}

	/**
	 * The first featured album fills the large area with its art, title, artist and a three-line
	 * description. refreshMoreFeaturedAlbums then draws the whole list into the horizontal strip.
	 * An empty list shows the placeholder and disables the more button instead.
	 */
	private void refreshFeaturedAlbums() {
		if (mFeaturedAlbums.size() <= 0) {
			mRLNoFeaturedAlbums.setVisibility(View.VISIBLE);
			mRlFeaturedAlbums.setVisibility(View.GONE);
			mLlMoreFeaturedAlbums.setEnabled(false);
		} else {
			mLlFeaturedAlbums.setVisibility(View.VISIBLE);
			if (mFeaturedAlbums.get(0).m_AlbumArtUrl != null) {
				Drawable d = WebImage.getInstance().getCachedwebImage(
						mFeaturedAlbums.get(0).m_AlbumArtUrl
								);
				if (d != null) {
					((ImageView) findViewById(R.id.iv_featured_album_art))
							.setImageDrawable(d);
				} else {
					((ImageView) findViewById(R.id.iv_featured_album_art))
							.setImageResource(R.drawable.musichub_album_art_small);
				}
			} else {
				((ImageView) findViewById(R.id.iv_featured_album_art))
						.setImageResource(R.drawable.musichub_album_art_small);
			}
			((TextView) findViewById(R.id.tv_featured_album_title))
					.setText(mFeaturedAlbums.get(0).m_AlbumTitle
							);
			((TextView) findViewById(R.id.tv_featured_artist))
					.setText(mFeaturedAlbums.get(0).m_Artist
							);
			((EllipsizingTextView) findViewById(R.id.tv_featured_description)).setMaxLines(3);
			((EllipsizingTextView) findViewById(R.id.tv_featured_description))
					.setText(mFeaturedAlbums.get(0).m_Description
							);
			refreshMoreFeaturedAlbums();
		}
	}
	
	/**
	 * Rebuilds the strip with one item per featured album, replacing the 8 placeholders from
	 * setFeaturedAlbums, so the strip length follows the data; 12 albums give 12 items. Items
	 * opened from here pass the album description to the detail screen along with the id.
	 */
	private void refreshMoreFeaturedAlbums() {
		int size = mFeaturedAlbums.size();
		if(size > 0) {
			LinearLayout llMoreFeaturedAlbums = (LinearLayout) findViewById(R.id.ll_more_featured_albums);
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			llMoreFeaturedAlbums.removeAllViews();
			mVMoreFeaturedAlbums.clear();
				
			for(int i = 0; i < size; i++) {
				mVMoreFeaturedAlbums.add(li.inflate(R.layout.featured_album_item,null));
				llMoreFeaturedAlbums.addView(mVMoreFeaturedAlbums.get(i));

				View v = mVMoreFeaturedAlbums.get(i);
				ImageView ivAlbumArt = (ImageView) v.findViewById(R.id.iv_album_art);
				final CommonStructure.AlbumInfo featuredAlbum = mFeaturedAlbums.get(i);
				if (featuredAlbum.m_AlbumArtUrl != null) {
					Drawable d = WebImage.getInstance().getCachedwebImage(featuredAlbum.m_AlbumArtUrl);
					if (d != null) {
						ivAlbumArt.setImageDrawable(d);				
					} else {
						ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				} else {
					ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
				}
				((TextView) v.findViewById(R.id.tv_album)).setText(mFeaturedAlbums.get(i).m_AlbumTitle
								);
				((TextView) v.findViewById(R.id.tv_artist)).setText(mFeaturedAlbums.get(i).m_Artist
								);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Bundle b = new Bundle();
						setbFinishedAlbumDetail(false);
						b.putString("req_album_id",
								featuredAlbum.m_AlbumID);
						b.putString("description_id", featuredAlbum.m_Description);
						MusicHub.getInstance().mAlbumTitle = featuredAlbum.m_AlbumTitle;
						MusicHub.getInstance().mAlbumId = featuredAlbum.m_AlbumID;
						MusicHub.getInstance().mArtistTitle = featuredAlbum.m_Artist;
						MusicHub.getInstance().mArtistId = featuredAlbum.m_ArtistID;
						MusicHub.getInstance().mAlbumArtUrl = featuredAlbum.m_AlbumArtUrl;
						NavigationManager
								.gotoScreen(
										4,
										b);
					}
				});
				
			}
		}
	}

	/**
	 * Hides a "more" panel and shows the main page again. The up affordance is switched off unless
	 * MusicHub is in search mode. noAnimation skips the 500 ms fade; hideMoreViews uses that when
	 * another panel is about to open.
	 */
	private void dispearMoreView(View viewMore, boolean noAnimation) {
		if(!MusicHub.getInstance().isMpSearchMode()) {
			MusicHub.getInstance().displayHomeAsUpEnabled(false);
		}
		if(!noAnimation) {
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
			aa.setDuration(500);
			viewMore.startAnimation(aa);
		}
		viewMore.setVisibility(View.GONE);
		mSvFeaturedMain.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Auto-hides the featured albums panel. setMoreButton posts message 0 with a 5 s delay when
	 * the panel opens, and the strip's touch listener removes and re-posts it, so the panel stays
	 * open while in use. The up affordance is switched off only when search mode is off and this
	 * is the current screen in the navigation history.
	 */
	private Handler handlerHideMoreFeaturedAlbums = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(mViewMoreFeaturedAlbums.getVisibility() == View.VISIBLE) {
				if(!MusicHub.getInstance().isMpSearchMode() && NavigationManager.getCurrentScreenFromHistory() == NavigationManager.SCREEN_FEATURED ) {
					MusicHub.getInstance().displayHomeAsUpEnabled(false);
				}
				AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(500);
				mViewMoreFeaturedAlbums.startAnimation(aa);
				mViewMoreFeaturedAlbums.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Recomputes everything that depends on orientation or the sliding player. That covers the
	 * outer padding of the main frame (14 and 28 px at the sides in landscape, none in portrait),
	 * sweep cue padding, cue visibility, featured item widths and the featured description.
	 */
	private void autoAdjustLayout() {
		FrameLayout mainView = (FrameLayout) findViewById(R.id.fl_featured);
		if (Utils.isLandscape(this)) {
			mainView.setPadding(14, 0, 28, 0);
			if( SlidingPlayer.isShowPlayer()) {
				setSweepLeftPadding(FEATURED_SWEEP_PADDING_OUTER_SHOW_PLAYER,FEATURED_SWEEP_PADDING_INNER_SHOW_PLAYER);
				setSweepRightPadding(FEATURED_SWEEP_PADDING_OUTER_SHOW_PLAYER, FEATURED_SWEEP_PADDING_INNER_SHOW_PLAYER);
			} else {
				setSweepLeftPadding(FEATURED_SWEEP_PADDING_OUTER_HIDE_PLAYER,FEATURED_SWEEP_PADDING_INNER_HIDE_PLAYER );
				setSweepRightPadding(FEATURED_SWEEP_PADDING_OUTER_HIDE_PLAYER, FEATURED_SWEEP_PADDING_INNER_HIDE_PLAYER);
			}			
		} else {
			if( SlidingPlayer.isShowPlayer()) {
				mainView.setPadding(0, 0, 0, 0);
			} else {
				mainView.setPadding(0, 0, 0, 0);
			}
			setSweepLeftPadding(FEATURED_SWEEP_PADDING_OUTER_PORT,FEATURED_SWEEP_PADDING_INNER_PORT );
			setSweepRightPadding(FEATURED_SWEEP_PADDING_OUTER_PORT, FEATURED_SWEEP_PADDING_INNER_PORT);			
		}

		setTopAlbumsSweepCues(mTopAlbums.size());
		adjustAlbumWidth();
		
		if(mFeaturedAlbums.size() > 0) {
			((EllipsizingTextView) findViewById(R.id.tv_featured_description)).post(new Runnable() {
			    public void run() {
			    	((EllipsizingTextView) findViewById(R.id.tv_featured_description)).setMaxLines(3);
					((EllipsizingTextView) findViewById(R.id.tv_featured_description))
							.setText(mFeaturedAlbums.get(0).m_Description
									);
			    }
			});
		}
	}
	
	/**
	 * The parameters are the cue image's own left and right padding; top and bottom are always 0.
	 */
	private void setSweepLeftPadding(int leftPadding, int rightPadding) {
		ImageView ivSweepLeft = (ImageView) findViewById(R.id.iv_sweep_left);
		ivSweepLeft.setPadding(leftPadding, 0, rightPadding, 0);
	}
	
	private void setSweepRightPadding(int leftPadding, int rightPadding) {
		ImageView ivSweepRight = (ImageView) findViewById(R.id.iv_sweep_right);
		ivSweepRight.setPadding(leftPadding, 0, rightPadding, 0);
	}

	/**
	 * Applies the orientation's width to each featured strip item that contains ll_album_item. The
	 * params are read from the item root, which must be a child of a LinearLayout for the cast to
	 * hold, and are then set on the inner layout.
	 */
	private void adjustAlbumWidth() {
		for (View v : mVMoreFeaturedAlbums) {
			LinearLayout llAlbumItem = (LinearLayout) v.findViewById(R.id.ll_album_item);
			if (llAlbumItem != null) {
				LinearLayout.LayoutParams albumItemParams = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				albumItemParams.width = getAlbumWidth();
				llAlbumItem.setLayoutParams(albumItemParams);
			}
		}
	}

	/**
	 * Converts the dp width to pixels for the current density. For example, at density 2.0
	 * landscape gives 152 × 2 = 304 px and portrait gives 155 × 2 = 310 px.
	 */
	private int getAlbumWidth() {
		int albumWidth = 0;
		if (Utils.isLandscape(this)) {
			albumWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FEATURED_ALBUM_WIDTH_SMALL, getResources().getDisplayMetrics());
		} else {
			albumWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FEATURED_ALBUM_WIDTH_LARGE, getResources().getDisplayMetrics());
		}
		return albumWidth;
	}	
	
	/**
	 * Must run after setContentView. The main scroll view is looked up here because the
	 * more-button handlers change its visibility. Each set* method then finds its views, installs
	 * listeners, shows its spinner and sends its list request.
	 */
	private void setViews() {
		mSvFeaturedMain = (ScrollView) findViewById(R.id.sv_featured);
		setTopAlbums();
		setNewAlbums();
		setTopTracks(); 
		setFeaturedAlbums();
	}
	
	/**
	 * The left cue shows once the strip has scrolled more than 20 px. The right cue shows until
	 * the scroll reaches lastX - 20. lastX is albumWidth times the album count minus 4 or 5 in
	 * landscape (depending on the player) or minus 3 in portrait. For example, a large screen in
	 * portrait with 20 albums gives 180 × 17 = 3060, so the right cue hides from 3040 px. Other
	 * screen classes leave albumWidth at 0, and few albums make lastX negative; in both cases the
	 * right cue hides unless scrollX is below -20.
	 */
	private void setTopAlbumsSweepCues(int nTotalCount) {
		int albumTotalCount = nTotalCount;
		int albumWidth = 0;
		int scrollX = mHsTopAlbums.getScrollX();
		
		switch(Utils.getDeviceScreenConfiguration(this)) {
		case Utils.LARGE_SCREEN:
			albumWidth = FEATURED_TOP_ALBUM_WIDTH_LARGE;
			break;
		case Utils.XLARGE_SCREEN:
			albumWidth = FEATURED_TOP_ALBUM_WIDTH_XLARGE;
			break;
		default:
			break;
		}

		if (scrollX > 20)
			mIvSweepCueLeft.setVisibility(View.VISIBLE);
		else
			mIvSweepCueLeft.setVisibility(View.INVISIBLE);
		
		final int lastX;
		if(Utils.isLandscape(this))
			lastX = albumWidth * (albumTotalCount - (SlidingPlayer.isShowPlayer() ? 4 : 5));
		else 
			lastX = albumWidth * (albumTotalCount - 3);

		if (scrollX < lastX - 20)
			mIvSweepCueRight.setVisibility(View.VISIBLE);
		else
			mIvSweepCueRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * Looks up the strip, its cues and scroll view, and the full-list panel, whose adapter is
	 * built on mTopAlbums with rank, number and song count columns. Each scroll change on the
	 * strip recomputes the cues. setMoreButton puts the section into its loading state before the
	 * list request is sent.
	 */
	private void setTopAlbums() {

		mRlTopAlbums = (RelativeLayout) findViewById(R.id.rl_top_albums);
		mIvSweepCueLeft = (ImageView) findViewById(R.id.iv_sweep_left);
		mIvSweepCueRight = (ImageView) findViewById(R.id.iv_sweep_right);
		mHsTopAlbums = (MHHorizontalScrollView) findViewById(R.id.hs_top_albums);
		mHsTopAlbums.setOnScrollChanged(new MHHorizontalScrollView.OnScrollChanged() {
			public void onScrollChanged() {
				setTopAlbumsSweepCues(mTopAlbums.size());
			}
		});
		mLvMoreTopAlbum = (ListView) findViewById(R.id.lv_top_album);
		mTopAlbumsListAdapter = new AlbumAdapter(this, mTopAlbums);
		mTopAlbumsListAdapter.setShowIcon(true);
		mTopAlbumsListAdapter.setShowTrackRank(true);
		mTopAlbumsListAdapter.setShowTrackNumber(true);
		mTopAlbumsListAdapter.setShowTrackLine1(true);
		mTopAlbumsListAdapter.setShowTrackLine2(true);
		mTopAlbumsListAdapter.setShowSongCount(true);
		mLvMoreTopAlbum.setAdapter(mTopAlbumsListAdapter);
		mLvMoreTopAlbum.setOnItemClickListener(mAlbumListClickListener);
		// The full list uses ItemLongClickListener with argument 1, as the new releases list does;
		// the top tracks list uses the one-argument constructor.
		mLvMoreTopAlbum.setOnItemLongClickListener(new ItemLongClickListener(this, 1));

		mRlTopAlbumsLoading = (RelativeLayout) findViewById(R.id.rl_top_albums_loading);
		mLlMoreTopAlbums = (LinearLayout) findViewById(R.id.ll_more_top_albums);
		mViewMoreTopAlbum = findViewById(R.id.ll_view_top_album);

		setMoreButton(mRlTopAlbumsLoading, mRlTopAlbums, mLlMoreTopAlbums, mViewMoreTopAlbum);

		mRLNoTopAlbums = (RelativeLayout) findViewById(R.id.no_top_album);
		
		mTvMoreTopAlbumsHeader = (TextView) findViewById(R.id.tv_more_top_albums_header);
		// The header consumes its touches through OnMoreHearderTouchListener.
		mTvMoreTopAlbumsHeader.setOnTouchListener(OnMoreHearderTouchListener);
		
		mRequestIdTopAlbums = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_TOP_ALBUM, null);
	}

	private void setTopAlbumsTitle() {
		// The header shows the full count, for example the top_albums string followed by " (25) "
		// for 25 albums.
		mTvMoreTopAlbumsHeader.setText(getText(R.string.top_albums) + " (" + mTopAlbums.size() + ") " );
	}
	
	/**
	 * Pre-inflates exactly 10 item views into the new releases row; refreshNewReleases binds into
	 * these and never inflates more. The full-list panel, loading state and list request are set
	 * up as for top albums, without rank or number columns.
	 */
	private void setNewAlbums() {
		mLlNewReleases = (LinearLayout) findViewById(R.id.ll_new_releases);
		LinearLayout llNewReleasesAlbum = (LinearLayout) findViewById(R.id.ll_new_releases_album);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llNewReleasesAlbum.removeAllViews();
		mVNewReleases.clear();

		for (int i = 0; i < FEATURED_NEW_RELEASES_COUNT; i++) {
			View vNewReleasesAlbumItem = li.inflate(R.layout.featured_album_item,
					null);
			mVNewReleases.add(vNewReleasesAlbumItem);
			llNewReleasesAlbum.addView(vNewReleasesAlbumItem);
		}

		mLvMoreNewList = (ListView) findViewById(R.id.list_newalbums);
		mNewReleasesAlbumsListAdapter = new AlbumAdapter(this, mNewReleasesAlbums);
		mNewReleasesAlbumsListAdapter.setShowIcon(true);
		mNewReleasesAlbumsListAdapter.setShowTrackLine1(true);
		mNewReleasesAlbumsListAdapter.setShowTrackLine2(true);
		mNewReleasesAlbumsListAdapter.setShowSongCount(true);
		mLvMoreNewList.setAdapter(mNewReleasesAlbumsListAdapter);
		mLvMoreNewList.setOnItemClickListener(mNewAlbumListClickListener);
		mLvMoreNewList.setOnItemLongClickListener(new ItemLongClickListener(this, 1));

		mRlNewReleasesAlbumsLoading = (RelativeLayout) findViewById(R.id.rl_new_releases_albums_loading);
		mLlMoreNewReleasesAlbums = (LinearLayout) findViewById(R.id.ll_more_new_releases);
		mViewMoreNewAlbums = findViewById(R.id.view_newalbums);

		setMoreButton(mRlNewReleasesAlbumsLoading, mLlNewReleases, mLlMoreNewReleasesAlbums, mViewMoreNewAlbums);

		mRLNoNewReleasesAlbums = (RelativeLayout) findViewById(R.id.no_new_releases_album);
		TextView mvMoreNewReleasedHeader = (TextView) findViewById(R.id.tv_more_new_released_header);
		mvMoreNewReleasedHeader.setOnTouchListener(OnMoreHearderTouchListener);

		mRequestIdNewReleases = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_NEW_RELEASE, null);
	}
	
	/**
	 * Builds the full-list adapter over mTopTracks with every column on: rank, number, equaliser,
	 * price, add, cart and album info. Inline rows are not created here; refreshTopTracksViews
	 * creates them when the list arrives. A tap in the full list adds the track to the player.
	 */
	private void setTopTracks() {
		mLlTopTracksHeader = (LinearLayout) findViewById(R.id.ll_top_tracks_header); 
		mLlTopTracks = (LinearLayout) findViewById(R.id.ll_top_tracks);
		mTopTracksListAdapter = new TrackAdapter(this, mTopTracks);
		mTopTracksListAdapter.setShowIcon(true);
		mTopTracksListAdapter.setShowTrackRank(true);
		mTopTracksListAdapter.setShowTrackNumber(true);
		mTopTracksListAdapter.setShowTrackLine1(true);
		mTopTracksListAdapter.setShowTrackLine2(true);
		mTopTracksListAdapter.setShowPlayEq(true);
		mTopTracksListAdapter.setShowAlbumDetail(true);
		mTopTracksListAdapter.setShowPrice(true);
		mTopTracksListAdapter.setShowAdd(true);
		mTopTracksListAdapter.setShowCart(true);
		mTopTracksListAdapter.setShowAlbumInfoIcon(true);

		mLvMoreTopTracks = (ListView) findViewById(R.id.list_toptracks);
		mLvMoreTopTracks.setAdapter(mTopTracksListAdapter);
		mLvMoreTopTracks.setOnItemClickListener(mTrackClickListener);
		mLvMoreTopTracks.setOnItemLongClickListener(new ItemLongClickListener(this));
		mRlTopTracksLoading = (RelativeLayout) findViewById(R.id.rl_top_tracks_loading);
		mLlMoreTopTracks = (LinearLayout) findViewById(R.id.ll_more_top_tracks);

		mViewMoreTopTracks = findViewById(R.id.view_top_tracks);
		setMoreButton(mRlTopTracksLoading, mLlTopTracks, mLlMoreTopTracks, mViewMoreTopTracks);
		
		LinearLayout llMoreTopTracks = (LinearLayout) findViewById(R.id.ll_top_tracks_more_title);
		llMoreTopTracks.setOnTouchListener(OnMoreHearderTouchListener);

	    mRequestIdTopTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_TOP_TRACKS, null);
	}
	
	/**
	 * Pre-inflates 8 strip items as placeholders until refreshMoreFeaturedAlbums replaces them.
	 * Both the art overlay and the large container open the first featured album and pass its
	 * description. Both click handlers return early when the list is empty or the first album has
	 * no id.
	 */
	private void setFeaturedAlbums() {
		mLlFeaturedAlbums = (LinearLayout) findViewById(R.id.ll_featured_albums);
		HorizontalScrollView hsMoreFeaturedAlbums = (HorizontalScrollView) findViewById(R.id.hs_more_featured_albums);
		hsMoreFeaturedAlbums.setOnTouchListener(mOnMoreFeaturedAlbumsTouchListener);
		LinearLayout llMoreFeaturedAlbums  = (LinearLayout) findViewById(R.id.ll_more_featured_albums);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llMoreFeaturedAlbums.removeAllViews();
		mVMoreFeaturedAlbums.clear();
		
		for(int i = 0; i<FEATURED_FEATURED_ALBUMS_COUNT; i++) {
			mVMoreFeaturedAlbums.add(li.inflate(R.layout.featured_album_item,null));
			llMoreFeaturedAlbums.addView(mVMoreFeaturedAlbums.get(i));
		}

		mRlFeaturedAlbums = (LinearLayout) findViewById(R.id.rl_featured_albums);
		mRLNoFeaturedAlbums = (RelativeLayout) findViewById(R.id.no_featured_album);
		
		ImageView albumClickView = (ImageView) findViewById(R.id.iv_featured_album_art_click);
		albumClickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFeaturedAlbums.size() <= 0 || mFeaturedAlbums.get(0).m_AlbumID == null) {
					return;
				} 
				
				Bundle b = new Bundle();
				setbFinishedAlbumDetail(false);
				b.putString("req_album_id",
						mFeaturedAlbums.get(0).m_AlbumID);
				b.putString("description_id", mFeaturedAlbums.get(0).m_Description);
				MusicHub.getInstance().mAlbumTitle = mFeaturedAlbums.get(0).m_AlbumTitle;
				MusicHub.getInstance().mAlbumId = mFeaturedAlbums.get(0).m_AlbumID;
				MusicHub.getInstance().mArtistTitle = mFeaturedAlbums.get(0).m_Artist;
				MusicHub.getInstance().mArtistId = mFeaturedAlbums.get(0).m_ArtistID;
				MusicHub.getInstance().mAlbumArtUrl = mFeaturedAlbums.get(0).m_AlbumArtUrl;
				NavigationManager.gotoScreen(NavigationManager.SCREEN_ALBUM_DETAIL, b);
			}
		});
		
		mRlFeaturedAlbums.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFeaturedAlbums.size() <= 0 || mFeaturedAlbums.get(0).m_AlbumID == null) {
					return;
				} 
				
				Bundle b = new Bundle();
				setbFinishedAlbumDetail(false);
				b.putString("req_album_id",
						mFeaturedAlbums.get(0).m_AlbumID);
				b.putString("description_id", mFeaturedAlbums.get(0).m_Description);
				MusicHub.getInstance().mAlbumTitle = mFeaturedAlbums.get(0).m_AlbumTitle;
				MusicHub.getInstance().mAlbumId = mFeaturedAlbums.get(0).m_AlbumID;
				MusicHub.getInstance().mArtistTitle = mFeaturedAlbums.get(0).m_Artist;
				MusicHub.getInstance().mArtistId = mFeaturedAlbums.get(0).m_ArtistID;
				MusicHub.getInstance().mAlbumArtUrl = mFeaturedAlbums.get(0).m_AlbumArtUrl;
				NavigationManager.gotoScreen(NavigationManager.SCREEN_ALBUM_DETAIL, b);
			}
		});
		
		mRlFeaturedAlbumsLoading = (RelativeLayout) findViewById(R.id.rl_featured_albums_loading);
		mLlMoreFeaturedAlbums = (LinearLayout) findViewById(R.id.ll_header_more_featured_albums);
		mViewMoreFeaturedAlbums = findViewById(R.id.view_featured_albums);
		setMoreButton(mRlFeaturedAlbumsLoading, mRlFeaturedAlbums, mLlMoreFeaturedAlbums, mViewMoreFeaturedAlbums);
		TextView tvMoreFeaturedAlbumsHeader = (TextView) findViewById(R.id.tv_more_featured_albums_header);
		tvMoreFeaturedAlbumsHeader.setOnTouchListener(OnMoreHearderTouchListener);
		mRequestIdFeaturedAlbum = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_FEATURED_ALBUM, null);
	}
	
	/**
	 * Shared wiring for every section's more button. The section starts in its loading state with
	 * its panel hidden. A click on an open panel fades it out over 500 ms. Otherwise the section's
	 * checks run: empty lists return early, album sections request song counts, and list sections
	 * hide the main page. Any other open panel is then closed without animation, the up affordance
	 * is enabled, and the panel fades in over 300 ms.
	 */
	private void setMoreButton(View progress, View content, View more, final View moreView) {
		showLoading(progress, content, more);
		moreView.setVisibility(View.GONE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(moreView.getVisibility() == View.VISIBLE) {
					if(!MusicHub.getInstance().isMpSearchMode()) {
						MusicHub.getInstance().displayHomeAsUpEnabled(false);
					}
					AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
					aa.setDuration(500);
					moreView.startAnimation(aa);
					moreView.setVisibility(View.GONE);
				} else {
					if(v.getId() == R.id.ll_more_top_albums) {
						if(mTopAlbums.size() <= 0) {
							return;
						}
						
						ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
						itemData.addAll(mTopAlbums);
						mRequestIdTopAlbumSongs = mContentProviderHelper.requestAlbumSongs(itemData);
						mSvFeaturedMain.setVisibility(View.GONE);
					} else if (v.getId() == R.id.ll_more_new_releases) {
						if(mNewReleasesAlbums.size() <= 0) {
							// An empty new releases list also disables the button and clears its
							// clickable state before returning.
							v.setEnabled(false);
							v.setClickable(false);
							return;
						}
						
						ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
						itemData.addAll(mNewReleasesAlbums);
						mRequestIdNewReleaseSongs = mContentProviderHelper.requestAlbumSongs(itemData);
						mSvFeaturedMain.setVisibility(View.GONE);
					} else if ( v.getId() == R.id.ll_header_more_featured_albums ) {
						if(mFeaturedAlbums.size() <= 0 ) {
							return;
						}
						// The featured panel leaves the main page visible. It is scheduled to hide
						// itself after 5 s, replacing any pending hide.
						if(handlerHideMoreFeaturedAlbums.hasMessages(0)) {
							handlerHideMoreFeaturedAlbums.removeMessages(0);
						}
						handlerHideMoreFeaturedAlbums.sendEmptyMessageDelayed(0, 5000);
					} else if ( v.getId() == R.id.ll_more_top_tracks) {
						if(mTopTracks.size() <= 0 ) {
							return;
						}
						mSvFeaturedMain.setVisibility(View.GONE);
					}
					
					// hideMoreViews closes a previously open panel through dispearMoreView, which
					// makes the main page visible again, so the list sections hide the page once
					// more afterwards. For example, opening top tracks while top albums is open
					// would otherwise leave both the page and the panel showing.
					hideMoreViews(true);
					if(v.getId() == R.id.ll_more_top_tracks || v.getId() == R.id.ll_more_top_albums 
						|| v.getId() == R.id.ll_more_new_releases) {
						mSvFeaturedMain.setVisibility(View.GONE);
					}
					// The up affordance is enabled on every open; dispearMoreView turns it off
					// again only outside search mode.
					MusicHub.getInstance().displayHomeAsUpEnabled(true);
					AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
					aa.setDuration(300);
					moreView.startAnimation(aa);
					moreView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Null views are skipped, so callers pass null for parts they do not want changed.
	 */
	private void showLoading(View progress, View content, View more) {
		if(progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		if(content != null) {
			content.setVisibility(View.GONE);
		}
		if(more != null) {
			more.setEnabled(false);
		}
	}
	
	private void hideLoading(View progress, View content, View more) {
		if(progress != null) {
			progress.setVisibility(View.GONE);
		}
		if(content != null) {
			content.setVisibility(View.VISIBLE);
		}
		if(more != null) {
			more.setEnabled(true);
		}
	}
	
	/**
	 * Pauses the featured panel's auto-hide while the strip is touched. Down and move remove the
	 * pending hide, and lifting the finger restarts the 5 s countdown. Returning false leaves
	 * scrolling to the strip.
	 */
	private View.OnTouchListener mOnMoreFeaturedAlbumsTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(handlerHideMoreFeaturedAlbums.hasMessages(0)) {
					handlerHideMoreFeaturedAlbums.removeMessages(0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(handlerHideMoreFeaturedAlbums.hasMessages(0)) {
					handlerHideMoreFeaturedAlbums.removeMessages(0);
				}
				handlerHideMoreFeaturedAlbums.sendEmptyMessageDelayed(0, 5000);
				break;
			case MotionEvent.ACTION_MOVE: 
				if(handlerHideMoreFeaturedAlbums.hasMessages(0)) {
					handlerHideMoreFeaturedAlbums.removeMessages(0);
				}				
				break;
			}
			return false;
		}
	};
	
	/**
	 * Consumes every touch on the four section headers, so the headers' own touch handling never
	 * runs. Touches on any other view are not consumed.
	 */
	private View.OnTouchListener OnMoreHearderTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bAble = false;
			switch(v.getId()) {
			case R.id.tv_more_top_albums_header:
			case R.id.tv_more_new_released_header:
			case R.id.ll_top_tracks_more_title:
			case R.id.tv_more_featured_albums_header:
				bAble = true;
				break;
			}
			return bAble;
		}
	};
	
	/**
	 * A tap in the full top tracks list adds the track to the player without playlist type or id
	 * extras, unlike the inline row tap.
	 */
	private ListView.OnItemClickListener mTrackClickListener = new ListView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			DBController.MyPlaylistTrack myPlaylistTrack = new DBController.MyPlaylistTrack(mTopTracks.get(position));
			Intent intent = new Intent(
					"com.samsung.music.ACTION_PLAYER_ADD");
			intent.putExtra("mini_player_add_track",
					myPlaylistTrack);
			sendBroadcast(intent);

		}
	};
	
	/**
	 * A tap in the full top albums list copies the album fields into MusicHub and opens screen 4
	 * with the album id, as the inline strip items do.
	 */
	private AdapterView.OnItemClickListener mAlbumListClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b = new Bundle();
			setbFinishedAlbumDetail(false);
			b.putString("req_album_id",
					mTopAlbums.get(position).m_AlbumID);
			MusicHub.getInstance().mAlbumTitle = mTopAlbums.get(position).m_AlbumTitle;
			MusicHub.getInstance().mAlbumId = mTopAlbums.get(position).m_AlbumID;
			MusicHub.getInstance().mArtistTitle = mTopAlbums.get(position).m_Artist;
			MusicHub.getInstance().mArtistId = mTopAlbums.get(position).m_ArtistID;
			MusicHub.getInstance().mAlbumArtUrl = mTopAlbums.get(position).m_AlbumArtUrl;
			NavigationManager.gotoScreen(
					4, b);

		}
	};

	/**
	 * Same as the top albums list, but indexing mNewReleasesAlbums.
	 */
	private AdapterView.OnItemClickListener mNewAlbumListClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle b = new Bundle();
			setbFinishedAlbumDetail(false);
			b.putString("req_album_id",
					mNewReleasesAlbums.get(position).m_AlbumID);
			MusicHub.getInstance().mAlbumTitle = mNewReleasesAlbums.get(position).m_AlbumTitle;
			MusicHub.getInstance().mAlbumId = mNewReleasesAlbums.get(position).m_AlbumID;
			MusicHub.getInstance().mArtistTitle = mNewReleasesAlbums.get(position).m_Artist;
			MusicHub.getInstance().mArtistId = mNewReleasesAlbums.get(position).m_ArtistID;
			MusicHub.getInstance().mAlbumArtUrl = mNewReleasesAlbums.get(position).m_AlbumArtUrl;
			NavigationManager.gotoScreen(
					4, b);
		}
	};
	
	/**
	 * Returns the live list object, so callers see later refills of its contents.
	 */
	public ArrayList<CommonStructure.AlbumInfo> getTopAlbumData() {
		return mTopAlbums;
	}
	
	/**
	 * Each getter reports whether its panel is visible, returning false before setViews has looked
	 * the panel up.
	 */
	public Boolean getMoreTopAlbumsView() {
		return mViewMoreTopAlbum == null ? false : mViewMoreTopAlbum.getVisibility() == View.VISIBLE ? true : false;
    }
	public Boolean getMoreNewAlbumsView(){
        return mViewMoreNewAlbums == null ? false : mViewMoreNewAlbums.getVisibility() == View.VISIBLE ? true : false;
    }
	public Boolean getMoreTopTrakcsView() {
		return mViewMoreTopTracks == null ? false : mViewMoreTopTracks.getVisibility() == View.VISIBLE ? true : false;
    }
	public Boolean getMoreFeaturedAlbumsView() {
		return mViewMoreFeaturedAlbums == null ? false : mViewMoreFeaturedAlbums.getVisibility() == View.VISIBLE ? true : false;
    }
	
	/**
	 * True when any of the four panels is visible.
	 */
	public boolean isMoreView() {
		boolean result = false;
		result |= getMoreTopAlbumsView();
		result |= getMoreNewAlbumsView();
		result |= getMoreTopTrakcsView();
		result |= getMoreFeaturedAlbumsView();
		return result;
	}
	
	/**
	 * Handles the host menu for this screen only, acting on the open panel, checked in the order
	 * top albums, top tracks, new releases, featured albums. With no panel open, nothing happens.
	 * Add to basket opens AddToBasket with the whole section list. The my-album submenu passes the
	 * chosen position to addToMyAlbum. type_list is 0 for the track section and 1 for the album
	 * sections.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, 
			int itemId, int itemOrder) {

		if(currentScreen == NavigationManager.SCREEN_FEATURED) {
			switch (itemId) {
			case R.id.menu_add_to_basket:
				if(mViewMoreTopAlbum.getVisibility() == View.VISIBLE) {
					ArrayList<DBController.MyPlaylistTrack> topAlbums = new ArrayList<DBController.MyPlaylistTrack>();
					for (int i = 0; i < mTopAlbums.size(); i++) {
						topAlbums.add(new DBController.MyPlaylistTrack(mTopAlbums.get(i)));
					}					
					Intent intent = new Intent(this, AddToBasket.class);
					intent.putExtra("type_list", 1);
					intent.putParcelableArrayListExtra("add_to_my_album", topAlbums);
					startActivity(intent);
				} else if ( mViewMoreTopTracks.getVisibility() == View.VISIBLE ) {
					ArrayList<DBController.MyPlaylistTrack> topTracks = new ArrayList<DBController.MyPlaylistTrack>();
					for (int i = 0; i < mTopTracks.size(); i++) {
						topTracks.add(new DBController.MyPlaylistTrack(mTopTracks.get(i)));
					}					
					Intent intent = new Intent(this, AddToBasket.class);
					intent.putExtra("type_list", 0);
					intent.putParcelableArrayListExtra("add_to_my_album", topTracks);
					startActivity(intent);
				} else if ( mViewMoreNewAlbums.getVisibility() == View.VISIBLE ) {
					ArrayList<DBController.MyPlaylistTrack> newAlbums = new ArrayList<DBController.MyPlaylistTrack>();
					for (int i = 0; i < mNewReleasesAlbums.size(); i++) {
						newAlbums.add(new DBController.MyPlaylistTrack(mNewReleasesAlbums.get(i)));
					}					
					Intent intent = new Intent(this, AddToBasket.class);
					intent.putExtra("type_list", 1);
					intent.putParcelableArrayListExtra("add_to_my_album", newAlbums);
					startActivity(intent);
				} else if (mViewMoreFeaturedAlbums.getVisibility() == View.VISIBLE ) {
					ArrayList<DBController.MyPlaylistTrack> featuredAlbums = new ArrayList<DBController.MyPlaylistTrack>();
					for (int i = 0; i < mFeaturedAlbums.size(); i++) {
						featuredAlbums.add(new DBController.MyPlaylistTrack(mFeaturedAlbums.get(i)));
					}					
					Intent intent = new Intent(this, AddToBasket.class);
					intent.putExtra("type_list", 1);
					intent.putParcelableArrayListExtra("add_to_my_album", featuredAlbums);
					startActivity(intent);
				}
				break;
			case R.id.submenu_add_to_my_album: {
				// An absent submenu position arrives as -1 and is ignored.
				if(itemOrder >= 0) {
					if(mViewMoreTopAlbum.getVisibility() == View.VISIBLE) {
						ArrayList<DBController.MyPlaylistTrack> topAlbums = new ArrayList<DBController.MyPlaylistTrack>();
						for (int i = 0; i < mTopAlbums.size(); i++) {
							topAlbums.add(new DBController.MyPlaylistTrack(mTopAlbums.get(i)));
						}
						addToMyAlbum(itemOrder, 1, topAlbums);
					} else if ( mViewMoreTopTracks.getVisibility() == View.VISIBLE ) {
						ArrayList<DBController.MyPlaylistTrack> topTracks = new ArrayList<DBController.MyPlaylistTrack>();
						for (int i = 0; i < mTopTracks.size(); i++) {
							topTracks.add(new DBController.MyPlaylistTrack(mTopTracks.get(i)));
						}	
						addToMyAlbum(itemOrder, 0, topTracks);
					} else if ( mViewMoreNewAlbums.getVisibility() == View.VISIBLE ) {
						ArrayList<DBController.MyPlaylistTrack> newAlbums = new ArrayList<DBController.MyPlaylistTrack>();
						for (int i = 0; i < mNewReleasesAlbums.size(); i++) {
							newAlbums.add(new DBController.MyPlaylistTrack(mNewReleasesAlbums.get(i)));
						}	
						addToMyAlbum(itemOrder, 1, newAlbums);
					} else if (mViewMoreFeaturedAlbums.getVisibility() == View.VISIBLE ) {
						ArrayList<DBController.MyPlaylistTrack> featuredAlbums = new ArrayList<DBController.MyPlaylistTrack>();
						for (int i = 0; i < mFeaturedAlbums.size(); i++) {
							featuredAlbums.add(new DBController.MyPlaylistTrack(mFeaturedAlbums.get(i)));
						}	
						addToMyAlbum(itemOrder, 1, featuredAlbums);
					}
				}
			}
			break;
			}
		}
	}
	

	
	/**
	 * Static accessors for the three detail flags. The album flag is cleared by every album click
	 * on this screen before it navigates.
	 */
	public static void setbFinishedAlbumDetail(boolean bFinishedAlbumDetail) {
		Featured.bFinishedAlbumDetail = bFinishedAlbumDetail;
	}

	public static boolean isbFinishedAlbumDetail() {
		return bFinishedAlbumDetail;
	}

	public static void setbFinishedArtistDetail(boolean bFinishedArtistDetail) {
		Featured.bFinishedArtistDetail = bFinishedArtistDetail;
	}

	public static boolean isbFinishedArtistDetail() {
		return bFinishedArtistDetail;
	}

	public static void setbFinishedArtstTopTrack(boolean bFinishedArtstTopTrack) {
		Featured.bFinishedArtstTopTrack = bFinishedArtstTopTrack;
	}

	public static boolean isbFinishedArtstTopTrack() {
		return bFinishedArtstTopTrack;
	}
	
	/**
	 * Closes at most one panel per call, the first visible one in a fixed order, and reports
	 * whether it closed one. noAnimation set to true skips the fade.
	 */
	public boolean hideMoreViews(boolean noAnimation) {
		boolean result = true;
		if(mViewMoreTopAlbum != null && mViewMoreTopAlbum.getVisibility() == View.VISIBLE) {
			dispearMoreView(mViewMoreTopAlbum, noAnimation);
		} else if ( mViewMoreTopTracks != null && mViewMoreTopTracks.getVisibility() == View.VISIBLE) {
			dispearMoreView(mViewMoreTopTracks, noAnimation);
		} else if ( mViewMoreNewAlbums != null && mViewMoreNewAlbums.getVisibility() == View.VISIBLE) {
			dispearMoreView(mViewMoreNewAlbums, noAnimation);
		} else if(mViewMoreFeaturedAlbums != null && mViewMoreFeaturedAlbums.getVisibility() == View.VISIBLE) {
			dispearMoreView(mViewMoreFeaturedAlbums, noAnimation);
		} else {
			result = false;
		}
		
		return result;
	}
    
	/**
	 * order 0 opens NewMyAlbum to create an album from the items. Any other value picks an
	 * existing album from the list returned by queryMyPlaylistsExceptNowPlaying, offset by one, so
	 * order 2 selects myPlaylist.get(1). order must not exceed that list's size. MyMusic's album
	 * and price flags are cleared first.
	 */
	private void addToMyAlbum(int order, int type, ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks) {
		// This local hides the static field of the same name inside the method.
		DBController mDBController = DBController.getInstance(mContext);
		ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);
	
		if (order == 0) {
			Intent intent = new Intent(mContext, NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 0);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		} else {		
			Intent intent = new Intent(mContext, AddToAlbum.class);
			intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
			intent.putExtra("myAlbumName", myPlaylist.get(order - 1).name);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		}
	}

}
