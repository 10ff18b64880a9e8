/*
 * Fills a collection widget whose rows each show up to three top tracks, starting at the row's
 * position and wrapping to the start of the list. The factory reads the widget id and a size index
 * from the launching intent, and takes the track list from a static field of
 * MusicHubWidgetProvider in onCreate. In getViewAt it picks the row layout by size index and sizes
 * covers by screen class and orientation. It then fills each shown slot with cover, title, artist
 * and a click fill-in intent. Because rows overlap, one track can appear in several consecutive
 * rows.
 */
package com.samsung.music.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class TopTracksWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Log.d("MH", "TopTracks, onGetViewFactory");
		return new TopTracksRemoteViewsFactory(getApplicationContext(), intent);
	}

	/**
	 * Caches the looked-up drawable on track.m_Image and uses the small placeholder when nothing
	 * is cached. Otherwise it stretches the drawable into a new ARGB_8888 bitmap of width×height
	 * for RemoteViews.
	 */
	private void setImageView(RemoteViews rv, int id, int width, int height,
			TrackInfo track) {
		if (track.m_Image == null) {
			track.m_Image = WebImage.getInstance().getCachedwebImage(
					track.m_AlbumArtUrl);
		}
		if (track.m_Image == null) {
			rv.setImageViewResource(id, R.drawable.musichub_album_art_small);
		} else {
			Bitmap canvasBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(canvasBitmap);
			track.m_Image.setBounds(0, 0, width, height);
			track.m_Image.draw(tempCanvas);

			if (canvasBitmap != null) {
				rv.setImageViewBitmap(id, canvasBitmap);
			}
		}
	}

	/**
	 * A null or empty string leaves the layout's default text.
	 */
	private void setTextView(RemoteViews rv, int id, String str) {
		if (!TextUtils.isEmpty(str)) {
			rv.setTextViewText(id, str);
		}
	}

	class TopTracksRemoteViewsFactory implements
			RemoteViewsService.RemoteViewsFactory {

		private Context mContext;
		private int mAppWidgetId;
		/**
		 * Size index from the launching intent, or 0 when absent. It indexes mLayoutId and decides
		 * whether the third slot is filled.
		 */
		private int mWidgetSize;
		private ArrayList<TrackInfo> topTracks;
		/**
		 * Index 0 selects widget_top_tracks_item and indices 1 to 4 select
		 * widget_top_tracks_item_2, so mWidgetSize must lie in 0–4.
		 */
		private final int[] mLayoutId = { R.layout.widget_top_tracks_item,
				R.layout.widget_top_tracks_item_2,
				R.layout.widget_top_tracks_item_2,
				R.layout.widget_top_tracks_item_2,
				R.layout.widget_top_tracks_item_2 };

		/**
		 * Square cover edge in px: 72 on xlarge screens in either orientation, and elsewhere 44 in
		 * portrait and 30 in landscape.
		 */
		public static final int XLARGE_IMAGE_SIZE = 72;
		public static final int IMAGE_SIZE = 44;
		public static final int XLARGE_IMAGE_L_SIZE = 72;
		public static final int IMAGE_L_SIZE = 30;
		

		public TopTracksRemoteViewsFactory(Context context, Intent intent) {
			Log.d("MH", "TopTracksRemoteViewsFactory");
			mContext = context;
			mAppWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			mWidgetSize = intent.getIntExtra("com.samsung.music.widget.EXTRA_WIDGET_SIZE",
					0);
		}

		/**
		 * Counts tracks, not screens of content: every track starts one row.
		 */
		public int getCount() {
			return topTracks.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public RemoteViews getLoadingView() {
			return null;
		}

		public RemoteViews getViewAt(int position) {
			Log.d("MH", "TopTracks, getViewAt, position : " + position);
			int rowLayout = mLayoutId[mWidgetSize];
			RemoteViews rv = new RemoteViews(mContext.getPackageName(),
					rowLayout);
			

			int imageSize;
			// 31 is the screen configuration of xlarge devices
			if (Utils.getDeviceScreenConfiguration(mContext) == 31) {
				imageSize = Utils.isLandscape(mContext) ? XLARGE_IMAGE_L_SIZE : XLARGE_IMAGE_SIZE;
			} else {
				imageSize = Utils.isLandscape(mContext) ? IMAGE_L_SIZE : IMAGE_SIZE;
			}

			// first
			if (topTracks.size() > position) {
				rv.setViewVisibility(R.id.top_tracks_view_1, View.VISIBLE);
				TrackInfo track_1 = topTracks.get(position);
				setImageView(rv, R.id.iv_top_track_cover_1,imageSize, imageSize, track_1);
				setTextView(rv, R.id.tv_top_track_title_1, track_1.m_TrackTitle);
				setTextView(rv, R.id.tv_top_track_artist_1, track_1.m_Artist);

				Bundle extras = new Bundle();
				extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				extras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
				// Item type 1 is used for all three slots. Only EXTRA_ITEM differs, giving each
				// track's own list index.
				extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE",
						1);
				Intent fillInIntent = new Intent();
				fillInIntent.putExtras(extras);
				rv.setOnClickFillInIntent(R.id.top_tracks_item_1, fillInIntent);

				// second
				if (topTracks.size() > 1) {
					rv.setViewVisibility(R.id.top_tracks_view_2, View.VISIBLE);
					// One wrap check suffices because position is below the size. Example: with
					// five tracks, row 4 shows tracks 4, 0 and 1.
					int second_position = position + 1;
					if (second_position == topTracks.size()) {
						second_position = 0;
					}
					TrackInfo track_2 = topTracks.get(second_position);
					setImageView(rv, R.id.iv_top_track_cover_2,imageSize, imageSize, track_2);
					setTextView(rv, R.id.tv_top_track_title_2, track_2.m_TrackTitle);
					setTextView(rv, R.id.tv_top_track_artist_2, track_2.m_Artist);

					extras = new Bundle();
					extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
							mAppWidgetId);
					extras.putInt("com.samsung.music.widget.EXTRA_ITEM", second_position);
					extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE",
							1);
					fillInIntent = new Intent();
					fillInIntent.putExtras(extras);
					rv.setOnClickFillInIntent(R.id.top_tracks_item_2,
							fillInIntent);

					// third, only for widget sizes that have room for it
					if (mWidgetSize >= 1
							&& (Utils.getDeviceScreenConfiguration(mContext) == 31 ? (mWidgetSize != 2 && mWidgetSize != 3)
									: (mWidgetSize != 2))
							&& topTracks.size() > 2) {
						rv.setViewVisibility(R.id.top_tracks_view_3,
								View.VISIBLE);
						// second_position is at most size−1, so a single wrap to 0 keeps this
						// index in range.
						int third_position = second_position + 1;
						if (third_position == topTracks.size()) {
							third_position = 0;
						}
						TrackInfo track_3 = topTracks.get(third_position);
						setImageView(rv, R.id.iv_top_track_cover_3,imageSize, imageSize, track_3);
						setTextView(rv, R.id.tv_top_track_title_3, track_3.m_TrackTitle);
						setTextView(rv, R.id.tv_top_track_artist_3, track_3.m_Artist);

						extras = new Bundle();
						extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
								mAppWidgetId);
						extras.putInt("com.samsung.music.widget.EXTRA_ITEM", third_position);
						extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE",
								1);
						fillInIntent = new Intent();
						fillInIntent.putExtras(extras);
						rv.setOnClickFillInIntent(R.id.top_tracks_item_3,
								fillInIntent);
					}
				}
			}

			return rv;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public boolean hasStableIds() {
			return true;
		}

		public void onCreate() {
			Log.d("MH", "TopTracks, onCreate");
			// Shares the provider's list reference, which getCount and getViewAt read directly.
			// onDataSetChanged reloads nothing, so that field must be set before this runs.
			topTracks = MusicHubWidgetProvider.mTopTracks;
		}

		public void onDataSetChanged() {
		}

		public void onDestroy() {
		}

	}
}
