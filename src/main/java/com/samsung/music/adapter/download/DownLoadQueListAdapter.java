/*
 * Binds a list of queued music downloads to rows of a drag-and-drop list view, reusing row views
 * through a holder stored as each row's tag. Each row shows the title, the artist, a progress bar,
 * and a percent label that adds a waiting or downloading word. It also loads cover art through
 * Volley and shows quality and adult icons. Taps on the pause/download button go to the callback
 * set through the onDownloadResume overload of setAlertDialog, cover taps open the album screen,
 * and delete-icon touches go to the listener from setDeleteClickListener. The reorder flag makes
 * each row show either a drag handle or a delete icon, and it takes effect when rows are next
 * bound.
 */
package com.samsung.music.adapter.download;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.DownloadQueActivity;
import com.samsung.music.R;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.download.services.Enum_CurrentState;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.view.dndlv.DragNDropListView;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.MusicDTO_ForUIAdapter;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import java.util.ArrayList;

public class DownLoadQueListAdapter extends BaseEditableListAdapter {
	private Context context;
	private ArrayList<MusicDTO_ForUIAdapter> contentsList;
	private AlertDialog NetWorkErrorMobileDialog = null;
	private DownloadQueActivity.ChangeItemStateListener stateListener;
	private View.OnClickListener downloadClickListener = null;
	private View.OnTouchListener deletedClickListener = null;
	private DownloadQueActivity.onDownloadResume downloadResum = null;
	private DragNDropListView contentsListView;
	private boolean changeOrderOfListState;
	private int downloadingCount;
	LayoutInflater li;
	private CommonPrefManager pref;
	/**
	 * Holder of the row most recently bound; it is reassigned on every getView call rather than
	 * kept per row.
	 */
	ViewHolder holder;
	/**
	 * Time of the last cover release, shared by all rows, so the debounce applies across the whole
	 * list.
	 */
	long mLastClickTime;

	/**
	 * Caches one row's child views so a reused row skips the view lookups.
	 */
	static class ViewHolder {
		NetworkImageView itemImage;
		LinearLayout itemImageLayout;
		RelativeLayout itemProgressArea;
		ProgressBar itemProgress;
		TextView itemTitle;
		TextView itemArrist;
		public TextView itemPercent;
		ImageButton itemPauseOrDown;
		TextView itemSpeed;
		ImageView itemImageSelector, itemMqsIcon, itemAdultIcon, itemDeleteBnt;
		LinearLayout itemHandleView;
	}

	public DownLoadQueListAdapter(Context context, ArrayList<MusicDTO_ForUIAdapter> contentsList, DragNDropListView contentsListView,
			DownloadQueActivity.ChangeItemStateListener stateListener) {
		this.context = context;
		this.contentsList = contentsList;
		this.contentsListView = contentsListView;
		this.stateListener = stateListener;
		this.pref = new CommonPrefManager(context);

		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		// A null list is replaced with an empty one, so the count is zero and later calls see a
		// non-null list.
		if (contentsList == null) {
			contentsList = new ArrayList<MusicDTO_ForUIAdapter>();
		}
		return contentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when rows are moved or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Listeners attached in this branch are set once per inflated row and read the current
		// item from the view's tag, which is refreshed on every bind below.
		if (convertView == null) {
			convertView = li.inflate(R.layout.adapter_download_queue, parent, false);
			holder = new ViewHolder();
			holder.itemImage = (NetworkImageView) convertView.findViewById(R.id.iv_download_queue_albumart);
			holder.itemImageSelector = (ImageView) convertView.findViewById(R.id.iv_download_queue_albumart_press);
			holder.itemMqsIcon = (ImageView) convertView.findViewById(R.id.iv_download_queue_uhq);
			holder.itemAdultIcon = (ImageView) convertView.findViewById(R.id.iv_download_queue_adult);

			holder.itemProgressArea = (RelativeLayout) convertView.findViewById(R.id.ll_download_queue_progress_layout);
			holder.itemProgress = (ProgressBar) convertView.findViewById(R.id.pg_download_queue_progress);
			holder.itemSpeed = (TextView) convertView.findViewById(R.id.tv_download_queue_progress_text);

			holder.itemTitle = (TextView) convertView.findViewById(R.id.tv_download_queue_songname);
			holder.itemArrist = (TextView) convertView.findViewById(R.id.tv_download_queue_artist);
			holder.itemDeleteBnt = (ImageView) convertView.findViewById(R.id.iv_download_queue_delete);
			holder.itemHandleView = (LinearLayout) convertView.findViewById(R.id.dragger_zone);
			holder.itemPauseOrDown = (ImageButton) convertView.findViewById(R.id.toggle_pause_down);
			holder.itemPercent = (TextView) convertView.findViewById(R.id.tv_download_queue_progress_persent_text);
			// Debounces cover taps: with a 500 ms interval, a release at 1300 ms after one at 1000
			// ms is ignored, while one at 1600 ms opens the album. The time is updated even for an
			// ignored tap, so steady rapid tapping stays ignored, and returning false leaves the
			// event to other handlers.
			holder.itemImageSelector.setOnTouchListener(new View.OnTouchListener() {
				// ignores repeated taps within this many milliseconds
				final long MIN_CLICK_INTERVAL = 500;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						long currentClickTime = SystemClock.uptimeMillis();
						if (currentClickTime - mLastClickTime > MIN_CLICK_INTERVAL) {
							openAlbumActivityEvent.onClick(v);

						}
						mLastClickTime = currentClickTime;
					}

					return false;
				}
			});
			// setDeleteClickListener must have been called before any delete icon is touched,
			// since this delegate calls that listener directly.
			holder.itemDeleteBnt.setOnTouchListener(deleteButtonClickEvent);
			holder.itemHandleView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Drag events reach the list only in reorder mode, and returning false keeps
					// the touch available to other handlers.
					if (contentsListView != null && changeOrderOfListState) {
						contentsListView.onBtnInterceptTouchEvent(event);
					}
					return false;
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (contentsList != null ) {
			// Binding is skipped when the position is past the end, for example position 3 of a
			// 3-item list, and the reused row then keeps its old content.
			if (contentsList.size() -1>=position){
			MusicDTO_ForUIAdapter adapterDto = contentsList.get(position);
			holder.itemHandleView.setPressed(false);
			if (adapterDto != null && adapterDto.getMusicDto() != null) {
				final MusicDTO musicDto = adapterDto.getMusicDto();

				// Only an item that is actively downloading shows the pause icon; every other
				// state shows the download icon.
				if (adapterDto.getMusicDto().getCurrentState() == Enum_CurrentState.DOWNLOADING_ON_DOWN_QUEUE) {
					holder.itemPauseOrDown.setImageResource(R.drawable.down_btn_pause_n);
				} else {
					holder.itemPauseOrDown.setImageResource(R.drawable.down_btn_down_n);
				}
				// The item is stored on the button so the click handler acts on the item bound
				// most recently.
				holder.itemPauseOrDown.setTag(musicDto);
				holder.itemPauseOrDown.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MusicDTO musicDto = (MusicDTO) v.getTag();
						if (context != null && musicDto != null && downloadResum != null) {
							// Pauses an item that is downloading and resumes any other; nothing
							// happens until the resume callback has been set.
							if (musicDto.getCurrentState() == Enum_CurrentState.DOWNLOADING_ON_DOWN_QUEUE) {
								downloadResum.onDownloadPuase(musicDto);
							} else {
								downloadResum.onDownloadResume(musicDto);
							}
						}
					}
				});

				// Reorder mode shows the drag handle and hides delete, and normal mode does the
				// reverse.
				if (changeOrderOfListState) {
					holder.itemHandleView.setVisibility(View.VISIBLE);
					holder.itemDeleteBnt.setVisibility(View.GONE);
				} else {
					holder.itemHandleView.setVisibility(View.GONE);
					holder.itemDeleteBnt.setVisibility(View.VISIBLE);
				}

				holder.itemTitle.setText(DownloadUtils.nullCheck(musicDto.getTitle()));
				holder.itemArrist.setText(DownloadUtils.nullCheck(musicDto.getArtist()));
				holder.itemProgress.setProgress(musicDto.getProcessProgress());
				// For example, progress 42 while downloading gives "42% " followed by the
				// downloading string, while states other than waiting or downloading show only the
				// percent.
				String str = musicDto.getProcessProgress() + "% ";

				if (adapterDto.getMusicDto().getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE) {
					str = str + context.getString(R.string.downlaod_queue_wait);
				} else if (adapterDto.getMusicDto().getCurrentState() == Enum_CurrentState.DOWNLOADING_ON_DOWN_QUEUE) {
					str = str + context.getString(R.string.downlaod_queue_ing);
				}

				holder.itemPercent.setText(str);

				ImageLoader imageLoader = VolleyInstance.getImageLoader();
				// The placeholder stays visible until Volley delivers the cover for the jacket
				// URL.
				holder.itemImage.setDefaultImageResId(R.drawable.default_thumbnail_list);
				holder.itemImage.setImageUrl(musicDto.getJacketM(), imageLoader);

				if (musicDto.getDownloadType() == Enum_DownloadType.UHQ) {
					holder.itemMqsIcon.setVisibility(View.VISIBLE);
				} else {
					holder.itemMqsIcon.setVisibility(View.GONE);
				}
				if (musicDto.getLimitAudult() == Enum_LimitAdult.ADULT) {
					holder.itemAdultIcon.setVisibility(View.VISIBLE);
				} else {
					holder.itemAdultIcon.setVisibility(View.GONE);
				}

				// These tags feed the album-open and delete handlers, which read the item from the
				// touched view.
				holder.itemImageSelector.setTag(musicDto);

				holder.itemDeleteBnt.setTag(musicDto);

				// This view is filled with the item's download file size string.
				String speedText = DownloadUtils.nullCheck(musicDto.getDownFileSize());
				holder.itemSpeed.setText(speedText);

			}
		}
		}
		return convertView;
	}

	private void setTextView(final TextView textView, final String text) {
		textView.setText(text);
		textView.invalidate();
	}

	private void changeStateView(final ImageView imageView, final int x) {
		imageView.setVisibility(x);
	}

	@Override
	public void setMoveButtonVisible(boolean movebuttonVisible) {

	}

	@Override
	public void setItem(int position, Object item) {
		// Replaces the item at a position; a null or empty list is left alone, and an out-of-range
		// position throws from ArrayList.
		if (contentsList != null && contentsList.size() > 0) {
			contentsList.set(position, (MusicDTO_ForUIAdapter) item);
		}
	}

	@Override
	public void removeItem(int position) {
		// Removes the item at a position under the same guard; later items shift down and their
		// positional ids change.
		if (contentsList != null && contentsList.size() > 0) {
			contentsList.remove(position);
		}
	}

	public void setDownloadClickListener(View.OnClickListener listener) {
		downloadClickListener = listener;
	}

	public void setDeleteClickListener(View.OnTouchListener listener) {
		this.deletedClickListener = listener;
	}

	public void setAlertDialog(AlertDialog NetWorkErrorMobileDialog) {
		this.NetWorkErrorMobileDialog = NetWorkErrorMobileDialog;
	}

	public AlertDialog getAlertDialog() {
		return this.NetWorkErrorMobileDialog;
	}

	/**
	 * Despite sharing a name with the dialog setter, this overload stores the pause/resume
	 * callback used by each row's button.
	 */
	public void setAlertDialog(DownloadQueActivity.onDownloadResume downloadResum) {
		this.downloadResum = downloadResum;
	}

	/**
	 * Swaps the backing list reference; rows show the new data the next time they are bound.
	 */
	public void setContentsList(ArrayList<MusicDTO_ForUIAdapter> contentsList) {
		this.contentsList = contentsList;

	}

	/**
	 * Opens the album screen using the tapped item's track id and album name; it is reached only
	 * through the debounced cover touch listener.
	 */
	View.OnClickListener openAlbumActivityEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			MusicDTO temp = (MusicDTO) v.getTag();
			if (temp != null) {
				String tid = DownloadUtils.nullCheck(temp.getTid());
				String title = DownloadUtils.nullCheck(temp.getAlbum());
				AlbumManager.moveAlbumActivity(context, tid, title, 0L, null);
			}

		}
	};

	View.OnTouchListener deleteButtonClickEvent = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return deletedClickListener.onTouch(v, event);

		}
	};

	/**
	 * Read by getView and by the handle's touch listener, so a change shows only when rows are
	 * rebound.
	 */
	public void setchangeOrderOfListState(boolean change) {
		changeOrderOfListState = change;
	}

	public void setDownloadingCount(int downloadingCount) {
		this.downloadingCount = downloadingCount;

	}

}
