/*
 * Fills a collection widget with one cell per top album, taking the album list from a static field
 * of MusicHubWidgetProvider when the factory is created. Each cell gets a scaled cover bitmap,
 * title and artist text, and a click fill-in intent carrying the widget id and the album's
 * position. Cover drawables are cached on the AlbumInfo objects themselves, so they last as long
 * as that shared list does.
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
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class TopAlbumsWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Log.d("MH", "TopAlbums, onGetViewFactory");
		return new TopAlbumsRemoteViewsFactory(getApplicationContext(), intent);
	}

	/**
	 * Caches the web image lookup on keyArt.m_Image and falls back to the large placeholder when
	 * nothing is cached. Otherwise it stretches the drawable into a fresh ARGB_8888 bitmap of
	 * width×height, because RemoteViews carries bitmaps or resources, not drawables.
	 */
	private void setImageView(RemoteViews rv, int id, int width, int height, AlbumInfo keyArt) {
		if (keyArt.m_Image == null) {
			keyArt.m_Image = WebImage.getInstance().getCachedwebImage(keyArt.m_AlbumArtUrl);
		}
		if (keyArt.m_Image == null) {
			rv.setImageViewResource(id, R.drawable.musichub_album_art_large);
		} else {
			Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(canvasBitmap);
			keyArt.m_Image.setBounds(0, 0, width, height);
			keyArt.m_Image.draw(tempCanvas);

			if (canvasBitmap != null) {
				rv.setImageViewBitmap(id, canvasBitmap);
			}
		}
	}

	/**
	 * A null or empty title or artist leaves the layout's own text in place.
	 */
	private void setTextView(RemoteViews rv, int id, String str) {
		if (!TextUtils.isEmpty(str)) {
			rv.setTextViewText(id, str);
		}
	}

	class TopAlbumsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

		private Context mContext;
		private int mAppWidgetId;
		private int mWidgetSize;
		private ArrayList<AlbumInfo> topAlbums;

		public static final int XLARGE_IMAGE_W = 100;
		public static final int XLARGE_IMAGE_H = 100;
		public static final int XLARGE_IMAGE_LW = 100;
		public static final int XLARGE_IMAGE_LH = 100;

		public static final int IMAGE_W = 132;
		public static final int IMAGE_H = 131;
		public static final int IMAGE_LW = 103;
		public static final int IMAGE_LH = 102;

		public TopAlbumsRemoteViewsFactory(Context context, Intent intent) {
			Log.d("MH", "TopAlbumsRemoteViewsFactory");
			mContext = context;
			// Set to INVALID_APPWIDGET_ID when the launching intent lacks the id. The value is
			// echoed into each cell's click intent.
			mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			mWidgetSize = intent.getIntExtra("com.samsung.music.widget.EXTRA_WIDGET_SIZE",
					0);
		}

		/**
		 * Reads the list reference taken in onCreate, so the provider's static field must be
		 * non-null by then.
		 */
		public int getCount() {
			return topAlbums.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public RemoteViews getLoadingView() {
			return null;
		}

		public RemoteViews getViewAt(int position) {
			Log.d("MH", "TopAlbums, getViewAt, position : " + position);
			int rowLayout = R.layout.widget_top_albums_item_1;
			RemoteViews rv = new RemoteViews(mContext.getPackageName(), rowLayout);
			int imageWidthSize;
			int imageHeightSize;
			// Positions at or past the list size get the bare layout with no content and no click
			// target.
			if(topAlbums.size() > position){
				// 31 is the screen configuration of xlarge devices
				if (Utils.getDeviceScreenConfiguration(mContext) == 31) {
					// Example: a non-xlarge screen renders covers at 103×102 px in landscape and
					// 132×131 px in portrait. Xlarge screens use 100×100 px in either orientation.
					imageWidthSize = Utils.isLandscape(mContext) ? XLARGE_IMAGE_LW : XLARGE_IMAGE_W;
					imageHeightSize = Utils.isLandscape(mContext) ? XLARGE_IMAGE_LH : XLARGE_IMAGE_H;
				} else {
					imageWidthSize = Utils.isLandscape(mContext) ? IMAGE_LW : IMAGE_W;
					imageHeightSize = Utils.isLandscape(mContext) ? IMAGE_LH : IMAGE_H;
				}
				try{
					AlbumInfo keyArt = topAlbums.get(position);

					setImageView(rv, R.id.iv_top_albums_cover, imageWidthSize, imageHeightSize, keyArt);
					setTextView(rv, R.id.tv_top_albums_title, keyArt.m_AlbumTitle);
					setTextView(rv, R.id.tv_top_albums_artist, keyArt.m_Artist);
				}catch(Exception ne){
					return rv;
				}

				Bundle extras = new Bundle();
				extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				extras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
				// Item type 0 is put in every album cell's click intent.
				extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE", 0);
				Intent fillInIntent = new Intent();
				fillInIntent.putExtras(extras);
				rv.setOnClickFillInIntent(R.id.top_albums_item, fillInIntent);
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
			Log.d("MH", "TopAlbums, onCreate");
			// Shares the provider's list reference instead of building its own. Since
			// onDataSetChanged reloads nothing, cells always read this list.
			topAlbums = MusicHubWidgetProvider.mTopAlbums;
		}

		public void onDataSetChanged() {
		}

		public void onDestroy() {
		}

	}
}
