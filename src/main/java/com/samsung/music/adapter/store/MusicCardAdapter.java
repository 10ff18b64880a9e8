/*
 * Renders each theme playlist entry as a card row with header art, title, DJ name, a song-count
 * toggle and an expandable list of song rows, and wires the play, share, favorite and per-song
 * controls to the ThemeMusicEntry at that position. getView builds or reuses a Holder, matches the
 * song container's child count to the entry's songs, then setSongListLayoutForData binds each
 * child. Expansion and song selection are stored on the entries themselves, and
 * notifyDataSetChanged makes the next getView redraw from that state. Favorite toggling goes
 * through setFavorite, which needs a stored vid, calls MyMusicManager asynchronously, and on
 * success drops the cached response for mUrl and broadcasts the change.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.BaseActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.PadoActivity;
import com.samsung.music.R;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.dialog.MusicChartMoreDialog;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.fragment.store.MusicCardFragment;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.view.refresh.custom.PullToRefreshMusicCardScrollListView;

import java.util.ArrayList;
import java.util.List;

public class MusicCardAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<ThemeMusicEntry> themeMusicEntries = null;
	/**
	 * Used to ignore favorite taps during a pull-to-refresh and to reach the song click listener
	 * of the refreshable view.
	 */
	private PullToRefreshMusicCardScrollListView listView = null;
	private UserPrefManager mPref = null;
	/**
	 * Request URL whose Volley cache entry is removed after a favorite change, so the next request
	 * for it is not answered from the cache.
	 */
	private String mUrl = null;

	public MusicCardAdapter(Context context, ArrayList<ThemeMusicEntry> themeMusicEntries, PullToRefreshMusicCardScrollListView listView, String url) {
		this.context = context;
		this.themeMusicEntries = themeMusicEntries;
		this.listView = listView;
		this.mPref = new UserPrefManager(context);
		this.mUrl = url;
	}

	/**
	 * Reads all row state from the entry at position, so any change made through the click
	 * handlers becomes visible only after notifyDataSetChanged triggers this method again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ThemeMusicEntry themeMusicEntry = themeMusicEntries.get(position);
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Holder holder;
		// A recycled view without a Holder tag is treated like a missing view and fully rebuilt.
		if (convertView == null || convertView.getTag() == null) {
			holder = new Holder();
			convertView = vi.inflate(R.layout.music_card_adapter, null);
			holder.thumbImg = (NetworkImageView) convertView.findViewById(R.id.music_card_adapter_thumb);
			holder.thumbImgBlur = (NetworkImageView) convertView.findViewById(R.id.music_card_adapter_thumb_blur);
			holder.titleText = (TextView) convertView.findViewById(R.id.music_card_adapter_title);
			holder.subTitleText = (TextView) convertView.findViewById(R.id.music_card_adapter_sub_title);
			holder.songCountText = (TextView) convertView.findViewById(R.id.music_card_adapter_more);
			holder.playImg = (TextView) convertView.findViewById(R.id.music_card_adapter_play);
			holder.songListLayout = (LinearLayout) convertView.findViewById(R.id.music_card_adapter_song_list_layout);
			holder.favoriteImg = (ImageView) convertView.findViewById(R.id.music_card_adapter_favorite_img);
			holder.shareImg = (ImageView) convertView.findViewById(R.id.music_card_adapter_share_img);
			holder.line = (ImageView) convertView.findViewById(R.id.music_card_adapter_line);
			// A new row starts with one song child per loaded song, for example five children for
			// an entry with five songs.
			for (int i = 0; i < themeMusicEntries.get(position).getSongsEntry().getSongEntrys().size(); i++) {
				holder.songListLayout.addView(makeSongList(vi));
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (themeMusicEntry.isChildVisible()) {
			holder.songListLayout.setVisibility(View.VISIBLE);
			// When expanded, the children are matched to the song count: with more children than
			// songs all are removed and the loop rebuilds from zero, otherwise only the missing
			// ones are appended. For example, 8 children and 5 songs gives removeAllViews then 5
			// new children, while 3 children and 5 songs appends 2. A collapsed row keeps whatever
			// children it has and is only hidden.
			if (holder.songListLayout.getChildCount() != themeMusicEntries.get(position).getSongsEntry().getSongEntrys().size()) {
				if (holder.songListLayout.getChildCount() > themeMusicEntries.get(position).getSongsEntry().getSongEntrys().size()) {
					holder.songListLayout.removeAllViews();
				}
				for (int i = holder.songListLayout.getChildCount(); i < themeMusicEntries.get(position).getSongsEntry().getSongEntrys().size(); i++) {
					holder.songListLayout.addView(makeSongList(vi));
				}
			}
		} else {
			holder.songListLayout.setVisibility(View.GONE);
		}

		holder.favoriteImg.setSelected(themeMusicEntry.isFavorite());
		holder.titleText.setText(themeMusicEntry.getPlaylistName());
		holder.subTitleText.setText(themeMusicEntry.getDjName());
		// The label uses getTotalCount from the songs entry, not the size of the loaded song list.
		holder.songCountText.setText(context.getString(R.string.music_card_text_0023, themeMusicEntry.getSongsEntry().getTotalCount()));

		// The header art comes from the first song's album, at size 120 for the blurred image and
		// 200 for the sharp one. With no songs, the image URLs are cleared.
		if (themeMusicEntry.getSongsEntry().getSongEntrys().size() > 0) {
			String blurUrl = GenerateUrls.getJaketPictureURL(themeMusicEntry.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().gettId(), "120",
					themeMusicEntry.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().getPicturesExistCheckEntry());
			String url = GenerateUrls.getJaketPictureURL(themeMusicEntry.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().gettId(), "200",
					themeMusicEntry.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().getPicturesExistCheckEntry());
			holder.thumbImgBlur.setDefaultImageResId(R.drawable.default_thumbnail_list_mv);
			holder.thumbImg.setImageUrl(url, VolleyInstance.getImageLoader());
			holder.thumbImgBlur.setImageUrl(blurUrl, VolleyInstance.getImageLoader());
		} else {
			// Clearing both URLs keeps a recycled row from showing the previous card's art when
			// this entry has no songs.
			holder.thumbImg.setImageUrl(null, VolleyInstance.getImageLoader());
			holder.thumbImgBlur.setImageUrl(null, VolleyInstance.getImageLoader());
		}

		// Songs are copied into a new list before being passed to MusicPlayManager with ADD_PLAY,
		// so the player does not hold the entry's own list object.
		holder.playImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
				songEntries.addAll(themeMusicEntry.getSongsEntry().getSongEntrys());
				MusicPlayManager.getInstance().startPlay(context, songEntries, MusicPlayManager.ADD_PLAY);

				// The analytics event is sent only when the context is MainActivity, once for each
				// MusicCardFragment found among its fragments.
				if (context instanceof MainActivity) {
					List<Fragment> fragmetnList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
					if (fragmetnList != null && fragmetnList.size() > 0) {
						for (Fragment f : fragmetnList) {
							if (f instanceof MusicCardFragment) {
								// permissions 1 and 3 report metric 1; non-positive or 2 report metric 2
								if (Ticket.getInstance(context).loadUserPermission() == 1
										|| Ticket.getInstance(context).loadUserPermission() == 3) {
									new GoogleAnalyticsManager(context).sendEvent("음악카드", Fields.contentGroup(1), "음악카드", Fields.contentGroup(2), themeMusicEntry.getPlaylistName(), Fields.customMetric(1), "1");
								} else if (Ticket.getInstance(context).loadUserPermission() <= 0
										|| Ticket.getInstance(context).loadUserPermission() == 2) {
									new GoogleAnalyticsManager(context).sendEvent("음악카드", Fields.contentGroup(1), "음악카드", Fields.contentGroup(2), themeMusicEntry.getPlaylistName(), Fields.customMetric(2), "1");
								}
							}
						}
					}
				}
			}
		});

		// The divider under the header follows the same expansion flag as the song list.
		if (themeMusicEntry.isChildVisible()) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}

		holder.songCountText.setSelected(themeMusicEntry.isChildVisible());
		// Flips the expansion flag on the entry and redraws; getView then shows or hides the song
		// list and updates the selected state above.
		holder.songCountText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				themeMusicEntry.setChildVisible(!themeMusicEntry.isChildVisible());
				notifyDataSetChanged();
			}
		});

		// Binding runs even for collapsed rows, so the hidden children already carry this entry's
		// data when expanded.
		setSongListLayoutForData(themeMusicEntry, themeMusicEntry.getSongsEntry().getSongEntrys(), holder.songListLayout, position);
		holder.shareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sharing needs a login; for a logged-in user with no songs the tap does nothing,
				// otherwise the first song is shared.
				if (!SoriUtils.isLogin(context)) {
					showLoginPopup();
				} else if (themeMusicEntry.getSongsEntry().getSongEntrys().size() > 0) {
					ShareDialogFragment dialog = new ShareDialogFragment(context);
					dialog.setSongData(themeMusicEntry.getSongsEntry().getSongEntrys().get(0));
					dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");

				}
			}
		});

		holder.favoriteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favorite taps are dropped while the list is refreshing.
				if (!listView.isRefreshing()) {
					setFavorite(v, themeMusicEntry);
				}
			}
		});

		return convertView;
	}

	/**
	 * View lookups for one card row, stored as the row's tag and reused when the row is recycled.
	 */
	class Holder {
		LinearLayout songListLayout = null;
		NetworkImageView thumbImg = null;
		NetworkImageView thumbImgBlur = null;
		TextView titleText = null;
		TextView subTitleText = null;
		TextView songCountText = null;
		TextView playImg = null;
		ImageView shareImg = null;
		ImageView favoriteImg = null;
		ImageView line = null;
	}

	/**
	 * Inflates one song row with no parent; the caller adds it to the song container.
	 */
	private View makeSongList(LayoutInflater vi) {
		View view = vi.inflate(R.layout.music_card_adapter_song_layout, null);

		return view;
	}

	/**
	 * Binds each child of songListLayout to the song at the same index, sets its colours,
	 * background and divider, and attaches the more, row and pado click handlers. Children beyond
	 * the song list are hidden instead of removed.
	 */
	private void setSongListLayoutForData(final ThemeMusicEntry themeMusicEntry, final ArrayList<SongEntry> songEntries, ViewGroup songListLayout, final int position) {
		if (songListLayout != null) {
			for (int i = 0; i < songListLayout.getChildCount(); i++) {
				// With 5 children and 3 songs, children 3 and 4 are set to GONE and children 0 to
				// 2 are bound.
				if (i > songEntries.size() - 1) {
					songListLayout.getChildAt(i).setVisibility(View.GONE);
				} else {
					songListLayout.getChildAt(i).setVisibility(View.VISIBLE);
					final SongEntry songEntry = songEntries.get(i);
					final View songLayout = songListLayout.getChildAt(i);
					NetworkImageView thumbImg = (NetworkImageView) songLayout.findViewById(R.id.music_card_adapter_song_layout_thumb_img);
					TextView title = (TextView) songLayout.findViewById(R.id.music_card_adapter_song_layout_title);
					TextView artistName = (TextView) songLayout.findViewById(R.id.music_card_adapter_song_layout_artist_name);
					final ImageView moreBtn = (ImageView) songLayout.findViewById(R.id.music_card_adapter_song_layout_more_btn);
					ImageView padoBtn = (ImageView) songLayout.findViewById(R.id.music_card_aapter_song_layout_pado_img);
					final ImageView line = (ImageView) songLayout.findViewById(R.id.music_card_adapter_song_layout_line);

					// The icon is reset on every bind so a recycled child does not keep the
					// selected-state icon from another song.
					moreBtn.setImageResource(R.drawable.list_btn_more_selector);

					// A held song is greyed out with its more button disabled; otherwise normal
					// colours apply and a selected song switches to white text with the popup
					// icon.
					if (MusicPlayManager.getInstance().isHoldSong(songEntry)) {
						title.setTextColor(0xffb2b2b2);
						artistName.setTextColor(0xffb2b2b2);
						moreBtn.setEnabled(false);
					} else {
						title.setTextColor(0xff474747);
						artistName.setTextColor(0xff828282);
						moreBtn.setEnabled(true);

						if (songEntries.get(i).isSelect()) {
							title.setTextColor(0xffffffff);
							artistName.setTextColor(0xffffffff);
							moreBtn.setImageResource(R.drawable.list_btn_popup_s);
						}
					}

					thumbImg.setDefaultImageResId(R.drawable.default_thumbnail_list);
					String url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "120", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
					thumbImg.setImageUrl(url, VolleyInstance.getImageLoader());
					title.setText(songEntry.getName());
					final ArrayList<ArtistEntry> artistEntrys = songEntry.getArtistEntrys();
					// The same artist string is shown in the row and passed to PadoActivity below.
					final String artist = StringUtils.changeChar(StringUtils.convertStrArtistNames(artistEntrys), "&", "");
					artistName.setText(artist);

					moreBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Without a usable network only a toast is shown and no dialog opens.
							if (!SoriUtils.isNetworkUseable(context)) {
								Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
							} else {
								MusicChartMoreDialog musicChartMoreDialog = new MusicChartMoreDialog(songEntry);
								musicChartMoreDialog.setMusicCardName(themeMusicEntry.getPlaylistName());
								musicChartMoreDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
							}
						}

					});

					// Final copy of the loop index, captured by the row click handler.
					final int childPosition = i;
					songLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Toggles the song's selection, tags it with the playlist name,
							// reports it with the card position and child index to the list view's
							// music item listener, then redraws so the highlight and colours
							// update.
							songEntries.get(childPosition).setSelect(!songEntries.get(childPosition).isSelect());

							SongEntry songEntry = songEntries.get(childPosition);
							songEntry.setMusicCardName(themeMusicEntry.getPlaylistName());
							listView.getRefreshableView().getOnMusicListItemClickListener().onMusicListItemClick(songEntry, position, childPosition);
							notifyDataSetChanged();
						}
					});

					// Only songs where isEml is true get a visible pado button; it is hidden
					// otherwise because the child view may be reused for another song.
					if (songEntry.isEml()) {
						padoBtn.setVisibility(View.VISIBLE);
						padoBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (!SoriUtils.isNetworkUseable(context)) {
									Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
								} else {
									// The extras carry the song's kid, album tId, name, artist
									// string and picture-exist entry to PadoActivity.
									Intent intent = new Intent(context, PadoActivity.class);
									intent.putExtra("KID", songEntry.getKid());
									intent.putExtra("TID", songEntry.getAlbumEntry().gettId());
									intent.putExtra("TITLE_NAME", songEntry.getName());
									intent.putExtra("ARTIST_NAME", artist);
									intent.putExtra("PICTURE_EXIST_ENTRY", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
									context.startActivity(intent);
								}
							}
						});
					} else {
						padoBtn.setVisibility(View.GONE);
					}

					// Selected songs use the list_select drawable; others get a plain white
					// background, which also clears a highlight left on a recycled child.
					if (songEntry.isSelect()) {
						songLayout.setBackgroundResource(R.drawable.list_select);
					} else {
						songLayout.setBackgroundColor(0xffffffff);
					}

					// The last song row hides its divider so no line appears below the list.
					if (i == songEntries.size() - 1) {
						line.setVisibility(View.GONE);
					} else {
						line.setVisibility(View.VISIBLE);
					}
				}

			}

		}
	}

	/**
	 * Shows the login-required dialog; when it is dismissed and the context is a BaseActivity, an
	 * access token is requested. The context must be a FragmentActivity for the dialog to be
	 * shown.
	 */
	private void showLoginPopup() {
		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
			public void onDismissDialog() {
				if (context instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) context;
					baseActivity.requestAccessToken();
				}
			}
		});
		dlg.show(((FragmentActivity) context).getSupportFragmentManager(), "");
	}

	public int getCount() {
		return themeMusicEntries.size();
	}

	public Object getItem(int position) {
		return themeMusicEntries.get(position);
	}

	/**
	 * Item ids are positions, so they are not stable across changes to the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<ThemeMusicEntry> getThemeMusicEntries() {
		return themeMusicEntries;
	}

	/**
	 * Replaces the list without notifying; callers must call notifyDataSetChanged for the change
	 * to show.
	 */
	public void setThemeMusicEntries(ArrayList<ThemeMusicEntry> themeMusicEntries) {
		this.themeMusicEntries = themeMusicEntries;
	}

	/**
	 * With an empty vid only the login popup is shown; otherwise the entry is sent as a one-item
	 * list to the delete or add call, chosen by the tapped view's selected state.
	 */
	private void setFavorite(final View v, final ThemeMusicEntry themeMusicEntry) {
		if (mPref.loadVid().length() <= 0) {
			showLoginPopup();
		} else {
			ArrayList<ThemeMusicEntry> arr = new ArrayList<ThemeMusicEntry>();
			arr.add(themeMusicEntry);

			// The progress dialog opens before the request and is closed at the end of the
			// callback on every branch, including a null response.
			final SoriProgressDialog dialog = new SoriProgressDialog(context);
			dialog.viewDialog();
			// The direction comes from the view's selected state, which, like the entry's favorite
			// flag, changes only after a successful response.
			if (v.isSelected()) { // 즐겨찾기 삭제
				MyMusicManager.getInstants(context).deleteFavoriteMusicCard(mPref.loadVid(), mPref.loadAuthKey(), arr, new ConnectionListener.BaseMessageListener() {
					@Override
					public void compleateConnection(BaseMessage aBaseMessage) {
						if (aBaseMessage != null) {
							ResultEntry entry = (ResultEntry) aBaseMessage;
							// An error code of "-1" is checked before the system code, so it shows
							// the network toast whatever the system code is.
							if (entry.getErrorCode().equals("-1")) { // 네트워크 오류
								Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
							} else if (entry.getSystemCode().equals("200")) { // 정상적으로 삭제 시
								// Removing the cached response for mUrl before updating the flags
								// keeps a later load of that URL from showing the old favorite
								// state.
								VolleyInstance.getRequestQueue().getCache().remove(RequestApiBO.checkApiParams(context, mUrl));
								Toast.makeText(context, context.getString(R.string.favorite_remove_toast), Toast.LENGTH_SHORT).show();
								themeMusicEntry.setFavorite(false);
								v.setSelected(false);
								MyMusicManager.BroadCast.sendBroadcastFavoriteMusicCard(context); // 즐겨찾기 변경 브로드캐스트
							} else if (entry.getSystemCode().equals("60007")) {
								Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
							} else if (entry.getSystemCode().equals("4140")) {

							}

						} else {
							Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
						}

						dialog.closeDialog();
					}

				});

			} else { // 즐겨찾기 추가
				// Mirrors the delete branch; on success it marks the entry and view as favorite,
				// shows the add toast, clears the cache entry and broadcasts the change.
				MyMusicManager.getInstants(context).addFavoriteMusicCard(mPref.loadVid(), mPref.loadAuthKey(), arr, new ConnectionListener.BaseMessageListener() {
					@Override
					public void compleateConnection(BaseMessage aBaseMessage) {
						if (aBaseMessage != null) {
							ResultEntry entry = (ResultEntry) aBaseMessage;
							// As in the delete branch, an error code of "-1" takes priority over
							// any system code.
							if (entry.getErrorCode().equals("-1")) { // 네트워크 오류
								Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
							} else if (entry.getSystemCode().equals("200")) { // 정상적으로 추가 시
								VolleyInstance.getRequestQueue().getCache().remove(RequestApiBO.checkApiParams(context, mUrl));
								Toast.makeText(context, context.getString(R.string.favorite_add_toast), Toast.LENGTH_SHORT).show();
								themeMusicEntry.setFavorite(true);
								v.setSelected(true);
								MyMusicManager.BroadCast.sendBroadcastFavoriteMusicCard(context); // 즐겨찾기 변경 브로드캐스트
							} else if (entry.getSystemCode().equals("60007")) {

							}
						} else {
							Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
						}

						dialog.closeDialog();
					}

				});
			}
		}
	}

}
