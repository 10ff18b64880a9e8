/*
 * Builds a home-screen collection widget with one row per track in the player's current track
 * list. The service hands each widget request a factory. In onCreate the factory fetches the
 * MusicPlayHelper singleton and its track list, getCount reports that list's size, and getViewAt
 * builds each row from it. A row gets title text, an equalizer marker when it is the playing
 * track, cover art and two click fill-in intents. Cover drawables are cached on the track objects
 * themselves by setImageView.
 */
package com.samsung.music.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.player.MusicPlayHelper;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class PlayerListWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new PlayerListRemoteViewsFactory(getApplicationContext(), intent);
	}

	/**
	 * Null or empty text leaves the view showing whatever the layout defines. The combined "album
	 * / artist" subtitle always contains the separator, so it is never empty and is always
	 * applied.
	 */
	private void setTextView(RemoteViews rv, int id, CharSequence str) {
		if (!TextUtils.isEmpty(str)) {
			rv.setTextViewText(id, str);
		}
	}

	class PlayerListRemoteViewsFactory implements
			RemoteViewsService.RemoteViewsFactory {

		/**
		 * Read from the launching intent and set to INVALID_APPWIDGET_ID when the extra is absent.
		 * It is copied into every click fill-in intent.
		 */
		private int mAppWidgetId;
		private Context mContext;
		/**
		 * Both this and mMusicPlayHelper are set only in onCreate, which the framework calls
		 * before any getViewAt, so row building depends on that order.
		 */
		private ArrayList<MyPlaylistTrack> mItems;
		private MusicPlayHelper mMusicPlayHelper;
		public static final int IMAGE_W = 51;
		public static final int IMAGE_H = 51;
		public static final int XLARGE_IMAGE_W = 87;
		public static final int XLARGE_IMAGE_H = 87;

		public PlayerListRemoteViewsFactory(Context context, Intent intent) {
			mContext = context;
			mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		/**
		 * Returns 0 for a null list as well as for an empty one, so the widget shows no rows until
		 * a non-empty list exists.
		 */
		public int getCount() {
			int tracksCount = 0;
			if (null != mItems) {
				if (mItems.size() > 0) {
					tracksCount = mItems.size();
				}
			}
			return tracksCount;
		}

		/**
		 * The position itself is the id, and hasStableIds reports true, so the host treats the row
		 * at a given position as the same item.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returning null lets the host use its default loading view.
		 */
		public RemoteViews getLoadingView() {
			return null;
		}

		public RemoteViews getViewAt(int position) {
			int rowLayout = R.layout.widget_player_list_row;
			RemoteViews rv = new RemoteViews(mContext.getPackageName(), rowLayout);

			// When the list is null or empty, the bare row layout is returned with no text and no
			// click targets.
			if (null != mItems) {
				if (mItems.size() > 0) {
					MyPlaylistTrack track = mItems.get(position);

					if (track != null) {
						String title = track.title;
						String album = track.album;
						String artist = track.artist;

						// In landscape on non-xlarge screens, title and subtitle are merged into
						// tv_title with spans. Otherwise they go to separate views.
						if(Utils.isLandscape(mContext)){
							// 31 is the screen configuration of xlarge devices
							if(Utils.getDeviceScreenConfiguration(mContext) == 31){
								setTextView(rv, R.id.tv_title, title);
								setTextView(rv, R.id.tv_sub_title, album + " / " + artist);
							} else {
								String tv_title = title + "  " + album + " / " + artist;
								SpannableStringBuilder sps = new SpannableStringBuilder(tv_title);
								// Example: title "Song" gives "Song  Album / Artist". Characters
								// 0–4 get 20 px white, and the second span starts at index 5, so
								// the first of the two separating spaces carries neither span.
								sps.setSpan(new AbsoluteSizeSpan(20), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								sps.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
								sps.setSpan(new AbsoluteSizeSpan(18),  title.length() + 1, tv_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								sps.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.widget_artist_text_color)), title.length() + 1, tv_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
								setTextView(rv, R.id.tv_title, sps);
							}
						} else{
							setTextView(rv, R.id.tv_title, title);
							setTextView(rv, R.id.tv_sub_title, album + " / " + artist);							
						}
						// Only the row whose audioId equals the playing id shows the equalizer.
						// This is read when the row is built, so the marker changes only when the
						// host rebuilds rows.
						if (track.audioId == mMusicPlayHelper.getPlayingAudioId()) {
							rv.setViewVisibility(R.id.equalizer, View.VISIBLE);
						} else {
							rv.setViewVisibility(R.id.equalizer, View.GONE);
						}
						// 7digital logo
						rv.setViewVisibility(R.id.iv_7digital_logo, View.VISIBLE);
						// The cover carries item type 4 and the info area type -1, both with the
						// same position, so the delivered intent tells which target was tapped.
						Bundle extras = new Bundle();
						extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
						extras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
						extras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE", 4);
						Intent fillInIntent = new Intent();
						fillInIntent.putExtras(extras);

						// The cover bitmap is 87×87 px on xlarge screens and 51×51 px otherwise.
						if (Utils.getDeviceScreenConfiguration(mContext) == 31){
							setImageView(rv, R.id.iv_cover_art, XLARGE_IMAGE_W, XLARGE_IMAGE_H, track);
						} else {
							setImageView(rv, R.id.iv_cover_art, IMAGE_W, IMAGE_H, track);
						}							
						rv.setOnClickFillInIntent(R.id.iv_cover_art, fillInIntent);

						Bundle infoExtras = new Bundle();
						infoExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
						infoExtras.putInt("com.samsung.music.widget.EXTRA_ITEM", position);
						infoExtras.putInt("com.samsung.music.widget.EXTRA_ITEM_TYPE", -1);
						Intent infoFillInIntent = new Intent();
						infoFillInIntent.putExtras(infoExtras);						
						rv.setOnClickFillInIntent(R.id.player_list_item_infomation, infoFillInIntent);
					} else {
						// A null entry still yields a row, showing the no-track string with the
						// equalizer hidden and no click targets.
						setTextView(rv, R.id.tv_title, getString(R.string.no_track));
						rv.setViewVisibility(R.id.equalizer, View.GONE);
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

		/**
		 * The list is loaded once here. onDataSetChanged reloads nothing, so rows read whatever
		 * this reference holds.
		 */
		public void onCreate() {
			mMusicPlayHelper = MusicPlayHelper.getInstance(mContext.getApplicationContext());
			mItems = mMusicPlayHelper.getTrackList();
		}

		public void onDataSetChanged() {
		}

		public void onDestroy() {
		}

		/**
		 * The drawable found in the web image cache is stored back on the track, so later calls
		 * for that track skip the lookup. With nothing cached, the large placeholder resource is
		 * shown. Otherwise the drawable is stretched to exactly width×height and drawn into a new
		 * ARGB_8888 bitmap, since RemoteViews carries bitmaps or resources rather than drawables.
		 */
		private void setImageView(RemoteViews rv, int id, int width, int height, MyPlaylistTrack track) {
			if (track.image == null) {
				track.image = WebImage.getInstance().getCachedwebImage(
						track.albumArt);
			}
			if (track.image == null) {
				rv.setImageViewResource(id, R.drawable.musichub_album_art_large);
			} else {
				Bitmap canvasBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(canvasBitmap);
				track.image.setBounds(0, 0, width, height);
				track.image.draw(tempCanvas);

				if (canvasBitmap != null) {
					rv.setImageViewBitmap(id, canvasBitmap);
				}
			}
		}
	}
}
