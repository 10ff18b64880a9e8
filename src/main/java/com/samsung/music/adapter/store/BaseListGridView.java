/*
 * Turns a flat element list into rows that each hold several cells side by side. The constructor
 * works out itemCount and the gap between cells from the screen width. getCount returns the number
 * of rows. getView builds each row as a LinearLayout from the subclass's getHodler, getRowView and
 * setData hooks, or reuses the cells of a recycled row, hiding slots past the end of the list.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.samsung.music.utils.Logger;

import java.util.ArrayList;

/**
 * List adapter that lays out several items side by side in each row.
 * 
 * @param <T>
 */

public abstract class BaseListGridView<T> extends BaseAdapter {
	/**
	 * These defaults remain only when the no-arg constructor is used or the context is null.
	 */
	protected int itemCount = 3;
	protected float density = 3.0F;
	private float margin = 10.0F;
	private float sideMargin = 12.0F;
	protected Context context = null;
	protected ArrayList<T> elementList = null;
	protected float windowWidth = 1080.0F;

	public BaseListGridView() {
	}

	/**
	 * Computes how many items fit in one row and the gap between them.
	 * 
	 * @param context
	 * @param elementList
	 * @param perWidth
	 */
	public BaseListGridView(Context context, ArrayList<T> elementList,
			float perWidth) {
		this.context = context;

		this.elementList = elementList;

		if (context != null) {
			// Density is truncated to an int, so 1.5 becomes 1 and 2.625 becomes 2.
			this.density = (int) context.getResources().getDisplayMetrics().density;
			this.windowWidth = context.getResources().getDisplayMetrics().widthPixels;
			// Removes the left and right side margins, leaving the width the cells share.
			windowWidth -= sideMargin * density * 2;

			// For 1080 px at density 3, the usable width is 1008. With perWidth 320 that fits 3.15
			// items, so 3 per row, and the 48 px remainder is split into two gaps of 24.
			float itemSize = windowWidth / perWidth;
			margin = windowWidth % perWidth;

			itemCount = (int) itemSize;
			// With one item per row this float division by zero gives Infinity rather than an
			// exception; the gap is then unused because margins apply only when itemCount >= 2.
			margin = margin / (itemCount - 1);
		}
	}

	public abstract View getRowView(BaseHolder holder);

	public void setBackgound(View layout, int position) {

	}

	public abstract BaseHolder getHodler();

	public abstract void setData(BaseHolder holder, int index);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		BaseHolder holder;
		int i = 0;
		// Row position covers element indices position*itemCount up to, but not including, the
		// next row's start; with 3 per row, row 2 covers 6, 7 and 8.
		for (int index = position * itemCount; index < itemCount * position
				+ itemCount; index++) {
			View rowView = null;
			// A new row is built only without a convertView; a recycled row's cells are reused in
			// child order, counted by i.
			if (convertView == null) {
				if (layout == null) {
					layout = new LinearLayout(context);
				}

				holder = getHodler();

				rowView = getRowView(holder);
				rowView.setTag(holder);

				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// In multi-cell rows the first cell gets the scaled side margin and the others get
				// the computed gap.
				if (itemCount >= 2 && index % itemCount != 0) {

					llp.leftMargin = (int) margin;

				} else if (itemCount >= 2 && index % itemCount == 0) {
					llp.leftMargin = (int) (sideMargin * density);
				}

				layout.addView(rowView, llp);

			} else {
				rowView = ((ViewGroup) convertView).getChildAt(i);
				holder = (BaseHolder) rowView.getTag();
				i++;
			}

			// slots past the end of the list stay in the row but are hidden
			if (index > elementList.size() - 1) {
				rowView.setVisibility(View.INVISIBLE);
			} else {
				rowView.setVisibility(View.VISIBLE);
				try {
					// A failure binding one element is printed and skipped so the rest of the row
					// still renders.
					setData(holder, index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (convertView == null) {
			convertView = layout;
			// The background is set only on newly built rows; recycled rows keep theirs.
			convertView.setBackgroundColor(0xFFECECEC);
		}

		setBackgound(convertView, position);

		return convertView;
	}

	@Override
	public int getCount() {
		int countSize = 0;

		if (elementList == null
				|| (elementList != null && elementList.size() == 0)) {
			return countSize;
		}

		try {
			// Rounds up: 7 elements at 3 per row give 2 + 1 = 3 rows.
			countSize = elementList.size() / itemCount;

			if (elementList.size() % itemCount != 0) {
				countSize += 1;
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return countSize;
	}

	@Override
	public Object getItem(int index) {
		// Takes an element index, while getView positions count rows.
		return elementList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
}
