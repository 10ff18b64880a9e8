package com.samsung.music.fragment.store.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dot-style page indicator.
 */
public class PageControl extends View implements IPageControl {

	private Paint mPaint; // 기본 Paint
	private Paint mSelPaint; // 선택 항목 Paint
	private float SEL_RADIUS; // 선택 항목 반지름
	private float DEF_RADIUS; // 기본 항목 반지름
	private int PADDING; // 기본 항목간 간격

	private int mPageSize; // 전체 페이지 개수
	private int mCurrentPage; // 현재 페이지 위치

	private int mDefColor = Color.argb(255, 174, 173, 167); // 기본 항목 색상
	private int mSelColor = Color.argb(255, 227, 104, 13); // 선택 항목 색상

	public PageControl(Context context) {
		super(context);
		initialization();
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization();
	}

	public void setPageControlColor(int defColor, int selColor) {
		mDefColor = defColor; // 기본 항목 색상
		mSelColor = selColor; // 선택 항목 색상
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is 8dp × (2n − 1), or 0 with no pages. Example: 5 pages at density 2 give 16 × 9 = 144 px wide and 17
		// px tall. The measure specs are ignored.
		super.setMeasuredDimension(
				(PageControl.getDP2PX(getContext(), 8) * Math.max(0, (mPageSize) + (mPageSize - 1))), 
				PageControl.getDP2PX(getContext(), 8.5f));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void initialization() {

		/** 항목 크기 및 간격 */
		SEL_RADIUS = getDP2PX(getContext(), 4);
		DEF_RADIUS = getDP2PX(getContext(), 3);
		PADDING = getDP2PX(getContext(), 7);

		/** default color */
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mDefColor);

		/** select color */
		mSelPaint = new Paint();
		mSelPaint.setAntiAlias(true);
		mSelPaint.setColor(mSelColor);
	}

	/** 현재 페이지 번호 반환 */
	@Override
	public int getCurrentPageIndex() {
		return mCurrentPage;
	}

	/** setPageSize(5); 등 페이지 개수를 설정한다. */
	@Override
	public void setPageSize(int size) {
		this.mPageSize = size;
		// onMeasure ignores these specs. The call only recomputes the width for the new page
		// count.
		this.measure(10, 10);
		this.invalidate();
	}

	/** 전체 페이지 개수 반환 */
	@Override
	public int getPageSize() {
		return mPageSize;
	}

	/** setPageIndex(1); 과 같이 페이지를 선택한다. */
	@Override
	public void setPageIndex(int index) {
		// This does not invalidate, so the selected dot moves on the next draw.
		this.mCurrentPage = index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The first dot is centered at SEL_RADIUS so the larger selected dot fits against the left
		// and top edges.
		float intervalX = SEL_RADIUS;
		float intervalY = SEL_RADIUS;

		for (int i = 0; i < mPageSize; i++) {
			if (mCurrentPage == i) {
				canvas.drawCircle(intervalX, intervalY, SEL_RADIUS, mSelPaint);
			} else {
				canvas.drawCircle(intervalX, intervalY, DEF_RADIUS, mPaint);
			}
			/** 항목 간 간격 조정 */
			intervalX += (SEL_RADIUS * 2) + PADDING;
		}
	}

	public static int getDP2PX(Context context, float dips) {
		// A null context returns -1 instead of a size.
		if (context == null) {
			return -1;
		}
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 8.5dp at density 1.5 gives 12.75 + 0.5, which is 13 px.
		return (int) (dips * scale + 0.5f);
	}

	public static int getPX2DP(Context context, float px) {
		if (context == null) {
			return -1;
		}
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) ((px / scale) + 0.5f);
	}
}
