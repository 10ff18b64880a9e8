/*
 * Renders a resizable home-screen music widget through overrides of HomeBaseAppWidget.
 * initSongInfoToViews fills in the title, artist and cover. initViewOnClick wires each control and
 * the song list to broadcasts aimed back at this class. initViews sets the button icons and shows
 * or hides the song list depending on the widget's height. Player state comes from the inherited
 * service when one is present, and otherwise from MusicPrefManager preferences. Resizing goes
 * through onAppWidgetOptionsChanged, which recomputes only the list area and applies it as a
 * partial update.
 */
package com.samsung.music.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

public class HomeMediumAppWidget extends HomeBaseAppWidget {

	/**
	 * Static, so it is shared by every call and instance. It lets a one-song list trigger a list
	 * data refresh only once, and it is set back to true when the list is seen empty.
	 */
	private static boolean canNotificationDatachange = true;

	@Override
	public void initSongInfoToViews(final Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds,
			final RemoteViews remoteViews) {

		try {

			// Song details are shown only when a service exists, it reports a non-empty name and
			// the song manager holds at least one song. Every other case falls through to the
			// default title with an empty artist.
			if ((service != null && (!TextUtils.isEmpty(service.getMusicName())) && MusicSongManager
					.getInstance(context).getSize() > 0)) {

				remoteViews.setTextViewText(R.id.tv_widget_title,
						service.getMusicName());
				remoteViews
						.setTextViewText(R.id.tv_widget_artist, service.getSinger());
				if (service.getMusicType().equals("MP3")) {
					// Local tracks take their art from getBitmapisLocal. A null or recycled bitmap
					// leaves the cover views exactly as they were.
					Bitmap bm = getBitmapisLocal(context, service.getAlbumId());
								if (bm != null && !bm.isRecycled()) {
							remoteViews.setImageViewBitmap(R.id.iv_jarket, bm);
							remoteViews.setViewVisibility(R.id.iv_jarket, View.VISIBLE);
							remoteViews.setViewVisibility(R.id.iv_default, View.GONE);
						}
				} else {

					// The same url is the key for both the LRU cache lookup and the asynchronous
					// loader, so a finished load is found as a cache hit on the next update.
					String url = GenerateUrls.getJaketPictureURL(
							service.getAlbumId(), "200");
					Bitmap bitmap = VolleyInstance.getLruCache().get(url);
					if (bitmap != null) {
						try {
							remoteViews.setImageViewBitmap(R.id.iv_jarket,
									Utils.getCircleBitmap(bitmap));
							remoteViews
									.setViewVisibility(R.id.iv_jarket, View.VISIBLE);
							remoteViews
									.setViewVisibility(R.id.iv_default, View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
							remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
							remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
						} catch (OutOfMemoryError ome) {
							ome.printStackTrace();
							remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
							remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
						}
					} else {
						// A cache miss loads asynchronously. By the time it finishes, this update
						// may already have been applied and the player may have changed the widget
						// since, so the callback pushes only the cover, as a partial update.
						VolleyInstance.getImageLoader().get(url,
								new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
									}

									@Override
									public void onResponse(
											com.android.volley.toolbox.ImageLoader.ImageContainer response,
											boolean isImmediate) {
										// A cover that arrives after the player has moved on is
										// dropped whenever isPlayingCover rejects this url.
										if (!isPlayingCover(url))
											return;
										RemoteViews cover = new RemoteViews(context.getPackageName(), getLayoutResource());
										// Volley's ImageLoader can call onResponse with a null
										// bitmap (isImmediate true) before the download finishes.
										// That case shows the default image until the real
										// response arrives.
										if (response.getBitmap() != null) {
											Bitmap bitmap = Utils
													.getCircleBitmap(
															response.getBitmap());

											cover.setImageViewBitmap(
													R.id.iv_jarket, bitmap);
											cover.setViewVisibility(
													R.id.iv_jarket, View.VISIBLE);
											cover.setViewVisibility(
													R.id.iv_default, View.GONE);
										} else {
											cover.setViewVisibility(
													R.id.iv_jarket, View.GONE);
											cover.setViewVisibility(
													R.id.iv_default, View.VISIBLE);
										}
										// Each widget id gets the cover-only RemoteViews, so the
										// text and buttons already on screen are kept.
										for (int id : appWidgetIds)
											appWidgetManager.partiallyUpdateAppWidget(id, cover);
									}

								});
					}

				}
				// With an uninitialized service and songs present, the method returns and keeps
				// the title and cover set above.
				if ((service != null) && (!service.isInitialized())) {
					if (MusicSongManager.getInstance(context).getSize() > 0) {
						return;
					} else {
						remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
						remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
						remoteViews.setTextViewText(R.id.tv_widget_title, context.getString(R.string.mini_player_title_default_text));
						remoteViews.setTextViewText(R.id.tv_widget_artist, "");
					}
				}
			} else {
				// Default state: placeholder title, empty artist, and the default image in place
				// of the cover.
				remoteViews.setTextViewText(R.id.tv_widget_title, context.getString(
						R.string.mini_player_title_default_text));
				remoteViews.setTextViewText(R.id.tv_widget_artist, "");
				remoteViews.setViewVisibility(R.id.iv_jarket, View.GONE);
				remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
			}
		} catch (Exception e) {
			// Any failure is only logged, and remoteViews keeps whatever was set before the
			// exception.
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.layout_home_appwidget;
	}

	@Override
	public void initViewOnClick(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds, RemoteViews remoteViews) {
		// Live values come from the service when present, otherwise from saved preferences. If the
		// position is still INVALID_VALUE, it is recomputed from the saved song through
		// getNormalConvertIndexer, and a failure there leaves it unchanged.
		int shuffleState = INVALID_VALUE;
		int repeat_mode = INVALID_VALUE;
		boolean isPlaying;

		int latlySongId = INVALID_VALUE;
		if (service != null) {
			shuffleState=getShuffleState();	
			repeat_mode=getRepeatState();	
			isPlaying=isPlaying();	
			latlySongId=getCurrentMusicPosition(context);

		} else {
			 shuffleState = mMusicPref.loadShuffleMode();
			 repeat_mode = mMusicPref.loadRepeatMode();
		 isPlaying = mMusicPref.loadisPlaying();
			 latlySongId = mMusicPref.loadLatelySong();
		}
		if (latlySongId == INVALID_VALUE) {
			try {
				latlySongId = MusicSongManager.getInstance(context)
						.getNormalConvertIndexer(mMusicPref.loadLatelySong());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// All these broadcasts target this class and differ in action, extras and request code.
		// PendingIntents that differ only in extras count as the same one, and FLAG_UPDATE_CURRENT
		// would overwrite its extras, so each button gets its own request code.
		Intent alIntent = new Intent(context, HomeMediumAppWidget.class);
		alIntent.setAction("com.samsung.milkmusic.widget.activity.start");
		alIntent.putExtra("START_ACTIVITY_FROM_WHERE", 64);
		PendingIntent startActivity_From_Img_Pending = PendingIntent
				.getBroadcast(context, 64, alIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_jarket, startActivity_From_Img_Pending);
		remoteViews.setOnClickPendingIntent(R.id.iv_default, startActivity_From_Img_Pending);

		alIntent = new Intent(context, HomeMediumAppWidget.class);
		alIntent.setAction("com.samsung.milkmusic.widget.activity.start");
		alIntent.putExtra("START_ACTIVITY_FROM_WHERE",
				65);
		PendingIntent startActivity_From_Text_Pending = PendingIntent
				.getBroadcast(context, 65, alIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.layout_widget_songinfo,
				startActivity_From_Text_Pending);

		alIntent = new Intent(context, HomeMediumAppWidget.class);
		alIntent.setAction("com.samsung.milkmusic.widget.repeat");
		// The extra carries the next repeat mode, cycling through three values: 0 becomes 1, 1
		// becomes 2 and 2 becomes 0.
		alIntent.putExtra("REPEAT_STATE", (repeat_mode + 1)
				% 3);
		PendingIntent rep = PendingIntent.getBroadcast(context, 48,
				alIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_repeat, rep);

		alIntent = new Intent(context, HomeMediumAppWidget.class);
		alIntent.setAction("com.samsung.milkmusic.widget.shuffle");
		// The extra carries the opposite shuffle state: 0 becomes 1 and 1 becomes 0.
		alIntent.putExtra("SHUFFLE_STATE", (shuffleState + 1)
				% 2);
		PendingIntent shu = PendingIntent.getBroadcast(context, 32,
				alIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_shuffle, shu);

		alIntent = new Intent(context, HomeMediumAppWidget.class);
		alIntent.setAction("com.samsung.milkmusic.widget.play");
		// PLAY_STATE holds the requested state, the opposite of the current one. The request code
		// (1 while playing, 0 otherwise) keeps the two variants as separate PendingIntents.
		alIntent.putExtra("PLAY_STATE", !isPlaying);
		PendingIntent play = PendingIntent.getBroadcast(context, isPlaying == true ? 1:0,
				alIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_play, play);

		alIntent = new Intent(context, HomeMediumAppWidget.class);
		// Previous and next share the movesong action and differ only in PLAY_STATE (false for
		// previous, true for next) and in request code.
		alIntent.setAction("com.samsung.milkmusic.widget.movesong");
		alIntent.putExtra("PLAY_STATE", false);
		PendingIntent pre = PendingIntent.getBroadcast(context, 17,
				alIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_prev, pre);

		alIntent = new Intent(context, HomeMediumAppWidget.class);
		alIntent.setAction("com.samsung.milkmusic.widget.movesong");
		alIntent.putExtra("PLAY_STATE", true);
		PendingIntent next = PendingIntent.getBroadcast(context, 16,
				alIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_next, next);

		// The song list is filled by a HomeWidgetList adapter, bound through setRemoteAdapter.
		Intent serviceIntent = new Intent(context, HomeWidgetList.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				R.id.widget_songlist);

		remoteViews.setRemoteAdapter(R.id.widget_songlist, serviceIntent);

		Intent intentClick = new Intent(context, HomeMediumAppWidget.class);

		intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				R.id.widget_songlist);

		// This template must be mutable because each list row's fill-in intent is merged into it
		// when the row is clicked.
		PendingIntent onclickpending = PendingIntent.getBroadcast(context,
				80, intentClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		remoteViews.setPendingIntentTemplate(R.id.widget_songlist,
				onclickpending);

	}

	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds, RemoteViews remoteViews) {

		// mMusicPref is created on first use, because the fallback reads below need it when no
		// service is present.
		if (mMusicPref==null) {
			mMusicPref = new MusicPrefManager(context);
		}

		int shuffleState = INVALID_VALUE;
		int repeat_mode = INVALID_VALUE;
		boolean isPlaying;
		int latlySongId = INVALID_VALUE;

		if (service != null) {
			shuffleState=getShuffleState();	
			repeat_mode=getRepeatState();	
			isPlaying=isPlaying();	
			latlySongId=getCurrentMusicPosition(context);

		} else {
			 shuffleState = mMusicPref.loadShuffleMode();
			 repeat_mode = mMusicPref.loadRepeatMode();
			 isPlaying = mMusicPref.loadisPlaying();
			 latlySongId = mMusicPref.loadLatelySong();
		}
		if (latlySongId == INVALID_VALUE) {
			try {
				latlySongId = MusicSongManager.getInstance(context)
						.getNormalConvertIndexer(mMusicPref.loadLatelySong());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Shuffle value 1 selects the pressed icon. Value 0 and any unexpected value, such as
		// INVALID_VALUE, fall to the normal icon.
		switch (shuffleState) {
			case 0:
			default:
				remoteViews.setImageViewResource(R.id.iv_widget_shuffle,
						R.drawable.widget_btn_shuffle_on_nor);
				break;
			case 1:
				remoteViews.setImageViewResource(R.id.iv_widget_shuffle,
						R.drawable.widget_btn_shuffle_on_press);
				break;
		}

		// Repeat value 1 shows repeat-one and 2 shows repeat-all. Value 0 and anything else show
		// the off icon.
		switch (repeat_mode) {
			case 0:
			default:
				remoteViews.setImageViewResource(R.id.iv_widget_repeat,
						R.drawable.widget_btn_rep_noff_press);
				break;
			case 1:
				remoteViews.setImageViewResource(R.id.iv_widget_repeat,
						R.drawable.widget_btn_repeat_1_press);
				break;
			case 2:
				remoteViews.setImageViewResource(R.id.iv_widget_repeat,
						R.drawable.widget_btn_repeat_all_press);
				break;
		}

		// While playing, the button shows the stop selector, matching the toggle wired in
		// initViewOnClick.
		if (isPlaying){
			remoteViews.setImageViewResource(R.id.iv_widget_play,
					R.drawable.selector_widget_btn_stop);
		} else {
			remoteViews.setImageViewResource(R.id.iv_widget_play,
					R.drawable.selector_widget_btn_play);
		}


		// The list fetched depends on the shuffle state, so the shuffled and normal orders can
		// differ.
		ArrayList<SongEntry> arr = MusicSongManager.getInstance(context)
				.getSongList(shuffleState);

		for (int appWidgetId : appWidgetIds) {
			// Widget sizes are read from options, which exist only from Jelly Bean on. Older
			// versions always hide the list.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Rect rect = getAppWidgetSize(appWidgetManager, appWidgetId);
				// getDimension returns pixels. Dividing by density converts the threshold to dp,
				// the unit widget sizes use. For example, 240 px at density 2.0 gives 120, so only
				// a height above 120 shows the list.
				int height = (int)(context.getResources().getDimension(R.dimen.widget_home_height)/ context
						.getResources().getDisplayMetrics().density);
				// The song list is shown only when the widget is taller than the base height
				if (rect.height() > height) {
					remoteViews.setViewVisibility(R.id.layout_widget_list,
							View.VISIBLE);
					// The list layout and the compact layout use different left paddings for the
					// bottom background.
					remoteViews.setViewPadding(R.id.iv_bottom_background, (int)context.getResources().getDimension(R.dimen.widget_home_list_margin_left), 0, 0, 0);
					if (arr==null||arr.isEmpty()) {
						remoteViews.setViewVisibility(R.id.widget_songlist, View.GONE);
						remoteViews.setViewVisibility(R.id.tv_widget_list_empty, View.VISIBLE);
					}else {
						remoteViews.setViewVisibility(R.id.widget_songlist, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.tv_widget_list_empty, View.GONE);
						// The list scrolls to the current song only when a non-negative position
						// was found.
						if (latlySongId >= 0) {
							remoteViews.setScrollPosition(R.id.widget_songlist, latlySongId);
						}
					}

				} else {
					remoteViews.setViewPadding(R.id.iv_bottom_background, (int)context.getResources().getDimension(R.dimen.widget_home_control_songinfo_margin_left), 0, 0, 0);
					remoteViews.setViewVisibility(R.id.layout_widget_list,
							View.GONE);
				}
			} else {
				remoteViews.setViewVisibility(R.id.layout_widget_list,
						View.GONE);
			}
		}
		// With more than one song, every call refreshes the list data. With exactly one song, only
		// the first call does, until an empty list resets the flag.
		if (arr.size() > 1) {
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
						R.id.widget_songlist);
		} else if (arr.size() == 1) {
			if (canNotificationDatachange) {
				canNotificationDatachange = false;
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
							R.id.widget_songlist);
			}
		}else if (arr.size() == 0) {
			canNotificationDatachange = true;
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// Runs when a widget is resized and builds only the list area from the new size options.
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);

		int shuffleState = INVALID_VALUE;
		int latlySongId = INVALID_VALUE;

		if (mMusicPref==null) {
			mMusicPref = new MusicPrefManager(context);
		}
		// Only the shuffle state is needed here, to pick which song list to check for emptiness.
		if (service != null) {
			shuffleState=getShuffleState();	
		} else {
			 shuffleState = mMusicPref.loadShuffleMode();
		}




		RemoteViews remoteViews;
		// A fresh RemoteViews that carries only the list layout changes, merged into this
		// widget's views (a full update would drop its song and buttons).
		remoteViews = new RemoteViews(context.getPackageName(),
				getLayoutResource());

		// The same visibility and padding rules as in initViews apply, but driven by the new
		// options instead of getAppWidgetSize.
		ArrayList<SongEntry> arr = MusicSongManager.getInstance(context)
				.getSongList(shuffleState);

		// The rect spans from 0 to the reported minimum width and height, so rect.height() equals
		// OPTION_APPWIDGET_MIN_HEIGHT, which is in dp like the threshold.
		Rect rect = new Rect();
		rect.top = 0;
		rect.left = 0;
		rect.right = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		rect.bottom = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int height = (int)(context.getResources().getDimension(R.dimen.widget_home_height)/ context
				.getResources().getDisplayMetrics().density);
		if (rect.height() > height) {
			remoteViews.setViewVisibility(R.id.layout_widget_list,
					View.VISIBLE);
			remoteViews.setViewPadding(R.id.iv_bottom_background, (int)context.getResources().getDimension(R.dimen.widget_home_list_margin_left), 0, 0, 0);
			if (arr==null||arr.isEmpty()) {
				remoteViews.setViewVisibility(R.id.widget_songlist, View.GONE);
				remoteViews.setViewVisibility(R.id.tv_widget_list_empty, View.VISIBLE);
			}else {
				remoteViews.setViewVisibility(R.id.widget_songlist, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.tv_widget_list_empty, View.GONE);
				if (latlySongId >= 0) {
					remoteViews.setScrollPosition(R.id.widget_songlist, latlySongId);
				}
			}

		} else {
			remoteViews.setViewPadding(R.id.iv_bottom_background, (int)context.getResources().getDimension(R.dimen.widget_home_control_songinfo_margin_left), 0, 0, 0);
			remoteViews.setViewVisibility(R.id.layout_widget_list,
					View.GONE);
		}
		// A partial update merges only these list and padding changes into the widget already on
		// screen.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
	}

}
