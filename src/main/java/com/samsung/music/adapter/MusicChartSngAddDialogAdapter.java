/*
 * Builds the rows of a playlist picker from MyCollectionListData: each row shows the playlist
 * name, its total song count and a cover image loaded by Volley's shared image loader. The list is
 * held by reference, never copied.
 */
package com.samsung.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

/**
 * Playlists offered by the "add songs to a playlist" dialog: cover, name and song count. The list
 * is the dialog's own, so a playlist it creates shows up after notifyDataSetChanged.
 */
public class MusicChartSngAddDialogAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<MyCollectionListData> mList;

	public MusicChartSngAddDialogAdapter(Context context, ArrayList<MyCollectionListData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getView still read the list directly.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_playlist, parent, false);
			// The play-all button is hidden once, when the row is inflated; reused rows come from
			// this same branch, so they already have it hidden.
			convertView.findViewById(R.id.iv_playlist_allplay).setVisibility(View.GONE);
		}
		MyCollectionListData data = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.tv_playlist_title);
		TextView count = (TextView) convertView.findViewById(R.id.tv_playlist_subtitle);
		title.setText(data.getPlaylistName());
		count.setText(String.valueOf(data.getTotalCount()));

		NetworkImageView cover = (NetworkImageView) convertView.findViewById(R.id.iv_playlist_network_img);
		// The default image is set on every bind, so it shows while a cover loads and when no
		// cover URL is given.
		cover.setDefaultImageResId(R.drawable.default_thumbnail_list);
		if (data.getAlbum() != null && data.getAlbum().gettId() != null) {
			// The cover URL is built from the album's id at size "120", plus the album's flag for
			// whether pictures exist.
			cover.setImageUrl(GenerateUrls.getJaketPictureURL(data.getAlbum().gettId(), "120",
					data.getAlbum().getPicturesExistCheckEntry()), VolleyInstance.getImageLoader());
		} else {
			// A null URL clears any cover from the playlist this recycled row showed before,
			// leaving the default thumbnail.
			cover.setImageUrl(null, VolleyInstance.getImageLoader());
		}
		return convertView;
	}
}
