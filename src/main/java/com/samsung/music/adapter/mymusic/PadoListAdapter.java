/*
 * Shows SongEntry items as rows with a title built from the pado_title_append text, an album cover
 * from the Volley image loader, and a play button that edit mode hides. Rows are reused through a
 * ViewHolder tag, and the holder of the row being bound is kept in the mViewHolder field for the
 * length of one getView call. The selected look comes from the inherited mSelectedItemsIds flags,
 * and play taps go to an optional onClickPadoPlayListener.
 */
package com.samsung.music.adapter.mymusic;

import android.content.Context;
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
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

public class PadoListAdapter extends SoriSongBaseAdapter {
	private LayoutInflater	mInflater;
	private int				mResource;

	/**
	 * Holder of the row being bound; overwritten on every getView call, so it is not valid between
	 * calls.
	 */
	private ViewHolder		mViewHolder;

	/**
	 * Only read in getView, so a change shows up when rows are next bound.
	 */
	private boolean			isEditMode					= false;
	private onClickPadoPlayListener onClickPlayListener = null;

	public PadoListAdapter(Context context, int textViewResourceId, ArrayList<SongEntry> padoSongs) {
		super(context, textViewResourceId, padoSongs);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = textViewResourceId;
		// Keeps the passed list in the inherited songEntrys field.
		songEntrys = padoSongs;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.layoutBackground = (ViewGroup) convertView.findViewById(R.id.layout_albumlist_background);
			mViewHolder.ivImage = (NetworkImageView) convertView.findViewById(R.id.iv_albumlist_img);
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_albumlist_title);
			mViewHolder.tvArtist = (TextView) convertView.findViewById(R.id.tv_albumlist_artist);
			mViewHolder.ivPlayIcon = (ImageView) convertView.findViewById(R.id.iv_albumlist_play);
			mViewHolder.ivPress = (ImageView) convertView.findViewById(R.id.iv_adapter_album_press);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mViewHolder != null) {
			final SongEntry data = getItem(position);
			
			// Colors are reset on every bind because a recycled row may still carry the selected
			// look; the selection check below overrides them.
			mViewHolder.layoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
			mViewHolder.tvTitle.setTextColor(0xff434343);
			mViewHolder.tvArtist.setTextColor(0xffa7a7a7);
			// The artist line stays hidden, but its text is still filled from the first artist, so
			// each song needs at least one artist entry or get(0) throws.
			mViewHolder.tvArtist.setVisibility(View.GONE);
			mViewHolder.tvTitle.setText(String.format(mContext.getString(R.string.pado_title_append), data.getName()));
			mViewHolder.tvArtist.setText(data.getArtistEntrys().get(0).getName());

			if(isEditMode) {
				mViewHolder.ivPlayIcon.setVisibility(View.GONE);
			} else {
				mViewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
			}
			// The listener is looked up at tap time, so one set after binding still receives taps,
			// and taps are dropped while it is null.
			mViewHolder.ivPlayIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickPlayListener != null) {
						onClickPlayListener.onReceive(data);
					}
				}
			});
			
			// A row is highlighted only when its position is flagged true in the inherited
			// selection map.
			if (mSelectedItemsIds.size() > 0 && mSelectedItemsIds.size() > 0 && mSelectedItemsIds.get(position)) {
				mViewHolder.layoutBackground.setBackgroundResource(R.drawable.list_select);
				mViewHolder.tvTitle.setTextColor(0xffffffff);
				mViewHolder.tvArtist.setTextColor(0xffffffff);
			}
			
			// On any failure the stack trace is printed and a null URL leaves the default
			// thumbnail in place.
			try {
				mViewHolder.ivImage.setDefaultImageResId(R.drawable.default_thumbnail_list);
				
				String url = GenerateUrls.getJaketPictureURL(data.getAlbumEntry().gettId(), "120", data.getAlbumEntry().getPicturesExistCheckEntry());
				mViewHolder.ivImage.setImageUrl(url, VolleyInstance.getImageLoader());
			} catch (Exception e) {
				e.printStackTrace();
				mViewHolder.ivImage.setImageUrl(null, VolleyInstance.getImageLoader());
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public ViewGroup layoutBackground;
		public NetworkImageView ivImage;
		public TextView tvTitle;
		public TextView tvArtist;
		public ImageView ivPlayIcon;
		public ImageView ivPress;
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Only stores the flag; visible rows change once the list rebinds them.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
	public void setOnClickPlayListener(onClickPadoPlayListener onClickPlayListener) {
		this.onClickPlayListener = onClickPlayListener;
	}

	/**
	 * Receives the song whose play button was tapped.
	 */
	public interface onClickPadoPlayListener {
		public void onReceive(SongEntry pos);
	}
}
