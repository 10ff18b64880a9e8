package com.samsung.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.music.adapter.store.GenericBasePagerAdapter;

/**
 * Row of page dots under a ViewPager, the current page's dot highlighted. A repeating banner
 * adapter (GenericBasePagerAdapter with more than one page) counts its pages once. With loop set,
 * such a pager starts in its middle copy and, when it settles in the first or last copy, jumps to
 * the same page of the middle one, so it can be swiped endlessly both ways.
 */
public class IndicatorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	protected int selectedColor = 0xffff3271;
	protected int normalColor = 0xffc8c8c8;
	private ViewPager viewPager = null;

	public IndicatorView(Context context) {
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 8 * density;
	}

	public void setViewPager(final ViewPager pager, final boolean loop) {
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int pages = getPageCount();
				PagerAdapter adapter = pager.getAdapter();
				if (loop && state == ViewPager.SCROLL_STATE_IDLE && adapter != null && adapter.getCount() > pages) {
					int current = pager.getCurrentItem();
					if (current < pages || current >= adapter.getCount() - pages) {
						pager.setCurrentItem(pages + current % pages, false);
					}
				}
			}
		});
		if (loop && pager.getAdapter() != null && pager.getAdapter().getCount() > getPageCount()) {
			pager.setCurrentItem(getPageCount(), false);
		}
		requestLayout();
		invalidate();
	}

	/** Distinct pages: a repeating adapter's count divided by its repeat. */
	protected int getPageCount() {
		PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
		if (adapter == null) {
			return 0;
		}
		int count = adapter.getCount();
		if (adapter instanceof GenericBasePagerAdapter && count > 1) {
			return count / GenericBasePagerAdapter.ADAPTER_COUNT;
		}
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (radius * 2 + gap * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pages = getPageCount();
		if (pages <= 1) {
			return;
		}
		int selected = viewPager.getCurrentItem() % pages;
		float step = radius * 2 + gap;
		float x = (getWidth() - (pages * step - gap)) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < pages; i++) {
			paint.setColor(i == selected ? selectedColor : normalColor);
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}
}
