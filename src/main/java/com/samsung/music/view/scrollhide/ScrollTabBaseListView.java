/*
 * Turns a ListView into a page whose tab bar slides out of view as the list scrolls. A Runnable
 * posted from the constructor moves the list into a new FrameLayout in the same place in its
 * parent. That layout also holds a fake tab overlay on top of the list, and subclass hooks build
 * the list header and footer around a banner. onScroll estimates how far the content moved since
 * its previous call and sends the distance to a Handler. The handler clamps two offsets, one for
 * the fake tab and one for a sliding tab strip found in a TabsPagerFragment, then scrolls both
 * views by them. Setters such as setTopMargin, setAddHeaderView and setOnPullToRefreshHeader only
 * take effect if they are called before that posted Runnable runs.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.samsung.music.view.refresh.internal.OnPullToRefreshHeader;

import java.util.List;

/**
 * 스크롤시 사라지고 나타나는 기능을 제공하는 ListView
 *
 */
public abstract class ScrollTabBaseListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Built by the subclass in setAddHeaderView and added as a non-selectable list header; its
	 * child order decides how tabSize is measured.
	 */
	private View headerView = null; // 헤더뷰(탭, 곡정보등이 들어갈 꺼)
	/**
	 * Overlaid at the top of the new FrameLayout; the handler scrolls it by -fakeTabTopMargin to
	 * slide it out.
	 */
	private View fakeTabView = null; // 헤더뷰를 따라다니는 페이크 탭
	/**
	 * When false, the fake tab is built but never attached, and the header's
	 * music_play_tab_root_layout is hidden.
	 */
	private boolean isAddHeaderView = true;  // 헤더뷰 추가할 것인지 아닌지
	private OnHeaderAddListener onHeaderAddListener = null;  // 헤더가 추가된것에 대한 리슨너
	private int fakeTabViewMargin = 0;
	/**
	 * Stays 0 until the header first lays out with a nonzero height; it is the lower bound
	 * -tabSize for fakeTabTopMargin.
	 */
	protected int tabSize = 0;  // 탭 사이즈
	/**
	 * Kept within [-tabSize, 0]: 0 shows the fake tab fully, and -tabSize hides it.
	 */
	private int fakeTabTopMargin = 0;
	private FrameLayout.LayoutParams fakeTabParams = null;
	/**
	 * When false, a first visible item of 0 with a non-header top child takes the reset branch in
	 * onScroll; when true, it enables the large-jump guard there.
	 */
	protected boolean isScrollOverride = false;

	protected int isScrollOverrideDisregardedCount = 0; // isScrollOverride 값을 무시할 Count

	/**
	 * Created by createHeaderView, so it is null until that runs and setDefaultBanner does nothing
	 * before then.
	 */
	protected ImageView bannerImg = null;
	/**
	 * Replaced in init by the display density and used to turn banner dp sizes into pixels.
	 */
	private float density = 3;  // 밀집도(해상도를 말함)
	
	/**
	 * Adds a tab_height spacer at index 0 of the header and fake tab, which moves the banner to
	 * index 1 and the measured tab child to index 2; the handler only looks up the sliding tab
	 * strip when this is true.
	 */
	protected boolean isTopMargin = false; // 상단 액션바 및 타이틀등을 위한 마진
	
	/**
	 * Shown in the action bar once the sliding tab strip is fully hidden; null turns off all title
	 * swapping.
	 */
	private String listTitle = null;
	
	private TextView actionbarTitle = null;
	
	/**
	 * When set, its view goes first in the header, and only the fake tab gets a top spacer.
	 */
	private OnPullToRefreshHeader onPullToRefreshHeader = null;
	

	/**
	 * classify, play list 등 리스트는 동일하나 상단 리스트 및 값들이 틀릴경우 이것을 상속받아 쓰면됨<br>
	 * 헤더 뷰를 셋팅합니다.<br>
	 */
	protected abstract View setAddHeaderView(LayoutInflater inflater, View fakeTabView);
	/**
	 * The result is cast to ViewGroup to insert spacers and to reach its first child, so it must
	 * be a ViewGroup.
	 */
	protected abstract View setAddFakeTabView(LayoutInflater inflater);
	/**
	 * Receives the new FrameLayout, so footers can be layered over the list; it runs after the
	 * fake tab is added, which puts them above it.
	 */
	protected abstract void makeFooterView(FrameLayout root, LayoutInflater inflater);
	/**
	 * Called last, after the header has been added to the list.
	 */
	protected abstract void setAddFooterView();

	/**
	 * Posted once from init, so by the time it runs the list already has a parent and any setters
	 * called right after construction are applied.
	 */
	protected Runnable createHeaderView = new Runnable() {
		@Override
		public void run() {
			final FrameLayout parentLayout = new FrameLayout(getContext());  // ListView가 최상위로 올라가야 되기 때문에 새로 부모를 만들어서 그안에 넣음
			ViewGroup.LayoutParams layoutParams = null;
			ViewGroup parent = (ViewGroup) getParent();
			// Any parent other than a RelativeLayout gets MATCH_PARENT LinearLayout params,
			// whatever its real type is.
			if(getLayoutParams() instanceof RelativeLayout.LayoutParams) {   // layout 값을 미리 따로 저장해 둠 여기서는 parent가 리스트뷰를 감싸고 있던 layout을 말한다.
				layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			} else {
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			}
			// The index is captured before removal, so the FrameLayout takes the list's old slot
			// among its siblings.
			int listIndex = parent.indexOfChild(ScrollTabBaseListView.this);
			parent.removeView(ScrollTabBaseListView.this);
			parentLayout.addView(ScrollTabBaseListView.this); // 기존 부모에서 먼저 제거한 뒤 listView를 새 부모에 붙임
			final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			fakeTabView = setAddFakeTabView(inflater);  // 페이크 탭 세팅
			
			// A fake tab that is not a ViewGroup fails the cast here; the error is only logged.
			try {
				if(((ViewGroup)fakeTabView).getChildAt(0) != null) {
					if(((ViewGroup)fakeTabView).getChildAt(0) instanceof ViewGroup) {
						// 빈 클릭리스너로 클릭을 소비한다. 없으면 빈곳 클릭시 바로 밑쪽 뷰가 먼저 동작한다
						((ViewGroup)fakeTabView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View clickedView) {
							}
						});
					}
				}
			} catch(Exception e) {
				Logger.error(e);
			}

			if(isAddHeaderView) {
				fakeTabParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
				parentLayout.addView(fakeTabView, fakeTabParams); // parent안에 fake탭 붙임
			}
			
			makeFooterView(parentLayout, inflater);  // 기본 푸터
			// The FrameLayout is attached before the header is built, so the header hook runs with
			// the list already in its final hierarchy.
			parent.addView(parentLayout, listIndex, layoutParams);  // 부모에 parent 붙임
			headerView = setAddHeaderView(inflater, fakeTabView);

			int topMarginHeight = (int)getContext().getResources().getDimension(R.dimen.tab_height);
			// Pull-to-refresh is checked first, so when it is set the header gets no spacer even
			// if isTopMargin is true.
			if(onPullToRefreshHeader != null) {  // 당겨서 새로고침 헤더가 있을 경우 헤더 맨 위에 붙이고 페이크 탭에만 상단 마진을 준다
				((ViewGroup)headerView).addView(onPullToRefreshHeader.setOnPullToRefreshHeaderView(), 0);
				ImageView topMarginView = new ImageView(getContext());
				((ViewGroup)fakeTabView).addView(topMarginView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topMarginHeight));
			} else if(isTopMargin) {  // 상단 상태바 만큼 마진을 준다
				ImageView topMarginView = new ImageView(getContext());
				((ViewGroup)headerView).addView(topMarginView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topMarginHeight));
				ImageView fakeTopMarginView = new ImageView(getContext());
				((ViewGroup)fakeTabView).addView(fakeTopMarginView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topMarginHeight));
			}
			
			// A grey, centred wrapper for bannerImg, which stays empty until one of the setBanner
			// methods is called.
			LinearLayout bannerLayout = new LinearLayout(getContext());
			bannerImg = new ImageView(getContext());
			bannerLayout.setLayoutParams(new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			bannerLayout.setGravity(Gravity.CENTER);
			bannerLayout.setBackgroundColor(0xFFD9DBE2);
			
			bannerLayout.addView(bannerImg);
			
			int index = 0;
			if(isTopMargin) {  // 상단 마진 뷰가 있으면 그 다음에 배너를 붙인다
			 	index = 1;
			}
			((ViewGroup)headerView).addView(bannerLayout, index);
			
			// The listener stays registered, but the tabSize == 0 guard makes the measurement run
			// only until it produces a nonzero value.
			headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(headerView != null && headerView.getHeight() != 0) {
						if(tabSize == 0) {  // 한번만 실행 된다
							ViewGroup view = (ViewGroup)headerView;
							if(view != null) {
								// Example with isTopMargin: a 48px spacer at index 0 and a 100px
								// tab child at index 2 (index 1 is the banner) give tabSize 148,
								// plus the height of view 1001 if present.
								if (view.getChildCount() > 1) {
									if(isTopMargin) {
										tabSize = view.getChildAt(0).getHeight()+view.getChildAt(2).getHeight();
									} else {
										tabSize = view.getChildAt(0).getHeight()+view.getChildAt(1).getHeight();
									}

									if(view.findViewById(1001) != null) {
										tabSize += view.findViewById(1001).getHeight(); // fake tab에 따라서 추가 정보가 있다면 그 높이
									}
								}
							}
						}
					}
				}
			});

			// If the music_play_tab_root_layout lookup returns null, the exception is caught and
			// onHeaderAdd is skipped.
			try {
				addHeaderView(headerView, null, false);  // 헤더 뷰 추가(listView)
				
				if(!isAddHeaderView) { // 헤더뷰를 추가하지 않는 경우 카테고리 탭은 보이지 않게 하고 리스트 형식만 보이게 한다.
					headerView.findViewById(R.id.music_play_tab_root_layout).setVisibility(View.GONE);
				}
				
				if(onHeaderAddListener != null) {
					onHeaderAddListener.onHeaderAdd(headerView);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			setAddFooterView();  // footer뷰 셋팅(listView)
			
			// Assumes the context is a BaseActivity; unlike the steps above, this cast is not
			// inside a try.
			actionbarTitle = ((BaseActivity)getContext()).actionBarTitleView;
		}
	};

	public ScrollTabBaseListView(Context context) {
		this(context, null, android.R.attr.listViewStyle);
	}

	public ScrollTabBaseListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);

	}

	/**
	 * Both shorter constructors route here, and init runs in the constructor, so the context must
	 * be an Activity.
	 */
	public ScrollTabBaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Registers this view as its own scroll listener and captures the density before the header
	 * Runnable is queued.
	 */
	private void init() {
		setOnScrollListener(this);
		setHeaderDividersEnabled(true);
		setFooterDividersEnabled(true);

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;

		// Posting defers the work until after the current message, when layout inflation has
		// attached the view to its parent.
		new Handler().post(createHeaderView);
	}
	
	/**
	 * A defaultImageId of 0 hides the image; otherwise the height is the drawable's minimum height
	 * plus 17dp. Example: a 120px drawable at density 2 gives 154px, with 32px margins on the left
	 * and right.
	 */
	public void setBanner(final Context context, ImageView img, int defaultImageId) {
		if(context == null || img == null) return;
		
		if(defaultImageId == 0) {
			img.setVisibility(View.GONE);  // defaultImageId 가 0 이면 이미지 View를 숨기겠다
		} else {
			img.setVisibility(View.VISIBLE);
			if(context != null) {
				img.setImageResource(defaultImageId);
				Drawable drawable = context.getResources().getDrawable(defaultImageId);
				int imgHeight = (int)(drawable.getMinimumHeight()+17*density);
				LinearLayout.LayoutParams bannLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgHeight);

				bannLayoutParams.leftMargin = (int)(16 * density);
				bannLayoutParams.rightMargin = (int)(16 * density);

				img.setScaleType(ImageView.ScaleType.FIT_END);
				img.setLayoutParams(bannLayoutParams);
			}
		}
	}
	
	/**
	 * 첫번째 배너 이미지를 불러와 화면 너비에 맞추고, 클릭 시 배너 링크를 웹 화면으로 연다
	 * @param context
	 * @param bannerEntries
	 * @param img
	 */
	public void setBanner(final Context context, final List<BannerEntry> bannerEntries, final ImageView img) {
		// A null argument or an empty list returns without changing the visibility of img.
		if(context == null || bannerEntries == null || img == null) return;
		
		if (bannerEntries.size() == 0) return;
		
		img.setVisibility(View.VISIBLE);
		
		// Only the first entry's image is loaded; Volley may call onResponse immediately with no
		// bitmap yet, which the null check below skips.
		VolleyInstance.getImageLoader().get(bannerEntries.get(0).getImage(), new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(error);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if(context != null && response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
					// 화면 너비에 맞춰 비율대로 높이를 계산한다
					float scale = (float) response.getBitmap().getWidth() / context.getResources().getDisplayMetrics().widthPixels;
					int width = context.getResources().getDisplayMetrics().widthPixels;
					int height = (int) (response.getBitmap().getHeight() / scale);
					// Resizes the view's existing layout params in place, so img must already have
					// params.
					ViewGroup.LayoutParams bannerParams = img.getLayoutParams();
					bannerParams.width = width;
					bannerParams.height = height;
					img.setLayoutParams(bannerParams);
					img.setImageBitmap(response.getBitmap());
				}
			}
		});
		
		// The listener reads entry 0 of the given list at click time, so it is set even before the
		// image loads.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,	CommonWebActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				String viewTitle = context.getString(R.string.left_menu_item_array_0009);

				// A null or empty title falls back to the string resource.
				if (bannerEntries.get(0).getTitle() == null || (bannerEntries.get(0).getTitle() != null && bannerEntries.get(0).getTitle().equals(""))) {
					intent.putExtra("WEB_VIEW_TITLE", viewTitle);
				} else {
					intent.putExtra("WEB_VIEW_TITLE", bannerEntries.get(0).getTitle());
				}

				// NEW_TASK lets startActivity work when the context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("WEB_URL", bannerEntries.get(0).getLink());
				context.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 이미 어댑터가 연결되어 있던 경우 새 어댑터를 연결한 뒤 슬라이드 탭을 다시 보이게 한다.<br>
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Checked before super.setAdapter, because afterwards getAdapter is never null; only
		// replacing an adapter re-shows the tabs.
		boolean isAdapter = false;
		if(getAdapter() != null) {
			Logger.e("", "getAdapter Not Null");
			isAdapter = true;
		}
		super.setAdapter(adapter);
		if(isAdapter) {
			setSlideTabVisible();
		}
	}
	
	/**
	 * 전체적으로 다시 갱신할 필요가 있을경우 이거만 실행<br>
	 */
	public void setSlideTabVisible() {
		// Sends a reveal message by the strip height. Example: downScrollTopMargin -100 with
		// height 100 clamps to 0, fully showing the strip, while fakeTabTopMargin only rises by
		// 100. The height is read before the handler's lazy lookup, so it may still be 0.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = pagerSlidingTabHeight;
		handler.sendMessage(msg);
	}
	
	/**
	 * Created on the constructing thread and processes scroll messages in order: what 0 reveals by
	 * moving both offsets toward 0, and what 1 hides by moving them toward their negative limits.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(fakeTabView != null) {
				// Finds the first TabsPagerFragment on the first message after construction and
				// caches its strip, layout and current height.
				if(pagerSlidingTabStripLayout == null && isTopMargin) {
					for(int i=0; i < ((FragmentActivity)getContext()).getSupportFragmentManager().getFragments().size(); i++) {
						if(((FragmentActivity)getContext()).getSupportFragmentManager().getFragments().get(i) instanceof TabsPagerFragment) {
							TabsPagerFragment storeFragment = (TabsPagerFragment) ((FragmentActivity)getContext()).getSupportFragmentManager().getFragments().get(i);
							pagerSlidingTabStripLayout = storeFragment.tabsLayout;
							pagerSlidingTabStrip = storeFragment.tabs;
							pagerSlidingTabHeight = pagerSlidingTabStripLayout.getHeight();  // 슬라이드 탭 높이						
							break;
						}
					}
				}

				if(msg.what == 0) {
					// Only the magnitude of arg1 counts; the message type sets the direction.
					fakeTabTopMargin += Math.abs(msg.arg1);
					if(fakeTabTopMargin >= 0) {
						fakeTabTopMargin = 0;
					}
					
					if(pagerSlidingTabStripLayout != null) {
						downScrollTopMargin += Math.abs(msg.arg1);  // 스크롤 탭의 높이를 음수 마진으로 준다 위에서 빠지면서 올라감 결국 가려지는 형태이다.
						if(downScrollTopMargin >=0 ) {
							downScrollTopMargin = 0;
							
							// When the strip is fully shown again, the action bar goes back to the
							// default title.
							if(actionbarTitle != null && listTitle != null) {
								actionbarTitle.setText(getContext().getString(R.string.action_bar_title));
							}
						}
					}
				} else if(msg.what == 1) {
					// Example: tabSize 150, margin -100 and arg1 80 give -180, which clamps to
					// -150.
					fakeTabTopMargin -= Math.abs(msg.arg1);
					if(fakeTabTopMargin <= -tabSize) {
						fakeTabTopMargin = -tabSize;
					}
					if(pagerSlidingTabStripLayout != null) {
						downScrollTopMargin -= Math.abs(msg.arg1);
						
						if(downScrollTopMargin <= -pagerSlidingTabHeight) {  // 슬라이드 탭이 완전히 가려지면 리스트 제목을 보여준다
							downScrollTopMargin = -pagerSlidingTabHeight;
							
							if(actionbarTitle != null && listTitle != null) {
								actionbarTitle.setText(getListTitle());
							}
						}
						
						// arg2 == 1 comes only from the reset branch in onScroll and snaps the
						// strip back into view; any other hide message arms isFirstOnScroll so
						// that reset can fire later.
						if(msg.arg2 == 1) {
							downScrollTopMargin = 0;
							
							if(actionbarTitle != null && listTitle != null) {
								actionbarTitle.setText(getContext().getString(R.string.action_bar_title));
							}
						} else {
							isFirstOnScroll = true;
						}
					}
				}
				
				if(pagerSlidingTabStripLayout != null) {
					// A refresh flag on the strip forces it fully visible and is cleared once
					// used.
					if (pagerSlidingTabStrip.isRefresh) {
						downScrollTopMargin = 0;
						pagerSlidingTabStrip.isRefresh = false;
					}
					// scrollTo with the negated margin moves content up. For example, a margin of
					// -40 scrolls the strip 40px so it slides out of the top.
					pagerSlidingTabStripLayout.scrollTo(0, -downScrollTopMargin);
				}
				fakeTabView.scrollTo(0, -fakeTabTopMargin);
			}
		}
	};
	
	/**
	 * The scroll state is not used; only the positions in onScroll drive the tabs.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Snapshot of the previous top child (index, top and height), used to estimate the scroll
	 * distance on the next call.
	 */
	private int mFirstVisibleItem = 0;
	private float beforeChildY = 0;
	private float beforeHeight = 0;
	/**
	 * Cleared through setFakeView to stop onScroll from moving or showing the tabs.
	 */
	private boolean isFakeView = true;
	/**
	 * Armed by the handler on hide messages; it enables the reset branch in onScroll.
	 */
	private boolean isFirstOnScroll = false;
	
	/**
	 * These values match the handler's what codes: 0 reveals and 1 hides.
	 */
	private final int SCROLL_UP_EVENT = 0;  // 스크롤 위로
	private final int SCROLL_DOWN_EVENT = 1;
	
	private PagerSlidingTabStrip pagerSlidingTabStrip = null;
	private RelativeLayout pagerSlidingTabStripLayout =  null;
	
	/**
	 * Read by setSlideTabVisible, and set by the handler when it finds the strip.
	 */
	public int pagerSlidingTabHeight = 0;
	
	/**
	 * Kept within [-pagerSlidingTabHeight, 0], and used to scroll the sliding tab strip layout.
	 */
	public int downScrollTopMargin = 0;
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		if(headerView != null && fakeTabView != null) {
			View topChild = getChildAt(0);
			if(topChild == null) {
				Logger.e("", "topChild or null");
			} else {
				if(isFakeView) {
					int mathAbsTopChildTop = Math.abs(topChild.getTop());
					// Example: with a 500px header and tabSize 150, a header top between -350 and
					// 0 still shows its own tabs, so the fake tab is hidden.
					if(topChild.equals(headerView) && (mathAbsTopChildTop <= topChild.getHeight() - tabSize || topChild.getTop() == 0)) {
						fakeTabView.setVisibility(View.GONE);
					} else {
						// The offset is estimated as -top + index * rowHeight, which assumes equal
						// row heights; the previous offset uses the stored snapshot.
						int beforeChildTop = (int) (-beforeChildY+(mFirstVisibleItem * beforeHeight));
						int childTop = -topChild.getTop()+firstVisibleItem*topChild.getHeight();
						
						// A first visible item of 0 with a non-header top child hides the fake tab
						// fully and resets the strip through arg2.
						if(!isScrollOverride && (firstVisibleItem == 0 && (!topChild.equals(headerView)))) {
							if(isFirstOnScroll) {
								Message msg = Message.obtain();
								msg.what = SCROLL_DOWN_EVENT;
								msg.arg1 = -tabSize; // 탭뷰 전체사이즈 만큼 위로 올림(줄임)
								msg.arg2 = 1;
								handler.sendMessage(msg);
								fakeTabView.setVisibility(View.GONE);
							}
						} else {
							if(beforeHeight <= topChild.getHeight() && topChild.getHeight() > 0) {
								if(beforeChildTop == childTop) {
									// A new first row at the same estimated offset sends a hide
									// message of 0px, which still applies the strip and title
									// limits.
									if(mFirstVisibleItem < firstVisibleItem) {
										//==> scroll down					
											Message msg = Message.obtain();
											msg.what = SCROLL_DOWN_EVENT;
											msg.arg1 = beforeChildTop - childTop;
											handler.sendMessage(msg);
									}
									//==>> 현재 위치를 저장한다.
										mFirstVisibleItem = firstVisibleItem;
										beforeChildY = topChild.getTop();
										beforeHeight = topChild.getHeight();
										return;
								} else if(beforeChildTop > childTop) {
									//==> scroll up
									Message msg = Message.obtain();
									msg.what = SCROLL_UP_EVENT;
									msg.arg1 = beforeChildTop-childTop;
									
									handler.sendMessage(msg);

									if(!topChild.equals(headerView)) {
										fakeTabView.setVisibility(View.VISIBLE);
									}
									//==>> 현재 위치를 저장한다.
										mFirstVisibleItem = firstVisibleItem;
										beforeChildY = topChild.getTop();
										beforeHeight = topChild.getHeight();
										return;
								}
							}

							Message msg = Message.obtain();
							msg.what = SCROLL_DOWN_EVENT;
							msg.arg1 = beforeChildTop - childTop;
							
							// Large-jump guard. Example: a 900px row with tabSize 150 turns any
							// jump over 600px into a 0px message.
							if(!topChild.equals(headerView) && beforeHeight != topChild.getHeight() && topChild.getHeight() > headerView.getHeight()
									&& isScrollOverride && (Math.abs(msg.arg1) > topChild.getHeight()-(tabSize+tabSize))) {
								msg.arg1 = 0;
								handler.sendMessage(msg);
							} else if(topChild.equals(headerView) && msg.arg1 > 0) { // 당겼을 때 header 범위를 넘긴것을 방지
								msg.arg1 = 0;
								handler.sendMessage(msg);
							} else if(!topChild.equals(headerView) && msg.arg1 != 0) {
								if(topChild.getHeight() == beforeHeight) {	
									childTop = (int) (-topChild.getTop()+(firstVisibleItem * beforeHeight));
									msg.arg1 = beforeChildTop - childTop;
									handler.sendMessage(msg);
								}
							} else if(topChild.equals(headerView) && mathAbsTopChildTop > topChild.getHeight()-tabSize) {
								// While the header is scrolled past its own tabs, its height
								// change is subtracted, and a message is sent only when the offset
								// grew.
								childTop = (int) (-topChild.getTop()-Math.abs(topChild.getHeight()-beforeHeight)+(firstVisibleItem * beforeHeight));
								if(beforeChildTop < childTop) {
									msg.arg1 = beforeChildTop - childTop;
									handler.sendMessage(msg);
								}
							}
							
							// The snapshot is saved here and in the early-return branches, but not
							// when the header's own tabs are showing or in the reset branch.
							mFirstVisibleItem = firstVisibleItem;
							beforeChildY = topChild.getTop();
							beforeHeight = topChild.getHeight();
						}
					}
				}
			}
		}  else {
			Logger.e("", "headerView or tabView null");
		}
	}

	
	

	public View getFakeTabView() {
		return fakeTabView;
	}

	/**
	 * Swapping the reference does not reattach anything; onScroll and the handler just use the new
	 * view.
	 */
	public void setFakeTabView(View fakeTabView) {
		this.fakeTabView = fakeTabView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * Uses fakeTabView directly, so it must be called after createHeaderView has run.
	 */
	public void setFakeView(boolean isFakeView, int visibility) {
		this.isFakeView = isFakeView;
		this.fakeTabView.setVisibility(visibility);
	}

	public OnHeaderAddListener getOnHeaderAddListener() {
		return onHeaderAddListener;
	}

	/**
	 * Called once the header has been added to the list, unless the tab-root lookup failed first.
	 */
	public interface OnHeaderAddListener {
		void onHeaderAdd(View headerView);
	}
	
	public void setOnHeaderAddListener(OnHeaderAddListener onHeaderAddListener) {
		this.onHeaderAddListener = onHeaderAddListener;
	}
	
	public boolean isAddHeaderView() {
		return isAddHeaderView;
	}

	/**
	 * Read only by createHeaderView, so it has to be set before that runs.
	 */
	public void setAddHeaderView(boolean isAddHeaderView) {
		this.isAddHeaderView = isAddHeaderView;
	}
	
	public int getFakeTabViewMargin() {
		return fakeTabViewMargin;
	}

	public void setFakeTabViewMargin(int fakeTabViewMargin) {
		this.fakeTabViewMargin = fakeTabViewMargin;
	}
	
	/**
	 * Routes to setBanner with bannerImg, which returns early while bannerImg is still null.
	 */
	public void setDefaultBanner(int defaultBanner) {
		setBanner(getContext(), bannerImg, defaultBanner);
	}

	public void setDefaultBanner(List<BannerEntry> defaultBanner) {
		setBanner(getContext(), defaultBanner, bannerImg);
	}
	
	public boolean isTopMargin() {
		return isTopMargin;
	}

	/**
	 * Read by createHeaderView, the tabSize measurement and the handler's strip lookup.
	 */
	public void setTopMargin(boolean isTopMargin) {
		this.isTopMargin = isTopMargin;
	}
	
	public OnPullToRefreshHeader getOnPullToRefreshHeader() {
		return onPullToRefreshHeader;
	}

	/**
	 * Read only by createHeaderView, so it has to be set before that runs.
	 */
	public void setOnPullToRefreshHeader(
			OnPullToRefreshHeader onPullToRefreshHeader) {
		this.onPullToRefreshHeader = onPullToRefreshHeader;
	}

	public String getListTitle() {
		return listTitle;
	}

	/**
	 * A null title turns off the action bar title swapping in the handler.
	 */
	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}
}
