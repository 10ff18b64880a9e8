/*
 * Binds a list of track records to recycled rows of the track_list layout, and a set of boolean
 * flags, all false after construction, decides which parts of each row appear. getView reuses a
 * row's cached ViewHolder and fills it in this order: album art, rank badge, number, titles,
 * price, the playing-equalizer animation and the cart state. Visibility is applied last. Buttons
 * in a row carry their list position as a view tag, and three shared click listeners read it back
 * to broadcast a basket add, open album selection, or jump to album detail.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.featured.Featured;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.Formatter;

public class TrackAdapter extends BaseAdapter {

	public static final String BASKET = "basket";
	public static final String TITLE = "title";
	public static final String ALBUM = "album";

	private ArrayList<CommonStructure.TrackInfo> mTrackInfo = new ArrayList<CommonStructure.TrackInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Static, so it is shared by every TrackAdapter; each constructor overwrites it with the
	 * helper obtained from its own context.
	 */
	private static MusicPlayHelper mMusicPlayHelper;
	private boolean mShowIcon;
	private boolean mShowTrackRank;
	private boolean mShowTrackNumber;
	private boolean mShowTrackLine1;
	private boolean mShowTrackLine2;
	private boolean mShowSongCount;
	private boolean mShowPlayEq;
	private boolean mShowAlbumDetail;
	private boolean mShowPrice;
	private boolean mShowEdit;
	private boolean mShowAdd;
	private boolean mShowCart;
	private boolean mShowAlbumInfoIcon;

	public TrackAdapter(Context context, ArrayList<CommonStructure.TrackInfo> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mMusicPlayHelper = MusicPlayHelper.getInstance(context);
		// The caller's list is held by reference, not copied, so later edits to it reach the rows
		// only after refresh() or notifyDataSetChanged().
		mTrackInfo = data;
		// With every flag false, the final showIcon calls in getView hide the album art, both text
		// lines, price, cart, add and info icons, so the owner must enable the parts it wants
		// before the list draws.
		setShowIcon(false);
		setShowTrackNumber(false);
		setShowTrackRank(false);
		setShowTrackLine1(false);
		setShowTrackLine2(false);
		setShowSongCount(false);
		setShowPlayEq(false);
		setShowAlbumDetail(false);
		setShowPrice(false);
		setShowEdit(false);
		setShowAdd(false);
		setShowCart(false);
		setShowAlbumInfoIcon(false);
	}

	public int getCount() {
		return mTrackInfo.size();
	}

	public Object getItem(int position) {
		return mTrackInfo.get(position);
	}

	/**
	 * The id is just the position, so it is not stable when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only notifies observers; call it after changing the list or any show flag so visible rows
	 * are rebound.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// A recycled row keeps the state of whatever position it showed before, so everything set
		// below must be set again for each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.track_list, null);
			viewHolder = new ViewHolder();
			viewHolder.ivAlbumArt = (ImageView) convertView.findViewById(R.id.track_albumcover);
			viewHolder.ivAlbumInfo = (ImageView) convertView.findViewById(R.id.iv_thumnail_info);
			viewHolder.ivClickAlbumArt = (ImageView) convertView.findViewById(R.id.iv_clicked_albumcover);
			viewHolder.ivRank = (ImageView) convertView.findViewById(R.id.track_rank);
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.track_number);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
			viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.track_line2);
			viewHolder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.track_price);
			viewHolder.ivBasket = (ImageView) convertView.findViewById(R.id.track_cart);
			viewHolder.ivAddToAlbum = (ImageView) convertView.findViewById(R.id.track_add);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		CommonStructure.TrackInfo trackInfo = mTrackInfo.get(position);

		// The first successful cache lookup is stored on the record so later binds skip WebImage;
		// on a miss the placeholder is shown and m_Image stays null, so the next bind tries the
		// cache again.
		if (trackInfo.m_Image == null) {
			Drawable img = WebImage.getInstance().getCachedwebImage(trackInfo.m_AlbumArtUrl);
			if (img != null) {
				trackInfo.m_Image = img;
				viewHolder.ivAlbumArt.setBackgroundDrawable(trackInfo.m_Image);
			} else {
				viewHolder.ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
			}
		} else {
			viewHolder.ivAlbumArt.setBackgroundDrawable(trackInfo.m_Image);
		}
		
		// About Album art Event
		if (mShowAlbumDetail) {
			// The position is stored on the view so the one shared click listener can find the
			// record.
			viewHolder.ivAlbumArt.setTag(position);
			viewHolder.ivAlbumArt.setOnClickListener(mAlbumArtClickListener);
			// Returning false from onTouch leaves the event unconsumed, so the click listener
			// still fires; the handler only toggles the pressed overlay.
			viewHolder.ivAlbumArt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// click
						viewHolder.ivClickAlbumArt.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						// The overlay is hidden once the finger leaves the view. For a width of
						// 100, x = 0 still counts as inside but x = 100 does not.
						if (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()) {
							viewHolder.ivClickAlbumArt.setVisibility(View.GONE);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// release
						viewHolder.ivClickAlbumArt.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					return false;
				}
			});
		}

		// About Rank
		if (mShowTrackRank) {
			// Positions 0, 1 and 2 get a badge image and hide the number text; from position 3 on
			// the badge is hidden and the number shows instead, e.g. position 3 shows the text "4"
			// when track numbers are on.
			showIcon((viewHolder.ivRank), true);
			switch (position) {
			case 0:
				viewHolder.ivRank.setImageResource(R.drawable.musichub_topalbum_art_1);
				showIcon(viewHolder.tvNumber, false);
				break;
			case 1:
				viewHolder.ivRank.setImageResource(R.drawable.musichub_topalbum_art_2);
				showIcon(viewHolder.tvNumber, false);
				break;
			case 2:
				viewHolder.ivRank.setImageResource(R.drawable.musichub_topalbum_art_3);
				showIcon(viewHolder.tvNumber, false);
				break;
			default:
				showIcon((viewHolder.ivRank), false);
				showIcon(viewHolder.tvNumber, true);
				break;
			}
		}

		if (mShowTrackNumber) {
			// Numbers are one-based: position 0 displays "1".
			viewHolder.tvNumber.setText(new Formatter().format("%d", position + 1).toString());
		}

		viewHolder.tvTitle.setText(trackInfo.m_TrackTitle);
		viewHolder.tvSubTitle.setText(trackInfo.m_Artist + " / " + trackInfo.m_AlbumTitle);

		// An empty price shows the NotAvailable string; a null price leaves the text view
		// untouched.
		if (trackInfo.m_Price != null) {
			if (trackInfo.m_Price.equals("")) {
				viewHolder.tvPrice.setText(mContext.getText(R.string.NotAvailable));
			} else {
				viewHolder.tvPrice.setText(trackInfo.m_Price);
			}
		}

		if (mShowPlayEq) {
			// The equalizer image's drawable is used as a frame animation, started or stopped to
			// match the player state.
			final AnimationDrawable aniPlayingEq = (AnimationDrawable) viewHolder.ivPlayingEq.getDrawable();
			// Only the row whose track id the helper reports as playing shows the equalizer; every
			// other row stops its animation and hides the icon.
			if (mMusicPlayHelper.isPlayingTrack(trackInfo.m_TrackID)) {
				showIcon(viewHolder.ivPlayingEq, true);

				int playerState = mMusicPlayHelper.getPlayerState();
				switch (playerState) {
				case MusicPlayHelper.PLAYER_STOP:
				case MusicPlayHelper.PLAYER_PAUSE:
				case MusicPlayHelper.PLAYER_BUFFERING:
					// stop
					if (aniPlayingEq != null && aniPlayingEq.isRunning()) {
						aniPlayingEq.stop();
					}
					break;
				case MusicPlayHelper.PLAYER_PLAY:
				case MusicPlayHelper.PLAYER_RESTART:
					// start
					if (!aniPlayingEq.isRunning()) {
						// The start is posted to the view's message queue, so it runs after this
						// bind returns instead of inside it.
						viewHolder.ivPlayingEq.post(new Runnable() {
							@Override
							public void run() {
								aniPlayingEq.start();
							}
						});
					}
					break;
				}
				// The playing row's title and subtitle are marked selected; the else branch clears
				// the flag so a recycled row does not keep it.
				viewHolder.tvTitle.setSelected(true);
				viewHolder.tvSubTitle.setSelected(true);
			} else {
				if (aniPlayingEq != null && aniPlayingEq.isRunning()) {
					aniPlayingEq.stop();
				}
				if (viewHolder.ivPlayingEq != null) {
					showIcon(viewHolder.ivPlayingEq, false);
				}
				viewHolder.tvTitle.setSelected(false);
				viewHolder.tvSubTitle.setSelected(false);
			}

		}

		// The cart is disabled when the track is already in the basket or its price is the empty
		// string, and enabled otherwise, including when the price is null.
		if (MusicHub.isBasketCheck(trackInfo.m_AlbumID, trackInfo.m_TrackID, trackInfo.m_TrackTitle, trackInfo.m_AlbumTitle,
				trackInfo.m_Artist)) {
			viewHolder.ivBasket.setEnabled(false);
		} else {
			if (trackInfo.m_Price != null && trackInfo.m_Price.equals("")) {
				viewHolder.ivBasket.setEnabled(false);
			} else {
				viewHolder.ivBasket.setEnabled(true);
			}
		}
		viewHolder.ivBasket.setTag(position);
		viewHolder.ivBasket.setOnClickListener(mAddtoBasketClickListener);

		viewHolder.ivAddToAlbum.setTag(position);
		viewHolder.ivAddToAlbum.setOnClickListener(mAddtoAlbumClickListener);

		// Visibility is applied after the content so every row, recycled or new, ends up matching
		// the current flags.
		showIcon(viewHolder.ivAlbumArt, mShowIcon);
		showIcon(viewHolder.tvTitle, mShowTrackLine1);
		showIcon(viewHolder.tvSubTitle, mShowTrackLine2);
		showIcon(viewHolder.tvPrice, mShowPrice);
		showIcon(viewHolder.ivBasket, mShowCart);
		showIcon(viewHolder.ivAddToAlbum, mShowAdd);
		showIcon(viewHolder.ivAlbumInfo, mShowAlbumInfoIcon);
		return convertView;
	}

	/**
	 * Null views are skipped, so a layout that lacks one of these ids does not throw.
	 */
	private void showIcon(View view, boolean visible) {
		if (null != view)
			view.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Caches the findViewById lookups for one row; it is stored as the row's tag and read back
	 * when the row is recycled.
	 */
	class ViewHolder {
		ImageView ivRank;
		ImageView ivAlbumArt;
		ImageView ivClickAlbumArt;
		TextView tvNumber;
		TextView tvTitle;
		TextView tvSubTitle;
		ImageView ivPlayingEq;
		TextView tvPrice;
		ImageView ivBasket;
		ImageView ivAddToAlbum;
		ImageView ivAlbumInfo;
	}

	private View.OnClickListener mAddtoBasketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Album and track ids are parsed as long, so a non-numeric id throws
			// NumberFormatException here.
			int nPos = Integer.valueOf(v.getTag().toString());
			Bundle bundle = new Bundle();
			bundle.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			bundle.putLong("album_id", Long.parseLong(mTrackInfo.get(nPos).m_AlbumID));
			bundle.putLong("track_id", Long.parseLong(mTrackInfo.get(nPos).m_TrackID));
			// The add request goes out as a broadcast carrying the basket id and both numeric ids;
			// this adapter does not update the cart icon itself, which changes only on the next
			// bind.
			Intent intent = new Intent("com.samsung.music.ACTION_BASKET_ADD");
			intent.putExtras(bundle);
			mContext.sendBroadcast(intent);
		}
	};

	private View.OnClickListener mAddtoAlbumClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The one selected track is wrapped in a single-element parcelable list and handed to
			// the SelectMyAlbum activity along with fixed mode_selection and type_list values.
			int nPos = Integer.valueOf(v.getTag().toString());
			CommonStructure.TrackInfo trackInfo = mTrackInfo.get(nPos);

			ArrayList<DBController.MyPlaylistTrack> myPlaylistTrackList = new ArrayList<DBController.MyPlaylistTrack>();
			myPlaylistTrackList.add(new DBController.MyPlaylistTrack(trackInfo));

			Intent selectMyAlbum = new Intent(mContext, SelectMyAlbum.class);
			selectMyAlbum.putExtra("mode_selection", 1);
			selectMyAlbum.putExtra("type_list", 0);
			selectMyAlbum.putParcelableArrayListExtra("add_to_my_album", myPlaylistTrackList);
			mContext.startActivity(selectMyAlbum);
		}
	};
	
	private View.OnClickListener mAlbumArtClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The bundle carries only the album id; album title, artist and art url are written
			// onto the MusicHub singleton before navigating, and the Featured flag is reset first.
			int nPos = Integer.valueOf(v.getTag().toString());
			Bundle bundle = new Bundle();
			CommonStructure.TrackInfo trackInfo = mTrackInfo.get(nPos);
			Featured.setbFinishedAlbumDetail(false);
			bundle.putString("req_album_id", trackInfo.m_AlbumID);

			MusicHub.getInstance().mAlbumTitle = trackInfo.m_AlbumTitle;
			MusicHub.getInstance().mAlbumId = trackInfo.m_AlbumID;
			MusicHub.getInstance().mArtistTitle = trackInfo.m_Artist;
			MusicHub.getInstance().mArtistId = trackInfo.m_ArtistID;
			MusicHub.getInstance().mAlbumArtUrl = trackInfo.m_AlbumArtUrl;
			// screen 4 is the album detail screen
			NavigationManager.gotoScreen(NavigationManager.SCREEN_ALBUM_DETAIL, bundle);
		}
	};

	/**
	 * Each setter only stores its flag; rows change on their next getView, so follow a change with
	 * refresh().
	 */
	public void setShowIcon(boolean show) {
		mShowIcon = show;

	}

	public boolean getShowIcon() {
		return mShowIcon;

	}

	public void setShowTrackRank(boolean show) {
		mShowTrackRank = show;
	}

	public boolean getShowTrackRank() {
		return mShowTrackRank;
	}

	public void setShowTrackNumber(boolean show) {
		mShowTrackNumber = show;
	}

	public boolean getShowTrackNumber() {
		return mShowTrackNumber;
	}

	public void setShowTrackLine1(boolean show) {
		mShowTrackLine1 = show;
	}

	public boolean getShowTrackLine1() {
		return mShowTrackLine1;
	}

	public void setShowTrackLine2(boolean show) {
		mShowTrackLine2 = show;
	}

	public boolean getShowTrackLine2() {
		return mShowTrackLine2;
	}

	public void setShowSongCount(boolean show) {
		mShowSongCount = show;
	}

	public boolean getShowSongCount() {
		return mShowSongCount;
	}

	public void setShowPlayEq(boolean show) {
		mShowPlayEq = show;
	}

	public boolean getShowPlayEq() {
		return mShowPlayEq;
	}

	public void setShowAlbumDetail(boolean show) {
		mShowAlbumDetail = show;
	}

	public boolean getShowAlbumDetail() {
		return mShowAlbumDetail;
	}

	public void setShowPrice(boolean show) {
		mShowPrice = show;
	}

	public boolean getShowPrice() {
		return mShowPrice;
	}

	public void setShowEdit(boolean show) {
		mShowEdit = show;
	}

	public boolean getShowEdit() {
		return mShowEdit;
	}

	public void setShowAdd(boolean show) {
		mShowAdd = show;
	}

	public boolean getShowAdd() {
		return mShowAdd;
	}

	public void setShowCart(boolean show) {
		mShowCart = show;
	}

	public boolean getShowCart() {
		return mShowCart;
	}

	public void setShowAlbumInfoIcon(boolean show) {
		mShowAlbumInfoIcon = show;
	}

	public boolean getShowAlbumInfoIcon() {
		return mShowAlbumInfoIcon;
	}
}
