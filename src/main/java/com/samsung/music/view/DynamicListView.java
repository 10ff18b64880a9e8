package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.music.adapter.mymusic.edit.MyMusicEditBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Edit list whose rows are reordered by dragging their move icon (playlist edit screens). The
 * touched row follows the finger: each time it passes a neighbour the two swap places in the
 * list given to setArrayList (the adapter's own list) and the listener hears onChange(a, b).
 */
public class DynamicListView<T> extends ListView {

	public interface OnChangeListItemListener {
		void onChange(int indexOne, int indexTwo);
	}

	private ArrayList<T> arrayList = null;
	private OnChangeListItemListener onChangeListItemListener = null;
	private ListAdapter listAdapter = null;
	private int dragIndex = -1;

	public DynamicListView(Context context) {
		super(context);
	}

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setArrayList(ArrayList<T> arrayList) {
		this.arrayList = arrayList;
	}

	public void setOnChangeItemListener(OnChangeListItemListener listener) {
		onChangeListItemListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		listAdapter = adapter;
		// The edit adapters report touches on their move icon; a press there starts the drag.
		if (adapter instanceof MyMusicEditBaseAdapter) {
			((MyMusicEditBaseAdapter<?>) adapter).setOnTouchMoveListener(new MyMusicEditBaseAdapter.OnTouchMoveIcon() {
				@Override
				public void onTouch(View touchView, MotionEvent event, int position) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startDrag(position);
					}
				}
			});
		}
	}

	/** Starts dragging the row at this adapter index (headers not counted). */
	private void startDrag(int index) {
		if (arrayList != null && index >= 0 && index < arrayList.size()) {
			dragIndex = index;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragIndex >= 0 || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragIndex < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition(getWidth() / 2, (int) ev.getY()) - getHeaderViewsCount();
			if (target >= 0 && target < arrayList.size() && target != dragIndex) {
				// One neighbour at a time, so every swap is reported.
				while (dragIndex != target) {
					int next = dragIndex + (target > dragIndex ? 1 : -1);
					Collections.swap(arrayList, dragIndex, next);
					if (onChangeListItemListener != null) {
						onChangeListItemListener.onChange(dragIndex, next);
					}
					dragIndex = next;
				}
				if (listAdapter instanceof BaseAdapter) {
					((BaseAdapter) listAdapter).notifyDataSetChanged();
				}
			}
			int edge = getHeight() / 8;
			if (ev.getY() < edge) {
				smoothScrollBy(-edge / 2, 50);
			} else if (ev.getY() > getHeight() - edge) {
				smoothScrollBy(edge / 2, 50);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragIndex = -1;
			break;
		default:
			break;
		}
		return true;
	}
}
