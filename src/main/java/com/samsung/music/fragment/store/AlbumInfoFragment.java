/*
 * Shows one album's details: a header with jacket image, artist, release date and favorite count,
 * above a list of the album's songs. onCreateView builds the list and header views first
 * (setListViewAdapter), then sends the album request. AlbumInfoMessageListener fills the shared
 * songList, the header and the share and detail buttons, then starts a favorite check.
 * AlbumFavoriteCheckMessageListener sets the star state and only then wires the favorite toggle,
 * whose result listener flips isFavorite. One progress dialog, mDialog, is shared by the album
 * request and the favorite requests.
 */
package com.samsung.music.fragment.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.AlbumDetailActivity;
import com.samsung.music.AlbumDetailInfoActivity;
import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.AlbumInfoSongAdapter;
import com.samsung.music.adapter.store.AlbumListAdapter;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.AlbumMusicConverter;
import com.samsung.music.dialog.ArtistListDialogFragment;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.model.Artist;
import com.samsung.music.model.Song;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.CompanyEntry;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.view.scrollhide.ScrollListView;

import java.util.ArrayList;

/**
 * Song-list fragment for one album; as an OnBackPressedListener it can take the back press to
 * cancel a song selection.
 */
public class AlbumInfoFragment extends MusicSongFragment implements OnBackPressedListener {

	/**
	 * Album info request URL, kept so a favorite change can evict its cached response.
	 */
	private String mUrl;
	/**
	 * Shown while the album request runs, then handed to FavoriteManager for the favorite
	 * requests; each listener closes it.
	 */
	private SoriProgressDialog mDialog = null;
	private ScrollListView listView = null;
	/**
	 * This same list instance is given to the adapter, so songs are added in place and shown after
	 * notifyDataSetChanged; it is never replaced.
	 */
	private ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
	private ViewHeaderInfo mViewHeaderInfo;
	private NetworkImageView thumbnailImg = null;
	/**
	 * Initial jacket URL, 200 or 120 size, chosen in setListViewAdapter.
	 */
	private String thumbUrl = null;

	private FrameLayout backgroundHeaderLayout = null;
	/**
	 * Set from the server's check result and flipped after each successful add or delete; it
	 * decides which request requestFavorite sends.
	 */
	private boolean isFavorite = false;
	/**
	 * Non-null placeholder until the album response replaces it.
	 */
	private AlbumsEntry albumsEntry = new AlbumsEntry();
	private String albumNameForActionBar = "";
	/**
	 * Starts from the RELEASE_DATE argument and is overwritten by the server's release date.
	 */
	private long releaseDate = 0;
	private View v;
	/**
	 * Cached 600-size jacket bitmap, if the Volley memory cache already holds it.
	 */
	private Bitmap mThumbnailImgBitmap = null;
	private UserPrefManager userManager;
	private ArtistListDialogFragment listDialogFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_albuminfo, null);

		// The album header is inserted at child index 0, so it sits above the list inside the
		// fragment layout.
		LinearLayout headerInfoView = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.header_of_album_info,
						null, false);
		((ViewGroup) v).addView(headerInfoView, 0);

		backgroundHeaderLayout = (FrameLayout) headerInfoView
				.findViewById(R.id.header_of_album_info_root_layout);
		backgroundHeaderLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumes clicks on the header so they don't reach the views beneath
			}
		});

		// TITLE_NAME must be in the arguments; Bundle.get returns null when it is absent, and
		// toString then throws.
		albumNameForActionBar = getArguments().get("TITLE_NAME").toString();

		// Must run before the request: it creates listView and mViewHeaderInfo, which the response
		// listener and the next lines use.
		setListViewAdapter();
		makeAlbumInfoRequest();
		// measure(0, 0) passes UNSPECIFIED specs, so the header takes its natural height; the list
		// reserves that height as a fake footer.
		backgroundHeaderLayout.measure(0, 0);
		listView.setFakeFooterView(backgroundHeaderLayout.getMeasuredHeight());
		userManager = new UserPrefManager(getActivity());
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Puts the album title back on the action bar each time the fragment resumes, but only
		// inside AlbumDetailActivity and only for a non-empty title.
		if (getActivity() instanceof AlbumDetailActivity
				&& albumNameForActionBar != null
				&& !albumNameForActionBar.equals("")) {
			((AlbumDetailActivity) getActivity())
					.setActionBarTitle(albumNameForActionBar);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the artist image drawable's callback so the drawable no longer refers back to its
		// view; any exception, such as mViewHeaderInfo never being set, is printed and ignored.
		try {
			
			if (mViewHeaderInfo.artistImg != null) {
				Drawable d = mViewHeaderInfo.artistImg
						.getDrawable();
				if (d instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {

					}
				}
				if(d!=null)
				d.setCallback(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void makeAlbumInfoRequest() {

		// TID identifies the album and is required; a missing key throws here.
		String tId = getArguments().get("TID").toString();

		mDialog = new SoriProgressDialog(getActivity());
		mDialog.viewDialog();

		// The TID fills the single %s slot, e.g. TID 123 gives
		// "<base>/music/album/123/json/?musicoptions=..." with the option list unchanged.
		mUrl = String
				.format(SoriUtils.getMusicBaseUrl(getActivity())
						+ "/music/album/%s/json/?musicoptions=albumbasic,albumjacket,albumrreleasedate,songbasic,songservicesetting,songmusicvideo",
						tId);

		// The response is parsed by AlbumMusicConverter and delivered to AlbumInfoMessageListener.
		RequestApiBO.requestApiCall(getActivity(), mUrl,
				new AlbumInfoMessageListener(), new AlbumMusicConverter());

	}

	/**
	 * Handles the album response: errors become toasts; otherwise it fills the list and header,
	 * wires buttons and starts the favorite check.
	 */
	private class AlbumInfoMessageListener implements ConnectionListener.BaseMessageListener {
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {

			try {

				// A message of another type throws ClassCastException here; the catch below logs
				// it and closes the dialog.
				albumsEntry = (AlbumsEntry) aBaseMessage;

				if (albumsEntry == null) {
					Toast.makeText(getActivity(),
							R.string.error_network_error, Toast.LENGTH_SHORT)
							.show();
					mDialog.closeDialog();
					return;
				}

				ResultEntry resultEntry = albumsEntry.getResultEntry();
				// Error code "-1" is shown as a network error and "4003" as album info not
				// existing; both close the dialog and stop.
				if (resultEntry.getErrorCode().equals("-1")) {
					Toast.makeText(getActivity(),
							R.string.error_network_error, Toast.LENGTH_SHORT)
							.show();
					mDialog.closeDialog();
					return;
				} else if (resultEntry.getErrorCode().equals("4003")) {
					mDialog.closeDialog();
					Toast.makeText(getActivity(),
							R.string.error_not_exist_album_info,
							Toast.LENGTH_SHORT).show();
					return;
				} else if (albumsEntry.getAlbumEntrys() != null
						&& albumsEntry.getAlbumEntrys().size() > 0) {
					// Only the first album entry is used.
					final AlbumEntry albumEntry = albumsEntry.getAlbumEntrys()
							.get(0);

					// The adapter is created in a Runnable posted from setListViewAdapter, so it
					// is checked before it receives the picture-existence data.
					if (adapter != null
							&& adapter instanceof AlbumInfoSongAdapter) {
						((AlbumInfoSongAdapter) adapter)
								.setPicturesExistCheckEntry(albumEntry
										.getPicturesExistCheckEntry());
					}

					SongsEntry songsEntry = albumEntry.getSongsEntry();
					// Songs are appended, so a second response would add them again.
					if (songsEntry != null)
						songList.addAll(songsEntry.getSongEntrys());

					// The header text and images are filled before the list is told to redraw.
					postInfoHandler(songList);
					adapter.notifyDataSetChanged();

					// Posted, so the header container is set up on a later message-loop pass with
					// the final song count.
					postHeaderContainer(songList.size());

					((BaseActivity) getActivity()).shareImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sharing needs a stored login VID; an empty VID opens the login popup
							// instead.
							if(userManager.loadVid().length() >0){
								ShareDialogFragment dialog = new ShareDialogFragment(mContext);
								dialog.setAlbumData(albumEntry);
								dialog.show(getActivity().getSupportFragmentManager(), "");
							}else{
								showLoginPopup();
							}
						}
					});
					
					// The detail button sends title, artist, date, review and release type; genre,
					// publisher and agency are sent only when their lists are non-empty, and only
					// the first item of each.
					mViewHeaderInfo.albumDeatilInfoBtn
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											AlbumDetailInfoActivity.class);
									intent.putExtra("album_title",
											albumEntry.getName());							
									String artistName = StringUtils
											.changeChar(Artist.getInstance()
													.convertStrArtistNames(
															albumsEntry.getAlbumEntrys()
															.get(0).getArtistEntrys()),
											"&", "");
									
									intent.putExtra("album_artist", artistName);
									
									releaseDate = albumsEntry.getAlbumEntrys().get(0).getReleaseDate();
									// Release date is formatted as yyyy.MM.dd for the detail
									// screen.
									String regDate = Utils.convertToTimestamp(
											releaseDate, "yyyy.MM.dd");
									intent.putExtra("album_date", regDate);
									if (albumEntry.getGenreEntrys().size() > 0) {
										String genres = albumEntry
												.getGenreEntrys().get(0)
												.getText();
										intent.putExtra("album_genres", genres);
									}
									if (albumEntry.getPublisherEntrys().size() > 0) {
										String publisher = albumEntry
												.getPublisherEntrys().get(0)
												.getName();
										intent.putExtra("album_publisher",
												publisher);
									}
									if (albumEntry.getAgencyEntrys().size() > 0) {
										String agency = albumEntry
												.getAgencyEntrys().get(0)
												.getName();
										intent.putExtra("album_agency", agency);
									}

									intent.putExtra("album_review",
											albumEntry.getReview());
									intent.putExtra("album_releasetype",
											albumEntry.getReleaseType());
									startActivity(intent);
								}
							});

					// Closed before the favorite check, which is given the same dialog object.
					mDialog.closeDialog();

					String requestMode = "TID";
					String requestID = getArguments().get("TID").toString();
					FavoriteManager.getInstance()
							.makeAlbumFavoriteCheckRequest(getActivity(),
									requestMode, requestID,
									new AlbumFavoriteCheckMessageListener(),
									mDialog);
			

				} else {
					Toast.makeText(getActivity(),
							R.string.error_network_error, Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				// Any failure while filling the screen is logged and the dialog closed; the screen
				// stays as far as it got.
				Logger.error(e);
				mDialog.closeDialog();
			}

		}
	}

	private void setListViewAdapter() {
		// Sets up the list, jacket image and header views; the adapter itself is created later in
		// a posted Runnable.
		listView = (ScrollListView) v.findViewById(R.id.lv_albuminfo_chart);

		// load thumbnail image
		thumbnailImg = ((NetworkImageView) v
				.findViewById(R.id.header_album_info_bler_img));
		PicturesExistCheckEntry picturesExistCheckEntry = (PicturesExistCheckEntry) getArguments()
				.getParcelable("PICTURE_EXIST_ENTRY");
		// The key "#W0#H0#S<scale ordinal><url>" matches the Volley ImageLoader memory-cache key
		// for an unsized CENTER_INSIDE request. The 200-size jacket is kept only if it is already
		// cached; otherwise the 120-size URL is used.
		if (picturesExistCheckEntry == null) {
			thumbUrl = GenerateUrls.getJaketPictureURL(getArguments().get(
					"TID").toString(), "200");
			if (VolleyInstance.getLruCache().get(
					"#W0#H0#S" + android.widget.ImageView.ScaleType.CENTER_INSIDE.ordinal() + thumbUrl) == null)
				thumbUrl = GenerateUrls.getJaketPictureURL(getArguments().get(
						"TID").toString(), "120");

		} else {
			// Same choice, but the URL is built with the PICTURE_EXIST_ENTRY argument.
			thumbUrl = GenerateUrls.getJaketPictureURL(getArguments().get(
					"TID").toString(), "200", picturesExistCheckEntry);
			if (VolleyInstance.getLruCache().get(
					"#W0#H0#S" + android.widget.ImageView.ScaleType.CENTER_INSIDE.ordinal() + thumbUrl) == null)
				thumbUrl = GenerateUrls.getJaketPictureURL(getArguments().get(
						"TID").toString(), "120", picturesExistCheckEntry);

		}
		thumbnailImg.setImageUrl(thumbUrl, VolleyInstance.getImageLoader());

		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(this);
	

		// Falls back to the list view's own listener, then reports the currently checked songs
		// with index 0.
		if (onMusicListItemClickListener == null)
			onMusicListItemClickListener = listView
					.getOnMusicListItemClickListener();
		if (onMusicListItemClickListener != null) {
			onMusicListItemClickListener.onMusicListItemClick(
					getCheckSongEntrys(getCheckedIdList()), 0);
		}

		// album info header with favorite, detail and artist views
		LinearLayout headerLayout = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.album_detail_tab_layout, null);
		RelativeLayout songInfo = (RelativeLayout)headerLayout.findViewById(R.id.rl_song_info);
		// The song-info row in the shared tab layout is hidden unless turned on, so it is made
		// visible for this screen.
		songInfo.setVisibility(View.VISIBLE);
		mViewHeaderInfo = new ViewHeaderInfo();
		mViewHeaderInfo.iv_FavoriteImg = ((TextView) headerLayout
				.findViewById(R.id.header_album_info_favorite_img));
		mViewHeaderInfo.albumDeatilInfoBtn = ((TextView) headerLayout
				.findViewById(R.id.album_detail_tab_layout_album_detail_btn));
		mViewHeaderInfo.artistImg = (NetworkImageView) headerLayout
				.findViewById(R.id.artist_img);
		mViewHeaderInfo.tv_artistName = ((TextView) headerLayout
				.findViewById(R.id.tv_artist_name));
		mViewHeaderInfo.lv_artist = ((RelativeLayout) headerLayout
				.findViewById(R.id.lv_artist));
		mViewHeaderInfo.regDate =  ((TextView) headerLayout
				.findViewById(R.id.tv_relese_date));
		
		// RELEASE_DATE must parse as a long, or Long.valueOf throws; 0 means no date is shown
		// until the server sends one.
		releaseDate = Long.valueOf(getArguments().get("RELEASE_DATE").toString());
		if(releaseDate != 0){
			// Korean year/month/day format for the header; postInfoHandler later replaces it with
			// yyyy.MM.dd.
			String regDate = Utils.convertToTimestamp(releaseDate, "yyyy년 MM월 dd일");
			mViewHeaderInfo.regDate.setText(regDate);
		}
		
		listView.setHeaderLayout(headerLayout);
		// Turns off the list's click buttons.
		listView.setClickBtnEnable(false);

		// Posted so the adapter is built on a later message-loop pass; getActivity is checked
		// because the fragment may have detached by then.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					adapter = new AlbumInfoSongAdapter(getActivity(),
							R.layout.album_info_song_adapter, songList, true);
					((AlbumInfoSongAdapter) adapter).setAlbumNameView(false);
					listView.setAdapter(adapter);
				}
			}
		});

		((BaseActivity) getActivity()).getPlayerBottomFragment()
				.setOnScrollListView(listView, new OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});

		setMiniPlayerCheckView(listView);

	}

	/**
	 * Posted so setmHeaderContainer and the tab margin run after the current callback, including
	 * notifyDataSetChanged, has finished.
	 */
	private void postHeaderContainer(final int size) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				listView.setmHeaderContainer(backgroundHeaderLayout, false,
						size);

				listView.setTabViewTopMargin();
			}
		});
	}

	/**
	 * Fills the header from albumsEntry; nothing is set for an album with no songs.
	 */
	private void postInfoHandler(ArrayList<SongEntry> songList) {
		try {
			if (songList.size() > 0) {
				// Hands the album's song list to the Song singleton.
				Song.getInstance().setSongEntrys(songList);

				String artistName = "";

				// Final because the artist click listener below reads it; if it is empty, the
				// get(0) calls throw and the outer catch logs it, leaving the artist views unset.
				final ArrayList<ArtistEntry> artistEntrys = albumsEntry
						.getAlbumEntrys().get(0).getArtistEntrys();

				artistName = StringUtils.changeChar(Artist.getInstance()
						.convertStrArtistNames(artistEntrys), "&", "");

				String albumName = albumsEntry.getAlbumEntrys().get(0)
						.getName();
				
				// The server's release date replaces the one from the arguments and is shown as
				// yyyy.MM.dd.
				releaseDate = albumsEntry.getAlbumEntrys().get(0).getReleaseDate();
				if(releaseDate != 0){
					String regDate = Utils.convertToTimestamp(releaseDate, "yyyy.MM.dd");
					mViewHeaderInfo.regDate.setText(regDate);
				}

				mViewHeaderInfo.tv_artistName.setText(artistName);

				int currentIdx = 0;

				for (SongEntry aSongEntry : songList) {
					if (aSongEntry.isTitleSong() && currentIdx == 0) {
						String songInfo = aSongEntry.getName();
						break;
					}
				}

				if (getActivity() instanceof AlbumDetailActivity) {
					((AlbumDetailActivity) getActivity())
							.setActionBarTitle(albumName);
				}

				// An empty favorite count from the server is shown as 0.
				mViewHeaderInfo.iv_FavoriteImg.setText(""
						+ (albumsEntry.getFavoritCnt().equals("") ? 0
								: albumsEntry.getFavoritCnt()));	
				
				// Uses the 600-size jacket, first from the memory cache by its raw URL, otherwise
				// through an ImageLoader request.
				String thumbnailUrl = GenerateUrls.getJaketPictureURL(albumsEntry
						.getAlbumEntrys().get(0).gettId(), "600", albumsEntry
						.getAlbumEntrys().get(0).getPicturesExistCheckEntry());

                if (mThumbnailImgBitmap != null) {
                    mThumbnailImgBitmap = null;
                }
                mThumbnailImgBitmap = VolleyInstance.getLruCache().get(thumbnailUrl);
                if (mThumbnailImgBitmap != null) {
                    thumbnailImg.setImageBitmap(mThumbnailImgBitmap);
                } else {
                	VolleyInstance.getImageLoader().get(thumbnailUrl,
                            new ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // On failure the default icon is set only when nothing is
                                    // shown yet, so the smaller thumbnail loaded earlier stays.
                                    if (thumbnailImg.getDrawable() == null) {
                                    	thumbnailImg
                                                .setImageResource(R.drawable.detail_default_icon);
                                    }
                                }

                                @Override
                                public void onResponse(
                                        ImageContainer response,
                                        boolean isImmediate) {
                                    // Volley calls onResponse at once with a null bitmap when
                                    // nothing is cached, so only a real, unrecycled bitmap is
                                    // shown.
                                    if (response != null
                                            && response.getBitmap() != null
                                            && !response.getBitmap()
                                            .isRecycled()) {
                                    	thumbnailImg
                                                .setImageBitmap(response
                                                        .getBitmap());
                                    }
                                }
                            });
                }
				
				// Only the first artist's picture is used, at size 327.
				String artistUrl = GenerateUrls.getArtistPictureURL(
						artistEntrys.get(0).getaId(), "327", artistEntrys.get(0).getPicturesExistCheckEntry());

				mViewHeaderInfo.artistImg
						.setErrorImageResId(R.drawable.default_thumbnail_list);
				// An empty or null URL leaves the artist view on the default thumbnail.
				if (artistUrl != null && !artistUrl.equals(""))
					mViewHeaderInfo.artistImg.setImageUrl(artistUrl,
							VolleyInstance.getImageLoader());
				else
					mViewHeaderInfo.artistImg
							.setDefaultImageResId(R.drawable.default_thumbnail_list);
				
				// Acts only when ArtistManager accepts the first artist's id. Several artists open
				// a chooser dialog driven by memberItemclick, while a single artist opens its page
				// directly.
				OnClickListener artistClickListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (ArtistManager
								.isArtistData(getActivity(),
										artistEntrys.get(0).getaId())) {
							if(artistEntrys.size() > 1){
								listDialogFragment = ArtistListDialogFragment
										.getInstance(memberItemclick);
								listDialogFragment.setList(artistEntrys);
								listDialogFragment.show(getFragmentManager(),"");
								listDialogFragment.setTitle(getString(R.string.player_select_artist));
							}else{
								moveArtistActivity(artistEntrys.get(0));
							}
							
						}
					}
				};
				// The artist row and the name text share this one listener.
				mViewHeaderInfo.lv_artist.setOnClickListener(artistClickListener);
				mViewHeaderInfo.tv_artistName.setOnClickListener(artistClickListener);

			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}
	/**
	 * Chooser callback; listDialogFragment is set by the artist click listener just before the
	 * dialog is shown.
	 */
	public OnItemClickListener memberItemclick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ArtistEntry entry = listDialogFragment.getItem(position);
			if (ArtistManager.isArtistData(
					getActivity(), entry.getaId())) {
				// The dialog is dismissed only when the chosen artist has data; otherwise it stays
				// open.
				listDialogFragment.dismiss();
				moveArtistActivity(entry);
			}
		}

	};
	
	private void moveArtistActivity(ArtistEntry artistEntry){
		ArtistManager.moveArtistActivity(
				getActivity(), artistEntry.getaId(),
				artistEntry.getName(),
				artistEntry.getPicturesExistCheckEntry());
	}
	
	/**
	 * After the login dialog is dismissed, the hosting BaseActivity is asked for an access token.
	 */
	private void showLoginPopup(){		
		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener(){
			@Override
			public void onDismissDialog(){
				if (getActivity() instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity)getActivity();
					baseActivity.requestAccessToken();
				}
			}
		});
		dlg.show(getActivity().getSupportFragmentManager(), "");
	}

	/**
	 * 앨범 즐겨찾기 추가/삭제 요청
	 */
	private void requestFavorite() {

		String requestMode = "TID";
		String requestID = getArguments().get("TID").toString();

		if (isFavorite)
			FavoriteManager.getInstance().makeAlbumFavoriteDeleteRequest(
					getActivity(), requestMode, requestID,
					new AlbumFavoriteMessageListener(), mDialog);
		else
			FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(
					getActivity(), requestMode, requestID,
					new AlbumFavoriteMessageListener(), mDialog);

		if (getActivity() != null) {
			MyMusicManager.BroadCast
					.sendBroadcastFavoriteAlbum(getActivity());
		}
	}

	/**
	 * Handles add or delete results. It evicts the cached album response so a reload gets fresh
	 * data, moves the shown count by one, flips the star and isFavorite, and always closes the
	 * dialog.
	 */
	private class AlbumFavoriteMessageListener implements
			FavoriteManager.IFavoriteResultListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {

			try {

				FavoritesEntry entry = (FavoritesEntry) aBaseMessage;
				if (entry != null && getActivity() != null) {

					VolleyInstance
							.getRequestQueue()
							.getCache()
							.remove(RequestApiBO.checkApiParams(getActivity(),
									mUrl));

					// The count comes from the view's text, e.g. "12" becomes 11 on removal or 13
					// on adding; non-numeric text throws and is logged.
					int favoriteCount = Integer
							.valueOf(mViewHeaderInfo.iv_FavoriteImg.getText()
									.toString());

					if (isFavorite) {

						Toast.makeText(getActivity(),
								getString(R.string.favorite_remove_toast),
								Toast.LENGTH_SHORT).show();
						mViewHeaderInfo.iv_FavoriteImg
								.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.detail_star_off, 0, 0);
						mViewHeaderInfo.iv_FavoriteImg
								.setText(String.valueOf(favoriteCount - 1));

					} else {
						Toast.makeText(getActivity(),
								getString(R.string.favorite_add_toast),
								Toast.LENGTH_SHORT).show();
						mViewHeaderInfo.iv_FavoriteImg
								.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.detail_star_on, 0, 0);
						mViewHeaderInfo.iv_FavoriteImg
								.setText(String.valueOf(favoriteCount + 1));
					}
					
					MyMusicManager.BroadCast
							.sendBroadcastFavoriteAlbum(mContext);
					
					// Flipped only after a non-null result, so a failed request keeps the old
					// state.
					isFavorite = !isFavorite ? true : false;
				}

			} catch (Exception e) {
				Logger.error(e);
			} finally {
				mDialog.closeDialog();
			}

		}
	}

	/**
	 * 정보창에 즐겨찾기 된정보 확인
	 */
	private class AlbumFavoriteCheckMessageListener implements
			FavoriteManager.IFavoriteResultListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {

			try {
				FavoritesEntry entry = (FavoritesEntry) aBaseMessage;
				if (entry != null) {
					isFavorite = entry.getFavoriteEntry().isFavorite();
					mViewHeaderInfo.iv_FavoriteImg.setText("" + (albumsEntry.getFavoritCnt().equals("") ? 0 : albumsEntry.getFavoritCnt()));

					if (isFavorite)
						mViewHeaderInfo.iv_FavoriteImg
								.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.detail_star_on, 0, 0);
					else
						mViewHeaderInfo.iv_FavoriteImg
								.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.detail_star_off, 0, 0);
					mViewHeaderInfo.iv_FavoriteImg
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// A stored login VID is needed to change favorites; otherwise
									// the login popup opens.
									if(userManager.loadVid().length() >0){
										requestFavorite();
									}else{
										showLoginPopup();
									}

								}
							});
				}
			} catch (Exception e) {
				Logger.error(e);
			}

		}
	}

	/**
	 * Holds the header views found in setListViewAdapter so the listeners can update them.
	 */
	protected final static class ViewHeaderInfo {
		protected TextView iv_FavoriteImg;
		protected TextView albumDeatilInfoBtn;
		protected NetworkImageView artistImg;
		protected TextView tv_artistName;
		protected RelativeLayout lv_artist;
		protected TextView regDate;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2,
			long arg3) {

		if (getActivity() == null)
			return;

		if (adapter instanceof AlbumListAdapter) {
			// List positions include header views, so the header count is subtracted to get the
			// adapter index.
			AlbumEntry albumEntry = (AlbumEntry) adapter.getItem(arg2 - listView.getHeaderViewsCount());
			AlbumManager.moveAlbumActivity(getActivity(), albumEntry.gettId(),
					albumEntry.getName(), 0L, albumEntry.getPicturesExistCheckEntry());
		} else {

			SongEntry data = (SongEntry) adapter.getItem(arg2 - listView.getHeaderViewsCount());
			// For a song, a toast is shown and the click stops when it is not in service or its
			// filter is anything other than "PAID"; otherwise the shared song-click handling runs.
			if (data != null && !data.isService()
					|| !data.getFilter().equals("PAID")) {
				Toast.makeText(getActivity(), R.string.player_owner_limit3,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Falls back to the list view's listener before the shared handling runs.
			if (onMusicListItemClickListener == null)
				onMusicListItemClickListener = listView
						.getOnMusicListItemClickListener();
			super.onItemClick(adapterView, arg1, arg2, arg3);
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean ret = false;

		// Takes the back press only while this fragment is visible and the play-control bar is
		// showing: it cancels the selection and returns true; otherwise false lets normal back
		// handling run.
		if (getUserVisibleHint() && listView != null
				&& listView.getPlayControlLayout() != null
				&& listView.getPlayControlLayout().getVisibility() == View.VISIBLE) {
			listView.setSelectAllCancel();
			ret = true;
		}

		return ret;
	}

}
