/*
 * Builds the small home-screen widget by writing title, artist and cover into the caller's
 * RemoteViews, setting the play button icon, and wiring each button to a broadcast PendingIntent
 * aimed back at this class with an action from HomeWidgetConstants. Song data comes from the
 * inherited service field. Default text and the default image are shown when service is null, its
 * name is empty or the song list is empty. Covers not of type "MP3" come from Volley's LRU cache
 * or, on a miss, from an ImageLoader request that later patches only the cover. When service is
 * null, initViewOnClick relies on mMusicPref, which initViews creates if it is null.
 */
package com.samsung.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Utils;

public class HomeSmallAppWidget extends HomeBaseAppWidget {

	@Override
	public void initSongInfoToViews(final Context context,
			AppWidgetManager widgetManager, int[] appWidgetIds,
			final RemoteViews remoteViews) {
		// Any exception while filling the views, such as a null music type, is printed and
		// swallowed, so the views keep whatever was set before it was thrown.
		try {
			Bitmap bm = null;
			// Song data is shown only when all three checks hold: a service, a non-empty name and
			// at least one song in the manager's list.
			if (service != null && !TextUtils.isEmpty(service.getMusicName()) && MusicSongManager.getInstance(context).getSize() > 0) {
				remoteViews
						.setTextViewText(R.id.tv_widget_title, service.getMusicName());
				remoteViews.setTextViewText(R.id.tv_widget_artist,
						service.getSinger());
				if (service.getMusicType().equals("MP3")) {
					// If the local helper gives null or a recycled bitmap, the cover views are
					// left as they were.
					bm = getBitmapisLocal(context, service.getAlbumId());
					if (bm != null && !bm.isRecycled()) {
						remoteViews.setImageViewBitmap(R.id.iv_jarket, bm);
						remoteViews.setViewVisibility(R.id.iv_jarket,
								View.VISIBLE);
						remoteViews.setViewVisibility(R.id.iv_default,
								View.GONE);
					}
				} else {
					// The same URL string, built with the argument "200", is the key for both the
					// LRU cache lookup and the loader request.
					String url = GenerateUrls.getJaketPictureURL(
							service.getAlbumId(), "200");
					Bitmap bitmap = VolleyInstance.getLruCache().get(url);
					// A cache hit is applied at once, cropped to a circle; if cropping throws or
					// runs out of memory, the cover is hidden and the default image shown.
					if (bitmap != null) {
						try {
							remoteViews.setImageViewBitmap(R.id.iv_jarket,
									Utils.getCircleBitmap(bitmap));
							remoteViews.setViewVisibility(R.id.iv_jarket,
									View.VISIBLE);
							remoteViews.setViewVisibility(R.id.iv_default,
									View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
							remoteViews.setViewVisibility(R.id.iv_jarket,
									View.GONE);
							remoteViews.setViewVisibility(R.id.iv_default,
									View.VISIBLE);

						} catch (OutOfMemoryError ome) {
							ome.printStackTrace();
							remoteViews.setViewVisibility(R.id.iv_jarket,
									View.GONE);
							remoteViews.setViewVisibility(R.id.iv_default,
									View.VISIBLE);
						}
					} else {
						// The listener may answer after this method has returned and the player has
						// changed the widget since, so it pushes only the cover, as a partial update.
						// An error response changes nothing, so the current image stays.
						VolleyInstance.getImageLoader().get(
								url,
								new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
									}

									@Override
									public void onResponse(
											ImageLoader.ImageContainer response,
											boolean isImmediate) {
										if (!isPlayingCover(url))
											return;
										// A fresh RemoteViews on the same layout carries only the
										// cover changes, so title, buttons and click intents stay
										// as they are.
										RemoteViews cover = new RemoteViews(context.getPackageName(), getLayoutResource());
										if (response.getBitmap() != null) {
											Bitmap bitmap = Utils
													.getCircleBitmap(response.getBitmap());

											cover.setImageViewBitmap(
													R.id.iv_jarket, bitmap);
											cover.setViewVisibility(
													R.id.iv_jarket,
													View.VISIBLE);
											cover.setViewVisibility(
													R.id.iv_default, View.GONE);
										} else {
											// Volley calls onResponse immediately with a null
											// bitmap when the image is not cached, so the default
											// image is pushed first and replaced once the download
											// arrives.
											cover.setViewVisibility(
													R.id.iv_jarket, View.GONE);
											cover.setViewVisibility(
													R.id.iv_default,
													View.VISIBLE);
										}
										// partiallyUpdateAppWidget merges the patch into each
										// widget's current views instead of replacing them.
										for (int id : appWidgetIds)
											widgetManager.partiallyUpdateAppWidget(id, cover);
									}
								});
					}
				}
				if (service != null && !service.isInitialized() && MusicSongManager.getInstance(context).getSize() <=0) {
					remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
					remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
					remoteViews
							.setTextViewText(
									R.id.tv_widget_title,
									context.getString(R.string.mini_player_title_default_text));
					remoteViews.setTextViewText(R.id.tv_widget_artist, "");
				}
			} else {
				remoteViews
						.setTextViewText(
								R.id.tv_widget_title,
								context.getString(R.string.mini_player_title_default_text));
				remoteViews.setTextViewText(R.id.tv_widget_artist, "");
				remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
				remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.layout_home_appwidget_small;
	}

	@Override
	public void initViews(Context context, AppWidgetManager widgetManager,
			int[] appWidgetIds, final RemoteViews remoteViews) {
		if (mMusicPref == null) {
			mMusicPref = new MusicPrefManager(context);
		}
		boolean playState = false;
		if (service != null) {
			playState = isPlaying();
		} else {
			playState = mMusicPref.loadisPlaying();
		}
		// While playing, the button shows the stop selector, and while paused it shows play,
		// matching the state a tap will request.
		if (playState) {
			remoteViews.setImageViewResource(R.id.iv_widget_play,
					R.drawable.selector_widget_btn_stop);
		} else {
			remoteViews.setImageViewResource(R.id.iv_widget_play,
					R.drawable.selector_widget_btn_play);
		}

		// Makes the framework call onDataSetChanged on the factory behind R.id.widget_songlist, so
		// the list rows are rebuilt.
		widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
				R.id.widget_songlist);

	}

	@Override
	public void initViewOnClick(Context context,
			AppWidgetManager widgetManager, int[] appWidgetIds,
			RemoteViews remoteViews) {

		boolean playState = false;
		if (service != null) {
			playState = isPlaying();
		} else {
			playState = mMusicPref.loadisPlaying();
		}
		// Cover and song-text taps share one action but carry 64 or 65 in
		// START_ACTIVITY_FROM_WHERE; the matching request codes keep the PendingIntents apart,
		// since extras are ignored when PendingIntents are matched.
		Intent onframeclick = new Intent(context, HomeSmallAppWidget.class);
		onframeclick.setAction(HomeWidgetConstants.ACTION_WIDGET_START_ACTIVITY);
		onframeclick.putExtra(HomeWidgetConstants.START_ACTIVITY_FROM_WHERE,
				64);
		PendingIntent pendingActivityFromImage = PendingIntent.getBroadcast(
				context, 64,
				onframeclick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_jarket,
				pendingActivityFromImage);
		remoteViews.setOnClickPendingIntent(R.id.iv_default,
				pendingActivityFromImage);

		Intent onsongtextclick = new Intent(context, HomeSmallAppWidget.class);
		onsongtextclick
				.setAction(HomeWidgetConstants.ACTION_WIDGET_START_ACTIVITY);
		onsongtextclick.putExtra(
				HomeWidgetConstants.START_ACTIVITY_FROM_WHERE,
				65);
		PendingIntent pendingActivityFromText = PendingIntent.getBroadcast(
				context, 65,
				onsongtextclick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_songinfo,
				pendingActivityFromText);

		// play
		Intent intent_play = new Intent(context, HomeSmallAppWidget.class);
		// While playing, playState is true, so the tap asks for false with request code 1; while
		// paused it asks for true with code 0.
		intent_play.setAction(HomeWidgetConstants.ACTION_WIDGET_PLAY);
		intent_play.putExtra(HomeWidgetConstants.PLAY_STATE, !playState);
		PendingIntent pendingPlay_ = PendingIntent.getBroadcast(context,
				playState ? 1
						: 0, intent_play,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_play,
				pendingPlay_);

		// prev
		Intent intent_prev = new Intent(context, HomeSmallAppWidget.class);
		// Prev and next share an action and differ only by the MOVE_STATE flag, false for prev and
		// true for next, with request codes 17 and 16 keeping them apart.
		intent_prev.setAction(HomeWidgetConstants.ACTION_WIDGET_MOVE_SONG);
		intent_prev.putExtra(HomeWidgetConstants.MOVE_STATE, false);
		PendingIntent pendingPrev_ = PendingIntent.getBroadcast(context,
				17, intent_prev,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_prev,
				pendingPrev_);

		// next
		Intent intent_next = new Intent(context, HomeSmallAppWidget.class);
		intent_next.setAction(HomeWidgetConstants.ACTION_WIDGET_MOVE_SONG);
		intent_next.putExtra(HomeWidgetConstants.MOVE_STATE, true);
		PendingIntent pendingNext_ = PendingIntent.getBroadcast(context,
				16, intent_next,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_next,
				pendingNext_);

	}

}
