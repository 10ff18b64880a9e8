/*
 * Fills grid cells with album entries and handles taps on them. setData shows the title, the
 * joined artist names with "&" stripped and a cover image whose size depends on screen width.
 * Tapping the cover overlay or the bottom strip opens the album screen. The play button calls
 * makeAlbumInfoRequest, which shows a progress dialog and starts an asynchronous request.
 * AlbumInfoMessageListener then queues the album's songs for playback, may send an analytics event
 * and closes the dialog. The dialog field and the list type passed to the constructor are shared
 * between the request and its callback.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.MainActivity;
import com.samsung.music.R;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.AlbumMainConverter;
import com.samsung.music.fragment.store.AlbumListFragment;
import com.samsung.music.model.Artist;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumListGridAdapter extends BaseListGridView<AlbumEntry> {

	/**
	 * Holds the dialog of the most recent play request only; the listener closes whatever dialog
	 * is stored here when a response arrives.
	 */
	private SoriProgressDialog mDialog = null;
	/**
	 * Only "kr" and "etc" lead to an analytics event; any other value, including this empty
	 * default, sends none.
	 */
	private String mListType = "";

	/**
	 * Leaves context and elementList null and keeps the base layout defaults, so both must be set
	 * before the adapter can build rows.
	 */
	public AlbumListGridAdapter() {

	}

	public AlbumListGridAdapter(Context context,
			ArrayList<AlbumEntry> elementList) {
		// The album item width is the per-item width the base constructor divides the usable
		// screen width by to get items per row.
		super(context, elementList, context.getResources().getDimension(
				R.dimen.album_list_item_width));
	}

	public AlbumListGridAdapter(Context context,
			ArrayList<AlbumEntry> elementList, String type) {
		super(context, elementList, context.getResources().getDimension(
				R.dimen.album_list_item_width));
		// Selects which analytics label set the play callback sends.
		mListType = type;
	}

	@Override
	public View getRowView(BaseHolder baseHolder) {
		AlbumHolder holder = (AlbumHolder) baseHolder;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the base adds the cell to its row layout with its own
		// layout params.
		View rowView = inflater.inflate(R.layout.adapter_albumlist, null);

		holder.bottomLayout = (RelativeLayout) rowView
				.findViewById(R.id.adapter_albumlist_bottom_layout);
		holder.singerNameText = (TextView) rowView
				.findViewById(R.id.tv_adapter_singername);
		holder.albumNameText = (TextView) rowView
				.findViewById(R.id.tv_adapter_albumname);
		holder.thumnailImg = (NetworkImageView) rowView
				.findViewById(R.id.iv_adapter_album);
		holder.iconAdult = (ImageView) rowView
				.findViewById(R.id.img_adaper_chart_19);
		holder.playBtn = (ImageView) rowView
				.findViewById(R.id.adapter_albumlist_play_btn);
		holder.pressImg = (ImageView) rowView
				.findViewById(R.id.iv_adapter_album_press);

		return rowView;
	}

	@Override
	public void setBackgound(View convertView, int position) {

	}

	@Override
	public BaseHolder getHodler() {
		return new AlbumHolder();
	}

	@Override
	public void setData(final BaseHolder baseHolder, int position) {
		// position is an absolute element index, already expanded from the row number by the base
		// getView.
		final AlbumEntry data = elementList.get(position);

		AlbumHolder holder = (AlbumHolder) baseHolder;

		holder.albumNameText.setText(data.getName());

		ArrayList<ArtistEntry> artistEntrys = data.getArtistEntrys();
		// Joins the entry's artist names, then removes every "&" from the joined text.
		String artistName = StringUtils.changeChar(Artist.getInstance()
				.convertStrArtistNames(artistEntrys), "&", "");

		holder.singerNameText.setText(artistName);
		// Placeholder shown until the network cover loads.
		holder.thumnailImg.setDefaultImageResId(R.drawable.default_thumbnail_list);

		String coverUrl = GenerateUrls.getJaketPictureURL(data.gettId(), "200", data.getPicturesExistCheckEntry());
		// narrow screens load the smaller cover image
		if (windowWidth < 500) {
			coverUrl = GenerateUrls.getJaketPictureURL(data.gettId(),
					"120", data.getPicturesExistCheckEntry());
		}
		holder.thumnailImg.setImageUrl(coverUrl, VolleyInstance.getImageLoader());

		// One listener is shared by the press overlay and the bottom strip, so both open the same
		// album screen; 0L is passed as the fourth argument.
		View.OnClickListener lis = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumManager.moveAlbumActivity(context, data.gettId(),
						data.getName(), 0L, data.getPicturesExistCheckEntry());
			}
		};
		holder.pressImg.setOnClickListener(lis);
		holder.bottomLayout.setOnClickListener(lis);
		// Unlike the other two areas, the play button fetches the album's songs instead of opening
		// a screen.
		holder.playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeAlbumInfoRequest(data.gettId());
			}
		});
	}

	/**
	 * Holds the views found in getRowView so setData can bind them without looking them up again.
	 */
	class AlbumHolder extends BaseHolder {
		protected ImageView pressImg;
		protected RelativeLayout bottomLayout;
		protected NetworkImageView thumnailImg;
		protected ImageView iconAdult;
		protected TextView albumNameText;

		protected TextView singerNameText;
		protected ImageView playBtn;
	}

	private void makeAlbumInfoRequest(String aid) {
		int page = 1;
		int size = 30;
		// For aid "123" this gives the base URL followed by "/album/main/123/json?page=1&size=30",
		// so only the first 30 songs are requested.
		String url = String.format(SoriUtils.getMusicBaseUrl(context)
				+ "/album/main/%s/json?page=%s&size=%s", aid,
				String.valueOf(page), String.valueOf(size));

		// The dialog is created before the call so the callback can close it when the asynchronous
		// response arrives.
		mDialog = new SoriProgressDialog(context);
		mDialog.viewDialog();
		RequestApiBO.requestApiCall(context, url,
				new AlbumInfoMessageListener(), new AlbumMainConverter());
	}

	private class AlbumInfoMessageListener implements ConnectionListener.BaseMessageListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				// A response of another type throws ClassCastException here, which the catch below
				// logs.
				AlbumsEntry mAlbumEntry = (AlbumsEntry) aBaseMessage;

				if (mAlbumEntry != null) {
					ResultEntry resultEntry = mAlbumEntry.getResultEntry();

					// An error code of "-1" shows a network toast and returns; the finally block
					// still closes the dialog.
					if (resultEntry.getErrorCode().equals("-1")) {
						Toast.makeText(context, R.string.error_network_error,
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Only the first album entry is used; an empty album list throws, and the
					// exception is logged.
					SongsEntry songsEntry = mAlbumEntry.getAlbumEntrys()
							.get(0).getSongsEntry();
					if (songsEntry != null) {
						// Hands the fetched songs to the player in ADD_PLAY mode.
						MusicPlayManager.getInstance().startPlay(context,
								songsEntry.getSongEntrys(),
								MusicPlayManager.ADD_PLAY);

						// google analytics
						if (context instanceof MainActivity) {
							// Analytics only run when the context is a MainActivity. One event is
							// sent for each AlbumListFragment currently in its fragment manager.
							List<Fragment> fragmentList = ((FragmentActivity) context)
									.getSupportFragmentManager().getFragments();
							if (fragmentList != null && fragmentList.size() > 0) {
								for (Fragment fragment : fragmentList) {
									if (fragment instanceof AlbumListFragment) {

										// Permission 1 or 3 records custom metric 1; 0 or below,
										// or 2, records custom metric 2. Any other permission
										// value sends no event.
										if (Ticket.getInstance(context).loadUserPermission() == 1
												|| Ticket.getInstance(context).loadUserPermission() == 3) {
											// The "kr" and "etc" events differ only in the third
											// label string.
											if (mListType.equals("kr")) {
												new GoogleAnalyticsManager(context).sendEvent("\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(1),
																"\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(2),
																"\uad6d\ub0b4",
																Fields.customMetric(1),
																"1");
											} else if (mListType.equals("etc")) {
												new GoogleAnalyticsManager(context).sendEvent("\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(1),
																"\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(2),
																"\ud574\uc678",
																Fields.customMetric(1),
																"1");
											}

										} else if (Ticket.getInstance(context).loadUserPermission() <= 0
												|| Ticket.getInstance(context)
														.loadUserPermission() == 2) {
											if (mListType.equals("kr")) {
												new GoogleAnalyticsManager(context).sendEvent("\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(1),
																"\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(2),
																"\uad6d\ub0b4",
																Fields.customMetric(2),
																"1");
											} else if (mListType.equals("etc")) {
												new GoogleAnalyticsManager(context).sendEvent("\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(1),
																"\ucd5c\uc2e0\uc568\ubc94",
																Fields.contentGroup(2),
																"\ud574\uc678",
																Fields.customMetric(2),
																"1");
											}
										}
									}
								}
							}
						}
					}
					mDialog.closeDialog();
				} else {
					// A null message gets the same network-error toast as error code "-1".
					Toast.makeText(context, R.string.error_network_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				// Runs on every path, including the early return and a caught exception, so the
				// dialog is closed even when playback does not start.
				mDialog.closeDialog();
			}
		}
	}

}
