/*
 * Binds purchased SongEntry items to rows showing title, artist names with an optional expiry
 * text, adult and UHQ badges, and an album cover from the Volley image loader with a local
 * fallback. A row is greyed out when MusicPlayManager reports the song as held, or when it is a
 * UHQ file and the adapter was built with isSupportMqs false. Only rows that are not greyed can
 * show the selected background and scrolling marquee text. Rows are reused through a ViewHolder
 * tag, and a view with no tag is inflated again.
 */
package com.samsung.music.adapter.mymusic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

public class PurchasedSongListAdapter extends SoriSongBaseAdapter {
	private Context mContext;
	private int mResource;
	/**
	 * Set once in the constructor; when false, every UHQ row is drawn disabled whatever its
	 * selection.
	 */
	private boolean isSupportMqs = false;

	public PurchasedSongListAdapter(Context context, int ResourceId, ArrayList<SongEntry> objects, boolean isSupportMqs) {
		super(context, ResourceId, objects);

		mContext = context;
		mResource = ResourceId;
		this.isSupportMqs = isSupportMqs;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled view with no holder tag is inflated again instead of cast, which avoids a
		// null holder below.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mResource, null);

			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_device_thumbnail);
			holder.ivPress = (ImageView) convertView.findViewById(R.id.iv_adapter_album_press);
			holder.ivAdult = (ImageView) convertView.findViewById(R.id.iv_adaper_adult);
			holder.ivNetwork = (NetworkImageView) convertView.findViewById(R.id.iv_network_thumbnail);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_adapter_songname);
			holder.tvArtist = (TextView) convertView.findViewById(R.id.tv_adapter_singername);
			holder.ivUhq = (ImageView) convertView.findViewById(R.id.iv_adaper_uhq);
			holder.layoutBackground = (ViewGroup) convertView.findViewById(R.id.layout_playsonglist_background);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SongEntry data = getItem(position);
		if (data != null) {
			ArrayList<ArtistEntry> artistEntrys = data.getArtistEntrys();
			// All state that greying or selection may have changed on a recycled row is reset
			// here: background, text colors, badge alpha and marquee.
			holder.layoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_title));
			holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_name));

			holder.ivUhq.setAlpha(1.0f);
			
			// A repeat limit of 0 and unselected views stop any marquee left running from a
			// selected binding.
			holder.tvArtist.setMarqueeRepeatLimit(0);
			holder.tvArtist.setSelected(false);
			holder.tvTitle.setMarqueeRepeatLimit(0);
			holder.tvTitle.setSelected(false);
			
			holder.tvTitle.setText(data.getName());
			
			String artistName = StringUtils.changeChar(StringUtils.convertStrArtistNames(artistEntrys), "&", "");
			if(data.isAdult()) {
				holder.ivAdult.setVisibility(View.VISIBLE);
			} else {
				holder.ivAdult.setVisibility(View.GONE);
			}
			
			// The expiry must be a decimal number when present; Long.parseLong throws
			// NumberFormatException otherwise, and nothing here catches it.
			if(!TextUtils.isEmpty(data.getExpireDate())) {
				Long timestamp = Long.parseLong(data.getExpireDate());
				String expireDate = "";
				// expiry at or beyond this timestamp is shown as unlimited
				if(timestamp >= 2145000000L) {
					expireDate = mContext.getString(R.string.mymusic_unlimited) + " " + mContext.getString(R.string.mymusic_purchased_time_format_end);
				} else {
					// Otherwise the timestamp is formatted with the mymusic_purchased_time_format
					// pattern and the end text is appended, giving a line such as "<artists> |
					// <formatted date> <end text>".
					expireDate = String.format("%s %s", Utils.convertToTimestamp(timestamp, mContext.getString(R.string.mymusic_purchased_time_format)), mContext.getString(R.string.mymusic_purchased_time_format_end));
				}
				
				holder.tvArtist.setText(artistName + " | " + expireDate);
			} else {
				holder.tvArtist.setText(artistName);
			}

			// Non-UHQ files hide the badge; a held song is greyed out, otherwise the selection may
			// apply.
			if (!data.isUHQFile()) {
				holder.ivUhq.setVisibility(View.GONE);
				if (MusicPlayManager.getInstance().isHoldSong(data)) {
					holder.ivUhq.setAlpha(0.4f);
					holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_title_disable));
					holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_name_disable));
				} else {
					if (mSelectedItemsIds.size() > 0 && mSelectedItemsIds.get(position)) {
						holder.layoutBackground.setBackgroundResource(R.drawable.list_select);
						holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
						holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
						
						holder.tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						// A limit of -1 repeats the marquee indefinitely, and setSelected(true) is
						// what lets a TextView's marquee run.
						holder.tvTitle.setMarqueeRepeatLimit(-1);
						holder.tvTitle.setSelected(true);
						
						holder.tvArtist.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						holder.tvArtist.setMarqueeRepeatLimit(-1);
						holder.tvArtist.setSelected(true);
					}
				}
			} else {
				holder.ivUhq.setVisibility(View.VISIBLE);
				// With MQS support a UHQ row follows the same held and selection rules as a
				// non-UHQ row.
				if (isSupportMqs) {
					if (MusicPlayManager.getInstance().isHoldSong(data)) {
						holder.ivUhq.setAlpha(0.4f);
						holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_title_disable));
						holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_name_disable));
					} else {
						if (mSelectedItemsIds.size() > 0 && mSelectedItemsIds.get(position)) {
							holder.layoutBackground.setBackgroundResource(R.drawable.list_select);
							holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
							holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
							
							holder.tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							holder.tvTitle.setMarqueeRepeatLimit(-1);
							holder.tvTitle.setSelected(true);
							
							holder.tvArtist.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							holder.tvArtist.setMarqueeRepeatLimit(-1);
							holder.tvArtist.setSelected(true);
						}
					}
				} else {
					// Without MQS support a UHQ row is always drawn disabled and its selection is
					// not shown.
					holder.ivUhq.setAlpha(0.4f);
					holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_title_disable));
					holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_name_disable));
				}
			}

			// The network view is shown before the URL is built; on any exception the local image
			// view is made visible with the default thumbnail instead.
			try {
				holder.ivNetwork.setVisibility(View.VISIBLE);
				holder.ivNetwork.setDefaultImageResId(R.drawable.default_thumbnail_list);
				holder.ivImage.setVisibility(View.GONE);
				
				String url = GenerateUrls.getJaketPictureURL(data.getAlbumEntry().gettId(), "120", data.getAlbumEntry().getPicturesExistCheckEntry());
				holder.ivNetwork.setImageUrl(url, VolleyInstance.getImageLoader());
			} catch (Exception e) {
				holder.ivImage.setVisibility(View.VISIBLE);
				holder.ivImage.setImageResource(R.drawable.default_thumbnail_list);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView ivImage;
		public ImageView ivPress;
		public ImageView ivAdult;
		public ImageView ivUhq;
		public ViewGroup layoutBackground;
		public NetworkImageView ivNetwork;
		public TextView tvTitle;
		public TextView tvArtist;
	}
	
	public interface onCheckSupportUhqListener {
		public void onCheck(boolean isUhq, boolean isMqs);
	}
}
