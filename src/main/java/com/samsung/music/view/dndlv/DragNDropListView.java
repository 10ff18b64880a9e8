/*
 * Lets the user reorder ListView rows by dragging a handle view inside each row. A press on the
 * handle, caught in onInterceptTouchEvent or passed in through onBtnInterceptTouchEvent, makes
 * startDragging create a Dragger, a translucent snapshot of the row in its own window. While that
 * Dragger exists, onTouchEvent hides the original row, moves the snapshot, shifts items one slot
 * at a time toward the finger and scrolls at the edges. On release the dragged data fills its
 * final slot, and OnRowChangedListener fires if the row moved.
 */
package com.samsung.music.view.dndlv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.music.R;
import com.samsung.music.adapter.download.BaseEditableListAdapter;
import com.samsung.music.adapter.download.EditableListAdapterImpl;

public class DragNDropListView extends ListView {

	private Dragger mDragger;

	private boolean mEditable;

	private boolean mButtonIntercept;
	
	private BaseEditableListAdapter mAdapter;

	private EditableListAdapterImpl mEditableDelegate;

	private int mCurrentPos;
	
	private int mFirstPos;
	
	private int mLastPos;

	/**
	 * marginLeft of -8 widens the handle's hit area 8 pixels to its left, and marginRight of 0
	 * keeps its right edge exact.
	 */
	private int marginLeft = -8;

	private int marginRight = 0;
	
	private OnRowChangedListener changedlistener;
	
	private OnRowChangingListener changinglistener;
	
	private int draggerId;
	
	
	public boolean isEditable() {
		return mEditable;
	}

	public boolean isButtonIntercept() {
		return mButtonIntercept;
	}

	/**
	 * Visible rows are re-bound in place by passing each existing child to getView as the convert
	 * view. This shows the new move-button visibility without a data-set notification.
	 */
	public void setEditable(boolean editable) {
		mEditable = editable;
		mEditableDelegate.setMoveButtonVisible(editable);
		int firstPos = getFirstVisiblePosition();
		ListAdapter adapter = getAdapter();
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			adapter.getView(firstPos + i, getChildAt(i), null);
		}
	}

	public void setButtonIntercept(boolean btnIntercept) {
		mButtonIntercept = btnIntercept;
	}
	
	public void setDragger(int resId) {
		draggerId = resId;
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		draggerId = R.id.dragger_zone;
		setButtonIntercept(false);
	}

	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {

		}		
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter must implement EditableListAdapterImpl, or this cast throws
		// ClassCastException. startDragging and the touch code also cast it to
		// BaseEditableListAdapter.
		mEditableDelegate = (EditableListAdapterImpl) adapter;
		setEditable(true);
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mEditable && !mButtonIntercept) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				final int x = (int) ev.getX();
				final int y = (int) ev.getY();

				final int pos = pointToPosition(x, y);

				if (pos == INVALID_POSITION) {
					return false;
				}

				try {
					// startDragging always returns false, so this method never intercepts. It only
					// sets mDragger, which makes onTouchEvent take over the gesture for the events
					// it receives.
					if (startDragging(x, y, pos, ev)) {
						return true;
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void onBtnInterceptTouchEvent(MotionEvent ev) {
		if (mEditable && mButtonIntercept) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The event comes from a button, so raw coordinates are used. Subtracting the
				// list's place on the screen maps them into list space.
				final int[] location = new int[2];
				getLocationOnScreen(location);
				final int x = (int) ev.getRawX() - location[0];
				final int y = (int) ev.getRawY() - location[1];
				final int pos = pointToPosition(x, y);

				// Any position above INVALID_POSITION (-1) is a real row, 0 or higher.
				if (pos > INVALID_POSITION) {
					try {
						startDragging(x, y, pos, ev);
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean isConsumed = false;

		Dragger dragger = mDragger;

		// With no active drag, events get the normal ListView handling.
		if (dragger != null) {

			int action = ev.getAction();

			switch (action) {

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.setDragOriginalListInvisible(View.VISIBLE);

				// During a drag the dragged item's slot holds null and its data lives in the
				// Dragger, so writing the data into mCurrentPos fills that hole.
				final Object data = dragger.getData();

				mAdapter.setItem(mCurrentPos, data);
				
				getAdapter().getView(mCurrentPos,
						DragNDropListView.this.getChildAt(mCurrentPos - getFirstVisiblePosition()), null);
				
				// mLastPos keeps the drop slot for getLastPos. A drop back on mFirstPos counts as
				// no change, and the listener is not called.
				mLastPos = mCurrentPos;
				mCurrentPos = 0;
				dragger.cleanup();
				mDragger = null;
				
				if(mFirstPos != mLastPos) {
					changedlistener.onRowChanged();
				}
				
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();

				this.setDragOriginalListInvisible(View.INVISIBLE);
				dragger.move(x, y);

				int position = pointToPosition(x, y);

				if (position != INVALID_POSITION) {
					if (position != mCurrentPos) {
						int increase;
						
						// Items are swapped one step at a time from mCurrentPos toward the finger.
						// A jump from row 2 to row 5 swaps at 3, 4 and 5, and each item in between
						// shifts up by one.
						if ((position - mCurrentPos) > 0) {
							increase = 1;
						} else {
							increase = -1;
						}

						int tmpPosition = mCurrentPos;

						do {
							tmpPosition += increase;

							// A null item at the next step ends the move early and consumes the
							// event.
							if (getAdapter().getItem(tmpPosition) == null) {
								return true;
							}

							this.swapItems(tmpPosition);

						} while (tmpPosition != position);
					}

					int firstPos = getFirstVisiblePosition();
					int lastPos = getLastVisiblePosition();
					
					int lastChildTop = mAdapter.getView(lastPos,
							this.getChildAt(this.getChildCount() - 1), null).getTop();
					
					int dragViewBottom = y + dragger.mBitmap.getHeight();
					int firstChildBottom = this.mAdapter.getView(firstPos,
							getChildAt(0), null).getBottom();
					int dragViewTop = y - dragger.mBitmap.getHeight();
					
					// scroll the list when the dragged row reaches its top or bottom edge
					if (lastChildTop <= dragViewBottom) {
						// Smooth scrolling needs Honeycomb or later. Older releases jump to the
						// position with setSelectionFromTop.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							smoothScrollToPositionFromTop(lastPos,
									dragViewTop);
						} else {
							setSelectionFromTop(lastPos,
									dragViewTop);
						}

					} else if (firstChildBottom >= dragViewTop) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							smoothScrollToPositionFromTop(firstPos,
									dragViewBottom);
						} else {
							setSelectionFromTop(firstPos,
									dragViewBottom);
						}

					}
				}

				break;
			}

			isConsumed = true;
		} else {
			isConsumed = super.onTouchEvent(ev);
		}

		return isConsumed;
	}

	/**
	 * Moves the item at tmpPosition into mCurrentPos and leaves null at tmpPosition, which becomes
	 * the new mCurrentPos. For example, dragging from 2 to 3 moves item 3 into slot 2 and empties
	 * slot 3. Both rows are re-bound through getView using their visible child views.
	 */
	private void swapItems(int tmpPosition) {
		BaseEditableListAdapter adapter = (BaseEditableListAdapter)getAdapter();

		int fromPosition = mCurrentPos;
		final Object fromItem = adapter.getItem(tmpPosition);
		adapter.setItem(tmpPosition, null);
		adapter.setItem(fromPosition, fromItem);

		int position = getFirstVisiblePosition();
		adapter.getView(tmpPosition,
				DragNDropListView.this.getChildAt(tmpPosition - position), null);
		adapter.getView(fromPosition,
				DragNDropListView.this.getChildAt(fromPosition - position),
				null);
		mCurrentPos = tmpPosition;

		View v;
		v = adapter.getView(fromPosition,
				DragNDropListView.this.getChildAt(fromPosition - position),
				null);
		// The old slot now shows a real item, so its row is made visible again. The hidden row
		// follows mCurrentPos through setDragOriginalListInvisible.
		v.setVisibility(View.VISIBLE);
	
		if(changinglistener!=null)changinglistener.onRowChanging();
	}
	
	/**
	 * Re-binds the row at mCurrentPos and applies a visibility to it. INVISIBLE during moves
	 * leaves a gap under the snapshot, and VISIBLE restores it on release.
	 */
	private void setDragOriginalListInvisible(int state) {
		BaseEditableListAdapter adapter = (BaseEditableListAdapter)getAdapter();
		
		int fromPosition = mCurrentPos;
		
		int position = getFirstVisiblePosition();
		View v = adapter.getView(fromPosition,
				DragNDropListView.this.getChildAt(fromPosition - position),
				null);
		
		v.setVisibility(state);
	
	}

	public int getFirstPos() {
		return mFirstPos;
	}

	public int getLastPos() {
		return mLastPos;
	}

	public void setOnRowChangedListener(OnRowChangedListener listener) {
		changedlistener = listener;
	}

	public void setOnRowChangingListener(OnRowChangingListener listener) {
		changinglistener = listener;
	}
	
	public interface OnRowChangedListener {
		void onRowChanged();
	}
	
	public interface OnRowChangingListener{
		void onRowChanging();
	}
	
	private int[] RECT_DRAGGER_ACCULATOR(int ViewWidth, int locationX) {
		int ViewWidthValue = ViewWidth / 2;
		int[] location = { locationX - ViewWidthValue,
				locationX + ViewWidthValue };

		return location;
	}

	private boolean startDragging(int x, int y, int pos, MotionEvent ev) {

		// The touched row must be a visible ViewGroup containing the draggerId view. The drag
		// starts only when x lies within that view's horizontal range, adjusted by marginLeft and
		// marginRight.
		ViewGroup item = (ViewGroup) getChildAt(pos - getFirstVisiblePosition());

		final View draggerIcon = item.findViewById(draggerId);
		if (draggerIcon != null && (x >= draggerIcon.getLeft() + marginLeft)
				&& (x <= draggerIcon.getRight() + marginRight)) {

			BaseEditableListAdapter mAdapter = this.mAdapter;

			mAdapter = (BaseEditableListAdapter) this.getAdapter();
			this.mAdapter = mAdapter;
			
			// An empty adapter starts no drag. mFirstPos records the starting slot for the change
			// check on release.
			if(mAdapter.getCount() != 0 ) {
				final Object data = mAdapter.getItem(pos);
	
				mDragger = new Dragger(getContext(), data, item, ev);
				mCurrentPos = pos;
				mFirstPos = pos;
				mAdapter.getView(pos, item, null);
			}
		}

		return false;
	}

	public void cleanDragger() {
		if(mDragger != null) {
			// A drag still running ends as a cancelled touch does: the dragged row is put back in
			// its slot, the overlay is removed and mDragger is cleared.
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			onTouchEvent(cancel);
			cancel.recycle();
		}
	}

	/**
	 * Holds a snapshot bitmap of the dragged row, shown in a separate window added through
	 * WindowManager, plus the row's data until the drop.
	 */
	private static class Dragger {
		private Bitmap mBitmap;
		private ImageView mImageView;
		private final WindowManager mWindowManager;
		private final WindowManager.LayoutParams mWindowParams;
		private final Object mData;

		public Dragger(Context context, Object data, ViewGroup item,
				MotionEvent ev) {

			final int offsetY = (int) ev.getY();

			mData = data;

			// Turning the drawing cache off and on again discards any old snapshot, so
			// getDrawingCache renders the row as it looks now.
			item.setDrawingCacheEnabled(false);
			item.setDrawingCacheEnabled(true);

			View dragZoneView = item.findViewById(R.id.dragger_zone);
			dragZoneView.setPressed(true);

			mBitmap = Bitmap.createBitmap(item.getDrawingCache());

			mWindowParams = new WindowManager.LayoutParams();
			mWindowParams.gravity = Gravity.TOP;
			mWindowParams.alpha = 0.65f;
			mWindowParams.x = 0;

			// With gravity TOP, the window's y is the touch y plus half the row height. A
			// 120-pixel row touched at y 300 is placed at 360.
			mWindowParams.y = mBitmap.getHeight() / 2 + offsetY;
			mWindowParams.height = LayoutParams.WRAP_CONTENT;
			mWindowParams.width = LayoutParams.WRAP_CONTENT;
			// FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE send touches and focus to the list
			// beneath, so the list keeps receiving the drag.
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			mWindowParams.format = PixelFormat.TRANSLUCENT;
			mWindowParams.windowAnimations = 0;

			ImageView v = new ImageView(context);
			v.setImageBitmap(mBitmap);

			mWindowManager = (WindowManager) context
					.getSystemService("window");
			mWindowManager.addView(v, mWindowParams);
			mImageView = v;
		}

		/**
		 * Only y follows the finger; x stays at 0.
		 */
		private void move(int x, int y) {
			if (mWindowManager != null && mImageView != null) {
				mWindowParams.y = mBitmap.getHeight() / 2 + y;
				mWindowManager.updateViewLayout(mImageView, mWindowParams);
			}
		}

		private void cleanup() {
			// After the first call mImageView is null, so later calls do nothing. The bitmap is
			// recycled here and must not be drawn again.
			if (mWindowManager != null && mImageView != null) {
				mWindowManager.removeView(mImageView);
				mImageView.setVisibility(View.INVISIBLE);
				mImageView = null;

				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
			}
		}

		private Object getData() {
			return mData;
		}
	}
}
