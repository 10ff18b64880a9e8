/*
 * Supplies the rows of the widget's song list through a RemoteViewsService whose factory reads
 * songs from MusicSongManager. The factory loads the list in onCreate and reloads it in
 * onDataSetChanged. getViewAt builds one row per position and highlights the current song's row by
 * swapping its plain title and artist views for the selected ones. The current song comes from the
 * static HomeBaseAppWidget.service, or from the last song saved in preferences while the index is
 * still -1. Each row carries a fill-in intent with ACTION_PLAYERLIST_CONTROL and the song's
 * number.
 */
package com.samsung.music.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.music.R;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeWidgetList extends RemoteViewsService {

	/**
	 * Marks that no current-song row is known; a row is highlighted only when itemPosition differs
	 * from this value.
	 */
	private final int INVALIDE_VALUE = -1;

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return (new StackRemoteViewsFactory(
				this.getApplicationContext(), intent));
	}

	class StackRemoteViewsFactory implements
			RemoteViewsService.RemoteViewsFactory {

		private final Context mContext;
		private List<SongEntry> mWidgetItems = new ArrayList<SongEntry>();
		/**
		 * Kept across getViewAt calls, so a service lookup that throws leaves the index from an
		 * earlier call, and the preference fallback runs only while the value is still -1.
		 */
		private int itemPosition = INVALIDE_VALUE;

		public StackRemoteViewsFactory(Context context, Intent intent) {
			mContext = context;
		}

		protected MusicPrefManager mPref;

		public void onCreate() {
			mPref = new MusicPrefManager(mContext);
			// The first load passes the current shuffle mode, while onDataSetChanged asks with 0.
			mWidgetItems = MusicSongManager.getInstance(mContext)
					.getSongList(getShuffleState());
		}

		public void onDestroy() {
			mWidgetItems.clear();
		}

		public int getCount() {
			return mWidgetItems.size();
		};

		/**
		 * When the position is out of range, an empty item layout is returned with no text or
		 * click intent. Without a service (a new process), the current row comes from the prefs.
		 */
		public RemoteViews getViewAt(final int position) {
			RemoteViews rv = new RemoteViews(mContext.getPackageName(),
					R.layout.item_player_widget);

			if (mWidgetItems !=null && mWidgetItems.size() > 0 && mWidgetItems.size() > position) {
				final int shuffleMode = getShuffleState();
				try {
					itemPosition = MusicSongManager.getInstance(mContext)
							.getNormalConvertIndexer(HomeBaseAppWidget.service.getNo());
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					if (itemPosition == INVALIDE_VALUE) {
						if (mPref == null) {
							mPref = new MusicPrefManager(mContext);
						}
						try {
						itemPosition = MusicSongManager.getInstance(mContext)
								.getNormalConvertIndexer(mPref.loadLatelySong());
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}

				try {
					String artistName = "";
					// Joins the artist names with "&", so A, B and C give "A&B&C" and no artists
					// give ""; any exception leaves both artist texts unset.
					for (int i = 0; i < mWidgetItems.get(position)
							.getArtistEntrys().size(); i++) {
						artistName += mWidgetItems.get(position).getArtistEntrys().get(i).getName();

						if (i < mWidgetItems.get(position).getArtistEntrys().size() - 1 ) {
							artistName += "&";
						}
					}
					rv.setTextViewText(R.id.tv_widget_songlist_artist,
							artistName);
					rv.setTextViewText(
							R.id.tv_widget_songlist_artist_selected, artistName);
				} catch (Exception e) {
				}
				try {
					rv.setTextViewText(R.id.tv_widget_songlist_title,
							mWidgetItems.get(position).getName());
					rv.setTextViewText(R.id.tv_widget_songlist_title_selected,
							mWidgetItems.get(position).getName());
				} catch (Exception e) {
				}
				try {
					if (itemPosition != INVALIDE_VALUE) {
						// Example: with itemPosition 2, row 2 shows the selected title and artist
						// views and every other row shows the plain ones.
						if (position == itemPosition) {
							rv.setViewVisibility(R.id.tv_widget_songlist_title,
									View.GONE);
							rv.setViewVisibility(
									R.id.tv_widget_songlist_artist, View.GONE);
							rv.setViewVisibility(
									R.id.tv_widget_songlist_title_selected,
									View.VISIBLE);
							rv.setViewVisibility(
									R.id.tv_widget_songlist_artist_selected,
									View.VISIBLE);
						} else {
							rv.setViewVisibility(R.id.tv_widget_songlist_title,
									View.VISIBLE);
							rv.setViewVisibility(
									R.id.tv_widget_songlist_artist,
									View.VISIBLE);
							rv.setViewVisibility(
									R.id.tv_widget_songlist_title_selected,
									View.GONE);
							rv.setViewVisibility(
									R.id.tv_widget_songlist_artist_selected,
									View.GONE);
						}
					} else {
						rv.setViewVisibility(R.id.tv_widget_songlist_title,
								View.VISIBLE);
						rv.setViewVisibility(R.id.tv_widget_songlist_artist,
								View.VISIBLE);
						rv.setViewVisibility(
								R.id.tv_widget_songlist_title_selected,
								View.GONE);
						rv.setViewVisibility(
								R.id.tv_widget_songlist_artist_selected,
								View.GONE);
					}
				} catch (NullPointerException e) {
					Logger.error(e);
				}

				Intent onitemclick = new Intent();
				onitemclick
						.setAction(HomeWidgetConstants.ACTION_PLAYERLIST_CONTROL);
				// With a non-zero shuffle mode the row position is sent alongside SELECTED_INDEX;
				// with shuffle mode 0 only the song number goes.
				if (shuffleMode != 0) {
					onitemclick.putExtra(HomeWidgetConstants.SELECTED_POSITION,
							position);
					onitemclick.putExtra(HomeWidgetConstants.SELECTED_INDEX,
							mWidgetItems.get(position).getNo());
				} else {
					onitemclick.putExtra(HomeWidgetConstants.SELECTED_INDEX,
							mWidgetItems.get(position).getNo());
				}

				// A fill-in intent carries only the action and extras, and it takes effect through
				// a pending-intent template on the list view, which merges these values into it.
				rv.setOnClickFillInIntent(R.id.layout_widget_list_item,
						onitemclick);

			}
			return rv;
		}

		public RemoteViews getLoadingView() {
			// Returning null lets the framework show its default loading view.
			return null;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public long getItemId(int position) {
			// Ids are positions, so they identify the same song only while the list order stays
			// unchanged.
			return position;
		}

		public boolean hasStableIds() {
			return true;
		}

		public void onDataSetChanged() {
			// Copies the result into a new ArrayList, so the clear() in onDestroy empties this
			// copy and not the list MusicSongManager returned.
			mWidgetItems = new ArrayList<SongEntry>(MusicSongManager.getInstance(mContext)
					.getSongList(0));
		}

		private int getShuffleState() {
			// Returns 0 when there is no service or when getShuffleMode throws.
			int shuffleMode = 0;
			if (HomeBaseAppWidget.service != null) {
				try {
					shuffleMode = HomeBaseAppWidget.service.getShuffleMode();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return shuffleMode;
		}

	}

}
