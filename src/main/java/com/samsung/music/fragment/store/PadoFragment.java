/*
 * Shows the detail screen for one song chosen by the KID and TID arguments, with the song's list
 * inside a ScrollListView whose header shows the jacket image, artist and favorite count.
 * onCreateView builds the views through setListViewAdapter and then starts the song request.
 * PadoMessageListener fills the shared songList, fills the header through postInfoHandler, wires
 * the share button and starts a favorite check. AlbumFavoriteCheckMessageListener sets isFavorite
 * and enables the star, whose taps go through requestFavorite to AlbumFavoriteMessageListener. The
 * single progress dialog mDialog is shared by these requests and closed by their listeners.
 */
package com.samsung.music.fragment.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.AlbumDetailActivity;
import com.samsung.music.BaseActivity;
import com.samsung.music.CoachMarkActivity;
import com.samsung.music.PadoActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.AlbumListAdapter;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.PadoSongConverter;
import com.samsung.music.dialog.ArtistListDialogFragment;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.model.Artist;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.PadoInfoEntry;
import com.samsung.music.model.entry.PadoSongsEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.view.scrollhide.ScrollListView;

import java.util.ArrayList;

/**
 * Also handles the back key: while the list's play-control layout is showing, back cancels the
 * selection instead of leaving the screen.
 */
public class PadoFragment extends MusicSongFragment implements OnBackPressedListener {

	/**
	 * Callback handed to MusicChartAdapter through setPadoListener, so a row can ask this screen
	 * to open another song's detail.
	 */
	public interface IPadoClickListener {
		public void onClickListener(final SongEntry entry);
	}

	private View v;
	private SoriProgressDialog mDialog = null;
	private ScrollListView listView = null;
	private ArrayList<SongEntry> songList = new ArrayList<SongEntry>();

	private NetworkImageView thumbnailImg = null;
	private String thumbUrl = null;

	private FrameLayout backgroundHeaderLayout = null;
	private boolean isFavorite = false;
	private ViewHeaderInfo mViewHeaderInfo;

	private PadoInfoEntry padoInfoEntry = new PadoInfoEntry();
	private String mUrl;

	private String albumNameForActionBar = "";
	private long releaseDate = 0L;

	/**
	 * Compares the tapped song's KID and album TID with this screen's own arguments. If both
	 * match, that song is already on screen, so it only shows a toast. Otherwise, when the network
	 * is usable, it opens a new PadoActivity with the same extras this fragment reads.
	 */
	private IPadoClickListener padoListener = new IPadoClickListener() {
		@Override
		public void onClickListener(SongEntry entry) {
			if (entry != null) {
				String kid = getArguments().get("KID").toString();
				String tid = getArguments().get("TID").toString();
				Logger.d(getTag(), "tid = " + tid + "    kid = " + kid);
				Logger.d(getTag(), "entry.getKid() = " + entry.getKid() + "    entry.getAlbumEntry().gettId() = "
						+ entry.getAlbumEntry().gettId());
				// Both ids must match; a song with the same KID on a different album still opens a
				// new screen.
				if (entry.getKid().equals(kid) && entry.getAlbumEntry().gettId().equals(tid)) {
					Toast.makeText(getActivity(), getString(R.string.toast_pado_already_view, entry.getName()),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!SoriUtils.isNetworkUseable(mContext)) {
						Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(mContext, PadoActivity.class);
						intent.putExtra("KID", entry.getKid());
						intent.putExtra("TID", entry.getAlbumEntry().gettId());
						intent.putExtra("TITLE_NAME", entry.getName());
						// Only the first artist is passed; get(0) throws if the song has no
						// artists.
						intent.putExtra("ARTIST_NAME", entry.getArtistEntrys().get(0).getName());
						intent.putExtra("PICTURE_EXIST_ENTRY", entry.getAlbumEntry().getPicturesExistCheckEntry());
						mContext.startActivity(intent);
					}
				}
			}
		}
	};

	private ArrayList<SongEntry> songs;
	private Bitmap mThumbnailImgBitmap = null;
	private String songName;

	private UserPrefManager userManager;

	private ArtistListDialogFragment listDialogFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent; the fragment manager attaches the returned view.
		v = inflater.inflate(R.layout.fragment_albuminfo, null);

		// The info header is inserted at index 0 so it sits above the list inside the root layout.
		LinearLayout headerInfoView = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.header_of_album_info, null, false);
		((ViewGroup) v).addView(headerInfoView, 0);
		backgroundHeaderLayout = (FrameLayout) headerInfoView.findViewById(R.id.header_of_album_info_root_layout);
		// The empty listener makes the header clickable, so taps on it are consumed there and do
		// not fall through to views underneath.
		backgroundHeaderLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/** nothing to do **/
			}
		});

		// TITLE_NAME must be present; toString on a missing argument throws.
		albumNameForActionBar = getArguments().get("TITLE_NAME").toString();

		// setListViewAdapter must run first because it assigns listView, which the following lines
		// use.
		setListViewAdapter();
		makeAlbumInfoRequest();
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height, which
		// becomes the height of the list's fake footer.
		backgroundHeaderLayout.measure(0, 0);
		listView.setFakeFooterView(backgroundHeaderLayout.getMeasuredHeight());
		// Only read by click handlers that run after this method returns, so creating it after the
		// request starts is enough.
		userManager = new UserPrefManager(getActivity());
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title is only pushed when the host is AlbumDetailActivity and a non-empty name was
		// read in onCreateView.
		if (getActivity() instanceof AlbumDetailActivity && albumNameForActionBar != null
				&& !albumNameForActionBar.equals("")) {
			((AlbumDetailActivity) getActivity()).setActionBarTitle(albumNameForActionBar);
		}

		CommonPrefManager commonPref = new CommonPrefManager(getActivity());
		// The coach mark is shown once: the flag is saved before the activity starts, so later
		// resumes skip it.
		if (!commonPref.isShowCoachPadoDetail()) {
			commonPref.showCoachPadoDetail(true);

			Intent intent = new Intent();
			intent.setClass(mContext, CoachMarkActivity.class);
			intent.putExtra("coach_bg_res_id", R.drawable.tutorial_5);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		if (mThumbnailImgBitmap != null) {
			mThumbnailImgBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the progress dialog before the request. PadoMessageListener closes it in each of its
	 * three outcomes: songs received, empty result, or error.
	 */
	private void makeAlbumInfoRequest() {
		String kid = getArguments().get("KID").toString();

		mDialog = new SoriProgressDialog(getActivity());
		mDialog.viewDialog();
		// For KID 123 the request becomes base +
		// "/eml/songs/json?kid=123&showParent=true&device=ssandroid". It is kept in mUrl so
		// AlbumFavoriteMessageListener can evict the cached response later.
		mUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/eml/songs/json?kid=%s&showParent=true"
				+ "&device=%s", kid, "ssandroid");
		RequestApiBO.requestApiCall(getActivity(), mUrl, new PadoMessageListener(), new PadoSongConverter());
	}

	private void setListViewAdapter() {
		listView = (ScrollListView) v.findViewById(R.id.lv_albuminfo_chart);

		thumbnailImg = (NetworkImageView) v.findViewById(R.id.header_album_info_bler_img);

		// Prefers the 200px jacket URL when its bitmap is already in Volley's LRU cache. The
		// lookup key uses the format ImageLoader builds for width 0, height 0 and CENTER_INSIDE.
		// On a miss it falls back to the 120px URL, so a cached large image appears at once and
		// otherwise the smaller one loads faster.
		PicturesExistCheckEntry entry = getArguments().getParcelable("PICTURE_EXIST_ENTRY");
		if (entry != null) {
			String tid = String.valueOf(getArguments().get("TID"));
			thumbUrl = GenerateUrls.getJaketPictureURL(tid, "200", entry);
			if (VolleyInstance.getLruCache().get("#W0#H0#S" + android.widget.ImageView.ScaleType.CENTER_INSIDE.ordinal() + thumbUrl) == null) {
				thumbUrl = GenerateUrls.getJaketPictureURL(tid, "120", entry);
			}
		} else {
			thumbUrl = GenerateUrls.getJaketPictureURL(getArguments().get("TID").toString(), "200", entry);
			if (VolleyInstance.getLruCache().get("#W0#H0#S" + android.widget.ImageView.ScaleType.CENTER_INSIDE.ordinal() + thumbUrl) == null) {
				thumbUrl = GenerateUrls.getJaketPictureURL(getArguments().get("TID").toString(), "120", entry);
			}
		}

		thumbnailImg.setImageUrl(thumbUrl, VolleyInstance.getImageLoader());

		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(this);

		// Falls back to the list view's own listener when the base class has none set.
		if (onMusicListItemClickListener == null) {
			onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
		}

		if (onMusicListItemClickListener != null) {
			onMusicListItemClickListener.onMusicListItemClick(getCheckSongEntrys(getCheckedIdList()), 0);
		}

		// The tab header shows the song-info row and hides the date row.
		LinearLayout headerLayout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.album_detail_tab_layout, null);
		RelativeLayout songInfo = (RelativeLayout) headerLayout.findViewById(R.id.rl_song_info);
		songInfo.setVisibility(View.VISIBLE);

		mViewHeaderInfo = new ViewHeaderInfo();

		mViewHeaderInfo.iv_FavoriteImg = (TextView) headerLayout.findViewById(R.id.header_album_info_favorite_img);
		mViewHeaderInfo.artistImg = (NetworkImageView) headerLayout.findViewById(R.id.artist_img);
		mViewHeaderInfo.tv_artistName = (TextView) headerLayout.findViewById(R.id.tv_artist_name);
		mViewHeaderInfo.lv_artist = (RelativeLayout) headerLayout.findViewById(R.id.lv_artist);

		LinearLayout dateLayout = (LinearLayout) headerLayout.findViewById(R.id.dateLayout);
		dateLayout.setVisibility(View.GONE);

		listView.setHeaderLayout(headerLayout);
		listView.setClickBtnEnable(false);
		// The adapter is created in a posted runnable, so adapter stays null until this runs. That
		// is why PadoMessageListener checks it. The adapter wraps songList itself, so a later
		// addAll followed by notifyDataSetChanged refreshes the rows.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// Skips setup if the fragment was detached before the runnable ran.
				if (getActivity() != null) {
					adapter = new MusicChartAdapter(mContext, R.layout.adapter_chart, songList, true);
					((MusicChartAdapter) adapter).setPadoListener(padoListener);
					listView.setAdapter(adapter);
				}
			}
		});
		((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(listView,
				new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}

				});

		// Opens the first song's first artist; the guards keep taps before the response arrives,
		// or on an empty list, from throwing.
		mViewHeaderInfo.tv_artistName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (songList != null && songList.size() > 0 && songList.get(0).getArtistEntrys() != null) {
					moveArtistActivity(songList.get(0).getArtistEntrys().get(0));
				}
			}
		});

		setMiniPlayerCheckView(listView);
	}

	/**
	 * Posted so the header container is set up after the current message, including the pending
	 * list refresh, has been handled. size is the number of songs loaded.
	 */
	private void postHeaderContainer(final int size) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				listView.setmHeaderContainer(backgroundHeaderLayout, false, size);
				listView.setTabViewTopMargin();
			}
		});
	}

	/**
	 * Fills the header from the first song only. Any exception, such as an empty artist list
	 * making get(0) throw, is logged and leaves the header partly filled.
	 */
	private void postInfoHandler(ArrayList<SongEntry> songEntrys) {

		try {
			if (songEntrys.size() > 0) {
				this.songs = songEntrys;
				songName = songEntrys.get(0).getName();
				final ArrayList<ArtistEntry> artistEntrys = songEntrys.get(0).getArtistEntrys();
				AlbumEntry albumEntrys = songEntrys.get(0).getAlbumEntry();
				String artistName = Artist.getInstance().convertStrArtistNames(artistEntrys);
				// Removes every "&" from the joined artist names before display.
				artistName = StringUtils.changeChar(artistName, "&", "");

				mViewHeaderInfo.tv_artistName.setText(artistName);

				if (albumEntrys != null) {
					// Upgrades the thumbnail to the 600px jacket. A bitmap in the LRU cache under
					// this URL is shown at once; otherwise ImageLoader fetches it asynchronously.
					String thumbnailUrl = GenerateUrls.getJaketPictureURL(albumEntrys.gettId(), "600",
							albumEntrys.getPicturesExistCheckEntry());

					if (mThumbnailImgBitmap != null) {
						mThumbnailImgBitmap = null;
					}

					mThumbnailImgBitmap = VolleyInstance.getLruCache().get(thumbnailUrl);

					if (mThumbnailImgBitmap != null) {
						thumbnailImg.setImageBitmap(mThumbnailImgBitmap);
					} else {
						ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// The default icon is set only when nothing is shown yet, so a
								// smaller thumbnail set in setListViewAdapter stays on error.
								if (thumbnailImg.getDrawable() == null) {
									thumbnailImg.setImageResource(R.drawable.detail_default_icon);
								}
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
								// Skips null or recycled bitmaps, which would fail to draw.
								if (response != null && response.getBitmap() != null
										&& !response.getBitmap().isRecycled()) {
									thumbnailImg.setImageBitmap(response.getBitmap());
								}
							}
						};
						// Check the cache if image exists
						VolleyInstance.getImageLoader().get(thumbnailUrl, imageListener);
					}
				}

				String artistUrl = GenerateUrls.getArtistPictureURL(artistEntrys.get(0).getaId(), "327", artistEntrys
						.get(0).getPicturesExistCheckEntry());

				mViewHeaderInfo.artistImg.setErrorImageResId(R.drawable.default_thumbnail_list);
				// An empty artist URL shows the default thumbnail instead of starting a load.
				if (artistUrl != null && !artistUrl.equals("")) {
					mViewHeaderInfo.artistImg.setImageUrl(artistUrl, VolleyInstance.getImageLoader());
				} else {
					mViewHeaderInfo.artistImg.setDefaultImageResId(R.drawable.default_thumbnail_list);
				}

				// Captures the final artistEntrys, so the row always opens the first artist of the
				// song loaded here.
				mViewHeaderInfo.lv_artist.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						moveArtistActivity(artistEntrys.get(0));
					}
				});
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void moveArtistActivity(ArtistEntry artistEntry) {
		ArtistManager.moveArtistActivity(getActivity(), artistEntry.getaId(), artistEntry.getName(),
				artistEntry.getPicturesExistCheckEntry());
	}

	/**
	 * Handles the song request. An error code of "0" is success; a null message, a null result or
	 * any other code shows the network error toast.
	 */
	private class PadoMessageListener implements ConnectionListener.BaseMessageListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			PadoInfoEntry padoInfoEntry = aBaseMessage != null ? (PadoInfoEntry) aBaseMessage : null;
			ResultEntry resultEntry = padoInfoEntry != null ? padoInfoEntry.getResultEntry() : null;
			if (resultEntry != null && resultEntry.getErrorCode().equals("0")) {
				PadoSongsEntry padoSongsEntry = padoInfoEntry.getPadoSongsEntry();
				ArrayList<SongEntry> padoSongEntries = padoSongsEntry.getSongEntrys();
				// A successful but empty song list is treated as a failure and shows the
				// add-failed toast.
				if (padoSongEntries != null && padoSongEntries.size() > 0) {
					mDialog.closeDialog();
					songList.addAll(padoSongEntries);
					if (adapter != null) {
						postInfoHandler(songList);
						adapter.notifyDataSetChanged();
						postHeaderContainer(songList.size());
						// The count is written as plain digits because
						// AlbumFavoriteMessageListener parses this text back with Integer.valueOf.
						mViewHeaderInfo.iv_FavoriteImg.setText(""
								+ (padoInfoEntry.getPadoSongsEntry().getFavoriteCount() != 0 ? padoInfoEntry
										.getPadoSongsEntry().getFavoriteCount() : 0));

						// The share button and the favorite check are only set up when the host
						// activity has a share image.
						if (getActivity() != null && ((BaseActivity) getActivity()).shareImg != null) {
							((BaseActivity) getActivity()).shareImg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// An empty vid means no login, so the login dialog is shown
									// instead of sharing.
									if (userManager.loadVid().length() <= 0) {
										showLoginPopup();
									} else {
										if (getActivity() != null && !SoriUtils.isNetworkUseable(getActivity())) {
											Toast.makeText(getActivity(), R.string.error_network_error,
													Toast.LENGTH_SHORT).show();
											return;
										}
										ShareDialogFragment dialog = new ShareDialogFragment(mContext);
										// Shares the first loaded song.
										dialog.setPadoData(songList.get(0));
										dialog.show(getActivity().getSupportFragmentManager(), "");
									}
								}
							});

							// The favorite check uses key type PADOKID with this screen's KID. Its
							// listener enables the star button.
							String keyType = "PADOKID";
							String key = getArguments().get("KID").toString();
							FavoriteManager.getInstance().makeAlbumFavoriteCheckRequest(getActivity(), keyType, key,
									new AlbumFavoriteCheckMessageListener(), mDialog);
						}
					}
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), R.string.error_pado_fail_to_add, Toast.LENGTH_SHORT).show();
					}
					mDialog.closeDialog();
				}
			} else {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}
				mDialog.closeDialog();
			}
		}
	}

	/**
	 * Handles the add or delete response. It evicts the cached song response for mUrl so a reload
	 * fetches the new count, then updates the star and count from the old isFavorite and flips the
	 * flag. For example, text "12" with isFavorite true becomes "11" with the star off, and
	 * isFavorite becomes false.
	 */
	private class AlbumFavoriteMessageListener implements FavoriteManager.IFavoriteResultListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				FavoritesEntry favorites = (FavoritesEntry) aBaseMessage;

				if (favorites != null && getActivity() != null) {
					// Remove Cache
					VolleyInstance
							.getRequestQueue()
							.getCache()
							.remove(RequestApiBO.checkApiParams(getActivity(), mUrl));
					// Non-numeric text throws NumberFormatException; the catch logs it and the
					// finally block still closes the dialog.
					int count = Integer.valueOf(mViewHeaderInfo.iv_FavoriteImg.getText().toString());
					if (isFavorite) {
						Toast.makeText(getActivity(), getString(R.string.favorite_remove_toast), Toast.LENGTH_SHORT)
								.show();
						mViewHeaderInfo.iv_FavoriteImg.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.detail_star_off, 0, 0);

						mViewHeaderInfo.iv_FavoriteImg.setText(String.valueOf(--count));
						MyMusicManager.BroadCast.sendBroadcastFavoritePado(mContext);
					} else {
						Toast.makeText(getActivity(), getString(R.string.favorite_add_toast), Toast.LENGTH_SHORT)
								.show();
						mViewHeaderInfo.iv_FavoriteImg.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.detail_star_on, 0, 0);

						mViewHeaderInfo.iv_FavoriteImg.setText(String.valueOf(++count));
						MyMusicManager.BroadCast.sendBroadcastFavoritePado(mContext);
					}
					// Flipped only after a non-null response, so a failed request leaves the state
					// as it was.
					isFavorite = (isFavorite) ? false : true;
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				mDialog.closeDialog();
			}
		}
	}

	/**
	 * Reads the server's favorite flag and sets the star. The click listener is attached only
	 * here, so the star cannot be toggled before the real state is known.
	 */
	private class AlbumFavoriteCheckMessageListener implements FavoriteManager.IFavoriteResultListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				FavoritesEntry favorites = (FavoritesEntry) aBaseMessage;
				if (favorites != null) {
					isFavorite = favorites.getFavoriteEntry().isFavorite();
					if (isFavorite) {
						mViewHeaderInfo.iv_FavoriteImg.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.detail_star_on, 0, 0);
					} else {
						mViewHeaderInfo.iv_FavoriteImg.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.detail_star_off, 0, 0);
					}
					mViewHeaderInfo.iv_FavoriteImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Logged-out users get the login dialog instead of a favorite request.
							if (userManager.loadVid().length() <= 0) {
								showLoginPopup();
							} else {
								requestFavorite();
							}
						}
					});
					MyMusicManager.BroadCast.sendBroadcastFavoritePado(getActivity());
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * When the login dialog is dismissed, requests an access token from the host if it is a
	 * BaseActivity.
	 */
	private void showLoginPopup() {
		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
			@Override
			public void onDismissDialog() {
				if (getActivity() instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) getActivity();
					baseActivity.requestAccessToken();
				}
			}
		});
		dlg.show(getActivity().getSupportFragmentManager(), "");
	}

	/**
	 * Chooses delete or add from the current isFavorite. The flag itself changes only in
	 * AlbumFavoriteMessageListener once the server responds, so a second tap before then sends the
	 * same request again.
	 */
	private void requestFavorite() {
		String keyType = "PADOKID";
		String key = getArguments().get("KID").toString();
		if (isFavorite) {
			FavoriteManager.getInstance().makeAlbumFavoriteDeleteRequest(getActivity(), keyType, key,
					new AlbumFavoriteMessageListener(), mDialog);
		} else {
			FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(getActivity(), keyType, key,
					new AlbumFavoriteMessageListener(), mDialog);
		}
		// This broadcast is sent right after the request is queued, before its result arrives.
		if (getActivity() != null) {
			MyMusicManager.BroadCast.sendBroadcastFavoriteAlbum(getActivity());
		}

	}

	/**
	 * Holder for the header views that the response listeners update after the header is built.
	 */
	protected static final class ViewHeaderInfo {
		protected TextView tv_artistName;
		protected TextView iv_FavoriteImg;
		protected NetworkImageView artistImg;
		protected RelativeLayout lv_artist;
		protected TextView regDate;
		protected TextView albumDeatilInfoBtn;
	}

	/**
	 * Click handler for an artist list dialog. It dismisses the dialog and opens the artist only
	 * when ArtistManager.isArtistData accepts the artist's id.
	 */
	public OnItemClickListener memberItemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			ArtistEntry entry = listDialogFragment.getItem(position);
			if (ArtistManager.isArtistData(getActivity(), entry.getaId())) {
				listDialogFragment.dismiss();
				moveArtistActivity(entry);
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (getActivity() != null) {
			if (adapter instanceof AlbumListAdapter) {
				// List positions include header rows, so the header count is subtracted. With one
				// header, position 3 maps to adapter item 2.
				AlbumEntry albumEntry = (AlbumEntry) adapter.getItem(position - listView.getHeaderViewsCount());
				AlbumManager.moveAlbumActivity(getActivity(), albumEntry.gettId(), albumEntry.getName(), 0L,
						albumEntry.getPicturesExistCheckEntry());
			} else {
				SongEntry data = (SongEntry) adapter.getItem(position - listView.getHeaderViewsCount());
				if (data != null && !data.isService() || !data.getFilter().equals("PAID")) {
					// Song can't be played here: show the limit notice
					Toast.makeText(getActivity(), R.string.player_owner_limit3, Toast.LENGTH_SHORT).show();
				} else {
					// Same fallback as in setListViewAdapter, so the base class has a listener
					// before it handles the click.
					if (onMusicListItemClickListener == null) {
						onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
					}
					super.onItemClick(adapterView, view, position, id);
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only when this fragment is visible and the play-control layout is
		// showing. Returning false lets the host handle back as usual.
		if (getUserVisibleHint() && listView != null && listView.getPlayControlLayout() != null
				&& listView.getPlayControlLayout().getVisibility() == View.VISIBLE) {
			listView.setSelectAllCancel();
			return true;
		} else {
			return false;
		}
	}

}
