/*
 * An abstract ExpandableListView that hides and reveals a floating tab bar as the user scrolls.
 * Right after construction it posts a setup task that moves the list into a new FrameLayout in its
 * old slot in the parent. The task lays a subclass-built tab view over the list and gives the list
 * a header that holds a spacer, a banner and the subclass's own views. Each scroll event compares
 * the top row's estimated offset with the one saved on the previous event and posts a reveal or
 * hide message to a Handler. The Handler slides the overlay, and the tab strip of the first
 * TabsPagerFragment it finds, within clamped ranges, and swaps the action bar title. The tab
 * height limit is measured once, after the header is first laid out.
 */
package com.samsung.music.view.scrollhide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.music.BaseActivity;
import com.samsung.music.CommonWebActivity;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.fragment.TabsPagerFragment;
import com.samsung.music.model.entry.BannerEntry;
import com.samsung.music.tab.PagerSlidingTabStrip;
import com.samsung.music.utils.Logger;

import java.util.List;

/**
 * Subclasses supply the overlay, header and footer views. The list registers itself as its own
 * scroll listener, so a listener set from outside replaces all of the hiding logic.
 */
public abstract class ScrollTabBaseExpandableListView extends
		ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Header created by the posted setup task; until it exists, onScroll only logs and does
	 * nothing else.
	 */
	private View headerView = null;
	/**
	 * Overlay pinned to the top of the wrapping FrameLayout; the Handler moves it with scrollTo
	 * rather than by changing its layout.
	 */
	private View fakeTabView = null;
	/**
	 * When false, the overlay is never added to the frame and the tab views inside the header are
	 * hidden; it must be set before the posted setup task runs.
	 */
	private boolean isAddHeaderView = true;
	/**
	 * Called once, after the setup task has added the header to the list.
	 */
	private OnHeaderAddListener onHeaderAddListener = null;

	public interface OnHeaderAddListener {
		void onHeaderAdd(View headerView);
	}

	public View getTabView() {
		return fakeTabView;
	}

	/**
	 * The posted setup task overwrites this field with the subclass's view, so a value set before
	 * that task runs is lost.
	 */
	public void setTabView(View headerView) {
		this.fakeTabView = headerView;
	}

	public View getHeaderView() {
		return headerView;
	}

	/**
	 * Like the overlay, this field is overwritten when the posted setup task builds the header.
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public OnHeaderAddListener getOnHeaderAddListener() {
		return onHeaderAddListener;
	}

	/**
	 * Has an effect only if set before the posted setup task runs, because the listener is called
	 * just once, from that task.
	 */
	public void setOnHeaderAddListener(
			OnHeaderAddListener onHeaderAddListener) {
		this.onHeaderAddListener = onHeaderAddListener;
	}

	private int fakeTabViewMargin = 0;
	/**
	 * Pixel height the overlay may slide up by; it stays 0 until the header's first layout with a
	 * nonzero height, and while it is 0 the overlay cannot hide at all.
	 */
	protected int tabSize = 0;
	/**
	 * Kept in the range -tabSize to 0: 0 means fully shown and -tabSize fully hidden. The overlay
	 * is scrolled by the negated value.
	 */
	private int fakeTabTopMargin = 0;
	private FrameLayout.LayoutParams fakeTabParams = null;
	/**
	 * When true, onScroll tracks direction even when the first visible position is 0 and the top
	 * row is not the header.
	 */
	protected boolean isScrollOverride = false;
	protected int isScrollOverrideDisregardedCount = 0;
	protected boolean isBannerEnable = false;
	/**
	 * Created by the setup task and inserted into the header; it is null before then, so
	 * setDefaultBanner calls made earlier do nothing.
	 */
	protected ImageView bannerImg = null;
	/**
	 * Replaced in init by the display density; setBanner uses it to turn dp margins into pixels.
	 */
	private float density = 3f;
	/**
	 * Decides whether the banner sits before or after the spacer in the header, and therefore
	 * which header children are summed into tabSize.
	 */
	protected boolean isTopMargin = false;
	/**
	 * Shown in the action bar once the tab strip is fully hidden; while null, the Handler never
	 * changes the title.
	 */
	private String listTitle = null;
	private TextView actionbarTitle = null;

	/**
	 * Every constructor funnels into the three-argument one, so init runs exactly once per
	 * instance.
	 */
	public ScrollTabBaseExpandableListView(Context context) {
		this(context, null, android.R.attr.listViewStyle);
	}

	public ScrollTabBaseExpandableListView(final Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	/**
	 * The context must be an Activity for init, and later a BaseActivity and a FragmentActivity
	 * for the setup task and the Handler, because all of them cast it directly.
	 */
	public ScrollTabBaseExpandableListView(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs on the next pass of the looper that init posts to, which is after construction and
	 * inflation have finished. It relies on the list already having a ViewGroup parent, since
	 * getParent() is cast and used without a check.
	 */
	protected Runnable createHeaderView = new Runnable() {
        @Override
        public void run() {

            FrameLayout mFrameLayout = new FrameLayout(getContext());
            ViewGroup mParent = (ViewGroup) getParent();

            ViewGroup.LayoutParams mLayoutParams;
            // Inside a RelativeLayout parent, the list's own RelativeLayout params are reused so
            // the frame keeps the list's placement rules; any other parent gets new match-parent
            // params.
            if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                mLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            } else {
                mLayoutParams = new android.widget.LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
            }

            // A view can have only one parent, so it must be removed before it goes into the new
            // FrameLayout. The FrameLayout then takes the list's former index in the old parent.
            int listIndex = mParent.indexOfChild(ScrollTabBaseExpandableListView.this);
            mParent.removeView(ScrollTabBaseExpandableListView.this);
            mFrameLayout.addView(ScrollTabBaseExpandableListView.this);

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Subclass hook. Its result must be a ViewGroup to receive the click blocker below and
            // a non-null view, because it is added to the frame and used by onScroll.
            fakeTabView = setAddFakeTabView(inflater);

            // fakeTabView 아래로 클릭이 전달되지 않도록 빈 리스너를 등록.
            try {
                // If the overlay is not a ViewGroup, the cast throws. The exception is caught and
                // logged, and setup carries on without the click blocker.
                if (((ViewGroup) fakeTabView).getChildAt(1) != null
                        && ((ViewGroup) fakeTabView).getChildAt(1) instanceof ViewGroup) {
                    ((ViewGroup) fakeTabView).getChildAt(1).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            // Added after the list, so the FrameLayout draws the overlay on top of it, anchored to
            // the top edge.
            if (isAddHeaderView) {
                fakeTabParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, Gravity.TOP);
                mFrameLayout.addView(fakeTabView, fakeTabParams);
            }

            // Subclass hook that can place a footer into the wrapping frame before the frame is
            // attached to the parent.
            makeFooterView(mFrameLayout, inflater);

            // The frame takes the list's old index and layout params, so siblings and layout rules
            // in the parent are unchanged.
            mParent.addView(mFrameLayout, listIndex, mLayoutParams);

            // The header must be a ViewGroup, because the spacer and the banner are inserted into
            // it by casting.
            headerView = setAddHeaderView(inflater, fakeTabView);

            // A blank view one tab_height tall becomes the header's first child. Together with the
            // first subclass child, it makes up the height that tabSize measures.
            ImageView topMarginView = new ImageView(getContext());
            int topMarginHeight = (int) getContext().getResources().getDimension(
                    R.dimen.tab_height);

            ((ViewGroup) headerView).addView(topMarginView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            topMarginHeight));

            // With isTopMargin false the children become banner(0), spacer(1), first subclass
            // child(2). With isTopMargin true they become spacer(0), banner(1), subclass child(2).
            bannerImg = new ImageView(getContext());
            int bannerIndex = 0;
            if (isTopMargin) {
                bannerIndex = 1;
            }

            ((ViewGroup) headerView).addView(bannerImg, bannerIndex);

            // Both branches add the spacer's height to the height of the child at index 2 and
            // leave out the banner. For example, a 144px spacer and a 120px tab row give tabSize
            // 264, plus the height of any view with id 1001. The listener stays registered, but
            // the tabSize == 0 guard makes the measurement happen once.
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (headerView != null && headerView.getHeight() != 0
                                    && tabSize == 0) {
                                ViewGroup mParentLayout = (ViewGroup) headerView;

                                if (mParentLayout != null
                                        && mParentLayout.getChildCount() > 1) {
                                    if (isTopMargin) {
                                        tabSize = mParentLayout.getChildAt(0).getHeight()
                                                + mParentLayout.getChildAt(2).getHeight();
                                    } else {
                                        tabSize = mParentLayout.getChildAt(1).getHeight()
                                                + mParentLayout.getChildAt(2).getHeight();
                                    }
                                    if (mParentLayout
                                            .findViewById(1001) != null) {
                                        tabSize += mParentLayout.findViewById(
                                                1001).getHeight();
                                    }
                                }
                            }
                        }
                    });

            try {
                // Added as a non-selectable header, so it never takes item selection.
                addHeaderView(headerView, null, false); // add header
                // ListView header

                if (!isAddHeaderView) {
                    headerView.findViewById(R.id.music_play_tab_root_layout)
                            .setVisibility(View.GONE);
                    headerView.findViewById(R.id.music_play_tab_line)
                            .setVisibility(View.GONE);
                }

                if (onHeaderAddListener != null) {
                    onHeaderAddListener.onHeaderAdd(headerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Keeps the activity's title view so the Handler can switch between the default title
            // and listTitle.
            actionbarTitle = ((BaseActivity) getContext()).actionBarTitleView;

            // Looks for the first TabsPagerFragment among the activity's fragments and takes its
            // tab layout, its tab strip and that layout's current height. The height is 0 if the
            // layout has not been measured yet, and then the strip cannot hide. If nothing is
            // found, the Handler repeats the search on each message.
            if (((FragmentActivity) getContext()).getSupportFragmentManager() != null && ((FragmentActivity) getContext())
                    .getSupportFragmentManager().getFragments() != null) {
                for (int i = 0; i < ((FragmentActivity) getContext())
                        .getSupportFragmentManager().getFragments().size(); i++) {
                    if (((FragmentActivity) getContext()).getSupportFragmentManager()
                            .getFragments().get(i) instanceof TabsPagerFragment) {
                        TabsPagerFragment storeFragment = (TabsPagerFragment) ((FragmentActivity) getContext())
                                .getSupportFragmentManager().getFragments().get(i);

                        pagerSlidingTabStripLayout = storeFragment.tabsLayout;
                        pagerSlidingTabStrip = storeFragment.tabs;
                        pagerSlidingTabHeight = pagerSlidingTabStripLayout.getHeight();
                        break;
                    }
                }
            }
        }

    };

	/**
	 * Returns the floating tab view placed over the list.
	 */
	protected abstract View setAddFakeTabView(LayoutInflater inflater);

	/**
	 * Receives the overlay so the header can be built to match it.
	 */
	protected abstract View setAddHeaderView(LayoutInflater inflater,
                                             View fakeTabView2);

	protected abstract void setAddFooterView();

	/**
	 * Receives the wrapping frame so a footer can sit over the list as the overlay does.
	 */
	protected abstract void makeFooterView(FrameLayout mFrameLayout,
                                           LayoutInflater inflater);

	/**
	 * Position, top and height of the top row saved on the previous tracked scroll event. Together
	 * they estimate the earlier scroll offset.
	 */
	private int mFirstVisibleItem = 0;
	private float beforeChildY = 0;
	private float beforeHeight = 0;
	/**
	 * While false, onScroll returns early and also stops updating the saved snapshot.
	 */
	private boolean isFakeView = true;
	/**
	 * Set by setSlideTabGone so that the next handled message does not let the tab strip's refresh
	 * flag undo the hide.
	 */
	private boolean isSlideTabGone = false;

	/**
	 * onScroll 이벤트의 view의 fakeTabView를 어떻게 처리 할 것인지 확인 하기 위해서 사용됨.
	 * <p>
	 * true 일시 : fakeTabView를 상단에 보여짐
	 * false 일시 : fakeTabView를 상단에 보여주지 않음
	 *
	 * @param isFakeView
	 */
	public void setFakeView(boolean isFakeView, int visibility) {
		// Call only after the setup task has run, because fakeTabView is null until then.
		this.isFakeView = isFakeView;
		fakeTabView.setVisibility(visibility);
	}


    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {

    }

    /**
     * Estimates the scroll offset as position times row height minus the top row's top, then
     * compares it with the previous estimate. Message code 0 reveals the tabs by arg1 pixels and
     * code 1 hides them. Every branch that passes a tracking check also refreshes the snapshot at
     * the end.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, int totalItemCount) {

        if (headerView != null && fakeTabView != null) {

            // Index 0 is the first visible row, not adapter position 0; it is null while the list
            // has no children.
            View topChild = getChildAt(0);
            if (topChild == null) {
                Logger.e("", "topChild or null");
            } else {
                if (!isFakeView) {
                    return;
                }

                int mathAbsTopChildTop = Math.abs(topChild.getTop());

                // While the header is on top and has scrolled by no more than its height minus
                // tabSize, its own tabs are still visible, so the overlay is hidden. With a header
                // 600px tall and tabSize 264, a top of -300 hides the overlay, while -400 goes on
                // to tracking.
                if (topChild.equals(headerView)
                        && (mathAbsTopChildTop <= topChild.getHeight() - tabSize || topChild
                        .getTop() == 0)) {

                    fakeTabView.setVisibility(View.GONE);
                } else {

                    // 이전 페이지의 현재 높이 값
                    int beforeChildTop = (int) ((-beforeChildY) + ((mFirstVisibleItem)
                            * beforeHeight));

                    // 현재 페이지의 현재 높이 값
                    int childTop = (-topChild.getTop())
                            + (topChild.getHeight() * (firstVisibleItem));

                    // Example: the previous row 3 had top -20 and height 100, giving 320. The same
                    // row now at -50 gives 350. Since 320 is not above 350, the hide path runs
                    // with arg1 -30.
                    if (isScrollOverride || firstVisibleItem != 0
                            || topChild.equals(headerView)) {

                        // 이전 높이보다 현재 높이가 줄어들지 않은 경우에만 이동 방향을 판단하고,
                        // 그 외에는 아래 scroll로 처리
                        if (beforeHeight <= topChild.getHeight()
                                && topChild.getHeight() > 0) {

                            // 동적으로 높이가 변하지 않고,
                            // topChild의 y 좌표의 변화가 없을경우 사용자가 움직이지 않고 있는 상태
                            if (beforeChildTop != childTop) {

                                // 동적으로 높이가 변하지 않고,
                                // topChild의 y의 좌표가 -면 scroll down미동상태
                                // 이동경우를 의미.
                                if (beforeChildTop > childTop) {

                                    // The content moved down, so the tabs reveal by the distance.
                                    // The overlay is made visible only once the header has
                                    // scrolled off the top.
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.arg1 = beforeChildTop - childTop;

                                    // fake
                                    // tabview를
                                    // scrollTo하기
                                    // 위한 handler
                                    handler.sendMessage(msg);

                                    if (!topChild.equals(headerView)) {
                                        fakeTabView.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // The content moved up, so the tabs hide. The ladder below
                                    // adjusts or zeroes the distance when row heights differ
                                    // between the two events.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = beforeChildTop - childTop;

                                    // fake
                                    // tabview
                                    // scrollTo
                                    // 위한
                                    // handler
                                    if (!topChild.equals(headerView)
                                            && beforeHeight != topChild
                                            .getHeight()
                                            && topChild.getHeight() > headerView
                                            .getHeight()
                                            && isScrollOverride
                                            && Math.abs(msg.arg1) > topChild
                                            .getHeight()
                                            - (tabSize + tabSize)) {
                                        // Under override, a jump bigger than the row height minus
                                        // twice tabSize is treated as a row-size change. A zero
                                        // distance is sent, which still makes the Handler reapply
                                        // the current positions.
                                        msg.arg1 = 0;
                                        handler.sendMessage(msg);
                                    } else if (topChild.equals(headerView)
                                            && msg.arg1 > 0) {
                                        // With the header on top, a positive hide distance would
                                        // push the wrong way, so it is zeroed.
                                        msg.arg1 = 0;
                                        handler.sendMessage(msg);

                                    } else if (!topChild.equals(headerView)
                                            && msg.arg1 != 0
                                            && topChild.getHeight() == beforeHeight) {
                                        // Recomputes the offset with the saved height so that both
                                        // estimates use the same row height.
                                        childTop = (int) ((-topChild.getTop()) + (firstVisibleItem * beforeHeight));
                                        msg.arg1 = beforeChildTop - childTop;

                                        handler.sendMessage(msg);

                                    } else {

                                        // Once the header has scrolled past its height minus
                                        // tabSize, the height change is subtracted from the
                                        // offset. The message is sent only if the result still
                                        // points toward hiding.
                                        if (topChild.equals(headerView)
                                                && mathAbsTopChildTop > topChild.getHeight()
                                                - tabSize) {
                                            childTop = (int) ((-topChild.getTop())
                                                    - Math.abs(topChild.getHeight()
                                                    - beforeHeight) + (firstVisibleItem * beforeHeight));
                                            if (beforeChildTop < childTop) {
                                                msg.arg1 = beforeChildTop - childTop;

                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }

                            } else {

                                // Same offset but a later first position means the list moved by a
                                // whole row. A hide message is sent with arg1 0, because the two
                                // offsets are equal.
                                if (mFirstVisibleItem < firstVisibleItem) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = beforeChildTop - childTop;
                                    handler.sendMessage(msg);
                                }

                            }
                        } else {
                            // Reached when the top row is shorter than the saved height or has
                            // zero height; the same ladder as above is applied without first
                            // testing direction.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.arg1 = beforeChildTop - childTop;
                            if (!topChild.equals(headerView)
                                    && beforeHeight != topChild.getHeight()
                                    && topChild.getHeight() > headerView
                                    .getHeight() && isScrollOverride && Math.abs(msg.arg1) > topChild
                                    .getHeight()
                                    - (tabSize + tabSize)) {
                                msg.arg1 = 0;
                                handler.sendMessage(msg);

                            } else if (topChild.equals(headerView) && msg.arg1 > 0) {
                                msg.arg1 = 0;
                                handler.sendMessage(msg);

                            } else if (!topChild.equals(headerView) && msg.arg1 != 0
                                    && topChild.getHeight() == beforeHeight) {
                                childTop = (int) ((-topChild.getTop()) + (firstVisibleItem * beforeHeight));
                                msg.arg1 = beforeChildTop - childTop;
                                handler.sendMessage(msg);
                            } else {

                                if (topChild.equals(headerView)
                                        && mathAbsTopChildTop > topChild.getHeight()
                                        - tabSize) {
                                    childTop = (int) ((-topChild.getTop())
                                            - Math.abs(topChild.getHeight()
                                            - beforeHeight) + (firstVisibleItem * beforeHeight));
                                    if (beforeChildTop < childTop) {
                                        msg.arg1 = beforeChildTop - childTop;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    } else {
                        // The arg2 flag tells the Handler to push the overlay toward hidden by
                        // tabSize while resetting the tab strip to fully shown.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = -tabSize;
                        msg.arg2 = 1; // 이벤트 flag
                        handler.sendMessage(msg);

                        fakeTabView.setVisibility(View.GONE);
                        return;
                    }

                    // Saved only on paths that reach here; the early returns keep the older
                    // snapshot.
                    mFirstVisibleItem = firstVisibleItem;
                    beforeChildY = topChild.getTop();
                    beforeHeight = topChild.getHeight();
                }
            }
        } else {
            Logger.e("", "headerView or tabView null");
        }

    }

    /**
     * Registers the list as its own scroll listener and reads the display density through the
     * Activity's window manager. It then posts the header setup to a Handler bound to the
     * constructing thread's looper, which requires that thread to have a Looper.
     */
    private void init() {
        setOnScrollListener(ScrollTabBaseExpandableListView.this);

        setHeaderDividersEnabled(true);
        setFooterDividersEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        density = metrics.density;

        new Handler().post(createHeaderView);
    }

    /**
     * The resource variant sizes the view to the drawable's minimum height plus 17dp. At density
     * 3, a drawable 120px tall gives height 171, a top margin of 51 and side margins of 48.
     */
    public void setBanner(final Context context, ImageView bannerImg, int bannerId) {

        // A missing context or image view leaves the banner untouched; a zero resource id hides it.
        if (context == null || bannerImg == null) {
            return;
        }

        if (bannerId == 0) {
            bannerImg.setVisibility(View.GONE);
        } else {

            bannerImg.setVisibility(View.VISIBLE);

            if (context != null) {

                bannerImg.setImageResource(bannerId);

                Drawable banner = context.getResources().getDrawable(bannerId);
                int bannerHeigth = (int) (banner.getMinimumHeight() + 17 * density);

                // The view is given LinearLayout params, which take effect only when its parent is
                // a LinearLayout.
                LinearLayout.LayoutParams bannLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        bannerHeigth);
                bannLayoutParams.topMargin = (int) (17 * density);
                bannLayoutParams.leftMargin = (int) (16 * density);
                bannLayoutParams.rightMargin = (int) (16 * density);

                bannerImg.setLayoutParams(bannLayoutParams);

            }
        }
    }

    /**
     * Only the first entry is used. The image loads asynchronously through Volley, and the view is
     * shown before the bitmap arrives.
     */
    public void setBanner(final Context context, final List<BannerEntry> banner, ImageView bannerImg) {

        if (context == null || banner == null || bannerImg == null
                || banner.size() == 0) {
            return;
        } else {
            bannerImg.setVisibility(View.VISIBLE);
            VolleyInstance
                    .getImageLoader()
                    .get(banner.get(0).getImage(),
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Logger.error(error);
                                }

                                @Override
                                public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {

                                    // Volley can call back immediately with no bitmap when the
                                    // image is not cached, which these checks skip.
                                    if (context != null) {
                                        if (response != null
                                                && response.getBitmap() != null
                                                && !response.getBitmap().isRecycled()) {
                                            // Scales the bitmap to the screen width and keeps its
                                            // aspect ratio. A 1080x360 bitmap on a 1440px screen
                                            // gives scale 0.75 and height 480.
                                            float scale = (float) response
                                                    .getBitmap().getWidth() / (float) context
                                                    .getResources()
                                                    .getDisplayMetrics().widthPixels;
                                            int width = context.getResources()
                                                    .getDisplayMetrics().widthPixels;
                                            int height = (int) (response
                                                    .getBitmap().getHeight() / scale);

                                            ViewGroup.LayoutParams bannerParams = bannerImg.getLayoutParams();
                                            bannerParams.width = width;
                                            bannerParams.height = height;

                                            bannerImg.setLayoutParams(bannerParams);

                                            bannerImg.setImageBitmap(response
                                                    .getBitmap());
                                        }
                                    }

                                }
                            });

            // A tap opens CommonWebActivity with the first entry's link. A null or empty title
            // falls back to a string resource, and NEW_TASK lets a non-activity context start it.
            bannerImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    String bannerTitle = context.getString(R.string.left_menu_item_array_0009);
                    if (banner.get(0).getTitle() == null
                            || (banner.get(0).getTitle() != null && banner.get(0).getTitle().equals(""))) {
                        intent.putExtra("WEB_VIEW_TITLE", bannerTitle);
                    } else {
                        intent.putExtra("WEB_VIEW_TITLE", banner.get(0).getTitle());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("WEB_URL", banner.get(0).getLink());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Only when replacing an adapter that already exists is the tab strip revealed again; the
     * first adapter leaves it as it is.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {

        boolean isAdapter = false;
        if (getAdapter() != null) {
            Logger.e("", "getAdapter Not Null");
            isAdapter = true;
        }

        super.setAdapter(adapter);

        if (isAdapter) {
            setSlideTabVisible();
        }
    }

    // 동적 Layout 관련
    private final int SCROLL_UP_EVENT = 0;
    /**
     * Message codes for the Handler. Code 0 moves the margins toward 0 (shown) and code 1 moves
     * them toward their negative limits (hidden).
     */
    private final int SCROLL_DOWN_EVENT = 1;

    /**
     * Created with the instance, so it runs on the constructing thread's looper. It is the only
     * code that moves the overlay and the tab strip.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 리스트를 가지고 있는 tab의 view가 있어야함.
            if (fakeTabView != null) {

                // Repeats the setup task's search for the TabsPagerFragment while the tab strip
                // has not been found.
                if (pagerSlidingTabStripLayout == null && ((FragmentActivity) getContext())
                        .getSupportFragmentManager().getFragments() != null) {
                    for (int i = 0; i < ((FragmentActivity) getContext())
                            .getSupportFragmentManager().getFragments().size(); i++) {
                        if (((FragmentActivity) getContext()).getSupportFragmentManager()
                                .getFragments().get(i) instanceof TabsPagerFragment) {
                            TabsPagerFragment storeFragment = (TabsPagerFragment) ((FragmentActivity) getContext())
                                    .getSupportFragmentManager().getFragments()
                                    .get(i);

                            pagerSlidingTabStripLayout = storeFragment.tabsLayout;
                            pagerSlidingTabStrip = storeFragment.tabs;
                            pagerSlidingTabHeight = pagerSlidingTabStripLayout.getHeight();
                            break;
                        }
                    }
                }

                // Reveal adds the distance and clamps it at 0. For example, -60 plus 25 gives -35,
                // and -60 plus 80 gives 0. When the strip reaches 0, the default title is restored
                // if listTitle is set.
                if (msg.what == SCROLL_UP_EVENT) {

                    fakeTabTopMargin = fakeTabTopMargin + Math.abs(msg.arg1);
                    if (fakeTabTopMargin >= 0) {
                        fakeTabTopMargin = 0;
                    }

                    if (pagerSlidingTabStripLayout != null) {
                        downScrollTopMargin = downScrollTopMargin
                                + Math.abs(msg.arg1);
                        if (downScrollTopMargin >= 0) {
                            downScrollTopMargin = 0;
                            if (actionbarTitle != null && listTitle != null) {
                                actionbarTitle
                                        .setText(getContext().getString(R.string.action_bar_title));
                            }
                        }
                    }
                } else if (msg.what == SCROLL_DOWN_EVENT) {

                    // Hide subtracts the distance and clamps it at -tabSize. With tabSize 264,
                    // -200 minus 100 gives -264. The strip clamps at its own height, and at that
                    // limit it shows listTitle.
                    fakeTabTopMargin = fakeTabTopMargin - Math.abs(msg.arg1);
                    if (fakeTabTopMargin <= -tabSize) {
                        fakeTabTopMargin = -tabSize;
                    }

                    if (pagerSlidingTabStripLayout != null) {
                        downScrollTopMargin -= Math.abs(msg.arg1);
                        if (downScrollTopMargin <= -pagerSlidingTabHeight) {
                            downScrollTopMargin = -pagerSlidingTabHeight;
                            if (actionbarTitle != null && listTitle != null) {
                                actionbarTitle.setText(getListTitle());
                            }
                        }
                        // Flagged messages force the strip back to fully shown even though the
                        // overlay is moving toward hidden.
                        if (msg.arg2 == 1) {
                            downScrollTopMargin = 0;
                            if (actionbarTitle != null && listTitle != null) {
                                actionbarTitle
                                        .setText(getContext().getString(R.string.action_bar_title));
                            }
                        }
                    }
                }

                if (pagerSlidingTabStripLayout != null) {
                    // A refresh flag raised on the tab strip resets it to shown, unless this
                    // message came from setSlideTabGone. The flag is cleared after it is used.
                    if (pagerSlidingTabStrip.isRefresh && !isSlideTabGone) {
                        downScrollTopMargin = 0;
                        pagerSlidingTabStrip.isRefresh = false;
                    }

                    isSlideTabGone = false;

                    // Scrolling by the negated margin moves the content up and out of view. A
                    // margin of -40 becomes scrollTo(0, 40).
                    pagerSlidingTabStripLayout.scrollTo(0, -downScrollTopMargin);
                }
                fakeTabView.scrollTo(0, -fakeTabTopMargin);

            }

        }
    };

    /**
     * Captured when the TabsPagerFragment is found. If it was 0 then, downScrollTopMargin can
     * never go below 0.
     */
    private int pagerSlidingTabHeight = 0;
    /**
     * Kept between -pagerSlidingTabHeight and 0, with 0 meaning the tab strip is fully shown.
     */
    private int downScrollTopMargin = 0;
    private PagerSlidingTabStrip pagerSlidingTabStrip = null;
    private RelativeLayout pagerSlidingTabStripLayout = null;

    /**
     * Sends a reveal of the full strip height, which clamps the strip at 0 and moves the overlay
     * the same distance, also clamped at 0.
     */
    public void setSlideTabVisible() {
        if (downScrollTopMargin != 0) {
            Message msg = Message.obtain();
            msg.what = SCROLL_UP_EVENT;
            msg.arg1 = pagerSlidingTabHeight;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends a hide of the full strip height; the Handler uses its absolute value. The flag stops a
     * pending refresh from showing the strip again on this message.
     */
    public void setSlideTabGone() {
        if (downScrollTopMargin != -pagerSlidingTabHeight) {
            isSlideTabGone = true;
            Message msg = Message.obtain();
            msg.what = SCROLL_DOWN_EVENT;
            msg.arg1 = -pagerSlidingTabHeight;
            handler.sendMessage(msg);
        }
    }

    public int getFakeTabViewMargin() {
        return fakeTabViewMargin;
    }

    public void setFakeTabViewMargin(int fakeTabViewMargin) {
        this.fakeTabViewMargin = fakeTabViewMargin;
    }

    public boolean isAddHeaderView() {
        return isAddHeaderView;
    }

    /**
     * Must be called before the posted setup task runs, because only that task reads the flag.
     */
    public void setAddHeaderView(boolean isAddHeaderView) {
        this.isAddHeaderView = isAddHeaderView;
    }

    public boolean isBannerEnable() {
        return isBannerEnable;
    }

    public void setBannerEnable(boolean isBannerEnable) {
        this.isBannerEnable = isBannerEnable;
    }

    /**
     * Uses the banner view made by the setup task; before it exists, setBanner returns without
     * doing anything.
     */
    public void setDefaultBanner(int banner) {
        setBanner(getContext(), bannerImg, banner);
    }

    public void setDefaultBanner(List<BannerEntry> banner) {
        setBanner(getContext(), banner, bannerImg);
    }

    public String getListTitle() {
        return listTitle;
    }

    /**
     * Setting null turns off the action bar title swaps in the Handler.
     */
    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

}
