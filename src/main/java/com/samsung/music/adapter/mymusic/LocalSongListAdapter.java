/*
 * Binds SongEntry items to rows of a layout supplied by the caller, caching the row's views in a
 * ViewHolder tag. Each bind works out two states: disabled, for a UHQ file on a device that cannot
 * play UHQ or a song MusicPlayManager holds, and selected, from the base adapter's
 * mSelectedItemsIds. Background and text colours follow from these. Album art is read from the
 * media store by the song's MP3 album id, with the default thumbnail when none loads.
 */
package com.samsung.music.adapter.mymusic;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

/**
 * Rows of songs stored on the device: title, artists and the album art from the media store.
 * UHQ songs are dimmed when the device cannot play them, held songs are dimmed, and selected rows
 * are highlighted.
 */
public class LocalSongListAdapter extends SoriSongBaseAdapter {

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	private final Context mContext;
	private final int mResource;
	/**
	 * Whether this device can play UHQ files; when false, every UHQ song is drawn as disabled.
	 */
	private final boolean isUhqAble;

	public LocalSongListAdapter(Context context, int resourceId, ArrayList<SongEntry> objects, boolean isUhqAble) {
		super(context, resourceId, objects);
		mContext = context;
		mResource = resourceId;
		this.isUhqAble = isUhqAble;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag has no holder to reuse, so a fresh row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_device_thumbnail);
			holder.ivNetwork = convertView.findViewById(R.id.iv_network_thumbnail);
			holder.ivAdult = (ImageView) convertView.findViewById(R.id.iv_adaper_adult);
			holder.ivUhq = (ImageView) convertView.findViewById(R.id.iv_adaper_uhq);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_adapter_songname);
			holder.tvArtist = (TextView) convertView.findViewById(R.id.tv_adapter_singername);
			holder.layoutBackground = (ViewGroup) convertView.findViewById(R.id.layout_playsonglist_background);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SongEntry data = getItem(position);
		if (data == null) {
			return convertView;
		}
		holder.tvTitle.setText(data.getName());
		String artists = StringUtils.convertStrArtistNames(data.getArtistEntrys());
		// Drops a trailing " & " separator from the joined names, e.g. "A & B & " becomes "A & B";
		// three characters are cut because the separator is three long.
		holder.tvArtist.setText(artists.endsWith(" & ") ? artists.substring(0, artists.length() - 3) : artists);
		holder.ivAdult.setVisibility(data.isAdult() ? View.VISIBLE : View.GONE);
		holder.ivUhq.setVisibility(data.isUHQFile() ? View.VISIBLE : View.GONE);

		// Every styled property is reset, since rows are recycled between states.
		boolean disabled = (data.isUHQFile() && !isUhqAble) || MusicPlayManager.getInstance().isHoldSong(data);
		// A disabled row is never shown as selected. The size check skips the position lookup when
		// nothing is selected.
		boolean selected = !disabled && mSelectedItemsIds.size() > 0 && mSelectedItemsIds.get(position);
		// Only the UHQ badge is dimmed here; the disabled text colours are applied in the
		// unselected branch below.
		holder.ivUhq.setAlpha(disabled ? 0.4f : 1.0f);
		if (selected) {
			holder.layoutBackground.setBackgroundResource(R.drawable.list_select);
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
			holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
		} else {
			holder.layoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(
					disabled ? R.color.list_item_title_disable : R.color.list_item_title));
			holder.tvArtist.setTextColor(mContext.getResources().getColor(
					disabled ? R.color.list_item_name_disable : R.color.list_item_name));
		}

		// Local songs use only the device image view; the network thumbnail is hidden on every
		// bind.
		holder.ivNetwork.setVisibility(View.GONE);
		holder.ivImage.setVisibility(View.VISIBLE);
		// Clearing first makes the getDrawable check below see only art loaded for this song, not
		// art left by a recycled row.
		holder.ivImage.setImageDrawable(null);
		String albumId = data.getMP3AlbumID();
		// Both checks guard Long.parseLong: an empty or non-numeric album id skips the media-store
		// lookup and falls through to the default thumbnail.
		if (!TextUtils.isEmpty(albumId) && TextUtils.isDigitsOnly(albumId)) {
			holder.ivImage.setImageURI(ContentUris.withAppendedId(ALBUM_ART_URI, Long.parseLong(albumId)));
		}
		// A song without album art (or an unreadable one) shows the default thumbnail.
		if (holder.ivImage.getDrawable() == null) {
			holder.ivImage.setImageResource(R.drawable.default_thumbnail_list);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivImage;
		View ivNetwork;
		ImageView ivAdult;
		ImageView ivUhq;
		TextView tvTitle;
		TextView tvArtist;
		ViewGroup layoutBackground;
	}
}
