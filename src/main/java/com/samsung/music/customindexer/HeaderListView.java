package com.samsung.music.customindexer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.music.fragment.search.ISorftKeyBoardsetHide;

/**
 * Sectioned list (SectionAdapter) whose current section header stays pinned at the top and is
 * pushed away by the next one. Scrolling by touch hides the soft keyboard, and the index bar is
 * told whether the top row starts with a Latin letter, so it can switch alphabets.
 */
public class HeaderListView extends FrameLayout {

	private final ListView listView;
	private final ScrollListener scrollListener = new ScrollListener();
	private SectionAdapter adapter = null;
	private View pinnedHeader = null;
	private int pinnedSection = -1;

	public HeaderListView(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setOnScrollListener(scrollListener);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(SectionAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		resetHeaders(0);
	}

	public SectionAdapter getAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}

	public ScrollListener getScrollListener() {
		return scrollListener;
	}

	/** Scrolls so this list position is at the top. */
	public void setSelections(int position) {
		listView.setSelection(position);
	}

	/** Drops the pinned header so it is built again from the adapter's current content. */
	public void resetHeaders(int section) {
		if (pinnedHeader != null) {
			removeView(pinnedHeader);
			pinnedHeader = null;
		}
		pinnedSection = -1;
		updatePinnedHeader(listView.getFirstVisiblePosition());
	}

	private void updatePinnedHeader(int firstVisible) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int section = adapter.locate(firstVisible)[0];
		if (section != pinnedSection) {
			if (pinnedHeader != null) {
				removeView(pinnedHeader);
				pinnedHeader = null;
			}
			pinnedSection = section;
			if (section >= 0 && adapter.hasSectionHeaderView(section)) {
				pinnedHeader = adapter.getSectionHeaderView(section, null, this);
				if (pinnedHeader != null) {
					addView(pinnedHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
				}
			}
		}
		if (pinnedHeader != null) {
			// The next section's header pushes the pinned one up as it reaches it.
			View next = listView.getChildAt(adapter.positionOfSection(section + 1) - firstVisible);
			int offset = 0;
			if (next != null && next.getTop() < pinnedHeader.getHeight()) {
				offset = next.getTop() - pinnedHeader.getHeight();
			}
			pinnedHeader.setTranslationY(offset);
		}
	}

	public class ScrollListener implements AbsListView.OnScrollListener {

		private ISorftKeyBoardsetHide keyBoard = null;

		public void softKeyBoardControll(ISorftKeyBoardsetHide keyBoard) {
			this.keyBoard = keyBoard;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && keyBoard != null) {
				keyBoard.hideKeyBoard();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			updatePinnedHeader(firstVisibleItem);
			if (keyBoard != null && adapter != null && adapter.mList != null && firstVisibleItem < adapter.mList.size()) {
				String sound = adapter.mList.get(firstVisibleItem).getInitalSound();
				if (sound != null && sound.length() > 0) {
					char c = Character.toUpperCase(sound.charAt(0));
					keyBoard.indexerMover(c >= 'A' && c <= 'Z');
				}
			}
		}
	}
}
