/*
 * Shows an element list in a ViewPager with itemCount views per page, built by the subclass's
 * getView. When there is more than one page, getCount reports the page count times ADAPTER_COUNT,
 * and instantiateItem maps each position back to a real page with a modulo. Every page is rebuilt
 * when the data set changes.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.music.utils.Logger;

import java.util.List;

/**
 * Pager adapter showing itemCount elements per page; with more than one
 * page the page set is repeated ADAPTER_COUNT times.
 * 
 * @param <T>
 */
public abstract class GenericBasePagerAdapter<T> extends PagerAdapter {
	public static final int ADAPTER_COUNT = 3;
	/**
	 * Must be non-zero; with zero, getCount's division throws ArithmeticException, which is
	 * logged, and the count stays 0.
	 */
	protected int itemCount = 0;
	protected Context context = null;
	protected List<T> elementList = null;
	public final static String IMAGE_WIDTH_200 = "200";
	public final static String IMAGE_WIDTH_120 = "120";

	public GenericBasePagerAdapter(Context context, List<T> elementList,
			int itemCount) {
		this.context = context;
		this.elementList = elementList;
		this.itemCount = itemCount;
	}

	/**
	 * @param parent
	 * @param index
	 * @param pagePos
	 * @return view
	 */
	public abstract View getView(ViewGroup parent, int index, int pagePos);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (getCount() > 1) {
			// With 7 elements and 3 per page there are 3 pages, reported as 9, so position 7 maps
			// to page 7 % 3 = 1.
			position = position % (getCount() / ADAPTER_COUNT);
		}

		LinearLayout layout = new LinearLayout(context);

		// On the last page, indices past the end of the list are still passed to getView, so
		// subclasses must handle them.
		for (int index = position * itemCount; index < itemCount * position
				+ itemCount; index++) {
			layout.addView(getView(container, index, position));
		}
		container.addView(layout);
		return layout;
	}

	@Override
	public int getCount() {
		int countSize = 0;

		if (elementList == null || elementList != null
				&& elementList.size() == 0) {
			return countSize;
		}

		try {
			countSize = elementList.size() / itemCount;

			if (elementList.size() % itemCount != 0) {
				countSize += 1;
			}

			// A single page is not repeated, which is why instantiateItem skips the modulo when
			// the count is 1.
			if (countSize != 1) {
				countSize = countSize * ADAPTER_COUNT;
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return countSize;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page after
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public List<T> getElementList() {
		return elementList;
	}

	/**
	 * Replaces the list without notifying the pager; the new page count takes effect only after
	 * notifyDataSetChanged.
	 */
	public void setElementList(List<T> elementList) {
		this.elementList = elementList;
	}

}
