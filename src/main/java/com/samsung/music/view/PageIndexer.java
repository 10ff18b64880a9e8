/*
 * Builds one title view per adapter page in an equal-width row, then bolds the current page's
 * title. Titles come from the hosting ViewPagerActivity, so nothing is shown in any other context.
 * setViewPager does not register this view on the pager, so selection styling follows swipes only
 * when the caller adds it as a page-change listener.
 */
package com.samsung.music.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.music.ViewPagerActivity;

/**
 * The titles of a pager's pages in a row, the page shown in bold; a tap on a title shows its page.
 * A page names itself when it is PageTitled, else by its class.
 */
public class PageIndexer extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    public PageIndexer(Context context) {
        super(context);
    }

    public PageIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setViewPager(ViewPager pager) {
        viewPager = pager;
        invalidateIndexer();
    }

    public final void invalidateIndexer() {
        // Old titles are dropped first, so the early return below leaves an empty row.
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null || !(getContext() instanceof ViewPagerActivity)) {
            return;
        }
        ViewPagerActivity activity = (ViewPagerActivity) getContext();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            Object page = activity.getPage(i);
            TextView title = new TextView(getContext());
            // The page object's own title wins over the activity's title for that index.
            title.setText(page instanceof ViewPagerActivity.PageTitled ? ((ViewPagerActivity.PageTitled) page).getTitle()
                    : activity.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            // These paddings are raw pixels, not density-scaled.
            title.setPadding(8, 8, 8, 8);
            final int index = i;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 gives every title the same share of the row.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Styles the titles at once, since no page event may arrive until the user swipes.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Every child is taken to be a TextView, which holds only while invalidateIndexer is the
        // sole code adding children.
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            title.setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
