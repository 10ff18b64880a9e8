package com.samsung.music.view.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place (the player's play queue). While drag is
 * enabled (the row adapter enables it when the order handle is touched), a vertical drag from a
 * row lifts it; lifting the finger over another row reports drop(from, to) with adapter indexes
 * (headers not counted). The list itself does not move data: the DropListener reorders it.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener = null;
	private boolean dragEnabled = true;
	private boolean dragging = false;
	private int dragFrom = INVALID_POSITION;
	private float downY = 0;
	private View liftedView = null;
	private final int touchSlop;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/**
	 * After the adapter moved an item from one index to another, moves the list's checked states
	 * with it: the moved row keeps its state and the rows between shift by one.
	 */
	public void moveCheckState(int from, int to) {
		from += getHeaderViewsCount();
		to += getHeaderViewsCount();
		if (getChoiceMode() == CHOICE_MODE_SINGLE) {
			int checked = getCheckedItemPosition();
			if (checked != INVALID_POSITION) {
				setItemChecked(shift(checked, from, to), true);
			}
		} else if (getChoiceMode() != CHOICE_MODE_NONE) {
			int low = Math.min(from, to);
			boolean[] old = new boolean[Math.abs(to - from) + 1];
			for (int i = 0; i < old.length; i++) {
				old[i] = isItemChecked(low + i);
			}
			for (int i = 0; i < old.length; i++) {
				setItemChecked(shift(low + i, from, to), old[i]);
			}
		}
	}

	/** Where a row ends up when the row at from is moved to to. */
	private static int shift(int position, int from, int to) {
		if (position == from) {
			return to;
		}
		if (from < to && position > from && position <= to) {
			return position - 1;
		}
		if (to < from && position >= to && position < from) {
			return position + 1;
		}
		return position;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging && canStartDrag(ev)) {
			startDrag(ev);
			return true;
		}
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				onDown(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE && canStartDrag(ev)) {
				startDrag(ev);
			}
			if (!dragging) {
				return super.onTouchEvent(ev);
			}
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			liftRow();
			// Near the top or bottom edge the list scrolls so far rows can be reached.
			int edge = getHeight() / 8;
			if (ev.getY() < edge) {
				smoothScrollBy(-edge / 2, 50);
			} else if (ev.getY() > getHeight() - edge) {
				smoothScrollBy(edge / 2, 50);
			}
			break;
		case MotionEvent.ACTION_UP:
			int to = targetPosition(ev.getY());
			int from = dragFrom;
			endDrag();
			if (dropListener != null && to != INVALID_POSITION) {
				dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void onDown(MotionEvent ev) {
		downY = ev.getY();
		dragFrom = dataPosition(pointToPosition((int) ev.getX(), (int) ev.getY()));
	}

	private boolean canStartDrag(MotionEvent ev) {
		return dragEnabled && dragFrom != INVALID_POSITION && Math.abs(ev.getY() - downY) > touchSlop;
	}

	private void startDrag(MotionEvent ev) {
		dragging = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The list's own press, click and long-press tracking is cancelled.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		liftRow();
	}

	/** Dims the dragged row, following it when rows are recycled while scrolling. */
	private void liftRow() {
		View row = getChildAt(dragFrom - getFirstVisiblePosition());
		if (row != liftedView) {
			if (liftedView != null) {
				liftedView.setAlpha(1f);
			}
			liftedView = row;
			if (row != null) {
				row.setAlpha(0.5f);
			}
		}
	}

	private void endDrag() {
		if (liftedView != null) {
			liftedView.setAlpha(1f);
			liftedView = null;
		}
		dragging = false;
		dragFrom = INVALID_POSITION;
	}

	/** Row under y; above the rows it is the first visible one, below them the last. */
	private int targetPosition(float y) {
		int position = pointToPosition(getWidth() / 2, (int) y);
		if (position == INVALID_POSITION) {
			View first = getChildAt(0);
			position = (first != null && y < first.getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		int firstData = getHeaderViewsCount();
		int lastData = getCount() - getFooterViewsCount() - 1;
		if (lastData < firstData) {
			return INVALID_POSITION;
		}
		return Math.max(firstData, Math.min(lastData, position));
	}

	/** Keeps a position only when it is a data row (not a header or footer). */
	private int dataPosition(int position) {
		if (position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
			return INVALID_POSITION;
		}
		return position;
	}
}
