/*
 * A list view that overlays a bottom action bar (play, add, download, delete) on its host frame
 * and slides that bar in while rows are selected, plus a header strip and a duplicate tab strip,
 * each with select-all, play-all and an optional chart-type selector. Row clicks and select-all go
 * through onMusicListItemClickListener, which stores the selection in songSelectList and calls
 * setAllSelectToggle. That call runs setPlayControlLayout to show or hide the bar and resize the
 * list's spacer footer, and the handler then relabels the buttons with the selected count. The bar
 * buttons all act on songSelectList: play through MusicPlayManager, add through a dialog, and
 * download through DownloadCartManager on a worker thread whose callbacks are posted back to the
 * UI thread. makeFooterView must run before setAddFooterView's posted task, and setClickBtnEnable
 * must be called before setAddHeaderView for the selector to be wired.
 */
package com.samsung.music.view.scrollhide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.MySongListActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.adapter.mymusic.FavoriteMusicCardListAdapter;
import com.samsung.music.common.Config;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.dialog.SelectDialog;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.fragment.store.MusicChartFragment;
import com.samsung.music.fragment.store.MusicSongFragment;
import com.samsung.music.fragment.store.UHQStoreFragment;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.music.IMusicPlayerCompleteListener;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ScrollTabPlayControlListView extends ScrollTabBaseListView {

	/**
	 * Compared against listType by isLocal; the local layout of the bar applies only when listType
	 * equals this value.
	 */
	public static final int LIST_TYPE_LOCAL = 2;

	/**
	 * Created on the download worker thread for each non-UHQ download click, and read back in
	 * onShowAlertDialog to show the cart's dialog.
	 */
	private DownloadCartManager mDownloadCartManager;

	/**
	 * Current selection that play, add and download act on. onMusicListItemClick replaces it, the
	 * card callback adds and removes single entries, and doAllCheckMusicCardList clears it.
	 */
	private ArrayList<SongEntry> songSelectList = new ArrayList<SongEntry>();

	/**
	 * Receives the chosen selector label; it must be set before the user picks from the selector
	 * dialog, because the dialog calls it without a null check.
	 */
	private OnHeaderClickEvent onHeaderClickEvent = null;
	private UHQStoreFragment.OnUHQDownloadClickListener onUHQDownloadClickListener = null;

	/**
	 * The bottom bar, overlaid at the bottom of the host frame rather than placed as a list row;
	 * it stays GONE until a selection exists.
	 */
	private View playControlLayout = null;
	/**
	 * Spacer added as the list's last footer. Its height follows the bar (bar height while shown,
	 * 0 while hidden) so the last rows can scroll clear of the overlaid bar.
	 */
	private View playControlFooterView = null;

	private LinearLayout deleteLayout = null;
	private TextView deleteText = null;

	private LinearLayout playControlDownLoad = null;

	private TextView playText = null;
	private TextView addText = null;

	private TextView downText = null;

	/**
	 * True above Honeycomb; getTranslateValue uses it to choose between getTranslationY and
	 * getTop.
	 */
	private boolean canShowingAnimation = false;
	private TextView toggleText = null;
	private TextView tabToggleText = null;
	private TextView editText = null;
	private TextView tabEditText = null;

	private TextView headerSelectAll = null;
	private TextView selectAll = null;
	private TextView headerAllPlay = null;
	private TextView allPlay = null;

	/**
	 * Read only while setAddHeaderView builds the header, so changing it afterwards does not add
	 * or remove the selector.
	 */
	private boolean isClickBtnEnable = false;

	/**
	 * Bar height in pixels from the dimension resource, used for the spacer when the bar has not
	 * been measured yet.
	 */
	private float mHeight = 0F;

	/**
	 * Subtracted from mHeight when sizing the spacer; with mHeight 150 and footerHeight 30 the
	 * spacer is 120 pixels.
	 */
	protected int footerHeight = 0;

	/**
	 * Format pattern that takes the selected count as a string; it is loaded lazily from a
	 * resource unless setDownTextBtnString supplies one first.
	 */
	private String downTextBtnString = null;

	/**
	 * The delete label is rewritten only when this is non-null, so the layout's own text stays
	 * until setDeleteText is called.
	 */
	private String deleteTextBtnString = null;

	private int listType = -1;

	/**
	 * When true, the spacer keeps height 0 in the normal selection branch of setPlayControlLayout.
	 */
	protected boolean isAddFooterMargin = false;

	/**
	 * In edit mode the bar shows only delete, held songs count as selectable, and the bar stays
	 * visible with delete enabled only while something is selected.
	 */
	private boolean isEditMode = false;

	/**
	 * UHQ mode shows only the download button, and a click goes to onUHQDownloadClickListener
	 * instead of the cart flow.
	 */
	private boolean isUhqMode = false;

	/**
	 * In local mode outside MySongListActivity, this shows or hides the add buttons.
	 */
	private boolean isPurchased = false;

	/**
	 * Labels for the chart-type selector; setAddHeaderView fills three defaults if nothing was
	 * set, and item 0 is the initial label.
	 */
	private List<String> spinnerItemList = null;

	/**
	 * Shared by the header and tab copies of select-all. Because setAllSelectToggle returns true
	 * only when not everything eligible is selected, a click selects all in that case and clears
	 * all otherwise. The result is then dispatched through the click listener to refresh the bar
	 * and the labels.
	 */
	public View.OnClickListener selectAllClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isCheck = setAllSelectToggle(0);

			if (getAdapter(SoriAdapterImpl.class) instanceof SoriSongBaseAdapter) {
				ArrayList<SongEntry> items = doAllCheckList(isCheck);
				onMusicListItemClickListener.onMusicListItemClick(items, 0);
			} else {
				ArrayList<BaseMessage> items = doAllCheckOtherList(isCheck);
				onMusicListItemClickListener.onMusicListOtherItemClick(items, 0);
			}
		}
	};

	/**
	 * Download button of the bar; setDownloadListenerForMyMusic can replace the listener that
	 * setDownTextView installs.
	 */
	LinearLayout downloadBtn = null;

	private OnListViewBottomPlayBtnClickListener onListViewBottomPlayBtnClickListener = null;

	/**
	 * Default selection handler. Every internal refresh calls whatever this field holds, so a
	 * replacement passed to setOnMusicListItemClickListener also receives those refreshes.
	 */
	private MusicSongFragment.OnMusicListItemClickListener onMusicListItemClickListener = new MusicSongFragment.OnMusicListItemClickListener() {

		@Override
		public void onMusicListItemClick(ArrayList<SongEntry> songEntries, int position) {
			// Cleared before the toggle because setPlayControlLayout sets it to true when the bar
			// starts sliding out; in that case the labels below are left alone while the bar
			// animates away.
			isBottomLayoutAnimaion = false;
			songSelectList = songEntries;
			setAllSelectToggle(position);

			// With 3 songs selected, the play, add and download labels are all formatted with "3".
			int songListSize = songSelectList.size();

			if (isBottomLayoutAnimaion == false) {
				if (playText != null)
					playText.setText(getContext().getString(R.string.home_text_0011,
							String.valueOf(songListSize)));

				if (addText != null)
					addText.setText(getContext().getString(R.string.home_text_0012,
							String.valueOf(songListSize)));

				if (downText != null) {
					if (downTextBtnString == null) {
						downTextBtnString = getContext().getString(R.string.home_text_0013);
					}

					downText
							.setText(String.format(downTextBtnString, String.valueOf(songListSize)));
				}

				if (deleteText != null && deleteTextBtnString != null)
					deleteText.setText(deleteTextBtnString);
			}
		}

		@Override
		public void onMusicListOtherItemClick(ArrayList<BaseMessage> Entries, int position) {
			// For adapters that are not song adapters: the entries are not stored, and only the
			// select-all state, the bar and the delete label are refreshed.
			isBottomLayoutAnimaion = false;
			setAllSelectToggle(position);

			if (deleteText != null && deleteTextBtnString != null)
				deleteText.setText(deleteTextBtnString);
		}

		@Override
		public void onMusicListCardClickListener(SongEntry songEntry, int groupPosition,
				int position) {

			// Applies one card toggle at a time; doAllCheckMusicCardList passes null so the bar is
			// refreshed with the count unchanged after it clears the list.
			if (songEntry != null) {
				if (songEntry.isSelect())
					songSelectList.add(songEntry);
				else
					songSelectList.remove(songEntry);
			}

			int songListSelectSize = songSelectList.size();
			// Uses the card variant, which also hides or shows the host activity's mini player.
			setPlayControlLayout(groupPosition, position, songListSelectSize);

			if (playText != null)
				playText.setText(getContext().getString(R.string.home_text_0011,
						String.valueOf(songListSelectSize)));

			if (addText != null)
				addText.setText(getContext().getString(R.string.home_text_0012,
						String.valueOf(songListSelectSize)));

			if (downText != null) {
				if (downTextBtnString == null) {
					downTextBtnString = getContext().getString(R.string.home_text_0013);
				}

				downText.setText(String.format(downTextBtnString, String.valueOf(songListSelectSize)));
			}

			if (deleteText != null && deleteTextBtnString != null)
				deleteText.setText(deleteTextBtnString);
		}
	};

	/**
	 * Set by setPlayControlLayout when it starts the slide-out animation, and read by
	 * onMusicListItemClick to skip relabelling.
	 */
	private boolean isBottomLayoutAnimaion = false;

	public ScrollTabPlayControlListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			canShowingAnimation = true;
		}

		mHeight = getPlayControlLayoutHeight(context);
		// Progress dialog shown during the download hand-off and closed by every download
		// callback.
		mDialog = new SoriProgressDialog(context);
	}

	public ScrollTabPlayControlListView(Context context) {
		// Both shorter constructors pass the platform list view style so the view looks like a
		// standard ListView.
		this(context, null, android.R.attr.listViewStyle);
	}

	public ScrollTabPlayControlListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	private float getPlayControlLayoutHeight(Context context) {
		// getDimension converts the resource to pixels for the current display and returns a
		// float.
		float height = context.getResources().getDimension(R.dimen.common_list_bottom_heigth);

		return height;
	}

	@Override
	protected void makeFooterView(FrameLayout frameLayout, LayoutInflater inflater) {
		// Inflated without a parent and then added to the frame with bottom gravity, so the bar
		// floats over the list's bottom edge.
		playControlLayout = inflater.inflate(R.layout.music_play_footer_layout, null);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

		frameLayout.addView(playControlLayout, params);

		// Hidden until setPlayControlLayout finds a selection.
		playControlLayout.setVisibility(GONE);

		playControlDownLoad = (LinearLayout) playControlLayout
				.findViewById(R.id.music_play_footer_down_btn);

		// Wires play, add and download here; delete gets its listener later through
		// setOnDeleteButtonClickListener.
		setMethodLayout(playControlLayout);

	}

	/**
	 * Caches the bar's buttons and labels in fields that the selection callbacks and
	 * setPlayControlLayout use later.
	 */
	private void setMethodLayout(final View v) {
		LinearLayout playBtn = (LinearLayout) v.findViewById(R.id.music_play_footer_play_btn);
		LinearLayout addBtn = (LinearLayout) v.findViewById(R.id.music_play_footer_add_btn);
		downloadBtn = (LinearLayout) v.findViewById(R.id.music_play_footer_down_btn);
		deleteLayout = (LinearLayout) v.findViewById(R.id.music_play_footer_delete_btn);

		playText = (TextView) v.findViewById(R.id.music_play_footer_layout_play_text);
		addText = (TextView) v.findViewById(R.id.music_play_footer_layout_add_text);
		downText = (TextView) v.findViewById(R.id.music_play_footer_layout_down_text);

		setPlayTextView(playBtn);

		setAddTextView(addBtn);

		setDownTextView(downloadBtn);

		// Looked up after the listeners are attached; it is read only by the label updates in the
		// selection callbacks.
		deleteText = (TextView) v.findViewById(R.id.music_play_footer_layout_delete_text);
	}

	@Override
	protected View setAddFakeTabView(LayoutInflater inflater) {
		// A second copy of the header layout, hidden here; setAddHeaderView wires its buttons to
		// the same listeners so both copies act alike.
		View fakeTabView = inflater.inflate(R.layout.music_play_tab_layout, null);

		fakeTabView.setVisibility(GONE);

		return fakeTabView;
	}

	@Override
	protected View setAddHeaderView(LayoutInflater inflater, View fakeTabView) {
		View headerView = inflater.inflate(R.layout.music_play_tab_layout, null);

		// The toggle and edit fields stay null unless this flag was set before the header was
		// built.
		if (isClickBtnEnable) {
			toggleText = (TextView) headerView.findViewById(R.id.music_play_tab_layout_toggle_text);
			tabToggleText = (TextView) fakeTabView
					.findViewById(R.id.music_play_tab_layout_toggle_text);

			editText = (TextView) headerView.findViewById(R.id.music_play_tab_layout_edit_text);
			tabEditText = (TextView) fakeTabView.findViewById(R.id.music_play_tab_layout_edit_text);

			toggleText.setVisibility(View.VISIBLE);
			tabToggleText.setVisibility(View.VISIBLE);
			if (spinnerItemList == null) {
				spinnerItemList = new ArrayList<String>();
				spinnerItemList.add(getContext().getString(R.string.home_text_0003));
				spinnerItemList.add(getContext().getString(R.string.home_text_0004));
				spinnerItemList.add(getContext().getString(R.string.home_text_0005));
			}

			// One listener serves both toggle copies and opens a selection dialog over
			// spinnerItemList.
			OnClickListener onClickListener = new OnClickListener() {

				public void onClick(View v) {
					final SelectDialog selectDialog = new SelectDialog(getContext(),
							spinnerItemList);
					selectDialog.setTitle(getContext().getString(R.string.tab_spinner_title));

					selectDialog.setListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

							// Clears the adapter selection and checked rows before reporting the
							// new chart type.
							doAllCheckList(false);

							onHeaderClickEvent.onHeaderSpinnerSelected(spinnerItemList.get(position));
							toggleText.setText(spinnerItemList.get(position));
							tabToggleText.setText(spinnerItemList.get(position));
							selectDialog.dismiss();
						}

					});
					selectDialog.show();

				}
			};

			// spinnerItemList needs at least one entry here, since item 0 becomes the initial
			// label of both copies.
			toggleText.setText(spinnerItemList.get(0));
			tabToggleText.setText(spinnerItemList.get(0));
			toggleText.setOnClickListener(onClickListener);
			tabToggleText.setOnClickListener(onClickListener);
		}

		headerSelectAll = (TextView) headerView.findViewById(R.id.music_play_tab_all_select);
		headerAllPlay = (TextView) headerView.findViewById(R.id.music_play_tab_all_play);

		selectAll = (TextView) fakeTabView.findViewById(R.id.music_play_tab_all_select);
		allPlay = (TextView) fakeTabView.findViewById(R.id.music_play_tab_all_play);

		OnClickListener playOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				allPlayStart();
			}
		};

		headerAllPlay.setOnClickListener(playOnClick);
		allPlay.setOnClickListener(playOnClick);

		headerSelectAll.setOnClickListener(selectAllClick);
		selectAll.setOnClickListener(selectAllClick);

		return headerView;
    }

    /**
     * Plays every eligible song from allPlaySongList without touching the current selection, and
     * clears the selection when playback completes. While hosted by MainActivity it sends an
     * analytics event for each attached MusicChartFragment, labelled by that chart's type. Returns
     * true only if at least one song was eligible, although startPlay is called even for an empty
     * list.
     */
    public boolean allPlayStart() {
        ArrayList<SongEntry> songList = allPlaySongList();
        MusicPlayManager.getInstance().startPlay(getContext(), songList,
                2, new IMusicPlayerCompleteListener() {
                    @Override
                    public void onPlayComplete() throws RemoteException {
                        onMusicListItemClickListener.onMusicListItemClick(doAllCheckList(false),
                                0);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
        if (getContext() instanceof MainActivity) {
            List<Fragment> fragmetnList = ((FragmentActivity) getContext()).getSupportFragmentManager()
                    .getFragments();

            if (fragmetnList != null && fragmetnList.size() > 0) {
                for (Fragment f : fragmetnList) {
                    if (f instanceof MusicChartFragment) {
                        int chartType = ((MusicChartFragment) f).getChartType();
                        String cType = "";
                        // Chart types other than the three compared here leave cType empty.
                        if (chartType == SoriUIConstants.TYPE_SONG_REAL) {
                            cType = this.getResources().getString(R.string.home_text_0003);
                        } else if (chartType == SoriUIConstants.TYPE_SONG_DAY) {
                            cType = this.getResources().getString(R.string.home_text_0004);
                        } else if (chartType == SoriUIConstants.TYPE_SONG_WEEK) {
                            cType = this.getResources().getString(R.string.home_text_0005);
                        }
                        // Permission 1 or 3 sends metric 1, zero or below or 2 sends metric 2, and
                        // any other value sends no event.
                        if (Ticket.getInstance(getContext()).loadUserPermission() == 1
                                || Ticket.getInstance(getContext()).loadUserPermission() == 3) {
                            new GoogleAnalyticsManager(getContext()).sendEvent(
                                    "\uc778\uae30\ucc28\ud2b8", Fields.contentGroup(1),
                                    "\uc778\uae30\ucc28\ud2b8", Fields.contentGroup(2), cType,
                                    Fields.customMetric(1), "1");
                        } else if (Ticket.getInstance(getContext()).loadUserPermission() <= 0
                                || Ticket.getInstance(getContext()).loadUserPermission() == 2) {

                            new GoogleAnalyticsManager(getContext()).sendEvent(
                                    "\uc778\uae30\ucc28\ud2b8", Fields.contentGroup(1),
                                    "\uc778\uae30\ucc28\ud2b8", Fields.contentGroup(2), cType,
                                    Fields.customMetric(2), "1");
                        }
                    }
                }
            }
        }

        return songList.size() > 0;
    }

	/**
	 * Same branch as selectAllClick, but the caller chooses between selecting and clearing.
	 */
	public void setCheckListAll(boolean isCheck) {

		if (getAdapter(SoriAdapterImpl.class) instanceof SoriSongBaseAdapter) {
			ArrayList<SongEntry> items = doAllCheckList(isCheck);
			onMusicListItemClickListener.onMusicListItemClick(items, 0);
		} else {
			ArrayList<BaseMessage> items = doAllCheckOtherList(isCheck);
			onMusicListItemClickListener.onMusicListOtherItemClick(items, 0);
		}
	}

	/**
	 * Clears the adapter's selection, then walks the song list. A song is eligible unless it is
	 * held outside edit mode, or it is a UHQ file while UHQ is disabled. Each eligible row is
	 * checked or unchecked and added to the result, and it is re-selected only when isCheck is
	 * true. So the result lists the eligible songs in both cases. Example: 5 songs with index 1
	 * held and edit mode off returns 4 entries and checks indices 0, 2, 3 and 4.
	 */
	public ArrayList<SongEntry> doAllCheckList(boolean isCheck) {

		ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
		ArrayList<SongEntry> songList = this.getSongEntry();
		if (getAdapter(SoriAdapterImpl.class) != null && songList != null) {
			SoriAdapterImpl<?> songAdapterImpl = (SoriAdapterImpl<?>) getAdapter(SoriAdapterImpl.class);
			songAdapterImpl.removeSelection();

			for (int i = 0; i < songList.size(); i++) {

				if (MusicPlayManager.getInstance().isHoldSong(songList.get(i)) == false || isEditMode())
				{
					if (!songList.get(i).isUHQFile()
							|| HubSharedPrefHelper.getInstance(getContext()).isUhqAble()) {
						this.setItemChecked(i, isCheck);

						songEntries.add(songList.get(i));
						if (isCheck) {
							// toggleSelection selects here because removeSelection has just
							// cleared every selection.
							songAdapterImpl.toggleSelection(i);
							// Assigns the whole list returned by getSongEntry, held and UHQ songs
							// included.
							songSelectList = songList;
						}

					}
				}

			}
			((BaseAdapter) getAdapter(SoriAdapterImpl.class)).notifyDataSetChanged();
			return songEntries;
		}
		return songEntries;
	}

	/**
	 * Works only with a FavoriteMusicCardListAdapter, wrapped or direct, and returns without
	 * changes otherwise. It sets every song in every theme to isCheck, empties songSelectList and
	 * refreshes the bar through the card callback with a null entry.
	 */
	public void doAllCheckMusicCardList(boolean isCheck) {
		FavoriteMusicCardListAdapter adpater = null;

		if (adpater == null) {
			// Casts getAdapter() to HeaderViewListAdapter before checking its type, so this
			// expects the list to be wrapped for headers or footers.
			if (((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() instanceof FavoriteMusicCardListAdapter) {
				adpater = (FavoriteMusicCardListAdapter) ((HeaderViewListAdapter) getAdapter())
						.getWrappedAdapter();
			} else if (getAdapter() instanceof FavoriteMusicCardListAdapter) {
				adpater = (FavoriteMusicCardListAdapter) getAdapter();
			} else {
				return;
			}
		}

		ArrayList<ThemeMusicEntry> themeMusicEntries = adpater.getEntries();

		for (int i = 0; i < themeMusicEntries.size(); i++) {

			for (int j = 0; j < themeMusicEntries.get(i).getSongsEntry().getSongEntrys().size(); j++) {
				themeMusicEntries.get(i).getSongsEntry().getSongEntrys().get(j)
						.setSelect(isCheck);
			}
		}

		songSelectList.clear();
		adpater.notifyDataSetChanged();
		onMusicListItemClickListener.onMusicListCardClickListener(null, 0, 0);
	}

	/**
	 * Checks or unchecks every row of a non-song adapter, with no hold or UHQ filter, and returns
	 * all of its entries; returns an empty list when no adapter or no entries are found.
	 */
	public ArrayList<BaseMessage> doAllCheckOtherList(boolean isCheck) {
		ArrayList<BaseMessage> entries = new ArrayList<BaseMessage>();

		SoriAdapterImpl<BaseMessage> songAdapterImpl = (SoriAdapterImpl<BaseMessage>) getAdapter(SoriAdapterImpl.class);
		if (songAdapterImpl != null) {
			ArrayList<BaseMessage> list = songAdapterImpl.getEntries();
			if (list != null) {
				songAdapterImpl.removeSelection();

				for (int i = 0; i < list.size(); i++) {
					this.setItemChecked(i, isCheck);
					entries.add(list.get(i));
					if (isCheck) {
						songAdapterImpl.toggleSelection(i);
					}
				}
				((BaseAdapter) getAdapter(SoriAdapterImpl.class)).notifyDataSetChanged();
				return entries;
			}
		}

		return entries;
	}

	/**
	 * Same eligibility rule as doAllCheckList, except that held songs are skipped even in edit
	 * mode; returns an empty list when there is no adapter or no songs.
	 */
	public ArrayList<SongEntry> allPlaySongList() {
		ArrayList<SongEntry> songEntries = new ArrayList<SongEntry>();
		ArrayList<SongEntry> songList = this.getSongEntry();
		if (getAdapter(SoriAdapterImpl.class) != null && songList != null) {
			for (int i = 0; i < songList.size(); i++) {

				if (MusicPlayManager.getInstance().isHoldSong(songList.get(i)) == false)
				{
					if (!songList.get(i).isUHQFile()
							|| HubSharedPrefHelper.getInstance(getContext()).isUhqAble()) {
						songEntries.add(songList.get(i));
					}

				}
			}
		}
		return songEntries;
	}

	/**
	 * Ignored until makeFooterView has created the bar, and also when ll is null.
	 */
	public void setOnDeleteButtonClickListener(View.OnClickListener ll) {
		if (ll != null && deleteLayout != null) {
			deleteLayout.setOnClickListener(ll);
		}
	}

	/**
	 * Replaces the cart-download listener installed by setDownTextView; ignored before the bar
	 * exists.
	 */
	public void setDownloadListenerForMyMusic(OnClickListener listener) {
		if (downloadBtn != null && listener != null) {
			downloadBtn.setOnClickListener(listener);
		}

	}

	/**
	 * Created in the constructor; shown before the download thread starts.
	 */
	private SoriProgressDialog mDialog;

	private void setDownTextView(LinearLayout downloadBtn) {
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// UHQ mode skips the progress dialog and the cart, and onUHQDownloadClickListener
				// must then be set.
				if (isUhqMode()) {
					onUHQDownloadClickListener.onUHQDownClick();
				} else {
					mDialog.viewDialog();
					// The cart manager is built off the UI thread. Every callback posts its body
					// to playControlLayout so that view, dialog and activity calls run on the UI
					// thread, whichever thread the manager calls back from.
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (playControlLayout != null) {
								// The manager receives songSelectList as it stands when the thread
								// runs.
								mDownloadCartManager = new DownloadCartManager(getContext(), false,
										1, songSelectList,
										new DownloadCartManager.CartEventListener() {

											@Override
											public void onDownloadStart() {
												playControlLayout
														.post(new Runnable() {

															@Override
															public void run() {

																mDialog.closeDialog();
																onMusicListItemClickListener
																		.onMusicListItemClick(
																				doAllCheckList(false),
																				0);
																// Clears both the row selection and any music-card
																// selection before leaving for the cart screen.
																doAllCheckMusicCardList(false);

																Intent intent = new Intent(
																		getContext(),
																		DownloadCartActivity.class);
																// The extra is looked up by the host context's class
																// in DeepLinkManager's notification id map.
																intent.putExtra(
																		"nid",
																		DeepLinkManager.notificationIdStack
																				.get(getContext()
																						.getClass()));
																// REORDER_TO_FRONT brings an existing cart activity
																// forward instead of stacking a new one.
																intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																getContext().startActivity(intent);

																if (getContext() instanceof MainActivity) {
																	List<Fragment> fragmetnList = ((FragmentActivity) getContext())
																			.getSupportFragmentManager()
																			.getFragments();

																	if (fragmetnList != null
																			&& fragmetnList.size() > 0) {
																		for (Fragment f : fragmetnList) {
																			if (f instanceof MusicChartFragment) {

																				new GoogleAnalyticsManager(getContext())
																						.sendEvent(
																								"\uc778\uae30\ucc28\ud2b8",
																								Fields.contentGroup(1),
																								"\ud648",
																								Fields.contentGroup(2),
																								"\uc778\uae30\ucc28\ud2b8",
																								Fields.customMetric(3),
																								"1");
																			}

																		}
																	}
																}
															}
														});
											}

											@Override
											public void onDownloadFail() {
												playControlLayout
														.post(new Runnable() {

															@Override
															public void run() {

																mDialog.closeDialog();
																// A failure clears only the row selection; card
																// selections stay.
																onMusicListItemClickListener
																		.onMusicListItemClick(
																				doAllCheckList(false),
																				0);
															}

														});

											}

											@Override
											public void onNeedLogin() {
												playControlLayout
														.post(new Runnable() {

															@Override
															public void run() {
																mDialog.closeDialog();
																// Expects the host context to be a BaseActivity.
																BaseActivity baseActivity = (BaseActivity) getContext();
																baseActivity.requestAccessToken();
															}

														});

											}

											@Override
											public void onShowLoginPopup() {
												playControlLayout
														.post(new Runnable() {

															@Override
															public void run() {

																mDialog.closeDialog();
															}

														});
											}

											@Override
											public void onNetworkError() {
												playControlLayout
														.post(new Runnable() {

															@Override
															public void run() {

																mDialog.closeDialog();
																Toast.makeText(
																		getContext(),
																		R.string.error_network_error,
																		Toast.LENGTH_SHORT).show();
															}

														});

											}

											@Override
											public void onShowAlertDialog(
													final String msg,
													final boolean isDownloadStart,
													final boolean isAdult,
													final DownloadCartManager.CartEventListener cartListener) {
												playControlLayout
														.post(new Runnable() {

															@Override
															public void run() {
																// The null check covers a post that runs before the
																// worker thread has assigned mDownloadCartManager;
																// the post itself defers the read until later on the
																// UI thread.
																if (mDownloadCartManager != null) {
																	mDownloadCartManager
																			.showDownloadDialog(
																					msg,
																					isDownloadStart,
																					isAdult,
																					cartListener);

																}
															}

														});
											}
										});

							} else {
								// Without a bar there is no view to post through, so the dialog is
								// closed directly.
								mDialog.closeDialog();
							}
						}
					}).start();

				}

			}
		});
	}

	private void setAddTextView(LinearLayout addBtn) {
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The add dialog opens only when onCheckAdult returns false; when it returns true,
				// the one action on its dialog is dismissal.
				if (MusicPlayManager.getInstance().onCheckAdult(getContext(), songSelectList,
						getContext().getString(R.string.add),
						new MusicPlayManager.OnAdultDialogClickListener() {
							@Override
							public void onAdultClick(CustomDialog adultDialog) {
								adultDialog.dismiss();
							}
						}) == false) {
					MusicChartSongAddDialog.showSongAddDialog(getContext(), songSelectList,
							new MusicChartSongAddDialog.OnSongAddComplete() {

								@Override
								public void onSongAddComplete() {
									onMusicListItemClickListener.onMusicListItemClick(
											doAllCheckList(false), 0);
									doAllCheckMusicCardList(false);

								}
							}, false, isLocal());
				}

			}
		});

	}

	private boolean isLocal() {
		return listType == LIST_TYPE_LOCAL;
	}

	/**
	 * Play tells the optional external listener first, then starts playback of the selection and
	 * clears the selection when playback completes.
	 */
	private void setPlayTextView(LinearLayout playBtn) {
		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onListViewBottomPlayBtnClickListener != null) {
					// Collects the getKid() value of each selected song, in selection order.
					List<String> songKidList = new ArrayList<String>();
					for (int i = 0; i < songSelectList.size(); i++) {
						songKidList.add(songSelectList.get(i).getKid());
					}
					onListViewBottomPlayBtnClickListener.onPlayBtnClick(songKidList);
				}

				MusicPlayManager.getInstance().startPlay(getContext(), songSelectList,
						2, new IMusicPlayerCompleteListener() {
							@Override
							public void onPlayComplete() throws RemoteException {
								onMusicListItemClickListener.onMusicListItemClick(
										doAllCheckList(false), 0);
								doAllCheckMusicCardList(false);
							}

							@Override
							public IBinder asBinder() {
								return null;
							}
						});

				if (getContext() instanceof MainActivity) {
					List<Fragment> fragmetnList = ((FragmentActivity) getContext())
							.getSupportFragmentManager().getFragments();

					if (fragmetnList != null && fragmetnList.size() > 0) {
						for (Fragment f : fragmetnList) {
							if (f instanceof MusicChartFragment) {
								// Same permission-to-metric mapping as allPlayStart, but with a
								// different second label and no chart-type lookup.
								if (Ticket.getInstance(getContext()).loadUserPermission() == 1
										|| Ticket.getInstance(getContext()).loadUserPermission() == 3) {
									new GoogleAnalyticsManager(getContext()).sendEvent(
											"\uc778\uae30\ucc28\ud2b8", Fields.contentGroup(1),
											"\ud648", Fields.contentGroup(2),
											"\uc778\uae30\ucc28\ud2b8", Fields.customMetric(1), "1");

								} else if (Ticket.getInstance(getContext()).loadUserPermission() <= 0
										|| Ticket.getInstance(getContext()).loadUserPermission() == 2) {

									new GoogleAnalyticsManager(getContext()).sendEvent(
											"\uc778\uae30\ucc28\ud2b8", Fields.contentGroup(1),
											"\ud648", Fields.contentGroup(2),
											"\uc778\uae30\ucc28\ud2b8", Fields.customMetric(2), "1");
								}
							}

						}
					}

				}

			}
		});
	}

	@Override
	protected void setAddFooterView() {
		// Handler binds to the calling thread's looper, and posting defers adding the footer to a
		// later pass, after makeFooterView has created the bar that makePlayContrlFooterView
		// measures.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The false flag makes the spacer footer unselectable.
				addFooterView(makePlayContrlFooterView(), null, false);
			}
		});
	}

	/**
	 * Returns a new empty list when no song adapter is attached; otherwise returns whatever
	 * getEntries gives, which callers still check for null.
	 */
	public ArrayList<SongEntry> getSongEntry() {

		ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
		if (getAdapter(SoriSongBaseAdapter.class) != null) {
			songList = ((SoriSongBaseAdapter) getAdapter(SoriSongBaseAdapter.class)).getEntries();
		}
		return songList;
	}

	/**
	 * Null unless the header was built with isClickBtnEnable set.
	 */
	public View getToggleLayout() {
		return toggleText;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// After an adapter swap, an empty selection is dispatched once the spacer exists, so the
		// bar and labels are recomputed for the new adapter.
		super.setAdapter(adapter);
		if (onMusicListItemClickListener != null && playControlFooterView != null) {
			ArrayList<SongEntry> items = new ArrayList<SongEntry>();
			onMusicListItemClickListener.onMusicListItemClick(items, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout pass so the select-all and play-all buttons follow changes in hold
		// state.
		setAllHoldSongCheck();
	}

	/**
	 * Enables all four header and tab buttons, then disables them only when every song is held
	 * outside edit mode.
	 */
	private void setAllHoldSongCheck() {

		if (headerSelectAll != null && headerAllPlay != null && selectAll != null && allPlay != null) {
			headerSelectAll.setEnabled(true);
			headerAllPlay.setEnabled(true);
			selectAll.setEnabled(true);
			allPlay.setEnabled(true);

			ArrayList<SongEntry> songEntries = getSongEntry();

			int holdCount = 0;

			if (songEntries != null && songEntries.size() > 0 && headerSelectAll != null) {
				// Counting stops at the first song that is not held, so holdCount reaches the list
				// size only when all songs are held: [held, held] disables the buttons, [held,
				// free, held] stops at 1 and leaves them enabled, and an empty list leaves them
				// enabled.
				for (int i = 0; i < songEntries.size(); i++) {
					SongEntry data = songEntries.get(i);

					if (MusicPlayManager.getInstance().isHoldSong(data) == true && !isEditMode()) {
						holdCount++;
					} else {
						break;
					}
				}

				if (holdCount == songEntries.size()) {
					headerSelectAll.setEnabled(false);
					headerAllPlay.setEnabled(false);
					selectAll.setEnabled(false);
					allPlay.setEnabled(false);
				}
			}
		}

	}

	/**
	 * Also refreshes the bar through setPlayControlLayout. For song adapters, held songs are left
	 * out of the total when edit mode is off, and UHQ songs while UHQ is disabled, as in
	 * doAllCheckList. Example: with 10 songs, 3 held and 7 selected,
	 * everything counts as selected, the label shows all-clear and the method returns false.
	 */
	public boolean setAllSelectToggle(int position) {
		// True means that not every eligible item is selected, which callers take as "select all
		// next".
		boolean isAllSelect = false;
		SoriAdapterImpl<?> songAdapterImpl = setPlayControlLayout(position);

		if (selectAll != null && headerSelectAll != null) {
			if (songAdapterImpl instanceof SoriSongBaseAdapter) {
				int holdCount = 0;

				// Counts the songs a select-all would skip, using the same rule as doAllCheckList.
				for (int i = 0; i < getSongEntry().size(); i++) {
					SongEntry data = getSongEntry().get(i);

					if ((MusicPlayManager.getInstance().isHoldSong(data) == true && !isEditMode())
							|| (data.isUHQFile() && !HubSharedPrefHelper.getInstance(getContext()).isUhqAble())) {
						holdCount++;
					}
				}

				if (songAdapterImpl != null
						&& songAdapterImpl.getSelectedCount() > 0
						&& songAdapterImpl.getSelectedCount() == getSongEntry().size() - holdCount) {
					selectAll.setSelected(true);
					headerSelectAll.setSelected(true);

					selectAll.setText(R.string.all_clear);
					headerSelectAll.setText(R.string.all_clear);

					isAllSelect = false;
				} else {
					selectAll.setSelected(false);
					headerSelectAll.setSelected(false);

					selectAll.setText(R.string.all_select);
					headerSelectAll.setText(R.string.all_select);

					isAllSelect = true;
				}

			} else {
				// Non-song adapters have no hold or UHQ rule, so all their entries must be
				// selected.
				if (songAdapterImpl != null
						&& songAdapterImpl.getSelectedCount() > 0
						&& songAdapterImpl.getSelectedCount() == songAdapterImpl.getEntries()
								.size()) {

					selectAll.setSelected(true);
					headerSelectAll.setSelected(true);

					selectAll.setText(R.string.all_clear);
					headerSelectAll.setText(R.string.all_clear);

					isAllSelect = false;
				} else {
					selectAll.setSelected(false);
					headerSelectAll.setSelected(false);

					selectAll.setText(R.string.all_select);
					headerSelectAll.setText(R.string.all_select);

					isAllSelect = true;
				}
			}
		}

		return isAllSelect;
	}

	/**
	 * Picks which bar buttons to show by mode, with UHQ first, then edit, then local, then normal.
	 * It then finds the SoriAdapterImpl and shows, hides or animates the bar from the adapter's
	 * selected count. It sizes the spacer to match and returns the adapter it found, or null.
	 */
	private SoriAdapterImpl<?> setPlayControlLayout(final int position) {
		SoriAdapterImpl<?> songAdapterImpl = null;
		if (playControlLayout != null && getAdapter() != null) {

			// UHQ mode shows only the download button, and downloadBtn must already be set.
			if (isUhqMode()) {
				for (int i = 0; i < ((ViewGroup) playControlLayout).getChildCount(); i++) {
					((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.GONE);
				}
				downloadBtn.setVisibility(View.VISIBLE);
			} else if (isEditMode()) {
				for (int i = 0; i < ((ViewGroup) playControlLayout).getChildCount(); i++) {
					((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.GONE);
				}
				deleteLayout.setVisibility(View.VISIBLE);
			} else if (isLocal()) {
				for (int i = 0; i < ((ViewGroup) playControlLayout).getChildCount(); i++) {
					((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.GONE);
				}

				// MySongListActivity gets only delete and play; other local hosts also show add
				// when isPurchased is set.
				if (getContext() instanceof MySongListActivity) {
					playControlLayout.findViewById(R.id.line_play_footer_delete_btn).setVisibility(
							View.VISIBLE);
					playControlLayout.findViewById(R.id.music_play_footer_play_btn).setVisibility(
							View.VISIBLE);
				} else {
					playControlLayout.findViewById(R.id.line_play_footer_add_btn).setVisibility(
							isPurchased ? View.VISIBLE : View.GONE);
					playControlLayout.findViewById(R.id.line_play_footer_delete_btn).setVisibility(
							View.VISIBLE);
					playControlLayout.findViewById(R.id.music_play_footer_play_btn).setVisibility(
							View.VISIBLE);
					playControlLayout.findViewById(R.id.music_play_footer_add_btn).setVisibility(
							isPurchased ? View.VISIBLE : View.GONE);

				}
				((ImageView) playControlLayout
						.findViewById(R.id.music_play_footer_layout_delete_image))
						.setImageResource(R.drawable.playerlist_btn_edit_delete_selector);
				deleteLayout.setVisibility(View.VISIBLE);

			} else {
				for (int i = 0; i < ((ViewGroup) playControlLayout).getChildCount(); i++) {

					((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.VISIBLE);
				}

				playControlLayout.findViewById(R.id.line_play_footer_delete_btn).setVisibility(
						View.GONE);
				deleteLayout.setVisibility(View.GONE);
			}
			int viewState = View.GONE;
			int height = 0;
			songAdapterImpl = (SoriAdapterImpl<?>) getAdapter(SoriAdapterImpl.class);

			// Fallback lookup used when getAdapter(Class) returned null; it casts to
			// HeaderViewListAdapter in the same way.
			if (songAdapterImpl == null) {
				if (((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() instanceof SoriAdapterImpl) {
					songAdapterImpl = (SoriAdapterImpl<?>) ((HeaderViewListAdapter) getAdapter())
							.getWrappedAdapter();
				} else if (getAdapter() instanceof SoriAdapterImpl) {
					songAdapterImpl = (SoriAdapterImpl<?>) getAdapter();
				}
			}

			// Edit mode keeps the bar visible whether or not anything is selected, and expects an
			// adapter to have been found.
			if (isEditMode) {
				boolean isSelected = (songAdapterImpl.getSelectedCount() > 0);

				deleteLayout.setEnabled(isSelected);

				for (int i = 0; i < deleteLayout.getChildCount(); i++) {
					deleteLayout.getChildAt(i).setEnabled(isSelected);
				}

				if (playControlLayout.isShown() == false) {
					playControlLayout.setVisibility(VISIBLE);

					height = playControlLayout.getHeight();

					// An unmeasured bar has height 0, so the spacer falls back to the resource
					// height minus footerHeight.
					if (height == 0)
						height = (int) mHeight - this.footerHeight;

					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, height);

					playControlFooterView.setLayoutParams(params);
				}

				// Returns early, so the shared spacer and visibility code at the end is skipped in
				// edit mode.
				return songAdapterImpl;
			} else {
				if (songAdapterImpl != null && (songAdapterImpl.getSelectedCount() > 0)) {

					// Spacer height: with mHeight 150 it is 150, or 120 when footerHeight is 30;
					// with isAddFooterMargin set it stays 0.
					if (isAddFooterMargin == false) {
						if (footerHeight > 0) {
							height = (int) mHeight - footerHeight;
						} else {
							height = (int) mHeight;
						}
					}

					if (playControlLayout.isShown() == false) {
						DisplayMetrics metrics = new DisplayMetrics();
						((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getMetrics(metrics);

						float screenHeight = metrics.heightPixels;

						// Starts the slide one spacer height below the current offset: with
						// translation 0 and height 150, the bar slides from 150 up to 0. A start
						// of exactly 0 falls back to the screen height.
						float aniHeight = getTranslateValue(playControlLayout) + height;

						TranslateAnimation ani = new TranslateAnimation(0, 0, aniHeight != 0 ? aniHeight
								: screenHeight,

						getTranslateValue(playControlLayout));

						ani.setDuration(Config.LIST_ANIMATION_DURATION);
						ani.setInterpolator(getContext(),
								android.R.anim.accelerate_decelerate_interpolator);

						playControlLayout.setAnimation(ani);
					}

					viewState = View.VISIBLE;

					// Runs only for a nonzero position at or beyond the song count. It is posted
					// so the scroll runs after this layout change, and any exception is logged
					// rather than thrown.
					if (position != 0 && getSongEntry() != null && position >= getSongEntry().size()) {
						Handler handler = new Handler();
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									smoothScrollToPosition(position + 2);
								} catch (Exception e) {
									Logger.error(e);
								}

							}
						});
					}

				} else if (playControlLayout.isShown() == true) {
					// The flag tells onMusicListItemClick to leave the labels as they are while
					// the bar slides down by its own height.
					isBottomLayoutAnimaion = true;

					TranslateAnimation ani = new TranslateAnimation(0, 0,
							getTranslateValue(playControlLayout), getTranslateValue(playControlLayout)
									+ playControlLayout.getHeight());

					ani.setDuration(Config.LIST_ANIMATION_DURATION);
					ani.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);

					playControlLayout.setAnimation(ani);
				}
			}

			Logger.e("", "height : " + height);
			// Outside edit mode the spacer gets the computed height, or 0 when nothing is
			// selected, and the bar gets viewState.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					height);

			if (playControlFooterView != null)
				playControlFooterView.setLayoutParams(params);

			if (playControlLayout != null)
				playControlLayout.setVisibility(viewState);

		}

		return songAdapterImpl;
	}

	/**
	 * Card variant driven by an explicit count: it shows every child except delete, slides the bar
	 * in with a full mHeight spacer while the count is positive, and otherwise slides it out with
	 * a zero spacer. It also hides the host's mini player while the bar is up.
	 */
	private void setPlayControlLayout(int groupPosition, final int position, int songListSelectSize) {
		if (playControlLayout != null && getAdapter() != null) {
			for (int i = 0; i < ((ViewGroup) playControlLayout).getChildCount(); i++) {
				if (((ViewGroup) playControlLayout).getChildAt(i).getId() == R.id.music_play_footer_delete_btn) {
					((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.GONE);
				} else {
					((ViewGroup) playControlLayout).getChildAt(i).setVisibility(View.VISIBLE);
				}

			}
			int viewState = View.GONE;
			int bottomPlayerLayoutViewState = View.VISIBLE;

			if (songListSelectSize > 0) {

				if (playControlLayout.isShown() == false) {
					DisplayMetrics metrics = new DisplayMetrics();
					((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getMetrics(metrics);

					float screenHeight = metrics.heightPixels;

					// Unlike the list variant, the start is the current offset itself, so with
					// translation 0 the slide starts from the screen height.
					float aniHeight = getTranslateValue(playControlLayout);

					TranslateAnimation ani = new TranslateAnimation(0, 0, aniHeight != 0 ? aniHeight
							: screenHeight,

					getTranslateValue(playControlLayout));

					ani.setDuration(Config.LIST_ANIMATION_DURATION);
					ani.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);

					playControlLayout.setAnimation(ani);

					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, (int) mHeight);
					if (playControlFooterView != null)
						playControlFooterView.setLayoutParams(params);
				}

				viewState = View.VISIBLE;
				bottomPlayerLayoutViewState = View.GONE;

			} else if (playControlLayout.isShown() == true) {
				TranslateAnimation ani = new TranslateAnimation(0, 0,
						getTranslateValue(playControlLayout), getTranslateValue(playControlLayout)
								+ playControlLayout.getHeight());

				ani.setDuration(Config.LIST_ANIMATION_DURATION);
				ani.setInterpolator(getContext(), android.R.anim.accelerate_interpolator);

				playControlLayout.setAnimation(ani);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, 0);
				if (playControlFooterView != null)
					playControlFooterView.setLayoutParams(params);

			}

			if (playControlLayout != null)
				playControlLayout.setVisibility(viewState);

			// Expects the host context to be a BaseActivity.
			if (((BaseActivity) getContext()).miniPlayerLayout != null) {
				((BaseActivity) getContext()).miniPlayerLayout
						.setVisibility(bottomPlayerLayoutViewState);
			}
		}
	}

	/**
	 * Builds the spacer footer at the bar's current measured height, which is 0 if the bar has not
	 * been laid out yet; setPlayControlLayout resizes it later.
	 */
	private View makePlayContrlFooterView() {
		playControlFooterView = new View(getContext());

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				playControlLayout.getHeight());

		playControlFooterView.setLayoutParams(params);

		playControlFooterView.setBackgroundColor(0xFFECECEC);

		return playControlFooterView;
	}

	/**
	 * Returns the adapter as an instance of cls: the wrapped adapter is checked first, then the
	 * list adapter itself, and null is returned when neither matches or no adapter is set. It
	 * casts getAdapter() to HeaderViewListAdapter, so the list adapter must be one, as ListView
	 * makes it once header or footer views are added.
	 */
	private Object getAdapter(Class<?> cls) {
		Object clss = null;

		if ((HeaderViewListAdapter) getAdapter() != null) {
			if (cls.isInstance(((HeaderViewListAdapter) getAdapter()).getWrappedAdapter())) {
				clss = ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();
			} else if (cls.isInstance(getAdapter())) {
				clss = getAdapter();
			}
		}
		return clss;
	}

	/**
	 * No effect before makeFooterView has run.
	 */
	public void setPlayControlDownLoadVisibility(boolean isVisibility) {
		if (playControlDownLoad != null) {
			playControlDownLoad.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Setter despite its name; it affects only the local-mode add buttons.
	 */
	public void isPurchased(boolean isPurchased) {
		this.isPurchased = isPurchased;
	}

	public MusicSongFragment.OnMusicListItemClickListener getOnMusicListItemClickListener() {
		return onMusicListItemClickListener;
	}

	public void setOnMusicListItemClickListener(
			MusicSongFragment.OnMusicListItemClickListener onMusicListItemClickListener) {
		// The replacement receives every internal refresh, including select-all, adapter swaps and
		// the post-play and post-download clears.
		this.onMusicListItemClickListener = onMusicListItemClickListener;
	}

	public OnHeaderClickEvent getOnHeaderClickEvent() {
		return onHeaderClickEvent;
	}

	public void setOnHeaderClickEvent(OnHeaderClickEvent onHeaderClickEvent) {
		this.onHeaderClickEvent = onHeaderClickEvent;
	}

	@SuppressLint("NewApi")
	private float getTranslateValue(View v) {
		if (canShowingAnimation)
			return v.getTranslationY();
		else {
			return v.getTop();
		}
	}

	public boolean isClickBtnEnable() {
		return isClickBtnEnable;
	}

	public void setClickBtnEnable(boolean isClickBtnEnable) {
		this.isClickBtnEnable = isClickBtnEnable;
	}

	public TextView getToggleText() {
		return toggleText;
	}

	public TextView getTabToggleText() {
		return tabToggleText;
	}

	public TextView getEditText() {
		return editText;
	}

	public void setEditText(TextView editText) {
		this.editText = editText;
	}

	public TextView getTabEditText() {
		return tabEditText;
	}

	public void setTabEditText(TextView tabEditText) {
		this.tabEditText = tabEditText;
	}

	public TextView getHeaderSelectAll() {
		return headerSelectAll;
	}

	public void setHeaderSelectAll(TextView headerSelectAll) {
		this.headerSelectAll = headerSelectAll;
	}

	public TextView getSelectAll() {
		return selectAll;
	}

	public void setSelectAll(TextView selectAll) {
		this.selectAll = selectAll;
	}

	public TextView getHeaderAllPlay() {
		return headerAllPlay;
	}

	public void setHeaderAllPlay(TextView headerAllPlay) {
		this.headerAllPlay = headerAllPlay;
	}

	public TextView getAllPlay() {
		return allPlay;
	}

	public void setAllPlay(TextView allPlay) {
		this.allPlay = allPlay;
	}

	/**
	 * Requires the header and tab strips to exist, since both copies are set without null checks.
	 */
	public void setAllPlayVisibility(int visibility) {
		allPlay.setVisibility(visibility);
		headerAllPlay.setVisibility(visibility);
	}

	public void setAllSelectVisibility(int visibility) {
		selectAll.setVisibility(visibility);
		headerSelectAll.setVisibility(visibility);
	}

	/**
	 * Notified with the label text chosen in the selector dialog, after the row checks have been
	 * cleared.
	 */
	public static interface OnHeaderClickEvent {

		public void onHeaderSpinnerSelected(String spinnerItem);
	}

	public OnListViewBottomPlayBtnClickListener getOnListViewBottomPlayBtnClickListener() {
		return onListViewBottomPlayBtnClickListener;
	}

	public void setOnListViewBottomPlayBtnClickListener(
			OnListViewBottomPlayBtnClickListener onListViewBottomPlayBtnClickListener) {
		this.onListViewBottomPlayBtnClickListener = onListViewBottomPlayBtnClickListener;
	}

	/**
	 * Receives the getKid() values of the selection just before playback of that selection starts.
	 */
	public static interface OnListViewBottomPlayBtnClickListener {

		public void onPlayBtnClick(List<String> songKidList);
	}

	public String getDownTextBtnString() {
		return downTextBtnString;
	}

	public void setDownTextBtnString(String downTextBtnString) {
		this.downTextBtnString = downTextBtnString;
	}

	public ArrayList<SongEntry> getSongSelectList() {
		return songSelectList;
	}

	/**
	 * Replaces the list that play, add and download act on; the bar is not refreshed by this call.
	 */
	public void setSongSelectList(ArrayList<SongEntry> songSelectList) {
		this.songSelectList = songSelectList;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public void setDeleteText(String text) {
		deleteTextBtnString = text;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public boolean isUhqMode() {
		return isUhqMode;
	}

	public void setUhqMode(boolean isUhqMode) {
		this.isUhqMode = isUhqMode;
	}

	public UHQStoreFragment.OnUHQDownloadClickListener getOnUHQDownloadClickListener() {
		return onUHQDownloadClickListener;
	}

	public void setOnUHQDownloadClickListener(
			UHQStoreFragment.OnUHQDownloadClickListener onUHQDownloadClickListener) {
		this.onUHQDownloadClickListener = onUHQDownloadClickListener;
	}

	public List<String> getSpinnerItemList() {
		return spinnerItemList;
	}

	/**
	 * Clears the song selection and refreshes the bar through the click listener.
	 */
	public void setSelectAllCancel() {
		onMusicListItemClickListener.onMusicListItemClick(doAllCheckList(false), 0);
	}

	/**
	 * When the selector views exist, both are relabelled with item 0, so the list must not be
	 * empty in that case.
	 */
	public void setSpinnerItemList(List<String> spinnerItemList) {
		this.spinnerItemList = spinnerItemList;

		if (toggleText != null && tabToggleText != null) {
			toggleText.setText(spinnerItemList.get(0));
			tabToggleText.setText(spinnerItemList.get(0));
		}
	}

	public View getPlayControlLayout() {
		return playControlLayout;
	}

	/**
	 * Replaces the bar reference only; the button fields cached by setMethodLayout still point at
	 * the old views.
	 */
	public void setPlayControlLayout(View playControlLayout) {
		this.playControlLayout = playControlLayout;
	}

	public LinearLayout getDeleteLayout() {
		return deleteLayout;
	}

	public void setDeleteLayout(LinearLayout deleteLayout) {
		this.deleteLayout = deleteLayout;
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

}
