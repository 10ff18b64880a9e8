/*
 * Binds a list of AlbumInfo entries to rows inflated from the track_list layout, reusing rows
 * through a ViewHolder kept in each row's tag. The constructor sets every display flag to false,
 * so callers enable the parts they want, and getView reads the flags each time a row is bound.
 * Album art comes from the drawable cached on the item, else from WebImage's cache, which is then
 * stored on the item, else a placeholder image. Song counts are parsed from the item's string
 * field and formatted with singular or plural text.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.CommonStructure;
import com.samsung.music.R;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.Formatter;

/**
 * The adapter of an album list.
 */
public class AlbumAdapter extends BaseAdapter {

	private Context mContext;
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

	/**
	 * Replaced by the caller's list in the constructor; the adapter reads that same list, so
	 * changes to it show after refresh.
	 */
	private ArrayList<CommonStructure.AlbumInfo> mAlbumInfo = new ArrayList<CommonStructure.AlbumInfo>();
	private LayoutInflater mInflater;

	class ViewHolder {
		ImageView ivRank;
		ImageView ivAlbumArt;
		ImageView ivAlbumInfo;
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvNumber;	
		TextView tvCount;
	}

	public AlbumAdapter(Context context, ArrayList<CommonStructure.AlbumInfo> albumInfo) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAlbumInfo = albumInfo;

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
	}

	public int getCount() {
		return mAlbumInfo.size();
	}

	public Object getItem(int position) {
		return mAlbumInfo.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View trackRow = convertView;
		ViewHolder holder;

		// A new row is inflated only when none is recycled; its child views are looked up once and
		// kept in the holder.
		if (convertView == null) {
			trackRow = mInflater.inflate(R.layout.track_list, null);
			holder = new ViewHolder();
			holder.ivAlbumArt = (ImageView) trackRow.findViewById(R.id.track_albumcover);
			holder.ivAlbumInfo = (ImageView) trackRow.findViewById(R.id.iv_thumnail_info);
			holder.ivRank = (ImageView) trackRow.findViewById(R.id.track_rank);
			holder.tvNumber = (TextView) trackRow.findViewById(R.id.track_number);
			holder.tvTitle = (TextView) trackRow.findViewById(R.id.track_line1);
			holder.tvSubTitle = (TextView) trackRow.findViewById(R.id.track_line2);
			holder.tvCount = (TextView) trackRow.findViewById(R.id.track_count);
			trackRow.setTag(holder);
		} else {
			holder = (ViewHolder) trackRow.getTag();
		}
		// position is an index into mAlbumInfo and must be below getCount.
		CommonStructure.AlbumInfo item = mAlbumInfo.get(position);

		Drawable webImage;
		// Set Album Image
		if (item.m_Image == null) {
			webImage = WebImage.getInstance().getCachedwebImage(item.m_AlbumArtUrl);

			if (webImage != null) {
				item.m_Image = webImage;
				holder.ivAlbumArt.setBackgroundDrawable(item.m_Image);								
			} else {
				// The placeholder is not stored, so the next bind tries the cache again, which
				// lets a downloaded image appear after refresh.
				holder.ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);				
			}

		} else {
			holder.ivAlbumArt.setBackgroundDrawable(item.m_Image);
		}

		if (mShowAlbumDetail) {
			holder.ivAlbumInfo.setVisibility(View.VISIBLE);
		}

		// Show rank icon instead of track number for the first three items
		if (mShowTrackRank) {
			showIcon(holder.ivRank, true);
			// Positions 0 to 2 get the three rank images and hide the number; others hide the rank
			// and show the number, and setting both views each time suits recycled rows.
			switch (position) {
			case 0:
				holder.ivRank.setImageResource(R.drawable.musichub_topalbum_art_1);
				showIcon(holder.tvNumber, false);
				break;
			case 1:
				holder.ivRank.setImageResource(R.drawable.musichub_topalbum_art_2);
				showIcon(holder.tvNumber, false);
				break;
			case 2:
				holder.ivRank.setImageResource(R.drawable.musichub_topalbum_art_3);
				showIcon(holder.tvNumber, false);
				break;
			default:
				showIcon(holder.ivRank, false);
				showIcon(holder.tvNumber, true);
				break;
			}
		}

		if (mShowTrackNumber) {
			// Numbers start at 1, so position 0 shows "1".
			holder.tvNumber.setText(new Formatter().format("%d",position+1).toString());
		}

		holder.tvTitle.setText(item.m_AlbumTitle);		
		holder.tvSubTitle.setText(item.m_Artist);
		// Set Song count
		if (item.m_Song != null) {
			// m_Song must be a whole number; only values above 1 use the plural text, so "1" and
			// "0" both use the singular.
			if (Integer.parseInt(item.m_Song)>1)
				holder.tvCount.setText(
						String.format(mContext.getString(R.string.songs), 
								Integer.parseInt(item.m_Song)));			
			else holder.tvCount.setText(
					String.format(mContext.getString(R.string.song), 
							Integer.parseInt(item.m_Song)));
		} else {
			// Song count not known yet
			holder.tvCount.setText(R.string.song_count_ready);
		}

		// Visibility is applied last, from the flags, on each bind.
		showIcon(holder.ivAlbumArt, mShowIcon);
		showIcon(holder.ivAlbumInfo, mShowIcon);
		showIcon(holder.tvTitle, mShowTrackLine1);
		showIcon(holder.tvSubTitle, mShowTrackLine2);
		showIcon(holder.tvCount, mShowSongCount);

		return trackRow;
	}

	private void showIcon(View v, boolean showIcon) {
		// A view missing from the layout comes back null from findViewById and is skipped.
		if (v != null)
			v.setVisibility(showIcon ? View.VISIBLE : View.GONE);
	}

	/**
	 * Flags take effect on the next bind, so call refresh after changing one.
	 */
	public void setShowIcon(boolean showIcon) {
		mShowIcon = showIcon;
	}

	public boolean getShowIcon() {
		return mShowIcon;
	}

	public void setShowTrackRank(boolean showTrackRank) {
		mShowTrackRank = showTrackRank;
	}

	public boolean getShowTrackRank() {
		return mShowTrackRank;
	}

	public void setShowTrackNumber(boolean showTrackNumber) {
		mShowTrackNumber = showTrackNumber;
	}

	public boolean getShowTrackNumber() {
		return mShowTrackNumber;
	}

	public void setShowTrackLine1(boolean showTrackLine1) {
		mShowTrackLine1 = showTrackLine1;
	}

	public boolean getShowTrackLine1() {
		return mShowTrackLine1;
	}

	public void setShowTrackLine2(boolean showTrackLine2) {
		mShowTrackLine2 = showTrackLine2;
	}

	public boolean getShowTrackLine2() {
		return mShowTrackLine2;
	}

	public void setShowSongCount(boolean showSongCount) {
		mShowSongCount = showSongCount;
	}

	public boolean getShowSongCount() {
		return mShowSongCount;
	}


	public void setShowPlayEq(boolean showPlayEq) {
		mShowPlayEq = showPlayEq;
	}

	public boolean getShowPlayEq() {
		return mShowPlayEq;
	}

	public void setShowAlbumDetail(boolean showAlbumDetail) {
		mShowAlbumDetail = showAlbumDetail;
	}

	public boolean getShowAlbumDetail() {
		return mShowAlbumDetail;
	}

	public void setShowPrice(boolean showPrice) {
		mShowPrice = showPrice;
	}

	public boolean getShowPrice() {
		return mShowPrice;
	}

	public void setShowEdit(boolean showEdit) {
		mShowEdit = showEdit;
	}

	public boolean getShowEdit() {
		return mShowEdit;
	}

	public void setShowAdd(boolean showAdd) {
		mShowAdd = showAdd;
	}

	public boolean getShowAdd() {
		return mShowAdd;
	}

	public void setShowCart(boolean showCart) {
		mShowCart = showCart;
	}

	public boolean getShowCart() {
		return mShowCart;
	}

}
