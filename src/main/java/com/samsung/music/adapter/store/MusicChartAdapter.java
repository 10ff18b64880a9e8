/*
 * Binds each SongEntry of a song list into a chart row showing rank, title, artists, thumbnail,
 * badges and a "more" button. Rows are reused through a ViewHolder stored as the view's tag. The
 * constructors fix the display flags, while setEditMode and setPadoListener change behaviour
 * between binds. Tapping "more" opens a MusicChartMoreDialog directly for non-local songs. For
 * local songs it first calls getSongInfoFromServer, which shows the dialog only after the server
 * returns artist entries, and one mLastClickTime field throttles taps across all rows.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.PadoActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.SongConverter;
import com.samsung.music.dialog.MusicChartMoreDialog;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.fragment.store.PadoFragment;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MusicChartAdapter extends SoriSongBaseAdapter {

	/**
	 * Reuses convertView only when it carries a ViewHolder tag; otherwise it inflates nResource
	 * and caches the child views once. Every state-dependent attribute is then reset before the
	 * entry's own state is applied, because a recycled row keeps whatever its previous position
	 * set.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled view with no tag was not built by this branch, so it is inflated fresh rather
		// than cast to ViewHolder.
		if (convertView == null
				|| (convertView != null && convertView.getTag() == null)) {

			convertView = mInflater.inflate(nResource, parent, false);

			mViewHolder = new ViewHolder();

			mViewHolder.chartLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_adapter_chart);

			mViewHolder.singerNameText = (TextView) convertView
					.findViewById(R.id.tv_adapter_singername);

			mViewHolder.songNameText = (TextView) convertView
					.findViewById(R.id.tv_adapter_songname);

			mViewHolder.singRankText = (TextView) convertView
					.findViewById(R.id.tv_adapter_song_rank);

			mViewHolder.thumnailImg = (NetworkImageView) convertView
					.findViewById(R.id.iv_adapter_album);

			mViewHolder.iconAdult = (ImageView) convertView
					.findViewById(R.id.img_adaper_chart_19);

			mViewHolder.thumnailPress = (ImageView) convertView
					.findViewById(R.id.iv_adapter_album_press);

			mViewHolder.device_thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_device_thumbnail);

			mViewHolder.moreImg = (ImageView) convertView
					.findViewById(R.id.adapter_chart_more_img);

			mViewHolder.purchasedImg = (ImageView) convertView
					.findViewById(R.id.iv_puchased_song);

			mViewHolder.padoImg = (ImageView) convertView
					.findViewById(R.id.adapter_chart_pado_img);

			// With isUhq set, every new row shows the UHQ badge, and the hide branch below runs
			// only when isUhq is false, so in that mode the badge stays on for all rows.
			if (isUhq) {
				ImageView uhqImg = (ImageView) convertView
						.findViewById(R.id.img_adaper_uhq);
				uhqImg.setVisibility(View.VISIBLE);
			}

			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mViewHolder != null) {

			final SongEntry data = getItem(position);

			// Per-entry UHQ badge; in non-UHQ adapters it is hidden for other entries so a
			// recycled row does not keep it.
			if(data != null && data.isUHQFile()){
				
				ImageView uhqImg = (ImageView) convertView
						.findViewById(R.id.img_adaper_uhq);
				uhqImg.setVisibility(View.VISIBLE);
			} else if (!isUhq) {
				ImageView uhqImg = (ImageView) convertView
						.findViewById(R.id.img_adaper_uhq);
				uhqImg.setVisibility(View.GONE);
			}
			/**
			 * Default color
			 */
			int rankTextColor = -380044;

			// Background and the more-button selection are reset first so the selection highlight
			// below cannot stick to a recycled row.
			mViewHolder.chartLayout.setBackgroundColor(-1250068);

			mViewHolder.moreImg.setSelected(false);

			// A song held by MusicPlayManager is greyed and its more button disabled, but only
			// outside edit mode; that branch never applies the selection highlight.
			if (MusicPlayManager.getInstance().isHoldSong(data) && !isEditMode) {
				mViewHolder.singerNameText.setTextColor(-5066062);
				mViewHolder.songNameText.setTextColor(-5066062);
				mViewHolder.moreImg.setEnabled(false);
				rankTextColor = 1727673204;
			} else {
				mViewHolder.songNameText.setTextColor(-12105913);
				mViewHolder.singerNameText.setTextColor(-8224126);
				mViewHolder.moreImg.setEnabled(true);

				// mSelectedItemsIds is looked up by position; a selected row gets the list_select
				// drawable and white text, overriding the colours just set.
				if (mSelectedItemsIds.size() > 0) {
					/**
					 * set listBg select
					 */
					if (mSelectedItemsIds.get(position)) {
						mViewHolder.chartLayout
								.setBackgroundResource(R.drawable.list_select);
						mViewHolder.songNameText.setTextColor(Color.WHITE);
						mViewHolder.singerNameText.setTextColor(Color.WHITE);
						mViewHolder.moreImg.setSelected(true);
					}
				}
			}

			/**
			 * Set rank value
			 */
			if (isRankVisiable) {
				// The rank falls back to position + 1 when null or empty: position 4 with an empty
				// rank gives "5". It must be numeric, since Integer.parseInt throws otherwise.
				String rank = data.getRank();

				if (rank == null) {
					rank = String.valueOf(position + 1);
				}

				if (rank != null && rank.equalsIgnoreCase("")) {
					rank = String.valueOf(position + 1);
				}
				int nRankNum = Integer.parseInt(rank);
				// Single digits get a leading zero: "5" becomes "05", while "12" stays as it is.
				// The colour comes from rankTextColor chosen in the held-song check.
				if (nRankNum < 10) {
					rank = "0" + rank;
				}
				mViewHolder.singRankText.setVisibility(View.VISIBLE);
				mViewHolder.singRankText.setText(rank);
				mViewHolder.singRankText.setTextColor(rankTextColor);
			} else {
				mViewHolder.singRankText.setVisibility(View.GONE);
			}

			try {
				// A duration string longer than three characters selects the device-thumbnail
				// path. It tries the first picture URL in Volley's LRU cache, then the entry's own
				// bitmap, then the default drawable. Otherwise the network image view loads a
				// size-120 jacket URL and the device thumbnail is hidden.
				if (data.getDurationTime() != null
						&& data.getDurationTime().length() > 3) {

					Bitmap vBackBitmap = VolleyInstance
							.getLruCache()
							.get(data.getAlbumEntry()
									.getPicturesEntrys().get(0).getUrl());
					if (vBackBitmap == null) {
						if (data.getAlbumEntry()
								.getPicturesEntrys().get(0).getBitmap() != null) {
							mViewHolder.device_thumbnail
									.setVisibility(View.VISIBLE);
							mViewHolder.device_thumbnail
									.setImageBitmap(data
											.getAlbumEntry().getPicturesEntrys()
											.get(0).getBitmap());
						} else {
							mViewHolder.device_thumbnail
									.setVisibility(View.VISIBLE);
							mViewHolder.device_thumbnail
									.setImageResource(R.drawable.default_thumbnail_list);
						}
					} else {
						mViewHolder.device_thumbnail
								.setVisibility(View.VISIBLE);
						// A recycled Bitmap cannot be drawn, so the default drawable replaces it.
						if (!vBackBitmap.isRecycled())
							mViewHolder.device_thumbnail
									.setImageBitmap(vBackBitmap);
						else
							mViewHolder.device_thumbnail
									.setImageResource(R.drawable.default_thumbnail_list);
					}
				} else {
					mViewHolder.thumnailImg
							.setDefaultImageResId(R.drawable.default_thumbnail_list);
					mViewHolder.device_thumbnail.setVisibility(View.GONE);
					String url = GenerateUrls.getJaketPictureURL(data
							.getAlbumEntry().gettId(), "120", data
							.getAlbumEntry().getPicturesExistCheckEntry());
					mViewHolder.thumnailImg.setImageUrl(url,
							VolleyInstance.getImageLoader());
				}
			} catch (Exception e) {
				// Any exception here, such as an empty picture list making get(0) throw, ends with
				// the default thumbnail made visible.
				mViewHolder.device_thumbnail.setVisibility(View.VISIBLE);
				mViewHolder.device_thumbnail
						.setImageResource(R.drawable.default_thumbnail_list);
			}

			// A local song counts as a store file only when its path contains
			// StorageUtils.FILE_ROOT and its kid trims to exactly 15 characters. Other local songs
			// lose the more button and the album tap. The same test is repeated in the next block
			// and in the purchased-icon check, so keep all three in step.
			if (isLocal) {

				if (data.getPath() == null
						|| data.getPath().indexOf(StorageUtils.FILE_ROOT) < 0) {
					ViewUtil.setViewVisibilty(mViewHolder.moreImg,
							View.INVISIBLE);
					mViewHolder.thumnailPress.setOnClickListener(null);
				} else if (data.getKid() == null
						|| data.getKid().trim().length() != 15) {
					/**
					 * local song
					 */
					ViewUtil.setViewVisibilty(mViewHolder.moreImg,
							View.INVISIBLE);
					mViewHolder.thumnailPress.setOnClickListener(null);
				}
			}

			// For non-local songs or local store files, edit mode hides the more button and
			// disables album navigation. Outside edit mode, tapping the thumbnail opens the album
			// through AlbumManager with the album's tId, name, 0 and picture-existence entry.
			if (!isLocal
					|| (isLocal && data.getPath() != null
							&& data.getPath().indexOf(StorageUtils.FILE_ROOT) >= 0
							&& data.getKid() != null && data.getKid().trim()
							.length() == 15)) {
				if (!isEditMode) {
					mViewHolder.moreImg.setVisibility(View.VISIBLE);
					mViewHolder.thumnailPress.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlbumManager.moveAlbumActivity(mContext, data
									.getAlbumEntry().gettId(), data
									.getAlbumEntry().getName(), 0, data
									.getAlbumEntry()
									.getPicturesExistCheckEntry());
						}
					});
				} else {
					mViewHolder.moreImg.setVisibility(View.GONE);
					mViewHolder.thumnailPress.setOnClickListener(null);
				}
			}
			// Reassigned on every bind so the handler captures this position's entry rather than a
			// recycled row's old one.
			mViewHolder.moreImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap within 1000 ms of the previous tap, accepted or not, is ignored but
					// still resets the timer. For example, taps at 0, 600 and 1400 ms accept only
					// the first, because 1400 - 600 is still under 1000.
					if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
						mLastClickTime = SystemClock.elapsedRealtime();
					} else {
						mLastClickTime = SystemClock.elapsedRealtime();

						/**
						 * Check the Network is available
						 */
						if (!SoriUtils.isNetworkUseable(mContext)) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.error_network_error),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Local entries go to the server first, and the dialog appears only from
						// that request's callback.
						if (isLocal) {
							getSongInfoFromServer(data);
						} else {
							MusicChartMoreDialog musicChartMoreDialog = new MusicChartMoreDialog(
									data);
							// mContext must be a FragmentActivity for this cast to succeed.
							musicChartMoreDialog.show(((FragmentActivity) mContext)
									.getSupportFragmentManager(), "");
						}
					}
				}
			});

			mViewHolder.songNameText.setText(data.getName());

			// set artiste names and Separator
			ArrayList<ArtistEntry> artistEntrys = data.getArtistEntrys();
			// Kept final so the pado click handler sends the same artist text as ARTIST_NAME.
			final String artistName = StringUtils.changeChar(
					StringUtils.convertStrArtistNames(artistEntrys), "&", "");
			mViewHolder.singerNameText.setText(artistName);

			// Both branches set visibility so a recycled row never keeps a previous entry's adult
			// icon.
			if (data.isAdult()) {
				mViewHolder.iconAdult.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.iconAdult.setVisibility(View.GONE);
			}

			/**
			 * Set Puchased Icon
			 */
			if (isLocal && data.getPath() != null
					&& data.getPath().indexOf(StorageUtils.FILE_ROOT) >= 0
					&& data.getKid() != null
					&& data.getKid().trim().length() == 15) {
				// findViewById returns null when the row layout has no iv_puchased_song view,
				// hence the guards.
				if (mViewHolder.purchasedImg != null) {
					mViewHolder.purchasedImg.setVisibility(View.VISIBLE);
				}
			} else {
				if (mViewHolder.purchasedImg != null) {
					mViewHolder.purchasedImg.setVisibility(View.GONE);
				}
			}

			/**
			 * Set Pado icon
			 */
			if (data.isEml()) {
				// Entries flagged isEml show the pado icon. Its handler reads padoListener at
				// click time, not at bind time.
				mViewHolder.padoImg.setVisibility(View.VISIBLE);
				mViewHolder.padoImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A listener set through setPadoListener takes over completely. Otherwise
						// the handler checks the network and starts PadoActivity with the kid,
						// album tId, title, artist text and picture-existence entry as extras.
						if (padoListener != null) {
							padoListener.onClickListener(data);
						} else {
							// click song
							/**
							 * Check the Network is available
							 */
							if (!SoriUtils.isNetworkUseable(mContext)) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.error_network_error),
										Toast.LENGTH_SHORT).show();
								return;
							}

							Intent toStoreIntent = new Intent(mContext,
									PadoActivity.class);
							toStoreIntent.putExtra("KID",
									data.getKid());
							toStoreIntent.putExtra("TID", data.getAlbumEntry()
									.gettId());
							toStoreIntent.putExtra("TITLE_NAME", data.getName());
							toStoreIntent.putExtra("ARTIST_NAME", artistName);
							toStoreIntent.putExtra("PICTURE_EXIST_ENTRY", data.getAlbumEntry()
									.getPicturesExistCheckEntry());
							mContext.startActivity(toStoreIntent);
						}
					}
				});

			} else {
				mViewHolder.padoImg.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Delegates with isLocal and isPurchased both false.
	 */
	public MusicChartAdapter(Context context, int textViewResourceId,
			ArrayList<SongEntry> songEntrys, boolean isRankVisiable) {
		this(context, textViewResourceId, songEntrys, isRankVisiable, false, false);
	}
	
	/**
	 * Delegates like the four-argument form, then sets isUhq; the flag is read only in getView, so
	 * setting it after delegation is enough.
	 */
	public MusicChartAdapter(Context context, int textViewResourceId,
			ArrayList<SongEntry> songEntrys, boolean isRankVisiable,boolean uhq) {
		this(context, textViewResourceId, songEntrys, isRankVisiable, false, false);
		isUhq = uhq;
	}

	/**
	 * The inflater, layout id and list are also kept in this class's own fields, which getView and
	 * getSongEntrys use.
	 */
	public MusicChartAdapter(Context context, int textViewResourceId,
			ArrayList<SongEntry> songEntrys, boolean isRankVisiable,
			boolean isLocal, boolean isPurchased) {

		super(context, textViewResourceId, songEntrys);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nResource = textViewResourceId;
		this.songEntrys = songEntrys;
		this.isRankVisiable = isRankVisiable;
		this.isLocal = isLocal;
		this.isPurchased = isPurchased;

	}

	/**
	 * Callback pair for a footer's "more" and "up" actions, each receiving the footer view.
	 */
	public interface OnFooterClickListener {
		public void onFooterMoreClick(View footer);

		public void onFooterUpClick(View footer);
	}

	public ArrayList<SongEntry> getSongEntrys() {
		return songEntrys;
	}

	/**
	 * Replaces the field only; nothing here notifies the list view to redraw.
	 */
	public void setSongEntrys(ArrayList<SongEntry> songEntrys) {
		this.songEntrys = songEntrys;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Takes effect on the next getView. In edit mode, more buttons and album taps are off, and
	 * held songs are no longer greyed.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	/**
	 * Formats the entry's kid into the song URL, passes it through RequestApiBO.checkApiParams,
	 * and requests four indexed musicoptions (0 songbasic to 3 songmusicvideo) parsed by
	 * SongConverter. When the reply has artists, they are copied into the adapter's own entry
	 * before the dialog opens. An empty artist list shows the not-exist toast, and a null reply
	 * shows the network-error toast.
	 */
	private void getSongInfoFromServer(final SongEntry data) {

		String url = SoriUtils.getMusicBaseUrl(mContext)
				+ "/music/song/%s/json?";

		// check api parameters and Generate API
		url = RequestApiBO.checkApiParams(mContext, String.format(url, data.getKid()));


		// Songs - set parameters
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair(String.format(
				"musicoptions[%s]", 0), "songbasic"));
		values.add(new BasicNameValuePair(String.format(
				"musicoptions[%s]", 1), "artistbasic"));
		values.add(new BasicNameValuePair(String.format(
				"musicoptions[%s]", 2), "albumbasic"));
		values.add(new BasicNameValuePair(String.format(
				"musicoptions[%s]", 3), "songmusicvideo"));

		RequestApiBO.requestApiCall(mContext, url,
				new ConnectionListener.BaseMessageListener() {

					@Override
					public void compleateConnection(BaseMessage aBaseMessage) {
						SongEntry songEntry = (SongEntry) aBaseMessage;
						if (songEntry != null) {
							ArrayList<ArtistEntry> artistEntrys = songEntry
									.getArtistEntrys();
							if (artistEntrys != null && artistEntrys.size() > 0) {
								data.setArtistEntrys(artistEntrys);

								MusicChartMoreDialog musicChartMoreDialog = new MusicChartMoreDialog(
										data);
								musicChartMoreDialog
										.show(((FragmentActivity) mContext).getSupportFragmentManager(),
												"");
							} else {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.error_not_exist_song_info),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.error_network_error),
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new SongConverter(), values);
	}

	/**
	 * on click listener for pado
	 */
	public void setPadoListener(
			PadoFragment.IPadoClickListener listener) {
		padoListener = listener;
	}

	/**
	 * Shared by every row's more button and starts at 0.
	 */
	private long mLastClickTime;

	/**
	 * Scratch reference reused by each getView call; click handlers capture data instead of
	 * reading it.
	 */
	private ViewHolder mViewHolder;

	/**
	 * Set at construction; when false the rank text is hidden.
	 */
	private boolean isRankVisiable = false;

	/**
	 * Selects the local-song rules for the more button, album tap and purchased icon.
	 */
	private boolean isLocal = false;
	/**
	 * Set only by the five-argument constructor.
	 */
	private boolean isUhq = false;

	private LayoutInflater mInflater;

	/**
	 * Row layout id; apart from the purchased icon, every view looked up in getView must exist in
	 * it.
	 */
	private int nResource;

	private boolean isEditMode = false;

	private boolean isPurchased = false;

	/**
	 * Child views of one inflated row, looked up once and reused on each rebind.
	 */
	protected final class ViewHolder {

		protected RelativeLayout chartLayout;

		protected TextView songNameText;

		protected TextView singerNameText;

		protected TextView singRankText;

		protected NetworkImageView thumnailImg;
		
		protected ImageView iconAdult;
		
		protected ImageView thumnailPress;

		protected ImageView device_thumbnail;

		protected ImageView moreImg;

		protected ImageView purchasedImg;

		protected ImageView padoImg;

	}

	/**
	 * click event listener
	 */
	private PadoFragment.IPadoClickListener padoListener = null;

}
