/*
 * A full-screen translucent confirm dialog that fills the dialog_confirm layout with an optional
 * title, a body, and confirm and cancel buttons whose labels and click listeners come from the
 * constructor. onCreate builds the views and keeps the cancel button and inner panel in fields.
 * Later, onWindowFocusChanged records the panel's top and bottom, and the outer area's touch
 * listener checks release points against those bounds to decide whether to dismiss.
 */
package com.samsung.music.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.utils.ViewUtil;

public class CustomDialogConfirmPopUp extends Dialog {

	private String body;
	private String title;
	private String okText;
	private String cancelText;
	private android.view.View.OnClickListener confirmClick;
	private android.view.View.OnClickListener cancelClick;
	private Button cancel;
	private RelativeLayout isInnerView;

	private int[] valueOfPopUpLayout = new int[2];
	/**
	 * Defaults to true, so the first constructor always allows dismissal by tapping outside the
	 * inner panel.
	 */
	private boolean isOutTouch = true;

	public CustomDialogConfirmPopUp(Context context, String title,
			String body, String okText, String cancelText,
			android.view.View.OnClickListener confirmListener,
			android.view.View.OnClickListener cancelListener) {
		super(context, android.R.style.Theme_Translucent);
		this.body = body;
		this.confirmClick = confirmListener;
		this.cancelClick = cancelListener;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
	}
	
	/**
	 * Same as the other constructor, but the first argument decides whether a release outside the
	 * inner panel dismisses the dialog.
	 */
	public CustomDialogConfirmPopUp(boolean isOutTouch,Context context, String title,
			String body, String okText, String cancelText,
			android.view.View.OnClickListener confirmListener,
			android.view.View.OnClickListener cancelListener) {
		super(context, android.R.style.Theme_Translucent);
		this.body = body;
		this.confirmClick = confirmListener;
		this.cancelClick = cancelListener;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
		this.isOutTouch=isOutTouch;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// isInnerView is assigned in onCreate, which runs before the window can gain focus, and by
		// now the views have their laid-out positions.
		valueOfPopUpLayout[0] = isInnerView.getTop();
		valueOfPopUpLayout[1] = isInnerView.getBottom();
	}

	/**
	 * cancel is only assigned in onCreate, so call this after the dialog has been shown.
	 */
	public void setOneButtonDialog(boolean isOne) {

		if (isOne) {
			ViewUtil.setViewVisibilty(cancel,View.GONE);
		} else {
			ViewUtil.setViewVisibilty(cancel,View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to be requested before setContentView below, because a window feature can no longer
		// change once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window's attributes, so FLAG_DIM_BEHIND is the only
		// flag set here and the content behind is dimmed by 0.6.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.6f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_confirm);

		if (title != null) {
			TextView mainTitle = (TextView) findViewById(R.id.titles);
			mainTitle.setText(title);
		}

		TextView mainBody = (TextView) findViewById(R.id.mp3_text);
		mainBody.setText(body);
		Button confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);

		if (cancelText != null)
			cancel.setText(cancelText);

		if (okText != null)
			confirm.setText(okText);
		
		confirm.setOnClickListener(confirmClick);
		// Without a cancel listener, both the cancel button and the divider between the buttons
		// are hidden, leaving a single confirm button.
		if (cancelClick != null)
			cancel.setOnClickListener(cancelClick);
		else {
			try {
				View view_divider = findViewById(R.id.dialog_center_divider);
				ViewUtil.setViewVisibilty(cancel,View.GONE);
				ViewUtil.setViewVisibilty(view_divider,View.GONE);
			} catch (Exception e) {
			}
		}

		RelativeLayout isOtherView = (RelativeLayout) findViewById(R.id.isOtherView);
		isInnerView = (RelativeLayout) findViewById(R.id.isInnerView);
		// Reset to zeros; the real bounds arrive on the next focus change.
		valueOfPopUpLayout = new int[2];
		
		if (isOutTouch) {
			isOtherView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// dismiss when the touch is released outside the inner popup area
					if (event.getAction() == MotionEvent.ACTION_UP) {

						// Only the vertical position is checked: with top 200 and bottom 800, a
						// release at y 150 or 900 dismisses, while one at 500 leaves the dialog
						// open.
						if (((int) event.getY() < valueOfPopUpLayout[0])
								|| ((int) event.getY() > valueOfPopUpLayout[1])) {
							CustomDialogConfirmPopUp.this.dismiss();
						}

					}
					// Returning true consumes every event on the outer area, including
					// ACTION_DOWN, which is what lets this listener receive the later ACTION_UP.
					return true;
				}

			});
		
		}
	}

}
