/*
 * Binds favorite music cards to list rows, each showing the playlist name, the DJ name, two cover
 * images from the first song's album and an expandable list of song rows. Outside edit mode the
 * play icon hands the card to a listener, the favorite icon asks MyMusicManager to delete the card
 * and reports success through onReceiveDelete, and the more text toggles the song rows. In edit
 * mode these controls give way to a check icon driven by the base class's per-position selection.
 * Song rows toggle their own select flag, which getSelectedSongList and getSelectedCount read back
 * across all entries.
 */
package com.samsung.music.adapter.mymusic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.PadoActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriMusicCardBaseAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener.BaseMessageListener;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.dialog.MusicChartMoreDialog;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;

public class FavoriteMusicCardListAdapter extends SoriMusicCardBaseAdapter {
	private LayoutInflater mInflater = null;
	private int mResource;
	private onClickPlayAndSelectListener clickPlayListener = null;
	private ViewHolder mViewHolder;
	private boolean isEditMode = false;
	private ScrollTabPlayControlListView listView = null;
	private UserPrefManager mPref = null;

	/**
	 * The list is also stored in the base field playlistEntrys. The list view is kept so song-row
	 * clicks can reach its item click listener, and the preference manager supplies the vid and
	 * auth key for delete requests.
	 */
	public FavoriteMusicCardListAdapter(Context aContext, int aSimpleListItemId, ArrayList<ThemeMusicEntry> playlist, ScrollTabPlayControlListView aListView) {
		super(aContext, aSimpleListItemId, playlist);
		mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = aSimpleListItemId;
		playlistEntrys = playlist;
		listView = aListView;
		mPref = new UserPrefManager(mContext);
	}

	@Override
	public View getView(final int position, View aConvertView, ViewGroup aParent) {
		if (aConvertView == null) {
			aConvertView = mInflater.inflate(mResource, aParent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.layoutBackground = (ViewGroup) aConvertView.findViewById(R.id.music_card_adapter_background);
			mViewHolder.ivImage = (NetworkImageView) aConvertView.findViewById(R.id.music_card_adapter_thumb);
			mViewHolder.ivBlur = (NetworkImageView) aConvertView.findViewById(R.id.music_card_adapter_thumb_blur);
			mViewHolder.tvTitle = (TextView) aConvertView.findViewById(R.id.music_card_adapter_title);
			mViewHolder.tvSubTitle = (TextView) aConvertView.findViewById(R.id.music_card_adapter_sub_title);

			mViewHolder.ivPlayIcon = (TextView) aConvertView.findViewById(R.id.music_card_adapter_play);
			mViewHolder.ivFavorite = (ImageView) aConvertView.findViewById(R.id.music_card_adapter_favorite_img);
			mViewHolder.ivShare = (ImageView) aConvertView.findViewById(R.id.music_card_adapter_share_img);
			mViewHolder.tvMore = (TextView) aConvertView.findViewById(R.id.music_card_adapter_more);

			mViewHolder.layoutSongList = (LinearLayout) aConvertView.findViewById(R.id.music_card_adapter_song_list_layout);
			mViewHolder.line = (ImageView) aConvertView.findViewById(R.id.music_card_adapter_line);
			
			// The first song rows are made from the entry at this position when the view is
			// created. setSongListLayoutForData later hides surplus rows and adds missing ones.
			for (int i = 0; i < playlistEntrys.get(position).getSongsEntry().getSongEntrys().size(); i++) {
				mViewHolder.layoutSongList.addView(makeSongList(mInflater));
			}
			aConvertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) aConvertView.getTag();
		}

		if (mViewHolder != null) {

			final ThemeMusicEntry data = (ThemeMusicEntry) getItem(position);
			if (data != null) {

				// In both modes the favorite icon is drawn selected and the share icon is hidden.
				mViewHolder.ivFavorite.setSelected(true);
				mViewHolder.ivShare.setVisibility(View.GONE);
				if (isEditMode()) {
					mViewHolder.ivPlayIcon.setBackgroundResource(R.drawable.selector_mymusic_card_icon_cheak);
					mViewHolder.ivPlayIcon.setText("");
					mViewHolder.ivFavorite.setOnClickListener(null);
					// The check state is cleared before the selection test so a recycled row does
					// not keep the previous position's check.
					mViewHolder.ivPlayIcon.setSelected(false);
					mViewHolder.tvMore.setVisibility(View.GONE);
					mViewHolder.layoutSongList.setVisibility(View.GONE);
					mViewHolder.line.setVisibility(View.GONE);
					mViewHolder.tvTitle.setText(data.getPlaylistName());
					mViewHolder.tvSubTitle.setText(data.getDjName());
					if (mSelectedItemsIds.size() > 0 && mSelectedItemsIds.size() > 0) {
						if (mSelectedItemsIds.get(position) == true) {
							mViewHolder.ivPlayIcon.setSelected(true);
						}
					}
					try {
						// Both images come from the first song's album, so a card with no songs
						// throws here; the exception is logged and the images are cleared.
						String blurUrl = GenerateUrls.getJaketPictureURL(data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().gettId(), "96", data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().getPicturesExistCheckEntry());
						String url = GenerateUrls.getJaketPictureURL(data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().gettId(), "200", data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().getPicturesExistCheckEntry());
						mViewHolder.ivBlur.setDefaultImageResId(R.drawable.default_thumbnail_list_mv);
						mViewHolder.ivImage.setImageUrl(url, VolleyInstance.getImageLoader());
						mViewHolder.ivBlur.setImageUrl(blurUrl, VolleyInstance.getImageLoader());
					} catch (Exception e) {
						e.printStackTrace();
						mViewHolder.ivImage.setImageUrl(null, VolleyInstance.getImageLoader());
						mViewHolder.ivBlur.setImageUrl(null, VolleyInstance.getImageLoader());
					}

				} else {
					// Expanded state is read from the entry rather than the view, so it survives
					// recycling. The more text flips it below.
					mViewHolder.layoutBackground.setOnClickListener(null);
					if (data.isChildVisible()) {

						mViewHolder.layoutSongList.setVisibility(View.VISIBLE);
						mViewHolder.line.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.layoutSongList.setVisibility(View.GONE);
						mViewHolder.line.setVisibility(View.GONE);
					}
					mViewHolder.tvTitle.setText(data.getPlaylistName());
					mViewHolder.tvSubTitle.setText(data.getDjName());
					// The label shows getTotalCount from the songs entry, not the size of the
					// loaded song list.
					mViewHolder.tvMore.setText(mContext.getString(R.string.music_card_text_0023, data.getSongsEntry().getTotalCount()));

					mViewHolder.ivPlayIcon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickPlayListener != null) clickPlayListener.onReceive(data);
						}
					});

					mViewHolder.ivFavorite.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The delete call takes a list, so the single card is wrapped in one.
							// A progress dialog stays up until the callback runs.
							ArrayList<ThemeMusicEntry> arr = new ArrayList<ThemeMusicEntry>();
							arr.add(data);
							final SoriProgressDialog progressDialog = new SoriProgressDialog(mContext);
							progressDialog.viewDialog();
							MyMusicManager.getInstants(mContext).deleteFavoriteMusicCard(mPref.loadVid(), mPref.loadAuthKey(), arr, new BaseMessageListener() {

								@Override
								public void compleateConnection(BaseMessage aBaseMessage) {
									// Only a non-null result whose system code equals the string
									// "200" reports a delete. In every case the dialog is closed
									// and the adapter refreshes.
									if (aBaseMessage != null) {
										ResultEntry code = (ResultEntry) aBaseMessage;
										if (code.getSystemCode().equals("200")) {
											if (clickPlayListener != null) clickPlayListener.onReceiveDelete(data);
										}
									}
									progressDialog.closeDialog();
									FavoriteMusicCardListAdapter.this.notifyDataSetChanged();
								}
							});
						}
					});

					mViewHolder.tvMore.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The toggle is stored on the entry, and the refresh rebinds the row
							// with the new visibility.
							data.setChildVisible(!data.isChildVisible());
							FavoriteMusicCardListAdapter.this.notifyDataSetChanged();
						}
					});
					try {
						String blurUrl = GenerateUrls.getJaketPictureURL(data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().gettId(), "96", data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().getPicturesExistCheckEntry());
						String url = GenerateUrls.getJaketPictureURL(data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().gettId(), "200", data.getSongsEntry().getSongEntrys().get(0).getAlbumEntry().getPicturesExistCheckEntry());
						mViewHolder.ivBlur.setDefaultImageResId(R.drawable.default_thumbnail_list_mv);
						mViewHolder.ivImage.setImageUrl(url, VolleyInstance.getImageLoader());
						mViewHolder.ivBlur.setImageUrl(blurUrl, VolleyInstance.getImageLoader());
					} catch (Exception e) {
						e.printStackTrace();
						// The song rows are bound before returning here.
						setSongListLayoutForData(data.getSongsEntry().getSongEntrys(), mViewHolder.layoutSongList, position);
						return aConvertView;
					}

					// Song rows are rebound on every non-edit bind, because the holder's rows may
					// have been filled for another card.
					setSongListLayoutForData(data.getSongsEntry().getSongEntrys(), mViewHolder.layoutSongList, position);
				}
			}
		}
		return aConvertView;
	}

	private class ViewHolder {
		public ViewGroup layoutBackground;
		public NetworkImageView ivImage;
		public TextView tvTitle;
		public TextView tvSubTitle;
		public ImageView ivFavorite;
		public TextView ivPlayIcon;
		public ImageView ivShare;
		public TextView tvMore;
		public LinearLayout layoutSongList;
		public NetworkImageView ivBlur = null;
		ImageView line = null;
	}

	/**
	 * Returns the current listener, or null if none was ever set.
	 */
	public onClickPlayAndSelectListener getOnClickPlayListener() {
		return clickPlayListener;
	}

	public static interface onClickPlayAndSelectListener {
		void onReceive(ThemeMusicEntry data);

		void onReceiveDelete(ThemeMusicEntry data);
	}

	/**
	 * A null argument is ignored, so the current listener cannot be cleared this way.
	 */
	public void setOnClickPlayListener(onClickPlayAndSelectListener ll) {
		if (ll != null) {
			clickPlayListener = ll;
		}
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Also switches getSelectedCount between counting cards and counting songs.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	/**
	 * Binds the child rows to songs by index, adding rows when too few; rows beyond the song count are hidden.
	 * Every listener captures the song and indexes for this bind.
	 */
	private void setSongListLayoutForData(final ArrayList<SongEntry> songEntries, ViewGroup songListLayout, final int position) {
		// Rows are added but never removed. For example, 3 rows and 5 songs gains 2 rows, while 5
		// rows and 3 songs shows rows 0 to 2 and hides rows 3 and 4.
		if (songListLayout != null) {
			while (songListLayout.getChildCount() < songEntries.size()) {
				songListLayout.addView(makeSongList(mInflater));
			}
			for (int i = 0; i < songListLayout.getChildCount(); i++) {
				// With an empty song list, size minus one is -1, so every row is hidden.
				if (i > songEntries.size() - 1) {
					songListLayout.getChildAt(i).setVisibility(View.GONE);
				} else {
					songListLayout.getChildAt(i).setVisibility(View.VISIBLE);
					final int childPosition = i;
					final SongEntry songEntry = songEntries.get(childPosition);

					final View songLayout = songListLayout.getChildAt(childPosition);
					NetworkImageView thumbImg = (NetworkImageView) songLayout.findViewById(R.id.music_card_adapter_song_layout_thumb_img);
					TextView title = (TextView) songLayout.findViewById(R.id.music_card_adapter_song_layout_title);
					TextView artistName = (TextView) songLayout.findViewById(R.id.music_card_adapter_song_layout_artist_name);
					ImageView moreBtn = (ImageView) songLayout.findViewById(R.id.music_card_adapter_song_layout_more_btn);
					ImageView padoBtn = (ImageView) songLayout.findViewById(R.id.music_card_aapter_song_layout_pado_img);
					ImageView line = (ImageView) songLayout.findViewById(R.id.music_card_adapter_song_layout_line);

					thumbImg.setDefaultImageResId(R.drawable.default_thumbnail_list);
					String url = GenerateUrls.getJaketPictureURL(songEntry.getAlbumEntry().gettId(), "120", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
					thumbImg.setImageUrl(url, VolleyInstance.getImageLoader());

					title.setText(songEntry.getName());
					ArrayList<ArtistEntry> artistEntrys = songEntry.getArtistEntrys();
					// The joined artist names go through changeChar with "&" and an empty string.
					// The result is both displayed and passed to PadoActivity.
					final String artist = StringUtils.changeChar(StringUtils.convertStrArtistNames(artistEntrys), "&", "");
					artistName.setText(artist);

					moreBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The more dialog needs network access, and showing it casts mContext
							// to FragmentActivity, so the adapter's context must be one.
							if (!SoriUtils.isNetworkUseable(mContext)) {
								Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
							} else {
								MusicChartMoreDialog musicChartMoreDialog = new MusicChartMoreDialog(songEntry);
								musicChartMoreDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
							}
						}
					});
					songLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Flips the song's select flag, then passes the song, card position
							// and row index to the list view's listener. That listener must be
							// set, and the refresh redraws the new background.
							songEntries.get(childPosition).setSelect(!songEntries.get(childPosition).isSelect());

							listView.getOnMusicListItemClickListener().onMusicListCardClickListener(songEntries.get(childPosition), position, childPosition);
							notifyDataSetChanged();
						}
					});
					// The pado button is shown only for songs where isEml is true. Its intent
					// carries the song, album and artist details shown in this row.
					if (songEntry.isEml()) {
						padoBtn.setVisibility(View.VISIBLE);
						padoBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PadoActivity.class);
								intent.putExtra("KID", songEntry.getKid());
								intent.putExtra("TID", songEntry.getAlbumEntry().gettId());
								intent.putExtra("TITLE_NAME", songEntry.getName());
								intent.putExtra("ARTIST_NAME", artist);
								intent.putExtra("PICTURE_EXIST_ENTRY", songEntry.getAlbumEntry().getPicturesExistCheckEntry());
								mContext.startActivity(intent);
							}
						});
					} else {
						padoBtn.setVisibility(View.GONE);
					}

					// Both branches set the background so a recycled row never keeps another
					// song's highlight.
					if (songEntry.isSelect()) {
						songLayout.setBackgroundResource(R.drawable.list_select);
					} else {
						songLayout.setBackgroundColor(Color.WHITE);
					}

					// The divider is hidden on the last visible row only.
					if (i == songEntries.size() - 1) {
						line.setVisibility(View.GONE);
					} else {
						line.setVisibility(View.VISIBLE);
					}

				}
			}
		}
	}

	private View makeSongList(LayoutInflater mInflater) {
		// Inflating with no parent drops the root's XML layout params. The caller adds the view to
		// the song list layout.
		View view = mInflater.inflate(R.layout.music_card_adapter_song_layout, null);

		return view;
	}

	public ArrayList<SongEntry> getSelectedSongList() {
		ArrayList<SongEntry> arrSongs = new ArrayList<SongEntry>();
		// Covers every card, expanded or not, because selection is stored on the song entries.
		for (ThemeMusicEntry entry : getEntries()) {
			for (SongEntry song : entry.getSongsEntry().getSongEntrys()) {
				if (song.isSelect()) {
					arrSongs.add(song);
				}
			}
		}
		return arrSongs;
	}

	@Override
	public int getSelectedCount() {
		int count = 0;
		// In edit mode this counts selected cards through the base class. Otherwise it counts
		// selected songs across all cards, so two cards with 1 and 2 selected songs give 3.
		if (isEditMode) {
			count = super.getSelectedCount();
		} else {
			for (ThemeMusicEntry entry : getEntries()) {
				for (SongEntry song : entry.getSongsEntry().getSongEntrys()) {
					if (song.isSelect()) {
						count++;
					}
				}
			}
		}
		return count;
	}
}
