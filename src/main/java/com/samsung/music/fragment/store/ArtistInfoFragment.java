/*
 * Shows an artist's detail screen: a header picture and profile flipper above one list view whose
 * adapter is swapped among four tabs for songs, albums, related artists and videos. Each tab
 * handler resets paging, marks its button selected in both the in-list header and the floating tab
 * bar, sets up the sort spinner and sends a request. The request's callback fills a shared backing
 * list, then either refreshes the current adapter or installs a new one, and restores the scroll
 * offset. A scroll listener drives paging through the shared page, totalPage and nextPageToken
 * fields, using the footer progress bar as an in-flight flag. The first song response also starts
 * a profile request when the artist name is empty, and that request in turn loads the header
 * pictures.
 */
package com.samsung.music.fragment.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.ArtistDetailActivity;
import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.AlbumListAdapter;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.adapter.store.detail.EMLArtistListAdapter;
import com.samsung.music.adapter.store.detail.VideoListAdapter;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.ArtistInfoBasicConverter;
import com.samsung.music.converter.ArtistInfoForAlbum;
import com.samsung.music.converter.ArtistSongsConverter;
import com.samsung.music.converter.EMLArtistListConverter;
import com.samsung.music.converter.YoutubeListConverter;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.fragment.store.detail.ArtistProfileView;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.Song;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistInfoEntry;
import com.samsung.music.model.entry.EMLArtistEntry;
import com.samsung.music.model.entry.EMLArtistInfoEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.youtube.YoutubeData;
import com.samsung.music.model.youtube.YoutubeItem;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;
import com.samsung.music.view.scrollhide.detail.ScrollArtistDetailListViewForDetail;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields songList, adapter and onMusicListItemClickListener are not declared here and come
 * from MusicSongFragment; every tab reuses the one adapter field, so code tells the active tab
 * apart by testing the adapter's type.
 */
public class ArtistInfoFragment extends MusicSongFragment implements
		OnBackPressedListener {
	private final String LOG_TAG = ArtistInfoFragment.class.getName();
	protected final int RESULT_CHANGED_FOLLOW = 16;
	protected final int RESULT_CHANGED_UNFOLLOW = 17;
	protected final int RESULT_NOT_CHANGED_FOLLOW = 18;
	public final String OTHER_ACTIVITIES = "group";
	/**
	 * Values sent as the order parameter of the video search; youtubeOrder holds one of them.
	 */
	private final String YOUTUBE_RELEVANCE = "relevance";
	private final String YOUTUBE_VIEW_COUNT = "viewCount";
	private final String YOUTUBE_DATE = "date";
	/**
	 * Values sent as the ordertype query parameter of the songs request; songOrder holds one of
	 * them.
	 */
	private final String SONG_DATE = "date";
	private final String SONG_HOT = "uniquelistener";
	/**
	 * Path segments placed first in the album URL; albumOrder holds one of them, and it also
	 * decides which stored album list resetAlbumList fills.
	 */
	private final String ALBUM_OFFICIAL = "officialalbums";
	private final String ALBUM_INVOLED = "involvedalbums";
	public static int FOOTER_HEIGHT = 0;

	/**
	 * Holds views from two inflated layouts: the picture header inserted into the root, and the
	 * list header with the four tab buttons. The same four buttons exist a second time in
	 * tabLayout, and every tab handler updates both copies together.
	 */
	protected static final class ViewHeaderInfo {
		protected NetworkImageView artistImg;

		protected RelativeLayout songInfo;
		protected TextView tv_artistName;
		protected TextView tv_albumName;
		protected TextView tv_date;
		protected TextView tv_songCnt;
		protected RelativeLayout songsBtn;
		protected RelativeLayout albumsBtn;
		protected RelativeLayout artistBtn;
		protected RelativeLayout videoBtn;
		protected ArtistProfileView profileImg;

		protected LinearLayout backgroundHeaderLayout;
		protected RelativeLayout artistFakeRootLayout;

	}

	private ViewHeaderInfo mViewHeaderInfo;
	private String aID;
	private UserPrefManager userManager;
	private String artistInfoOptionUrl;

	/**
	 * defaultSongOrder decides the order of the song spinner entries in setSongType; songOrder
	 * starts equal to it and changes only through that spinner.
	 */
	private String defaultSongOrder = SONG_DATE;
	private String songOrder = defaultSongOrder;
	private String youtubeOrder = YOUTUBE_RELEVANCE;
	private String albumOrder = ALBUM_OFFICIAL;
	private ProgressBar progressBar = null;
	/**
	 * page is 1-based. totalPage is recomputed from the server's total count when a first-page
	 * response arrives, or from the video page token, and resetPage sets both back to 1, which
	 * blocks paging until the next response.
	 */
	private int page = 1;
	private int totalPage = 1;
	/**
	 * Page size for the song and album requests and the divisor used to turn a total count into
	 * totalPage.
	 */
	private int size = 100;
	/**
	 * The song response on page 1 replaces this object, and requestArtistInfoOption later copies
	 * profile, group, member and album data into it.
	 */
	private ArtistInfoEntry artistInfoEntry = new ArtistInfoEntry();
	/**
	 * Backing list handed to AlbumListAdapter; resetAlbumList clears and refills it in place so
	 * the adapter keeps the same list object.
	 */
	private ArrayList<AlbumEntry> albumEntry = new ArrayList<AlbumEntry>();
	private SoriProgressDialog mDialog = null;
	private ScrollArtistDetailListViewForDetail listView = null;

	/**
	 * Set when the video tab or a video order is chosen, so the next video response replaces the
	 * list instead of being appended to what the adapter already shows.
	 */
	private boolean isChangedVideoOrder = false;
	/**
	 * Backing list of VideoListAdapter, refilled in place by each video response.
	 */
	private ArrayList<YoutubeItem> youtubeList = new ArrayList<YoutubeItem>();
	private Context mContext;
	/**
	 * A new Scroller reports itself finished and nothing here starts it, so the song and album
	 * click handlers go on to their else branches.
	 */
	private Scroller scroller = null;
	private View v;

	/**
	 * Tab-bar copies of the four header buttons, taken from tabLayout, which postHeaderContainer
	 * keeps as the last child of the root.
	 */
	private RelativeLayout headerTabSongBtn = null;
	private RelativeLayout headerTabAlbumBtn = null;
	private RelativeLayout headerTabArtistText = null;
	private RelativeLayout headerTabvVideoBtn = null;
	private RelativeLayout tabLayout = null;

	/**
	 * Empty means the search starts at its first page; filled from each video response, and
	 * cleared by resetPage and by choosing a new video order.
	 */
	private String nextPageToken = "";

	/**
	 * Builds the screen in a fixed order: the picture header, the image URL from the arguments,
	 * then setListViewAdapter, which assigns listView, mDialog and progressBar that everything
	 * after it uses. The song adapter is created in a runnable posted to the list, and the first
	 * song page is requested with the dialog shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_artist_detail, null);
		mContext = getActivity();
		userManager = new UserPrefManager(mContext);

		scroller = new Scroller(mContext);
		mViewHeaderInfo = new ViewHeaderInfo();

		// The picture header goes in at child index 0 of the root, so it is drawn before the list
		// and the tab layout added after it.
		LinearLayout rl_sub = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.header_of_artist_info, null, false);
		((ViewGroup) v).addView(rl_sub, 0);

		mViewHeaderInfo.backgroundHeaderLayout = (LinearLayout) rl_sub
				.findViewById(R.id.header_of_artist_info_root_layout);

		mViewHeaderInfo.artistImg = (NetworkImageView) rl_sub
				.findViewById(R.id.header_album_info_bler_img);

		// Reading AID throws if the argument is absent, since toString is called on the result of
		// get.
		aID = getArguments().get("AID").toString();
		String imageUrl = null;
		// Any exception while reading the picture entry or building the URL leaves imageUrl null,
		// and the header image is then simply not set here.
		try {
			PicturesExistCheckEntry entry = (PicturesExistCheckEntry) getArguments()
					.getParcelable("PICTURE_EXIST_ENTRY");

			imageUrl = GenerateUrls.getArtistPictureURL(aID,
					"327", entry);
		} catch (Exception e) {
		}

		if (imageUrl != null && (imageUrl.trim().length() > 0)) {
			mViewHeaderInfo.artistImg.setImageUrl(imageUrl,
					VolleyInstance.getImageLoader());
		}
		mViewHeaderInfo.profileImg = (ArtistProfileView) rl_sub
				.findViewById(R.id.artist_profile_view);

		setListViewAdapter();
		// songList is assigned before the posted runnable runs, so the first MusicChartAdapter
		// wraps this list, the same one the song callback later fills.
		songList = new ArrayList<SongEntry>();

		// If the song response arrives before this runnable runs, the callback finds no
		// MusicChartAdapter, makes its own and sets it on the list.
		listView.post(new Runnable() {
			@Override
			public void run() {
				adapter = new MusicChartAdapter(mContext,
						R.layout.adapter_chart, songList, true);

				listView.setAdapter(adapter);
			}

		});

		// The first load uses the dialog rather than the footer progress bar, so the scroll
		// listener's progress-bar check does not see it as a request in flight.
		makeArtistInfoRequest(aID, page, true);
		return v;
	}

	/**
	 * A non-empty TITLE_NAME argument becomes the action bar title; otherwise the name from the
	 * loaded artist entry is used, and only when the host is an ArtistDetailActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String title = getArguments().get("TITLE_NAME")
				.toString();
		if (title != null && !title.equals("")) {
			((ArtistDetailActivity) getActivity()).setActionBarTitle(title);
		} else {
			if (getActivity() instanceof ArtistDetailActivity
					&& artistInfoEntry != null
					&& artistInfoEntry.getAlbumsEntry() != null)
				((ArtistDetailActivity) getActivity())
						.setActionBarTitle(artistInfoEntry.getArtistEntry()
								.getName());

		}
	}

	/**
	 * Clears the drawable's callback on the header image so the drawable no longer points back at
	 * the view; any exception during this step is only printed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (mViewHeaderInfo.artistImg != null) {
				Drawable d = mViewHeaderInfo.artistImg.getDrawable();
				if (d instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
					}
				}

				if (d != null)
					d.setCallback(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets up the list: the footer with the progress bar, the in-list header and floating tab bar,
	 * touch handling, the scroll listener that drives paging, and the song spinner. It must run
	 * before any request, since it creates mDialog and progressBar.
	 */
	private void setListViewAdapter() {
		listView = (ScrollArtistDetailListViewForDetail) v
				.findViewById(R.id.lv_artist_detail);

		tabLayout = (RelativeLayout) v.findViewById(R.id.artist_info_header_include);

		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(this);

		// getFooterView also assigns progressBar, which the requests and the scroll listener read,
		// so this call must come before them; passing false makes the footer row not selectable.
		listView.addFooterView(getFooterView(), null, false);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout headerLayout = (RelativeLayout) layoutInflater.inflate(
				R.layout.artist_info_header_layout, null);

		ImageView bg = (ImageView) headerLayout
				.findViewById(R.id.artist_info_header_tab_layout_bg);
		
		// The tab background in the list header starts fully transparent.
		bg.setAlpha(0.0f);
		
		mViewHeaderInfo.songInfo = (RelativeLayout) headerLayout
				.findViewById(R.id.rl_song_info);

		mViewHeaderInfo.artistFakeRootLayout = (RelativeLayout) headerLayout
				.findViewById(R.id.artist_info_header_layout_tab_include);

		mViewHeaderInfo.songsBtn = (RelativeLayout) headerLayout
				.findViewById(R.id.album_info_header_songs);
		mViewHeaderInfo.albumsBtn = (RelativeLayout) headerLayout
				.findViewById(R.id.album_info_header_albums);
		mViewHeaderInfo.artistBtn = (RelativeLayout) headerLayout
				.findViewById(R.id.album_info_header_wave);
		mViewHeaderInfo.videoBtn = (RelativeLayout) headerLayout
				.findViewById(R.id.album_info_header_introduce);

		// Looking up the same ids in tabLayout yields the second copy of the four buttons.
		headerTabSongBtn = (RelativeLayout) tabLayout
				.findViewById(R.id.album_info_header_songs);
		headerTabAlbumBtn = (RelativeLayout) tabLayout
				.findViewById(R.id.album_info_header_albums);
		headerTabArtistText = (RelativeLayout) tabLayout
				.findViewById(R.id.album_info_header_wave);
		headerTabvVideoBtn = (RelativeLayout) tabLayout
				.findViewById(R.id.album_info_header_introduce);

		// The song underline starts visible in both copies to match the song list loaded first.
		mViewHeaderInfo.songsBtn.findViewById(R.id.line_song)
				.setVisibility(View.VISIBLE);
		headerTabSongBtn.findViewById(R.id.line_song).setVisibility(
				View.VISIBLE);

		listView.setArtistHeaderLayout(headerLayout);

		listView.setTabLayout(tabLayout);

		// Asks the parent not to intercept touches on the header; returning false still lets the
		// touch reach the header's children.
		headerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		mDialog = new SoriProgressDialog(getActivity());

		((BaseActivity) getActivity()).getPlayerBottomFragment()
				.setOnScrollListView(listView, new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						if (listView != null) {
							// Paging starts when the last visible row is within 20 rows of the
							// total. Example: 102 rows, first visible 70 and 12 visible gives 82,
							// which meets 102 - 20 = 82, so the next page is asked for.
							if (totalItemCount > 0
									&& (firstVisibleItem + visibleItemCount >= totalItemCount - 20)) {
								// The footer progress bar acts as the in-flight flag: it is
								// VISIBLE while a non-dialog page request runs and hidden by its
								// callback, so one page is requested at a time.
								if (page < totalPage
										&& progressBar.getVisibility() == View.GONE) {
									page += 1;

									// The selected header button picks the request. The artist tab
									// has no branch here; its totalPage stays at the 1 set by
									// resetPage, so this block is not reached for it.
									if (mViewHeaderInfo.songsBtn.isSelected()) {
										makeArtistInfoRequest(aID, page, false);
									} else if (mViewHeaderInfo.albumsBtn
											.isSelected()) {
										requestAlbumList(false);
									} else if (mViewHeaderInfo.videoBtn
											.isSelected()) {
										requestYoutube(false);
									}
								}
							}
							listView.onScroll(view, firstVisibleItem,
									visibleItemCount, totalItemCount);
						}
					}
				});

		setMiniPlayerCheckView(listView); 
		setSongType();
	}

	/**
	 * Requests one page of the artist's songs in the current songOrder; the response goes to
	 * ArtistInfoMessageListener with the same dialog flag, so it hides the same indicator that was
	 * shown here.
	 */
	private void makeArtistInfoRequest(String aid, int page,
			boolean isProgressDialog) {

		if (isProgressDialog)
			mDialog.viewDialog();
		else
			progressBar.setVisibility(View.VISIBLE);
		
		// Example: aid 123, page 2, size 100 and order date give base +
		// "/artist/songs/123/json/?page=2&size=100&ordertype=date".
		String url = String.format(SoriUtils.getMusicBaseUrl(getActivity())
				+ "/artist/songs/%s/json/?page=%s&size=%s&ordertype=%s", aid, String.valueOf(page),
				String.valueOf(size), songOrder);
		// Page 1 starts from an empty song store, so a new order or a return to the tab does not
		// keep old rows.
		if (page == 1) {
			artistInfoEntry.getSongsEntry().getSongEntrys().clear();
		}

		RequestApiBO.requestApiCall(getActivity(), url,
				new ArtistInfoMessageListener(isProgressDialog),
				new ArtistSongsConverter());
	}

	/**
	 * With no stored songs, shows the no-data footer text, clears the check-all state and empties
	 * the shown list; otherwise clears the footer text and hides the genre layout.
	 */
	private void setNoDataText() {
		if (getActivity() != null) {
			if (artistInfoEntry.getSongsEntry().getSongEntrys().size() == 0) {
				if (listView != null && adapter != null) {
					listView.setFooterViewAddTextView(
							getString(R.string.artist_detail_song_no_data));
					listView.setCheckListAll(false);

					songList.clear();
					adapter.notifyDataSetChanged();
				}
			} else {
				listView.setFooterViewAddTextView("");
				listView.setGenreLayoutVisiable(View.GONE);
			}
		}
	}

	/**
	 * Requests one page of official or involved albums. A null response or error code "-1" shows
	 * the no-data text, empties the shown albums and toasts; otherwise totalPage is set on page 1
	 * and the page goes to resetAlbumList.
	 */
	private void requestAlbumList(final boolean isProgressDialog) {
		if (isProgressDialog)
			mDialog.viewDialog();
		else
			progressBar.setVisibility(View.VISIBLE);
		// Both stored album lists are cleared on page 1, so the append path in resetAlbumList
		// starts from empty after an order change.
		if (page == 1) {
			artistInfoEntry.getAlbumsEntry().getListInvolvedAlbums().clear();
			artistInfoEntry.getAlbumsEntry().getListOfficialAlbums().clear();
		}

		// Example: order officialalbums, aID 123, page 1 gives base +
		// "/artist/officialalbums/123/json/?ordertype=date&page=1&size=100"; the order here picks
		// the path, and ordertype stays date.
		String url = String.format(SoriUtils.getMusicBaseUrl(getActivity())
				+ "/artist/%s/%s/json/?ordertype=date&page=%s&size=%s",
				albumOrder, aID,
				String.valueOf(page), String.valueOf(size));

		RequestApiBO.requestApiCall(getActivity(), url,
				new ConnectionListener.BaseMessageListener() {
					@Override
					public void compleateConnection(
							final BaseMessage aBaseMessage) {
						if (getActivity() != null) {
							try {
								if (isProgressDialog)
									mDialog.closeDialog();
								else
									progressBar.setVisibility(View.GONE);

								// A response of another type throws ClassCastException, which the
								// catch below turns into the no-data text.
								final ArtistInfoEntry entry = (ArtistInfoEntry) aBaseMessage;
								if (entry == null) {
									postHeaderContainer(0, ALBUM_HEADER);
									listView.setFooterViewAddTextView(
											getString(R.string.artist_detail_album_no_data));
									albumEntry.clear();
									adapter.notifyDataSetChanged();
									Toast.makeText(getActivity(),
											R.string.err_network,
											Toast.LENGTH_SHORT).show();
								} else {
									final ResultEntry resultEntry = entry
											.getResultEntry();
									if (resultEntry.getErrorCode().equals("-1")) {
										postHeaderContainer(0, ALBUM_HEADER);
										listView.setFooterViewAddTextView(
												getString(R.string.artist_detail_album_no_data));
										albumEntry.clear();
										adapter.notifyDataSetChanged();
										Toast.makeText(getActivity(),
												R.string.err_network,
												Toast.LENGTH_SHORT).show();

									} else {
										if (isProgressDialog)
											mDialog.closeDialog();
										else
											progressBar.setVisibility(View.GONE);
										// totalPage is recomputed only when the total exceeds one
										// page; otherwise it stays at the 1 set by resetPage.
										// Example: total 250 with size 100 gives 250 / 100 = 2,
										// and the remainder 50 makes it 3.
										if (page == 1
												&& entry.getAlbumsEntry()
														.getTotalCount() > size) {
											totalPage = entry.getAlbumsEntry()
													.getTotalCount() / size;
											if (entry
													.getAlbumsEntry()
													.getTotalCount() % size > 0) {
												++totalPage;
											}
										}
										// The converter's official list is passed on for both
										// orders; resetAlbumList stores it under whichever list
										// albumOrder names.
										resetAlbumList(entry.getAlbumsEntry()
												.getListOfficialAlbums());
									}
								}
							} catch (Exception e) {
								listView.setFooterViewAddTextView(
										getString(R.string.artist_detail_album_no_data));
								Logger.error(e);

							}
						}
					}
				}, new ArtistInfoForAlbum());
	}

	/**
	 * Merges one album page into the stored lists and shows them, posted through a Handler on the
	 * calling thread's looper. The scroll position is captured first and restored after the
	 * adapter changes, so a new page does not jump the view to the top.
	 */
	private void resetAlbumList(final ArrayList<AlbumEntry> entry) {

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {

				int topPosition = listView.getFirstVisiblePosition();
				View view = listView.getChildAt(0);

				int top = 0;
				if (view != null) {
					top = view.getTop();
				}
				// A positive offset is clamped to 0, so restoring the position does not push the
				// first row down.
				if ((top > 0)) {
					top = 0;
				}

				// The album adapter is already installed only while paging or changing order on
				// the album tab, so the page is appended; coming from another tab, the page
				// replaces the stored list and a new adapter over albumEntry is set.
				if (adapter instanceof AlbumListAdapter) {
					if (albumOrder.equals(ALBUM_OFFICIAL)) {
						artistInfoEntry.getAlbumsEntry()
								.getListOfficialAlbums().addAll(entry);
					} else {
						artistInfoEntry.getAlbumsEntry().getListInvolvedAlbums()
								.addAll(entry);
					}
				} else {
					if (albumOrder.equals(ALBUM_OFFICIAL)) {
						artistInfoEntry.getAlbumsEntry()
								.setListOfficialAlbums(entry);
					} else {
						artistInfoEntry.getAlbumsEntry()
								.setListInvolvedAlbums(entry);
					}
					adapter = new AlbumListAdapter(getActivity(),
							R.layout.album_list_adapter, albumEntry);

					listView.setAdapter(adapter);
				}
				// albumEntry is the adapter's own list, so it is rebuilt in place from the stored
				// list for the current order before notifying.
				albumEntry.clear();
				if (albumOrder.equals(ALBUM_OFFICIAL)) {
					albumEntry.addAll(artistInfoEntry.getAlbumsEntry()
							.getListOfficialAlbums());
				} else {
					albumEntry.addAll(artistInfoEntry.getAlbumsEntry()
							.getListInvolvedAlbums());
				}
				adapter.notifyDataSetChanged();
				listView.setSelectionFromTop(topPosition, top);
				if (albumEntry.size() == 0) {
					listView.setFooterViewAddTextView(
							getString(R.string.artist_detail_album_no_data));
				} else {
					listView.setFooterViewAddTextView("");
					listView.setGenreLayoutVisiable(View.GONE);
				}

				// Album List
				postHeaderContainer(albumEntry.size(), ALBUM_HEADER);
				}
			}
		});
	}

	/**
	 * Builds a YouTube Data API search URL from the page token, up to 50 results, the current
	 * order and the artist name (falling back to the TITLE_NAME argument), then applies the
	 * response on the UI thread. A continued search appends to the shown videos; after a tab or
	 * order change the list is replaced.
	 */
	private void requestYoutube(final boolean isProgressDialog) {
		try {
			if (isProgressDialog) {
				mDialog.closeDialog();
				mDialog.viewDialog();
			} else
				progressBar.setVisibility(View.VISIBLE);
			StringBuffer url = new StringBuffer(
					"https://www.googleapis.com/youtube/v3/search?part=snippet");
			if (!nextPageToken.equals("")) {
				url.append("&pageToken=" + nextPageToken);
			}
			url.append("&maxResults=50&order=");
			String name = artistInfoEntry.getArtistEntry().getName();
			if (name == null || name.equals("")) {
				name = getArguments().get("TITLE_NAME")
						.toString();
			}
			String query = name;

			// Form encoding in UTF-8, so a name such as "Big Band" is sent as "Big+Band".
			String q = URLEncoder.encode(query, "UTF-8").replaceAll("%20",
					"\\+");
			url.append(youtubeOrder);
			url.append("&q=");
			url.append(q);
			// Restricts results to embeddable high-definition videos.
			url.append("&type=video&videoDefinition=high&videoEmbeddable=true&key=YOUR_YOUTUBE_API_KEY");

			RequestApiBO.requestApiCall(getActivity(), url.toString(),
					new ConnectionListener.BaseMessageListener() {
						@Override
						public void compleateConnection(
								final BaseMessage aBaseMessage) {
							if (isProgressDialog)
								mDialog.closeDialog();
							else
								progressBar.setVisibility(View.GONE);
							// The result is applied in a runnable posted to the root view, after
							// the indicator has been hidden.
							v.post(new Runnable() {
								@Override
								public void run() {
									if (getActivity() != null) {

									int topPosition = listView
											.getFirstVisiblePosition();
									View view = listView.getChildAt(0);

									int top = 0;
									if (view != null) {
										top = view.getTop();
									}

									try {
										if (aBaseMessage == null) {
											postHeaderContainer(0, MUSIC_VIDEO_HEADER);
											listView.setFooterViewAddTextView(getString(R.string.artist_detail_video_no_data));
											youtubeList.clear();
											adapter.notifyDataSetChanged();
											Toast.makeText(getActivity(),
													R.string.err_network,
													Toast.LENGTH_SHORT).show();
										} else {
											// A non-empty token is kept for the next search and
											// raises totalPage one past the current page, which lets
											// the scroll listener's page < totalPage check ask for
											// another page.
											if (!((YoutubeData) aBaseMessage)
													.getNextPageToke().equals(
															"")) {
												nextPageToken = ((YoutubeData) aBaseMessage)
														.getNextPageToke();
												// Example: page 1 returns a token, so totalPage
												// becomes 2; scrolling sets page 2, and if that
												// response has an empty token totalPage stays 2 and
												// paging stops.
												totalPage = page + 1;
											}
											ArrayList<YoutubeItem> youtubeData = ((YoutubeData) aBaseMessage)
													.getItem();

											// On a continued search the adapter's current items
											// are inserted ahead of the new page, so youtubeList
											// ends up as the old rows followed by the new ones.
											if (adapter instanceof VideoListAdapter) {
												if (((VideoListAdapter) adapter)
														.getCount() > 0
														&& !isChangedVideoOrder) {
													youtubeData
															.addAll(0,
																	((VideoListAdapter) adapter)
																			.getList());
												}
											} else {
												// First visit to the video tab: a new adapter is
												// built over youtubeList and the order flag is
												// cleared.
												adapter = new VideoListAdapter(
														getActivity(),
														R.layout.adapter_video_list,
														youtubeList);
												listView.setAdapter(adapter);
												isChangedVideoOrder = false;
											}
											youtubeList.clear();
											youtubeList.addAll(youtubeData);
											adapter.notifyDataSetChanged();
											isChangedVideoOrder = false;

											// The header count and the no-data check use this
											// response's item count, not the total of all pages
											// shown.
											postHeaderContainer(
													((YoutubeData) aBaseMessage)
															.getItem().size(),
													MUSIC_VIDEO_HEADER);

											if (((YoutubeData) aBaseMessage)
													.getItem().size() == 0) {
												listView.setFooterViewAddTextView(getString(R.string.artist_detail_video_no_data));

											} else {
												listView.setFooterViewAddTextView("");
												listView.setGenreLayoutVisiable(View.GONE);
												
											}
											listView.setSelectionFromTop(
													topPosition, top);
										}
									} catch (Exception e) {
										Logger.error(e);
										listView.setFooterViewAddTextView(getString(R.string.artist_detail_video_no_data));
									}

								}
								}
							});
						}
					}, new YoutubeListConverter());
		} catch (Exception e) {
			Logger.error(e);
			if (isProgressDialog)
				mDialog.closeDialog();
			else
				progressBar.setVisibility(View.GONE);

		}
	}

	/**
	 * Holds the most recent related-artist request URL.
	 */
	private String getEmlListURL;

	/**
	 * Loads one fixed page of 40 related artists, with no paging. The shown list is made of a
	 * header row, then this artist's members or else the groups it belongs to, then a second
	 * header row followed by the server's entries. Header rows carry setGroupLayout(true), and
	 * onItemClick ignores them.
	 */
	private void requestEmlArtist(final boolean isProgressDialog) {
		if (isProgressDialog)
			mDialog.viewDialog();
		else
			progressBar.setVisibility(View.VISIBLE);

		// This local aID hides the field and is read again from the arguments.
		String aID = getArguments().get("AID")
				.toString();
		getEmlListURL = String.format(SoriUtils.getMusicBaseUrl(getActivity())
				+ "/eml/artist/json?aid=%s&page=1&size=40&showParent=false", aID);
		
		RequestApiBO.requestApiCall(getActivity(), getEmlListURL,
				new ConnectionListener.BaseMessageListener() {
					@Override
					public void compleateConnection(
							final BaseMessage aBaseMessage) {
						if (isProgressDialog)
							mDialog.closeDialog();
						else
							progressBar.setVisibility(View.GONE);
						v.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {

								int topPosition = listView
										.getFirstVisiblePosition();
								View view = listView.getChildAt(0);

								int top = 0;
								if (view != null) {
									top = view.getTop();
								}

								try {

									if (aBaseMessage == null) {
										listView.setFooterViewAddTextView(getString(R.string.artist_detail_artist_no_data));

									} else {
										EMLArtistEntry emlArtistEntry = ((EMLArtistEntry) aBaseMessage);
										ArrayList<EMLArtistInfoEntry> tempEmlArtistInfoEntries = emlArtistEntry
												.getArtistInfo();
										ArrayList<EMLArtistInfoEntry> emlArtistInfoEntries = new ArrayList<>();
										// Members take precedence; groups are listed only when
										// there are no members, so at most one of the two sections
										// appears.
										if (artistInfoEntry.getMemberEntry()
												.size() > 0) {
											EMLArtistInfoEntry emlArtistInfoEntry = new EMLArtistInfoEntry();
											emlArtistInfoEntry
													.setGroupLayout(true);
											emlArtistInfoEntry
													.setTitle(getString(R.string.artist_detail_text_0008));
											emlArtistInfoEntries
													.add(emlArtistInfoEntry);
											for (int i = 0; i < artistInfoEntry
													.getMemberEntry().size(); i++) {
												ArtistEntry artistEntry = artistInfoEntry.getMemberEntry().get(i);
												EMLArtistInfoEntry emlArtistInfoEntry1 = new EMLArtistInfoEntry();
												emlArtistInfoEntry1.setAid(artistEntry.getaId());
												emlArtistInfoEntry1.setName(artistEntry.getName());
												emlArtistInfoEntry1.setPicturesExistCheckEntry(artistEntry.getPicturesExistCheckEntry());
												emlArtistInfoEntries.add(emlArtistInfoEntry1);
											}

										} else if (artistInfoEntry
												.getGroupEntry().size() > 0) {
											EMLArtistInfoEntry emlArtistInfoEntry = new EMLArtistInfoEntry();
											emlArtistInfoEntry
													.setGroupLayout(true);
											emlArtistInfoEntry
													.setTitle(getString(R.string.artist_detail_text_0009));
											emlArtistInfoEntries
													.add(emlArtistInfoEntry);
											for (int i = 0; i < artistInfoEntry
													.getGroupEntry().size(); i++) {
												ArtistEntry artistEntry = artistInfoEntry.getGroupEntry()
														.get(i);
												EMLArtistInfoEntry emlArtistInfoEntry1 = new EMLArtistInfoEntry();
												emlArtistInfoEntry1.setAid(artistEntry.getaId());
												emlArtistInfoEntry1.setName(artistEntry.getName());
												emlArtistInfoEntry1.setPicturesExistCheckEntry(artistEntry.getPicturesExistCheckEntry());
												emlArtistInfoEntries.add(emlArtistInfoEntry1);
											}
										}

										// The second section header is added even when the server
										// returns no entries.
										EMLArtistInfoEntry emlArtistInfoEntry = new EMLArtistInfoEntry();
										emlArtistInfoEntry
												.setTitle(getString(R.string.artist_detail_text_0007));
										emlArtistInfoEntry
												.setGroupLayout(true);
										emlArtistInfoEntries
												.add(emlArtistInfoEntry);
										emlArtistInfoEntries
												.addAll(tempEmlArtistInfoEntries);

										adapter = new EMLArtistListAdapter(
												getActivity(),
												R.layout.adapter_eml_artist,
												emlArtistInfoEntries);

										listView.setAdapter(adapter);

										// The count excludes the member and group rows.
										// postHeaderContainer treats only SONG_HEADER (0)
										// differently, so the literal 3 acts like any other
										// non-song type.
										postHeaderContainer(
												((EMLArtistEntry) aBaseMessage)
														.getArtistInfo().size(),
												3);

										// This tab has no sort spinner or settings row, unlike the
										// other three.
										listView.toggleLayout().setVisibility(
												View.GONE);
										listView.setSettingLayoutVisiblity(
												View.GONE);

										if (((EMLArtistEntry) aBaseMessage)
												.getArtistInfo().size() == 0) {
											listView.setFooterViewAddTextView(getString(R.string.artist_detail_artist_no_data));

										} else {
											listView.setFooterViewAddTextView("");
											// The genre layout is shown for this tab, while the
											// other tabs hide it.
											listView.setGenreLayoutVisiable(View.VISIBLE);
											listView.setSettingLayoutVisiblity(View.GONE);
										}
										listView.setSelectionFromTop(
												topPosition, top);

									}
								} catch (Exception e) {
									Logger.error(e);

									listView.setFooterViewAddTextView(getString(R.string.artist_detail_artist_no_data));
								}
							}
								}
						});

					}
				}, new EMLArtistListConverter());
	}

	/**
	 * Points both copies of each tab button at the same listener, plus the host's share button. It
	 * runs on every song response, and each call replaces the earlier listeners, so tabs respond
	 * only after the first song response.
	 */
	private void setClickEvent() {
		mViewHeaderInfo.songsBtn.setOnClickListener(onSongClickListener);
		headerTabSongBtn.setOnClickListener(onSongClickListener);
		mViewHeaderInfo.albumsBtn.setOnClickListener(onAlbumClickListener);
		headerTabAlbumBtn.setOnClickListener(onAlbumClickListener);
		mViewHeaderInfo.artistBtn.setOnClickListener(onEmlArtistClickListener);
		headerTabArtistText.setOnClickListener(onEmlArtistClickListener);
		mViewHeaderInfo.videoBtn.setOnClickListener(onVideoClickListener);
		headerTabvVideoBtn.setOnClickListener(onVideoClickListener);

		if (getActivity() != null)
			((BaseActivity) getActivity()).shareImg
					.setOnClickListener(onShareBtnClick);
	}

	/**
	 * Fetches the artist's basic profile, groups and members and copies them into the given entry,
	 * which is the fragment's artistInfoEntry. The songs already loaded stay, since the songs
	 * entry is not overwritten. It then sets the title and loads the header pictures with the
	 * current songs.
	 */
	private void requestArtistInfoOption(String aid,
			final ArtistInfoEntry entry) {
		artistInfoOptionUrl = String.format(SoriUtils
				.getMusicBaseUrl(getActivity())
				+ "/artist/profile/%s/json/?musicoptions=artistbasic,artistgroups,artistmembers", aid);

		RequestApiBO.requestApiCall(getActivity(), artistInfoOptionUrl,
				new ConnectionListener.BaseMessageListener() {
					@Override
					public void compleateConnection(
							final BaseMessage aBaseMessage) {
						// This local hides the field; the entry parameter is the object that gets
						// updated.
						ArtistInfoEntry artistInfoEntry = (ArtistInfoEntry) aBaseMessage;
						// A null response changes nothing, so no title or pictures are set.
						if (artistInfoEntry != null) {
							entry.setArtistProfileEntry(artistInfoEntry
									.getArtistProfileEntry());
							entry.setArtistEntry(artistInfoEntry
									.getArtistEntry());
							entry.setGroupEntry(artistInfoEntry.getGroupEntry());
							entry.setMemberEntry(artistInfoEntry
									.getMemberEntry());
							entry.setFavoritTotlaCnt(artistInfoEntry
									.getFavoritTotlaCnt());
							entry.setAlbumsEntry(artistInfoEntry
									.getAlbumsEntry());
							if (getActivity() instanceof ArtistDetailActivity)
								((ArtistDetailActivity) getActivity())
										.setActionBarTitle(artistInfoEntry
												.getArtistEntry().getName());
							postAlbumInfoHandler(entry.getSongsEntry()
									.getSongEntrys());
						}
					}
				}, new ArtistInfoBasicConverter());
	}

	/**
	 * Handles every song response, first page and later pages alike, and restores the scroll
	 * position afterwards.
	 */
	public class ArtistInfoMessageListener implements ConnectionListener.BaseMessageListener {

		/**
		 * Chooses whether the dialog or the footer progress bar is hidden on completion, matching
		 * what makeArtistInfoRequest showed.
		 */
		private boolean isProgressDialog = true;

		public ArtistInfoMessageListener(boolean isProgressDialog) {
			this.isProgressDialog = isProgressDialog;
		}

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {

			if (getActivity() != null) {
				if (isProgressDialog)
					mDialog.closeDialog();
				else
					progressBar.setVisibility(View.GONE);

				// The tab buttons are wired only here, and the song tab is marked selected in both
				// copies.
				setClickEvent();
				mViewHeaderInfo.songsBtn.setSelected(true);
				headerTabSongBtn.setSelected(true);

				if (aBaseMessage == null) {
					Toast.makeText(getActivity(), R.string.error_network_error,
							Toast.LENGTH_SHORT).show();
					postHeaderContainer(0, SONG_HEADER);
				} else {
					ResultEntry resultEntry = ((ArtistInfoEntry) aBaseMessage).getResultEntry();
					if (resultEntry.getErrorCode().equals("-1")) {
						Toast.makeText(getActivity(), R.string.err_network,
								Toast.LENGTH_SHORT).show();
						setNoDataText();
					} else {
						// Page 1, or an empty store, replaces the whole entry with the response,
						// including artist data; a later page appends only its songs, both to the
						// store and to songList.
						if (artistInfoEntry.getSongsEntry().getSongEntrys()
								.size() == 0 || page == 1) {
							artistInfoEntry = (ArtistInfoEntry) aBaseMessage;
							songList.clear();
							songList.addAll(artistInfoEntry.getSongsEntry()
									.getSongEntrys());

						} else {
							if (page <= totalPage) {
								ArtistInfoEntry entry = ((ArtistInfoEntry) aBaseMessage);
								artistInfoEntry.getSongsEntry().getSongEntrys()
										.addAll(entry.getSongsEntry()
												.getSongEntrys());
								songList.addAll(entry.getSongsEntry()
										.getSongEntrys());
							}
						}

						// The scroll position is read before the adapter changes so it can be
						// restored below.
						int topPosition = listView.getFirstVisiblePosition();
						View view = listView.getChildAt(0);

						int top = 0;
						if (view != null) {
							top = view.getTop();
						}

						postHeaderContainer(songList.size(), SONG_HEADER);

						// A MusicChartAdapter already wraps songList, so notifying is enough;
						// after another tab's adapter, a new one is built and set.
						if (adapter instanceof MusicChartAdapter
								&& getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									listView.setAllSelectToggle(0);
								}
							});

						} else {
							adapter = new MusicChartAdapter(mContext,
									R.layout.adapter_chart, songList, true);
							listView.setAdapter(adapter);
						}

						// Example: total 340 with size 100 gives 3 pages, and the remainder 40
						// makes totalPage 4.
						if (artistInfoEntry.getSongsEntry().getTotalCount() > 0
								&& page == 1) {
							totalPage = artistInfoEntry.getSongsEntry()
									.getTotalCount() / size;
							if (artistInfoEntry.getSongsEntry().getTotalCount()
									% size > 0) {
								++totalPage;
							}
						}
						listView.setSelectionFromTop(topPosition, top);
						// An empty artist name means the songs response carried no profile, so the
						// profile request fills it in and then loads the pictures.
						if (artistInfoEntry.getArtistEntry().getName()
								.equals("")) {
							String key = getArguments().get(
									"AID").toString();
							requestArtistInfoOption(key, artistInfoEntry);
						}
					}
				}
			}
		}
	}

	/**
	 * Type codes for postHeaderContainer; only SONG_HEADER selects extra work there.
	 */
	private final int SONG_HEADER = 0;
	private final int ALBUM_HEADER = 1;
	private final int ARTIST_HEADER = 2;
	private final int MUSIC_VIDEO_HEADER = 3;
	/**
	 * Sharing needs a usable network and a loaded artist entry; a non-empty stored vid opens the
	 * share dialog with the artist, otherwise the login popup is shown.
	 */
	public View.OnClickListener onShareBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!SoriUtils.isNetworkUseable(mContext)) {
				Toast.makeText(mContext, R.string.error_network_error,
						Toast.LENGTH_SHORT).show();
				return;
			} else
				if (artistInfoEntry == null || artistInfoEntry.getArtistEntry() == null) {
					Toast.makeText(mContext, mContext.getString(R.string.error_network_error),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
				if (userManager.loadVid().length() > 0) {
					ShareDialogFragment dialog = new ShareDialogFragment(
							mContext);
					dialog.setArtistData(artistInfoEntry.getArtistEntry());
					dialog.show(getActivity().getSupportFragmentManager(), "");
				} else {
					showLoginPopup();
				}

			}
		}
	};

	/**
	 * Switches to the song tab: resets paging, syncs selection and underlines in both copies,
	 * restores the song spinner and reloads page 1 with the dialog.
	 */
	public View.OnClickListener onSongClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!SoriUtils.isNetworkUseable(mContext)) {
				Toast.makeText(mContext, R.string.err_network,
						Toast.LENGTH_SHORT).show();
			} else {
				if (!scroller.isFinished())
					scroller.computeScrollOffset();
				else {
					resetPage();
					mViewHeaderInfo.songsBtn.setSelected(true);
					mViewHeaderInfo.albumsBtn.setSelected(false);
					mViewHeaderInfo.artistBtn.setSelected(false);
					mViewHeaderInfo.videoBtn.setSelected(false);

					headerTabSongBtn.setSelected(true);
					headerTabAlbumBtn.setSelected(false);
					headerTabArtistText.setSelected(false);
					headerTabvVideoBtn.setSelected(false);

					headerTabSongBtn.findViewById(R.id.line_song).setVisibility(
							View.VISIBLE);
					headerTabAlbumBtn.findViewById(R.id.line_album)
							.setVisibility(View.GONE);
					headerTabArtistText.findViewById(R.id.line_artist)
							.setVisibility(View.GONE);
					headerTabvVideoBtn.findViewById(R.id.line_youtube)
							.setVisibility(View.GONE);

					mViewHeaderInfo.songsBtn.findViewById(R.id.line_song)
							.setVisibility(View.VISIBLE);
					mViewHeaderInfo.albumsBtn.findViewById(R.id.line_album)
							.setVisibility(View.GONE);
					mViewHeaderInfo.artistBtn.findViewById(R.id.line_artist)
							.setVisibility(View.GONE);
					mViewHeaderInfo.videoBtn.findViewById(R.id.line_youtube)
							.setVisibility(View.GONE);

					// Clears any checked rows left from the previous tab.
					listView.setCheckListAll(false);

					setSongType();
					makeArtistInfoRequest(aID, page, true);
				}
			}
		}
	};

	/**
	 * Switches to the album tab in the same way, installing the album spinner before loading page
	 * 1 with the dialog.
	 */
	public View.OnClickListener onAlbumClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!SoriUtils.isNetworkUseable(mContext)) {
				Toast.makeText(mContext, R.string.err_network,
						Toast.LENGTH_SHORT).show();
			} else {
				if (!scroller.isFinished())
					scroller.computeScrollOffset();
				else {
					resetPage();
					mViewHeaderInfo.songsBtn.setSelected(false);
					mViewHeaderInfo.albumsBtn.setSelected(true);
					mViewHeaderInfo.artistBtn.setSelected(false);
					mViewHeaderInfo.videoBtn.setSelected(false);

					headerTabSongBtn.setSelected(false);
					headerTabAlbumBtn.setSelected(true);
					headerTabArtistText.setSelected(false);
					headerTabvVideoBtn.setSelected(false);

					headerTabSongBtn.findViewById(R.id.line_song).setVisibility(
							View.GONE);
					headerTabAlbumBtn.findViewById(R.id.line_album)
							.setVisibility(View.VISIBLE);
					headerTabArtistText.findViewById(R.id.line_artist)
							.setVisibility(View.GONE);
					headerTabvVideoBtn.findViewById(R.id.line_youtube)
							.setVisibility(View.GONE);

					mViewHeaderInfo.songsBtn.findViewById(R.id.line_song)
							.setVisibility(View.GONE);
					mViewHeaderInfo.albumsBtn.findViewById(R.id.line_album)
							.setVisibility(View.VISIBLE);
					mViewHeaderInfo.artistBtn.findViewById(R.id.line_artist)
							.setVisibility(View.GONE);
					mViewHeaderInfo.videoBtn.findViewById(R.id.line_youtube)
							.setVisibility(View.GONE);

					listView.setCheckListAll(false);

					setAlbumType();
					requestAlbumList(true);
				}
			}
		}
	};

	/**
	 * Switches to the video tab; setting isChangedVideoOrder makes the first response replace
	 * whatever list was shown, and resetPage clears the page token so the search starts over.
	 */
	public View.OnClickListener onVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!SoriUtils.isNetworkUseable(mContext)) {
				Toast.makeText(mContext, R.string.err_network,
						Toast.LENGTH_SHORT).show();

			} else {
				resetPage();
				
				mViewHeaderInfo.songsBtn.setSelected(false);
				mViewHeaderInfo.albumsBtn.setSelected(false);
				mViewHeaderInfo.artistBtn.setSelected(false);
				mViewHeaderInfo.videoBtn.setSelected(true);

				headerTabSongBtn.setSelected(false);
				headerTabAlbumBtn.setSelected(false);
				headerTabArtistText.setSelected(false);
				headerTabvVideoBtn.setSelected(true);

				headerTabSongBtn.findViewById(R.id.line_song).setVisibility(
						View.GONE);
				headerTabAlbumBtn.findViewById(R.id.line_album).setVisibility(
						View.GONE);
				headerTabArtistText.findViewById(R.id.line_artist)
						.setVisibility(View.GONE);
				headerTabvVideoBtn.findViewById(R.id.line_youtube)
						.setVisibility(View.VISIBLE);

				mViewHeaderInfo.songsBtn.findViewById(R.id.line_song)
						.setVisibility(View.GONE);
				mViewHeaderInfo.albumsBtn.findViewById(R.id.line_album)
						.setVisibility(View.GONE);
				mViewHeaderInfo.artistBtn.findViewById(R.id.line_artist)
						.setVisibility(View.GONE);
				mViewHeaderInfo.videoBtn.findViewById(R.id.line_youtube)
						.setVisibility(View.VISIBLE);

				listView.setCheckListAll(false);

				setYoutubeType();
				isChangedVideoOrder = true;
				requestYoutube(true);
			}

		}
	};

	/**
	 * Switches to the related-artist tab; no spinner is set up here, since requestEmlArtist hides
	 * the toggle and settings rows itself.
	 */
	public View.OnClickListener onEmlArtistClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!SoriUtils.isNetworkUseable(mContext)) {
				Toast.makeText(mContext, R.string.err_network,
						Toast.LENGTH_SHORT).show();

			} else {
				resetPage();
				mViewHeaderInfo.songsBtn.setSelected(false);
				mViewHeaderInfo.albumsBtn.setSelected(false);
				mViewHeaderInfo.artistBtn.setSelected(true);
				mViewHeaderInfo.videoBtn.setSelected(false);

				headerTabSongBtn.setSelected(false);
				headerTabAlbumBtn.setSelected(false);
				headerTabArtistText.setSelected(true);
				headerTabvVideoBtn.setSelected(false);

				headerTabSongBtn.findViewById(R.id.line_song).setVisibility(
						View.GONE);
				headerTabAlbumBtn.findViewById(R.id.line_album).setVisibility(
						View.GONE);
				headerTabArtistText.findViewById(R.id.line_artist)
						.setVisibility(View.VISIBLE);
				headerTabvVideoBtn.findViewById(R.id.line_youtube)
						.setVisibility(View.GONE);

				mViewHeaderInfo.songsBtn.findViewById(R.id.line_song)
						.setVisibility(View.GONE);
				mViewHeaderInfo.albumsBtn.findViewById(R.id.line_album)
						.setVisibility(View.GONE);
				mViewHeaderInfo.artistBtn.findViewById(R.id.line_artist)
						.setVisibility(View.VISIBLE);
				mViewHeaderInfo.videoBtn.findViewById(R.id.line_youtube)
						.setVisibility(View.GONE);

				listView.setCheckListAll(false);

				requestEmlArtist(true);
			}
		}
	};

	/**
	 * Publishes the loaded songs to the shared Song instance and then loads the header pictures;
	 * any exception is only logged.
	 */
	private void postAlbumInfoHandler(ArrayList<SongEntry> songEntrys) {
		try {
			Song.getInstance().setSongEntrys(songEntrys);
			ArtistEntry artistEntry = artistInfoEntry.getArtistEntry();
			setArtistPicture("");
			setArtistPicture(artistEntry.getArtistsPictureURL());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Loads the header pictures when the artist has any: the 327 picture into the header image
	 * through Volley's ImageLoader, then, 300 ms later, the profile flipper. The profile list is
	 * made non-empty-safe first so the later size check cannot hit null.
	 */
	private void setArtistPicture(String url) {
		if (v == null)
			return;
		if (artistInfoEntry.getArtistProfileEntry() == null)
			artistInfoEntry.setArtistProfileEntry(new ArrayList<PicturesExistCheckEntry>());
		
		if (getActivity() != null) {
            int size = artistInfoEntry.getArtistEntry().getPicturesEntrys().size();
            if (size > 0) {
            	// imageUrl stays empty when the entry reports no 327 picture.
            	String imageUrl = "";
            	if (artistInfoEntry
						.getArtistEntry().getPicturesExistCheckEntry().isIs327Size()) 
					imageUrl = GenerateUrls
						.getArtistPictureURL(aID,
								"327",
								artistInfoEntry
										.getArtistEntry()
										.getPicturesExistCheckEntry());
            	VolleyInstance
				.getImageLoader().get(imageUrl,
						new ImageLoader.ImageListener() {
							@Override
							public void onResponse(
									ImageLoader.ImageContainer bitmap,
									boolean isFromCache) {
								// Volley's ImageLoader can call onResponse with no bitmap before
								// the image arrives, so only a present, non-recycled bitmap is
								// set.
								if ((bitmap != null)
										&& (bitmap.getBitmap() != null)
										&& !bitmap.getBitmap()
												.isRecycled()) {
									mViewHeaderInfo.artistImg.setImageBitmap(bitmap.getBitmap());
								}
							}
							@Override
							public void onErrorResponse(
									VolleyError error) {
							}
						});
            	
	            // The flipper is filled 300 ms later and only if the fragment is still attached.
	            v.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (getActivity() != null) {
							ArrayList<PicturesExistCheckEntry> entry = new ArrayList<>();
							mViewHeaderInfo.profileImg
									.setVisibility(View.VISIBLE);
							// Profile pictures are used when the entry reports them and the list
							// is non-empty; otherwise the flipper gets the single main picture
							// entry.
							if (artistInfoEntry.getArtistEntry()
									.getPicturesExistCheckEntry()
									.isProfileSize()
									&& artistInfoEntry
											.getArtistProfileEntry().size() != 0) {
								entry.addAll(artistInfoEntry
										.getArtistProfileEntry());
							} else {
								entry.add(0, artistInfoEntry.getArtistEntry()
											.getPicturesExistCheckEntry());
							}
							mViewHeaderInfo.profileImg.setFilpperData(	
									entry,
									artistInfoEntry.getArtistEntry()
											.getaId(),
									mViewHeaderInfo.artistImg);
						}
					}
				}, 300);
            
            }
		}
	
	}

	/**
	 * Posts a header update: passes the item count and the height of the in-list tab layout to the
	 * list, runs the song no-data check for SONG_HEADER, then moves tabLayout to be the last child
	 * so it is drawn above the list.
	 */
	private void postHeaderContainer(int size, int type) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				if (getActivity() != null) {

					// The height is read when the runnable runs; a view not yet laid out reports
					// 0.
					listView.setmHeaderContainer(
							mViewHeaderInfo.backgroundHeaderLayout, false,
							mViewHeaderInfo.artistFakeRootLayout.getHeight(),
							size, null, true);
					switch (type) {
					/* SONG */
					case SONG_HEADER:
						setNoDataText();
						break;
					}
					listView.setTabViewTopMargin();
					ViewGroup viewGroup = (ViewGroup) v;
					// Removing and re-adding puts tabLayout at the end of the root's children, so
					// it is drawn last.
					viewGroup.removeView(tabLayout);
					viewGroup.addView(tabLayout);
				}
			}
		});
	}

	/**
	 * Routes a row click by adapter type; positions are shifted by the header count. Albums open
	 * the album screen, videos open the YouTube app or the browser, related artists open their
	 * artist screen, and songs go to the parent after a hold check.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (!SoriUtils.isNetworkUseable(mContext)
				&&(adapter instanceof AlbumListAdapter || adapter instanceof VideoListAdapter || adapter instanceof EMLArtistListAdapter)) {
			Toast.makeText(mContext, R.string.err_network,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (adapter instanceof AlbumListAdapter) {
			// Example: with one header view, list position 3 maps to adapter item 2.
			AlbumEntry albumEntry = (AlbumEntry) adapter.getItem(position
					- listView.getHeaderViewsCount());
			moveAlbumFragment(albumEntry.gettId(), albumEntry.getName(), albumEntry.getPicturesExistCheckEntry());
		}  else if (adapter instanceof VideoListAdapter) {
			VideoListAdapter vAdapter = (VideoListAdapter) adapter;
			String vID = vAdapter.getItem(position - listView.getHeaderViewsCount())
					.getVideoId();

			// open in the YouTube app when it is installed and enabled, otherwise in the browser
			FragmentActivity activity = getActivity();
			boolean availableYoutubeApp = false;
			if(activity != null) {
				  PackageManager packManager = activity.getPackageManager();
				  try {
				  // A missing package throws NameNotFoundException and a disabled one reports
				  // enabled false; both lead to the browser.
				  ApplicationInfo ai = packManager.getApplicationInfo("com.google.android.youtube", 0);
				  availableYoutubeApp = ai.enabled;
				  }
				  catch(PackageManager.NameNotFoundException e) {
				  }
			}
			if(availableYoutubeApp){
				  Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + vID));
				  intent.putExtra( "VIDEO_ID", vID );
				  intent.putExtra("force_fullscreen", true);
				  startActivity( intent );
				  
				} else {
				  Uri uri = Uri.parse( "http://www.youtube.com/watch?v=" + vID );
				  Intent intent = new Intent( Intent.ACTION_VIEW, uri );
				  Logger.d(LOG_TAG, uri.toString());
				  startActivity( intent );
				}
			
		} else if (adapter instanceof EMLArtistListAdapter) {
			EMLArtistInfoEntry emlEntry = (EMLArtistInfoEntry) adapter
					.getItem(position - listView.getHeaderViewsCount());
			// Section header rows are ignored.
			if (!emlEntry.isGroupLayout())
				moveArtistActivity(emlEntry.getAid(), emlEntry.getPicturesExistCheckEntry(), emlEntry.getName());
		} else if (adapter instanceof MusicChartAdapter) {
		       // The hold check runs only while onMusicListItemClickListener is unset; once it is
		       // taken from the list view, later clicks go straight to the parent.
		       if (onMusicListItemClickListener == null) {
		           int pos = position;
		           if (adapterView instanceof ListView) {
		               pos -= ((ListView) adapterView).getHeaderViewsCount();
		           }
		           // A held song only shows a toast and is not passed on.
		           if (MusicPlayManager.getInstance().isHoldSong(songList.get(pos))) {
		               Toast.makeText(getActivity(), R.string.player_owner_limit3, Toast.LENGTH_SHORT).show();
		               return;
		           } else {
		               onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
		           }
		       }
		        super.onItemClick(adapterView, view, position, id);
		    }
	}

	/**
	 * Shows the song controls in a posted runnable, fills the spinner with the two orders, and
	 * maps a selection back to songOrder before reloading page 1 with the dialog.
	 */
	private void setSongType() {

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (listView != null) {
					listView.setGenreLayoutVisiable(View.GONE);
					listView.toggleLayout().setVisibility(View.VISIBLE);
					listView.setAllPlayVisibility(View.VISIBLE);
					listView.setAllSelectVisibility(View.VISIBLE);
				}
				
			}
		});
		List<String> spinnerItemList = new ArrayList<String>();
		// defaultSongOrder is private and never reassigned, so the date entry is listed first,
		// matching the order loaded at start.
		if(defaultSongOrder.equals(SONG_DATE)){
			spinnerItemList.add(getString(R.string.artist_detail_tab_text_002));
			spinnerItemList.add(getString(R.string.artist_detail_tab_text_001));
		} else {
			spinnerItemList.add(getString(R.string.artist_detail_tab_text_001));
			spinnerItemList.add(getString(R.string.artist_detail_tab_text_002));
		}
		
		listView.setSpinnerItemList(spinnerItemList);
		listView.setOnHeaderClickEvent(new ScrollTabPlayControlListView.OnHeaderClickEvent() {
			@Override
			public void onHeaderSpinnerSelected(String selectedString) {
				resetPage();
				// Selections are matched by their displayed text; text matching neither entry
				// keeps the previous order but still reloads.
				if (selectedString.equals(getString(R.string.artist_detail_tab_text_002))) {
					songOrder = SONG_DATE;
				} else if (selectedString.equals(getString(R.string.artist_detail_tab_text_001))) {
					songOrder = SONG_HOT;
				}
				makeArtistInfoRequest(aID, page, true);
			}
		});
	}

	/**
	 * Runs immediately, unlike setSongType; the play-all and select-all controls are hidden
	 * because album rows are not playable here.
	 */
	private void setAlbumType() {
		listView.setGenreLayoutVisiable(View.GONE);
		listView.toggleLayout().setVisibility(View.VISIBLE);
		listView.setAllPlayVisibility(View.GONE);
		listView.setAllSelectVisibility(View.GONE);

		List<String> spinnerItemList = new ArrayList<String>();
		spinnerItemList
				.add(getString(R.string.artist_detail_tab_text_003));
		spinnerItemList
				.add(getString(R.string.artist_detail_tab_text_004));

		listView.setSpinnerItemList(spinnerItemList);
		listView.setOnHeaderClickEvent(new ScrollTabPlayControlListView.OnHeaderClickEvent() {
			@Override
			public void onHeaderSpinnerSelected(String selectedString) {
				resetPage();
				if (selectedString
						.equals(getString(R.string.artist_detail_tab_text_003))) {
					albumOrder = ALBUM_OFFICIAL;
				} else if (selectedString
						.equals(getString(R.string.artist_detail_tab_text_004))) {
					albumOrder = ALBUM_INVOLED;
				}
				requestAlbumList(true);
			}
		});
	}

	/**
	 * Offers three video orders; the date entry reuses the same text as the song spinner's date
	 * entry. Any selection clears the page token and sets isChangedVideoOrder so the new results
	 * replace the old ones.
	 */
	private void setYoutubeType() {
		listView.setGenreLayoutVisiable(View.GONE);
		listView.toggleLayout().setVisibility(View.VISIBLE);
		listView.setAllPlayVisibility(View.GONE);
		listView.setAllSelectVisibility(View.GONE);

		List<String> spinnerItemList = new ArrayList<String>();
		spinnerItemList
				.add(getString(R.string.artist_detail_tab_text_005));
		spinnerItemList
				.add(getString(R.string.artist_detail_tab_text_002));
		spinnerItemList
				.add(getString(R.string.artist_detail_tab_text_007));

		listView.setSpinnerItemList(spinnerItemList);
		listView.setOnHeaderClickEvent(new ScrollTabPlayControlListView.OnHeaderClickEvent() {
			@Override
			public void onHeaderSpinnerSelected(String selectedString) {
				resetPage();
				 nextPageToken = "";
				isChangedVideoOrder = true;
				if (selectedString
						.equals(getString(R.string.artist_detail_tab_text_007))) {
					youtubeOrder = YOUTUBE_VIEW_COUNT;
				} else if (selectedString
						.equals(getString(R.string.artist_detail_tab_text_002))) {
					youtubeOrder = YOUTUBE_DATE;
				} else if (selectedString
						.equals(getString(R.string.artist_detail_tab_text_005))) {
					youtubeOrder = YOUTUBE_RELEVANCE;
				}
				requestYoutube(true);
			}
		});
	}

	private void moveAlbumFragment(String tid, String albumName, PicturesExistCheckEntry entry) {
		AlbumManager.moveAlbumActivity(getActivity(), tid, albumName, 0L, entry);

	}

	/**
	 * Inflates the footer and, as a side effect, assigns progressBar; it starts GONE, which the
	 * scroll listener reads as no request in flight.
	 */
	private View getFooterView() {
		View footer = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_scroll_footer_layout, null);

		progressBar = (ProgressBar) footer
				.findViewById(R.id.common_scroll_footer_progress);
		progressBar.setVisibility(View.GONE);

		return footer;
	}

	/**
	 * After the login popup is dismissed, a BaseActivity host is asked to request an access token.
	 */
	private void showLoginPopup() {
		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {

			@Override
			public void onDismissDialog() {
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity()).requestAccessToken();
				}
			}
		});
		dlg.show(getActivity().getSupportFragmentManager(), "");
	}

	private void moveArtistActivity(String aID, PicturesExistCheckEntry entry, String name) {
		ArtistManager.moveArtistActivity(getActivity(), aID, name, entry);
	}

	/**
	 * Called on every tab switch and order change; totalPage 1 blocks further paging until a
	 * page-1 response sets a new value.
	 */
	private void resetPage() {
		page = 1;
		totalPage = 1;
		nextPageToken = "";
	}

	/**
	 * Consumes back only while visible with the play-control layout shown, cancelling the
	 * selection; otherwise returns false so the host handles it.
	 */
	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		if (getUserVisibleHint() && listView != null)
			if(listView.getPlayControlLayout() != null && listView.getPlayControlLayout().getVisibility() ==  View.VISIBLE){
				listView.setSelectAllCancel();
				ret =  true;
			}
			return ret;
	}
}
