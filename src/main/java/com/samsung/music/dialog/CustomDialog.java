/*
 * Translucent full-screen dialog that centres one content view at a fixed width over a dimmed
 * backdrop; the view is either passed in or inflated from a layout id. The content's top and
 * bottom are recorded whenever window focus changes. A touch listener on the surrounding frame
 * compares each release against them and cancels the dialog when the tap lands above or below the
 * content. Outside-touch cancelling is on by default and follows setCanceledOnTouchOutside.
 */
package com.samsung.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.music.R;

public class CustomDialog extends Dialog {
	/**
	 * Top and bottom of the inner view in frame coordinates, filled in onWindowFocusChanged; both
	 * stay 0 until then.
	 */
	private int valueOfPopUpLayout[] = new int[2];
	/**
	 * -1 means no layout to inflate; the view constructor leaves it so.
	 */
	private int resId = -1;
	public static final int DIALOG_UPDATE = 0;
	private boolean mCanceledOutTouch = false;
	private View isInnerView;

	private CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Field initializers have already run here, so the overridden setCanceledOnTouchOutside sets
	 * mCanceledOutTouch to true for both public constructors.
	 */
	private CustomDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	public CustomDialog(Context context, View view) {
		this(context, android.R.style.Theme_Translucent);
		isInnerView = view;
	}

	/**
	 * The layout is inflated in onCreate, not here.
	 */
	public CustomDialog(Context context, int resId, boolean isRes) {
		this(context, android.R.style.Theme_Translucent);
		this.resId = resId;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Layout has happened once the window gains focus, so getTop and getBottom hold real
		// values; a view inflated in onCreate is already assigned by then.
		if (isInnerView != null) {
			valueOfPopUpLayout[0] = isInnerView.getTop();
			valueOfPopUpLayout[1] = isInnerView.getBottom();
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Feature requests must come before any content is set, hence before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// dim whatever is behind the popup.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.6f;
		getWindow().setAttributes(lpWindow);

		FrameLayout isOtherView = new FrameLayout(getContext());
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int width = (int) getContext().getResources().getDimension(R.dimen.custom_popup_width);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Margins of 60 dp: for example, density 2.0 gives 120 px above and below.
		params.topMargin = (int) (60 * metrics.density);
		params.bottomMargin = (int) (60 * metrics.density);
		if(resId != -1) {
			LayoutInflater inflater = getLayoutInflater();
			isInnerView =  inflater.inflate(resId, null);
		}
		isOtherView.addView(isInnerView, params);

		setContentView(isOtherView);
		valueOfPopUpLayout = new int[2];
		isOtherView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// DOWN must be consumed (the listener returns true) for the frame to receive the
				// matching UP.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the vertical position is tested, so a release beside the content but
					// within its top-to-bottom span doesn't cancel.
					if ((int) event.getY() < valueOfPopUpLayout[0]
							|| (int) event.getY() > valueOfPopUpLayout[1]) {
						if(mCanceledOutTouch)
							cancel();
					}
				}
				return true;
			}
		});


	}

	/**
	 * Mirrors the flag into mCanceledOutTouch because the frame's touch listener does the outside
	 * test itself.
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		this.mCanceledOutTouch = cancel;
	}

	/**
	 * Public listener callers can attach to a button; it dismisses only while the dialog is
	 * showing.
	 */
	public View.OnClickListener onClickDissmissListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public View getIsInnerView() {
		return isInnerView;
	}

	public void setIsInnerView(View isInnerView) {
		this.isInnerView = isInnerView;
	}

}
