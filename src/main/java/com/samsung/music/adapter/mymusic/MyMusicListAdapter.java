/*
 * Binds MyCollectionListData items to list rows, picking for each item type either a built-in icon
 * for the favorite, recently played and most played entries, or an album cover loaded through the
 * Volley image loader for any other playlist. getView reuses inflated rows through a ViewHolder
 * kept as the row's tag. Each type branch sets the visibility of all four image and subtitle
 * views, so a recycled row never keeps the layout of its previous type. Taps on the all-play
 * button go to the listener passed to setReceivePositionListener.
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
import com.samsung.music.fragment.mymusic.MyMusicBaseFragment;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

public class MyMusicListAdapter extends SoriPlaylistBaseAdapter {
	private Context mContext;
	private int mResource;
	/**
	 * Receives the item whose all-play button was tapped; null until setReceivePositionListener is
	 * called, and the click handler calls it without a null check, so it has to be set before rows
	 * can be tapped.
	 */
	private MyMusicBaseFragment.receiveObject<MyCollectionListData>	receivePos		= null;

	public MyMusicListAdapter(Context context, int textViewResourceId, ArrayList<MyCollectionListData> playlist) {
		super(context, textViewResourceId, playlist);
		mContext = context;
		mResource = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Built on every call and only used for a new row; a recycled row swaps it for the holder
		// stored in its tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the root's layout_ attributes are not applied against
			// the list.
			convertView = inflater.inflate(mResource, null);

			holder.ivImageDefaultIcons = (ImageView) convertView.findViewById(R.id.iv_playlist_default_icon);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_playlist_cover);
			holder.ivNetworkImage = (NetworkImageView) convertView.findViewById(R.id.iv_playlist_network_img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_playlist_title);
			holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_playlist_subtitle);
			holder.ivAllPlay = (ImageView) convertView.findViewById(R.id.iv_playlist_allplay);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null item leaves the row exactly as its previous binding left it.
		final MyCollectionListData data = getItem(position);
		if (data != null) {
			// A new listener is attached on each bind so a recycled row reports its current item,
			// not the one it showed before.
			holder.ivAllPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					receivePos.onReceive(data);
				}
			});
			// Shown here for every type so that only the FAVORITE branch has to hide it.
			holder.ivAllPlay.setVisibility(View.VISIBLE);
			
			
			if (data.getItemType() == MyCollectionListData.ItemType.FAVORITE) {
				holder.ivImageDefaultIcons.setVisibility(View.VISIBLE);
				holder.ivNetworkImage.setVisibility(View.GONE);
				holder.tvSubTitle.setVisibility(View.GONE);
				holder.ivCover.setVisibility(View.GONE);
				holder.tvTitle.setText(data.getPlaylistName());
				
				holder.ivAllPlay.setVisibility(View.GONE);
				holder.ivImageDefaultIcons.setImageResource(R.drawable.mymusic_icon_favorite);
			} else if (data.getItemType() == MyCollectionListData.ItemType.RECENTLY) {
				holder.ivImageDefaultIcons.setVisibility(View.VISIBLE);
				holder.ivNetworkImage.setVisibility(View.GONE);
				holder.tvSubTitle.setVisibility(View.VISIBLE);
				holder.ivCover.setVisibility(View.GONE);
				holder.ivImageDefaultIcons.setImageResource(R.drawable.mymusic_icon_recently_played);
				holder.tvTitle.setText(data.getPlaylistName());
				// The count is turned into a string before formatting, e.g. a total of 12 becomes
				// "12" and is inserted into the mymusic_song_count text.
				holder.tvSubTitle.setText(String.format(mContext.getString(R.string.mymusic_song_count), data.getTotalCount() + ""));
			} else if (data.getItemType() == MyCollectionListData.ItemType.MOSTLY) {
				holder.ivImageDefaultIcons.setVisibility(View.VISIBLE);
				holder.ivNetworkImage.setVisibility(View.GONE);
				holder.tvSubTitle.setVisibility(View.VISIBLE);
				holder.ivCover.setVisibility(View.GONE);
				holder.ivImageDefaultIcons.setImageResource(R.drawable.mymusic_icon_most_played);
				holder.tvTitle.setText(data.getPlaylistName());
				holder.tvSubTitle.setText(String.format(mContext.getString(R.string.mymusic_song_count), data.getTotalCount() + ""));
			} else {
				holder.ivImageDefaultIcons.setVisibility(View.GONE);
				holder.ivNetworkImage.setVisibility(View.VISIBLE);
				holder.tvSubTitle.setVisibility(View.VISIBLE);
				holder.ivCover.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(data.getPlaylistName());
				holder.tvSubTitle.setText(String.format(mContext.getString(R.string.mymusic_song_count), data.getTotalCount() + ""));

				try {
					holder.ivNetworkImage.setDefaultImageResId(R.drawable.default_thumbnail_list);

					String url = GenerateUrls.getJaketPictureURL(data.getAlbum().gettId(), "120", data.getAlbum().getPicturesExistCheckEntry());
					
					holder.ivNetworkImage.setImageUrl(url, VolleyInstance.getImageLoader());
				} catch (Exception e) {
					e.printStackTrace();
					holder.ivNetworkImage.setImageUrl(null, VolleyInstance.getImageLoader());
				}
			}
		}

		return convertView;
	}
	
	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setReceivePositionListener(MyMusicBaseFragment.receiveObject<MyCollectionListData> pos) {
		receivePos = pos;
	}

	private class ViewHolder {
		public ImageView ivImageDefaultIcons;
		public ImageView ivCover;
		public NetworkImageView ivNetworkImage;
		public ImageView ivAllPlay;
		public TextView tvTitle;
		public TextView tvSubTitle;
	}
}
