/*
 * Binds album entries to grid cells, each showing cached album art or a placeholder, plus title
 * and artist. For every type except SIMILAR_ALBUMS, a click opens the album detail screen for that
 * album. All cells share one touch listener, which finds each cell's art through the view tag set
 * in getView and uses a single drag flag across all of them.
 */
package com.samsung.music.screen.common;

import android.content.Context;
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
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.screen.featured.Featured;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class MusicHubGridAdpater extends BaseAdapter {

	/**
	 * Grid types chosen at construction; they pick the cell layout and whether clicks navigate.
	 */
	public static final int NEW_RELESES_ALBUMS = 0;
	public static final int FEATURED_ALBUMS = 1;
	public static final int SIMILAR_ALBUMS = 2;

	private Context mContext;
	private int mType;
	private ArrayList<CommonStructure.AlbumInfo> mItems;
	/**
	 * Cleared on touch down and set when a move leaves the cell; while it is set, touch up leaves
	 * the pressed look alone because the move already cleared it.
	 */
	private boolean bDragOver = false;

	public MusicHubGridAdpater(Context context, int type, ArrayList<CommonStructure.AlbumInfo> albumInfo) {
		mContext = context;
		mType = type;
		mItems = albumInfo;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView ivAlbumArt = null;
		View v = convertView;
		// Only new cells are inflated; SIMILAR_ALBUMS uses the smaller item layout and every other
		// type uses the grid layout.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (mType) {
			case FEATURED_ALBUMS:
				v = li.inflate(R.layout.album_grid_item, null);
				break;
			case SIMILAR_ALBUMS:
				v = li.inflate(R.layout.album_item, null);
				break;
			default:
				v = li.inflate(R.layout.album_grid_item, null);
				break;
			}
		}

		ivAlbumArt = (ImageView) v.findViewById(R.id.iv_album_art);
		if (mItems.get(position).m_AlbumArtUrl != null) {
			// Only already-cached art is used here; a missing URL or a cache miss shows the
			// placeholder.
			Drawable d = WebImage.getInstance().getCachedwebImage(mItems.get(position).m_AlbumArtUrl);

			if (d != null) {
				ivAlbumArt.setBackgroundDrawable(d);
			} else
				ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
		} else {
			ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
		}

		// Storing the art view in the tag lets the shared touch listener reach it from whichever
		// cell was touched.
		v.setTag(ivAlbumArt);
		v.setOnTouchListener(onTouchListenerGridAlbumArt);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (mType) {
				case SIMILAR_ALBUMS:
					break;
				default:
					Bundle b = new Bundle();
					// Clears Featured's finished flag, then passes the album id under req_album_id
					// to the detail screen.
					Featured.setbFinishedAlbumDetail(false);
					b.putString("req_album_id", mItems.get(position).m_AlbumID);
					NavigationManager.gotoScreen(NavigationManager.SCREEN_ALBUM_DETAIL, b);
					break;
				}
			}
		});

		TextView tvAlbumName = (TextView) v.findViewById(R.id.tv_album);
		tvAlbumName.setText(mItems.get(position).m_AlbumTitle);
		TextView tvArtilstName = (TextView) v.findViewById(R.id.tv_artist);
		tvArtilstName.setText(mItems.get(position).m_Artist);

		return v;
	}

	private View.OnTouchListener onTouchListenerGridAlbumArt = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView ivAlbumArt = (ImageView) v.getTag();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				bDragOver = false;
				ivAlbumArt.setPressed(true);
				break;

			case MotionEvent.ACTION_UP:
				if (!bDragOver) {
					ivAlbumArt.setPressed(false);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				// A point past the view counts as outside. For a width of 100, x = 0 keeps the
				// pressed look and x = 100 ends it.
				if (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()) {
					bDragOver = true;
					ivAlbumArt.setPressed(false);
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_CANCEL:
				ivAlbumArt.setPressed(false);
				break;

			default:

				break;
			}
			// Returning false leaves the event unconsumed, so the cell's click listener still
			// runs.
			return false;
		}
	};

}
