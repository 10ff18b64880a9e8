/*
 * Shows MyCollectionListData playlists as rows with name, owner nickname, album cover from the
 * Volley image loader and a play button that edit mode hides. Rows are reused through a ViewHolder
 * tag, and mViewHolder holds the holder of the row currently being bound. Selection uses the
 * inherited mSelectedItemsIds flags, and play taps go to an onClickPlaylistPlayListener that, once
 * set, can be replaced but never cleared.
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
import com.samsung.music.adapter.SoriPlaylistBaseAdapter;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

public class PlaylistAdapter extends SoriPlaylistBaseAdapter {
	/**
	 * Overwritten on every getView call; only meaningful while a row is being bound.
	 */
	private ViewHolder	mViewHolder;
	private LayoutInflater	mInflater;
	private int				mResource;
	
	private onClickPlaylistPlayListener	receivePlaylistEntryListener	= null;
	private boolean				isEditMode					= false;

	public PlaylistAdapter(Context context, int textViewResourceId, ArrayList<MyCollectionListData> playlist) {
		super(context, textViewResourceId, playlist);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = textViewResourceId;
		// Keeps the passed list in the inherited playlistEntrys field.
		playlistEntrys = playlist;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.layoutBackground = (ViewGroup) convertView.findViewById(R.id.layout_playlist_background);
			mViewHolder.ivImage = (NetworkImageView) convertView.findViewById(R.id.iv_playlist_network_img);
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_playlist_title);
			mViewHolder.tvOwner = (TextView) convertView.findViewById(R.id.tv_playlist_subtitle);
			mViewHolder.ivPlayIcon = (ImageView) convertView.findViewById(R.id.iv_playlist_allplay);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mViewHolder != null) {
			final MyCollectionListData data = getItem(position);
			
			// Default colors are restored first because a recycled row may still show the selected
			// look.
			mViewHolder.layoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
			mViewHolder.tvTitle.setTextColor(0xff434343);
			mViewHolder.tvOwner.setTextColor(0xffa7a7a7);
			mViewHolder.tvTitle.setText(data.getPlaylistName());
			// The subtitle shows the owner's nickname, not a song count.
			mViewHolder.tvOwner.setText(data.getNickname());

			if(isEditMode) {
				mViewHolder.ivPlayIcon.setVisibility(View.GONE);
			} else {
				mViewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
			}
			// Checked at tap time; with no listener set the tap does nothing.
			mViewHolder.ivPlayIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (receivePlaylistEntryListener != null) {
						receivePlaylistEntryListener.onReceive(data);
					}
				}
			});
			
			// Selected positions get the list_select background and a title and owner color that
			// replace the defaults set above.
			if (mSelectedItemsIds.size() > 0 && mSelectedItemsIds.size() > 0 && mSelectedItemsIds.get(position)) {
				mViewHolder.layoutBackground.setBackgroundResource(R.drawable.list_select);
				mViewHolder.tvTitle.setTextColor(0xffffffff);
				mViewHolder.tvOwner.setTextColor(0xffffffff);
			}

			// A missing album or a failure building the URL is printed, no image request is sent
			// and the default image is shown.
			try {
				mViewHolder.ivImage.setDefaultImageResId(R.drawable.default_thumbnail_list);
				
				String url = GenerateUrls.getJaketPictureURL(data.getAlbum().gettId(), "120", data.getAlbum().getPicturesExistCheckEntry());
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
		public TextView tvOwner;
		public ImageView ivPlayIcon;
	}
	
	/**
	 * Returns the play listener, or null if none has been set.
	 */
	public onClickPlaylistPlayListener getReceiveAlbumEntryListener() {
		return receivePlaylistEntryListener;
	}

	/**
	 * A null argument is ignored, so the current listener stays in place.
	 */
	public void setOnClickPlayListener(onClickPlaylistPlayListener ll) {
		if (ll != null) {
			receivePlaylistEntryListener = ll;
		}
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		// Takes effect for each row the next time it is bound.
		this.isEditMode = isEditMode;
	}

	/**
	 * Receives the playlist whose play button was tapped.
	 */
	public interface onClickPlaylistPlayListener {
		public void onReceive(MyCollectionListData pos);
	}
}
