/*
 * Hosts a pager of fragment pages described by class and argument pairs, and keeps the page
 * indexers and the left and right swipe arrows in step with it. onCreate builds the adapter, which
 * installs itself on the pager and sets this activity as the pager's page-change listener. The
 * activity then relays each scroll, scroll-state and selection event to every listener in its
 * ordered set, and this is how the indexers follow the pager. Subclasses change pages through thin
 * wrappers, and every adapter change refreshes the indexers. The selected index is saved in the
 * instance state and restored in both onCreate and onRestoreInstanceState.
 */
package com.samsung.music;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanbedex.common.clientapi.ClientApi;
import com.samsung.music.view.PageIndexer;
import com.samsung.music.view.PageIndexerCircle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class ViewPagerActivity extends MusicHubActivity implements ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected PageIndexer pageIndexer;
    protected PageIndexerCircle pageIndexerCircle = null;
    private PageAdapter pageAdapter;
    private ImageView rightSwipeIndicator;
    private ImageView leftSwipeIndicator;
    /**
     * An ordered set holds each listener at most once and notifies listeners in the order they
     * were added, so showing an indexer again does not double its callbacks.
     */
    private LinkedHashSet pageChangeListeners = new LinkedHashSet();
    private boolean indexerVisible = false;
    private boolean rightIndicatorShown = false;
    private boolean leftIndicatorShown = false;
    /**
     * Set by the first resume that finds an active session, so later resumes skip the indicator
     * update.
     */
    private boolean pagesLoaded = false;

    public interface PageTitled {
        String getTitle();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        this.viewPager = ((ViewPager) findViewById(R.id.view_pager));
        this.pageIndexer = ((PageIndexer) findViewById(R.id.view_pager_indexer));
        this.pageIndexerCircle = ((PageIndexerCircle) findViewById(R.id.view_pager_indexer_circle));
        // Must run after viewPager is found, because the adapter's constructor attaches itself to
        // this pager and registers the activity as its listener.
        this.pageAdapter = createPageAdapter(viewPager);
        this.leftSwipeIndicator = ((ImageView) findViewById(R.id.swipe_indicator_left));
        this.rightSwipeIndicator = ((ImageView) findViewById(R.id.swipe_indicator_right));
        // Reads the same key that onSaveInstanceState writes.
        if (icicle != null)
            this.viewPager.setCurrentItem(icicle.getInt("com.samsung.music.ViewPagerActivity.selected_page"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the session is inactive, each resume tries again; once it is active, the
        // indicators are drawn one time only.
        if ((!this.pagesLoaded) && (ClientApi.getInstance().getSession().isActive())) {
            updateSwipeIndicators();
            this.pagesLoaded = true;
        }
    }

    /**
     * Shows both indexers only when there are at least two pages, then sets the arrows. With 3
     * pages on index 0, the left arrow fades out (if it was shown) and the right one plays the
     * hint. On index 2 it is the reverse, and on index 1 both play.
     */
    public final void updateSwipeIndicators() {
        int pageIndex = this.viewPager.getCurrentItem();
        int pageCount = this.pageAdapter.getCount();
        if (pageCount < 2) {
            setIndexerVisible(false);
            setIndexerCircleVisible(false);
        } else {
            setIndexerVisible(true);
            setIndexerCircleVisible(true);
        }
        // An arrow fades out only if it was shown before, so an arrow that was never visible does
        // not run a fade-out.
        if (pageIndex > 0) {
            animateSwipeIndicator(this.leftSwipeIndicator, 2);
            this.leftIndicatorShown = true;
        } else if (this.leftIndicatorShown) {
            this.leftIndicatorShown = false;
            animateSwipeIndicator(this.leftSwipeIndicator, 1);
        }
        // The predecrement turns the count into the last valid index. With zero pages it becomes
        // -1, and since the current item is not below that, no right hint plays.
        if (pageIndex < --pageCount) {
            animateSwipeIndicator(this.rightSwipeIndicator, 2);
            this.rightIndicatorShown = true;
        } else if (this.rightIndicatorShown) {
            this.rightIndicatorShown = false;
            animateSwipeIndicator(this.rightSwipeIndicator, 1);
        }
    }

    @Override
    public final ViewGroup getParentGroup(View currentView) {
        // Returns the same container whatever view is passed in.
        return (ViewGroup) findViewById(R.id.empty_container);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.view_pager;
    }

    @Override
    protected final int getFocusViewId() {
        return R.id.view_pager;
    }

    /**
     * Hook for subclasses that need their own adapter. It runs inside onCreate before the swipe
     * indicator views are looked up.
     */
    protected PageAdapter createPageAdapter(ViewPager viewPager) {
        return new PageAdapter(this, viewPager);
    }

    /**
     * Showing the indexer attaches it both as a listener
     * and to the pager, and hiding it detaches it from both.
     */
    protected final void setIndexerVisible(boolean visible) {
        this.indexerVisible = visible;
        if (this.indexerVisible) {
            this.pageIndexer.setVisibility(View.VISIBLE);
            addPageChangeListener(this.pageIndexer);
            this.pageIndexer.setViewPager(this.viewPager);
        } else {
            this.pageIndexer.setVisibility(View.GONE);
            removePageChangeListener(this.pageIndexer);
            this.pageIndexer.setViewPager(null);
        }
    }

    /**
     * Same attach and detach pattern as setIndexerVisible. When the layout has no circle indexer,
     * both branches do nothing and no state is recorded.
     */
    protected final void setIndexerCircleVisible(boolean visible) {
        if (visible) {
            if (this.pageIndexerCircle != null) {
                this.pageIndexerCircle.setVisibility(View.VISIBLE);
                addPageChangeListener(this.pageIndexerCircle);
                this.pageIndexerCircle.setViewPager(this.viewPager);
            }
        } else if (this.pageIndexerCircle != null) {
            this.pageIndexerCircle.setVisibility(View.GONE);
            removePageChangeListener(this.pageIndexerCircle);
            this.pageIndexerCircle.setViewPager(null);
        }
    }

    /**
     * Called from the adapter after every data change, so the indexers redraw with the current
     * page list.
     */
    protected final void refreshIndicators() {
        this.pageIndexer.invalidateIndexer();
        if (this.pageIndexerCircle != null)
            this.pageIndexerCircle.invalidateIndexer2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the indexers from the relayed listeners and clears their pager.
        removePageChangeListener(this.pageIndexer);
        this.pageIndexer.setViewPager(null);
        if (this.pageIndexerCircle != null) {
            removePageChangeListener(this.pageIndexerCircle);
            this.pageIndexerCircle.setViewPager(null);
        }
    }

    protected final int getPageCount() {
        return this.pageAdapter.getCount();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Runs after super has restored the view hierarchy, then moves the pager to the saved
        // index.
        if (state != null)
            this.viewPager.setCurrentItem(state.getInt("com.samsung.music.ViewPagerActivity.selected_page"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("com.samsung.music.ViewPagerActivity.selected_page", this.viewPager.getCurrentItem());
    }

    protected final void replacePageArgs(int index, Bundle args) {
        this.pageAdapter.replacePageArgs(index, args);
    }

    protected void addPage(Class pageClass, Bundle args) {
        this.pageAdapter.addPage(pageClass, args);
    }

    protected final void insertPage(int index, Class pageClass, Bundle args) {
        this.pageAdapter.insertPage(index, pageClass, args);
    }

    public final void removePage(int index, boolean setPagerToRemoveState) {
        this.pageAdapter.removePage(index, true);
    }

    protected final void setCurrentPage(int index) {
        this.viewPager.setCurrentItem(index);
    }

    /**
     * Out-of-range indexes return null before reaching the adapter. In range, instantiateItem
     * hands back the cached fragment or builds one, so this can create a page that is not on
     * screen.
     */
    public final Fragment getPage(int index) {
        if ((index < 0) || (index >= this.pageAdapter.getCount()))
            return null;
        return (Fragment) this.pageAdapter.instantiateItem(this.viewPager, index);
    }

    /**
     * Titles are the simple class names of the page classes, not display strings. The result is
     * null when the index is past the end.
     */
    public final String getPageTitle(int index) {
        return this.pageAdapter.getPageName(index);
    }

    public final Fragment getCurrentPage() {
        return getPage(this.viewPager.getCurrentItem());
    }

    /**
     * Adding a listener that is already present leaves the set unchanged.
     */
    public final void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (this.pageChangeListeners != null)
            this.pageChangeListeners.add(listener);

        else
            Log.e("ViewPagerActivity",
                    "addOnPageChangeListener : mOnPageChangeListener is null!!");
    }

    public final void removePageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (this.pageChangeListeners != null)
            this.pageChangeListeners.remove(listener);

        else
            Log.e("ViewPagerActivity",
                    "removeOnPageChangeListener : mOnPageChangeListener is null!!");
    }

    /**
     * Each of the three pager callbacks passes its arguments unchanged to every registered
     * listener, in insertion order.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        this.viewPager.getCurrentItem();
        this.pageAdapter.getCount();
        if (!this.pageChangeListeners.isEmpty()) {
            Iterator iterator = this.pageChangeListeners.iterator();

            while (iterator.hasNext())
                ((ViewPager.OnPageChangeListener) iterator.next()).onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageScrolled(int index, float positionOffset,
            int positionOffsetPixels) {
        if (!this.pageChangeListeners.isEmpty()) {
            Iterator iterator = this.pageChangeListeners.iterator();

            while (iterator.hasNext())
                ((ViewPager.OnPageChangeListener) iterator.next()).onPageScrolled(index, positionOffset,
                        positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {
        if (!this.pageChangeListeners.isEmpty()) {
            Iterator iterator = this.pageChangeListeners.iterator();

            while (iterator.hasNext())
                ((ViewPager.OnPageChangeListener) iterator.next()).onPageSelected(pageIndex);
        }
    }

    // state 0 fades in, 1 fades out and hides, anything else plays the swipe hint
    private void animateSwipeIndicator(View indicate, int state) {
        boolean fadeIn;
        boolean hideOnEnd;
        // The running animation loses its listener before it is cancelled, so its end callback
        // cannot hide the view while the new animation plays.
        Animation animation = indicate.getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }

        int animResId = R.anim.swipe_fade;
        if (state == 0) {
            animResId = R.anim.swipe_fade_in;
            fadeIn = true;
            hideOnEnd = false;
        } else if (state == 1) {
            animResId = R.anim.swipe_fade_out;
            fadeIn = false;
            hideOnEnd = true;
        } else {
            // The hint, which updateSwipeIndicators requests with state 2, makes the view visible
            // at start and hides it at end.
            fadeIn = true;
            hideOnEnd = true;
        }

        animation = AnimationUtils.loadAnimation(this, animResId);
        animation.setAnimationListener(new FadeAnimationListener(indicate,
                fadeIn, hideOnEnd));
        // The tag records what the latest call wants, and FadeAnimationListener reads it at the
        // end. A fade-in started after a hint stores false, so the hint's end cannot hide the
        // view.
        indicate.setTag(R.id.position_tag, Boolean.valueOf(hideOnEnd));
        indicate.startAnimation(animation);
    }

    @Override
    protected final void onPostContentSetup() {
    }

    /**
     * Keeps the page list as class and args pairs. Each change goes through notifyDataSetChanged(), which also
     * refreshes the indexers.
     */
    protected class PageAdapter extends android.support.v13.app.FragmentStatePagerAdapter {
        /**
         * List order is pager order: entry i describes page i.
         */
        protected final List pageInfos = new ArrayList();
        protected boolean dataChanging = false;
        /**
         * Used by getItem to instantiate fragments by class name.
         */
        protected final Context context;

        /**
         * Constructing the adapter has side effects: it becomes the pager's adapter and points the
         * pager's page-change events at the enclosing activity.
         */
        protected PageAdapter(Activity activity, ViewPager viewPager) {
            super(activity.getFragmentManager());

            this.context = activity;
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(ViewPagerActivity.this);
        }

        /**
         * New args reach the page only when its fragment is next built by getItem. dataChanging
         * stays false here, so getItemPosition defers to the superclass and an existing fragment
         * keeps its old args.
         */
        public final void replacePageArgs(int index, Bundle args) {
            ViewPagerActivity.PageAdapter.PageInfo pageInfo = (ViewPagerActivity.PageAdapter.PageInfo) this.pageInfos
                    .get(index);
            if (pageInfo != null) {
                pageInfo.args = args;
                notifyDataSetChanged();
            } else {
                Log.e("ViewPagerActivity", "replacePageArgs : page - " + index
                        + ", info is null!!");
            }
        }

        /**
         * Appends at the end without setting dataChanging, so existing fragments keep their
         * positions.
         */
        public final void addPage(Class pageClass, Bundle args) {
            ViewPagerActivity.PageAdapter.PageInfo pageInfo = new ViewPagerActivity.PageAdapter.PageInfo(
                    pageClass, args);

            this.pageInfos.add(pageInfo);
            notifyDataSetChanged();
        }

        /**
         * dataChanging is true only during this notification. While it is set, getItemPosition returns
         * -2 for every page.
         */
        public final void insertPage(int insertIndex, Class pageClass, Bundle args) {
            ViewPagerActivity.PageAdapter.PageInfo pageInfo = new ViewPagerActivity.PageAdapter.PageInfo(
                    pageClass, args);

            this.pageInfos.add(insertIndex, pageInfo);
            this.dataChanging = true;
            notifyDataSetChanged();
            this.dataChanging = false;
        }

        public final void removePage(int removeIndex, boolean dataChanging) {
            this.pageInfos.remove(removeIndex);
            // The flag is cleared after the notification whatever value was passed, so later
            // notifications defer to the superclass.
            this.dataChanging = dataChanging;
            notifyDataSetChanged();
            this.dataChanging = false;
        }

        // -2 tells the pager that the page position is gone, so it gets recreated
        @Override
        public final int getItemPosition(Object object) {
            return this.dataChanging ? POSITION_NONE
                    : super.getItemPosition(object);
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // The state adapter caches fragments by position, so after an insert or remove the
            // cached fragment at a position can belong to another page class. When the simple
            // class names differ, that fragment is destroyed and built again from pageInfos.
            Object page = super.instantiateItem(viewGroup, position);
            ViewPagerActivity.PageAdapter.PageInfo pageInfo = (ViewPagerActivity.PageAdapter.PageInfo) this.pageInfos
                    .get(position);
            if ((page != null)
                    && (pageInfo != null)
                    && (!page.getClass().getSimpleName()
                            .equals(pageInfo.pageClass.getSimpleName()))) {
                Log.i("ViewPagerActivity",
                        "FragmentStatePagerAdapter having stale Page.");
                destroyItem(viewGroup, position, page);
                page = super.instantiateItem(viewGroup, position);
            }
            return page;
        }

        @Override
        public Fragment getItem(int index) {
            // Returns null when the index is past the list or the fragment cannot be instantiated.
            // A failure is only logged.
            Fragment page = null;
            try {
                if ((this.pageInfos != null)
                        && (this.pageInfos.size() > index)) {
                    ViewPagerActivity.PageAdapter.PageInfo pageInfo = (ViewPagerActivity.PageAdapter.PageInfo) this.pageInfos
                            .get(index);
                    page = Fragment.instantiate(this.context,
                            pageInfo.pageClass.getName(), pageInfo.args);
                }
            } catch (Exception e) {
                Log.e("ViewPagerActivity",

                        "FragmentStatePagerAdapter unable to create new instance of fragment");
            }
            return page;
        }

        public final String getPageName(int index) {
            return (this.pageInfos != null)
                    && (this.pageInfos.size() > index) ? ((ViewPagerActivity.PageAdapter.PageInfo) this.pageInfos
                    .get(index)).pageClass.getSimpleName() : null;
        }

        @Override
        public final int getCount() {
            return this.pageInfos.size();
        }

        @Override
        public final void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            ViewPagerActivity.this.refreshIndicators();
        }

        /**
         * pageClass is fixed, while replacePageArgs may swap args.
         */
        protected final class PageInfo {
            public final Class pageClass;
            public Bundle args;

            protected PageInfo(Class pageClass, Bundle arguments) {
                this.pageClass = pageClass;
                this.args = arguments;
            }
        }
    }

    /**
     * Shows the view at the start of fade-in animations and hides it at the end of hiding ones.
     * The view's tag can veto that hide.
     */
    private static final class FadeAnimationListener implements
            Animation.AnimationListener {
        View view;
        boolean fadeIn;
        boolean hideOnEnd;

        FadeAnimationListener(View view, boolean fadeIn, boolean hideOnEnd) {
            this.view = view;
            this.fadeIn = fadeIn;
            this.hideOnEnd = hideOnEnd;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            if (this.fadeIn)
                this.view.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the view only if both this animation and the latest call on the
         * view asked for it.
         */
        @Override
        public final void onAnimationEnd(Animation animation) {
            // The tag is set just before startAnimation in animateSwipeIndicator, so it is present
            // for animations started there.
            boolean latestHideOnEnd = ((Boolean) this.view
                    .getTag(R.id.position_tag))
                    .booleanValue();
            // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift.
            if ((this.hideOnEnd) && (latestHideOnEnd))
                this.view.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }

}
