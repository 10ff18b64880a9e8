/*
 * Drives the app's list and button views with synthetic touches inside a bare activity. show fixes
 * a 300 by 1000 pixel layout so touch positions land on known rows, and touch sends one event at x
 * 50. QueueRows builds 50-pixel rows with a 60-pixel drag handle at the right end. The tests drag
 * rows in both reorderable lists and check the resulting order, pull the home scroll view for
 * exactly one refresh, and tap the circle view's centre.
 */
package com.samsung.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.adapter.download.BaseEditableListAdapter;
import com.samsung.music.view.dndlv.DragNDropListView;

import com.samsung.music.view.dslv.DragSortListView;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.refresh.custom.PullToRefreshHomeScrollView;
import com.samsung.music.view.scrollhide.ScrollChangeScrollView;
import com.samsung.music.widget.view.PadoCircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The queues' drag to reorder, the store lists' pull to refresh and the circle play button, driven by touches. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	/**
	 * The view is hosted in a frame set as the content, then measured at exactly 300 by 1000 and
	 * laid out, so rows have heights and positions before any touch is sent.
	 */
	private static void show(Activity activity, View view) {
		FrameLayout root = new FrameLayout(activity);
		root.addView(view);
		activity.setContentView(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 300, 1000);
	}

	/**
	 * Each event sits at x 50, on a row's title and left of any handle, and is recycled after
	 * dispatch.
	 */
	private static void touch(View view, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 50, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The download queue's rows as its adapter makes them: the title, then the drag handle at the right end. */
	private static class QueueRows extends BaseEditableListAdapter {
		/**
		 * A resizable copy, because a list from Arrays.asList alone is fixed-size and removeItem
		 * would throw on it.
		 */
		final List<String> items;

		QueueRows(String... items) {
			this.items = new ArrayList<String>(Arrays.asList(items));
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when given one; otherwise it builds a 50-pixel row whose title
		 * takes the width the 60-pixel dragger_zone handle leaves. Only the title text changes per
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
				row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, 50, 1));
				View handle = new View(parent.getContext());
				handle.setId(R.id.dragger_zone);
				row.addView(handle, new LinearLayout.LayoutParams(60, 50));
			}
			((TextView) row.getChildAt(0)).setText(String.valueOf(items.get(position)));
			return row;
		}

		public void setMoveButtonVisible(boolean on) {
		}

		public void setItem(int position, Object item) {
			items.set(position, (String) item);
		}

		public void removeItem(int position) {
			items.remove(position);
		}
	}

	@Test
	public void dropMovesTheDraggedRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> queue = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E"));
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, queue);
		DragSortListView list = new DragSortListView(activity);
		list.setAdapter(adapter);
		list.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				queue.add(to, queue.remove(from));
				adapter.notifyDataSetChanged();
			}
		});
		show(activity, list);
		// One row's height, the unit for the touch positions below.
		int row = list.getChildAt(0).getHeight();

		// Drag disabled (the row body was touched): a vertical move only scrolls.
		list.setDragEnabled(false);
		touch(list, MotionEvent.ACTION_DOWN, row / 2);
		touch(list, MotionEvent.ACTION_MOVE, row * 2.5f);
		touch(list, MotionEvent.ACTION_UP, row * 2.5f);
		assertEquals(Arrays.asList("A", "B", "C", "D", "E"), queue);

		// The handle enables drag: row 0 dropped over row 2.
		list.setDragEnabled(true);
		touch(list, MotionEvent.ACTION_DOWN, row / 2);
		// A first move across row 1 before reaching row 2.
		touch(list, MotionEvent.ACTION_MOVE, row * 1.5f);
		touch(list, MotionEvent.ACTION_MOVE, row * 2.5f);
		touch(list, MotionEvent.ACTION_UP, row * 2.5f);
		// The listener's drop(0, 2) removes A, leaving B C D E, then inserts it at index 2, giving
		// B C A D E.
		assertEquals(Arrays.asList("B", "C", "A", "D", "E"), queue);
		// The top row is fully opaque again after the drop.
		assertEquals(1f, list.getChildAt(0).getAlpha(), 0f);
	}

	@Test
	public void pullPastTheHeaderRefreshesOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final PullToRefreshHomeScrollView view = new PullToRefreshHomeScrollView(activity);
		final List<PullToRefreshBase<ScrollChangeScrollView>> calls = new ArrayList<PullToRefreshBase<ScrollChangeScrollView>>();
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollChangeScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollChangeScrollView> refreshView) {
				calls.add(refreshView);
			}
		});
		show(activity, view);
		// The header's 60 dp in pixels at this screen's density.
		float header = 60 * activity.getResources().getDisplayMetrics().density;

		// A short pull closes again without a refresh.
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 10 + header);
		// A pull of one header height opens the header by only half of it, too little to refresh.
		touch(view, MotionEvent.ACTION_UP, 10 + header);
		assertEquals(0, calls.size());
		assertFalse(view.isRefreshing());

		// Pulling twice the header height (the header opens by half the pull) refreshes.
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 10 + header);
		// A pull of 2.5 header heights opens it by 1.25, past its full height.
		touch(view, MotionEvent.ACTION_MOVE, 10 + header * 2.5f);
		touch(view, MotionEvent.ACTION_UP, 10 + header * 2.5f);
		assertEquals(1, calls.size());
		// The listener receives the view itself.
		assertSame(view, calls.get(0));
		assertTrue(view.isRefreshing());

		// While refreshing, another pull starts nothing; completing ends the refresh.
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 10 + header * 3);
		touch(view, MotionEvent.ACTION_UP, 10 + header * 3);
		// The count stays at one.
		assertEquals(1, calls.size());
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
	}

	@Test
	public void theCircleButtonLaidOutTakesATapOnItsCentre() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PadoCircleView circle = new PadoCircleView(activity);
		final List<View> clicks = new ArrayList<View>();
		circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add(v);
			}
		});
		// Measured at exactly 100 by 100 pixels, so the point (50, 50) is its centre.
		int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		circle.measure(size, size);
		touch(circle, MotionEvent.ACTION_DOWN, 50);
		touch(circle, MotionEvent.ACTION_UP, 50);
		assertEquals(1, clicks.size());
	}

	@Test
	public void aHandleBelowTheTopOfTheScreenDragsItsRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		QueueRows rows = new QueueRows("A", "B", "C", "D", "E");
		DragNDropListView list = new DragNDropListView(activity, null);
		list.setAdapter(rows);
		// With button intercept on, the press reaches the list through onBtnInterceptTouchEvent
		// below.
		list.setButtonIntercept(true);
		list.setOnRowChangedListener(new DragNDropListView.OnRowChangedListener() {
			@Override
			public void onRowChanged() {
			}
		});
		// the list sits in a frame inside a padded screen area, below a bar
		FrameLayout screen = new FrameLayout(activity);
		// The 40-pixel left and 100-pixel top padding move the list off the screen's origin, so
		// its own and screen coordinates differ.
		screen.setPadding(40, 100, 0, 0);
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(list);
		screen.addView(frame);
		show(activity, screen);
		int[] onScreen = new int[2];
		// The list's top-left corner on screen, added to the press so it can be given in screen
		// coordinates.
		list.getLocationOnScreen(onScreen);

		// the handle of row C (its right end) is pressed: it passes the press on in screen coordinates
		MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, onScreen[0] + list.getWidth() - 30, onScreen[1] + 125, 0);
		list.onBtnInterceptTouchEvent(press);
		press.recycle();
		// Moving to 75 and then 25 carries C over row B into row A, so C ends first: C A B D E.
		touch(list, MotionEvent.ACTION_MOVE, 75);
		touch(list, MotionEvent.ACTION_MOVE, 25);
		touch(list, MotionEvent.ACTION_UP, 25);
		assertEquals(Arrays.asList("C", "A", "B", "D", "E"), rows.items);
	}

	@Test
	public void aDragWhoseOverlayIsCleanedEndsWithItsRowInPlace() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		QueueRows rows = new QueueRows("A", "B", "C", "D", "E");
		DragNDropListView list = new DragNDropListView(activity, null);
		list.setAdapter(rows);
		final List<String> changed = new ArrayList<String>();
		list.setOnRowChangedListener(new DragNDropListView.OnRowChangedListener() {
			@Override
			public void onRowChanged() {
				changed.add("moved");
			}
		});
		show(activity, list);

		// row A is dragged by its handle one row down, then the overlay is cleaned mid-drag
		MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 30, 25, 0);
		list.dispatchTouchEvent(press);
		press.recycle();
		touch(list, MotionEvent.ACTION_MOVE, 75);
		// The overlay is removed while A hovers over row B.
		list.cleanDragger();
		touch(list, MotionEvent.ACTION_MOVE, 125);
		touch(list, MotionEvent.ACTION_UP, 125);
		// The later move to row C does not carry A further: it ends one row down, and the listener
		// hears of a single move.
		assertEquals(Arrays.asList("B", "A", "C", "D", "E"), rows.items);
		assertEquals(1, changed.size());
	}
}
