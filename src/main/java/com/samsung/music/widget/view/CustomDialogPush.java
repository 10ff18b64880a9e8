/*
 * A full-screen translucent dialog that presents one push message over the lock screen. It shows a
 * title, a body, an optional thumbnail taken from the Volley image cache, and cancel and ok
 * buttons wired to the constructor's listeners. A message with an empty body is shown as an image
 * only. Touches on the outer area are consumed without closing the dialog, and every dismiss calls
 * PushWakeLock.releaseCpuLock.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.vo.parserpush.PushVO_;

public class CustomDialogPush extends Dialog {

	protected PushVO_ item;
	private android.view.View.OnClickListener closeClickListener;
	private android.view.View.OnClickListener okClickListener;
	private RelativeLayout isInnerView;
	private int[] valueOfPopUpLayout = new int[2];
	private int notiKey = -1;
	private Context context;

	public CustomDialogPush(Context context, PushVO_ item,
			android.view.View.OnClickListener okClickListener,
			android.view.View.OnClickListener closeClickListener, int notiKey) {
		super(context, android.R.style.Theme_Translucent);
		// Lets the back key cancel the dialog; cancelling goes through dismiss, so the CPU lock is
		// released then too.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		this.context = context;
		this.item = item;

		this.closeClickListener = closeClickListener;
		this.okClickListener = okClickListener;
		this.notiKey = notiKey;

	}

	public PushVO_ getItem() {
		return this.item;
	}

	public void setItem(PushVO_ item) {
		this.item = item;
	}

	/**
	 * isInnerView is set in onCreate, which runs before the window first gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		valueOfPopUpLayout[0] = isInnerView.getTop();
		valueOfPopUpLayout[1] = isInnerView.getBottom();
	}

	@Override
	public void dismiss() {
		// The CPU lock is released after every dismiss, whichever button or key closed the dialog;
		// any failure is ignored.
		super.dismiss();

		try {
			PushWakeLock.releaseCpuLock();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// These flags let the dialog appear above the lock screen and dismiss a non-secure
		// keyguard. They are repeated in the new LayoutParams below because setAttributes replaces
		// the whole flag set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		lpWindow.dimAmount = 0.6f;
		getWindow().setAttributes(lpWindow);

		this.setContentView((R.layout.dialog_push_only));
		ImageView iv = (ImageView) findViewById(R.id.thumbNail);
		TextView content = (TextView) findViewById(R.id.tv_dialog_content);
		TextView title = (TextView) findViewById(R.id.tv_dialog_title);
		Button cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		cancel.setOnClickListener(this.closeClickListener);
		Button ok = (Button) findViewById(R.id.btn_dialog_ok);
		ok.setOnClickListener(this.okClickListener);

		title.setText(item.getTitle());
		content.setText(item.getBody());
		// The thumbnail shows only for a non-null, non-empty image string, whose bitmap is looked
		// up in the cache using that string as the key.
		if (this.item.getImage() != null) {
			if (this.item.getImage() != null
					&& !this.item.getImage().equals("")) {
				ViewUtil.setViewVisibilty(iv,View.VISIBLE);
				iv.setImageBitmap(VolleyInstance.getLruCache().get(
						this.item.getImage()));
			} else {
				ViewUtil.setViewVisibilty(iv,View.GONE);
			}

		} else {
			ViewUtil.setViewVisibilty(iv,View.GONE);
		}

		// image-only push: hide the texts and show just the image
		if (item.getBody() == null || item.getBody().equals("")) {
			ViewUtil.setViewVisibilty(content,View.GONE);
			ViewUtil.setViewVisibilty(title,View.GONE);
			ViewUtil.setViewVisibilty(iv,View.VISIBLE);
			if (this.item.getImage() != null) {
				iv.setImageBitmap(VolleyInstance.getLruCache().get(
						this.item.getImage()));
			}
		}

		RelativeLayout isOtherView = (RelativeLayout) findViewById(R.id.isOtherView);
		isInnerView = (RelativeLayout) findViewById(R.id.isInnerView);
		valueOfPopUpLayout = new int[2];

		isOtherView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every outer-area touch means a tap outside the inner panel does
				// nothing.
				return true;
			}

		});

	}

}
