/*
 * One panel holds the spinner and the optional text. In overlay mode, showing means making that
 * panel visible. Otherwise the panel becomes the content of a title-less, transparent Dialog that
 * is made on first show and then reused. show does the work, and runOnMain moves it to the main
 * thread when needed.
 */
package com.samsung.music.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading indicator. After createView(content) it is a spinner laid over that content (the
 * returned wrapper replaces the content as the screen's root); otherwise a borderless dialog.
 * viewDialog/closeDialog may be called from any thread.
 */
public class SoriProgressDialog {

	private final Context mContext;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread built this
	 * object.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ProgressBar mProgressBar;
	private final TextView mText;
	private final LinearLayout mPanel;
	private View mOverlay;
	private Dialog mDialog;
	/**
	 * Kept so that a dialog created later still gets the value set before it existed.
	 */
	private boolean mCancelable = true;

	public SoriProgressDialog(Context context) {
		mContext = context;
		mPanel = new LinearLayout(context);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		mPanel.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(View.GONE);
		mText = new TextView(context);
		mText.setVisibility(View.GONE);
		mPanel.addView(mProgressBar);
		mPanel.addView(mText);
	}

	public ViewGroup createView(ViewGroup content) {
		return createView(content, false);
	}

	/**
	 * Wraps content with the spinner on top. blockTouch: while shown, the spinner's layer takes
	 * the touches so the content below cannot be used.
	 */
	public ViewGroup createView(ViewGroup content, boolean blockTouch) {
		FrameLayout wrapper = new FrameLayout(mContext);
		wrapper.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		wrapper.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A clickable panel consumes the touches that reach it, so the content underneath gets
		// none while it is visible.
		mPanel.setClickable(blockTouch);
		mPanel.setVisibility(View.GONE);
		// From here on, show toggles this layer and no dialog is made.
		mOverlay = mPanel;
		return wrapper;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public void setProgressText(int resId) {
		mText.setText(resId);
		mText.setVisibility(View.VISIBLE);
	}

	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		if (mDialog != null)
			mDialog.setCancelable(cancelable);
	}

	public boolean isShow() {
		if (mOverlay != null)
			return mOverlay.getVisibility() == View.VISIBLE;
		return mDialog != null && mDialog.isShowing();
	}

	public void viewDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				show(true);
			}
		});
	}

	public void closeDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				show(false);
			}
		});
	}

	private void show(boolean visible) {
		// The text keeps whatever visibility setProgressText gave it; only the spinner follows
		// show.
		mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (mOverlay != null) {
			mOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
			return;
		}
		try {
			if (visible) {
				// Nothing is shown for an activity that is finishing, since its window is going
				// away.
				if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
					return;
				if (mDialog == null) {
					mDialog = new Dialog(mContext);
					mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mDialog.setContentView(mPanel);
					mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					mDialog.setCancelable(mCancelable);
				}
				// Repeated viewDialog calls keep a single dialog on screen.
				if (!mDialog.isShowing())
					mDialog.show();
			} else if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			// the window is gone (activity closed) or the context cannot show windows
			Logger.error(e);
		}
	}

	private void runOnMain(Runnable r) {
		// On the main thread the work runs at once, so isShow agrees right after the call; from
		// other threads it is queued.
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			mHandler.post(r);
	}
}
