/*
 * A full-width share dialog showing a title, two text lines, an editable message and a thumbnail
 * loaded through Volley. The setters store values that onCreate copies into the views once, on the
 * first show. The cancel button dismisses by default, while confirm does nothing until a listener
 * is set. After creation, getMessage returns whatever the user has typed. The image callbacks and
 * the keyboard request are posted with a 100 ms delay on a Handler.
 */
package com.samsung.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;

public class ShareDialogSend extends Dialog {
	
	private Context mContext;
	private TextView contentTitle;
	private TextView contenttext1;
	private TextView contenttext2;
	private EditText contentMessage;
	private ImageView contentimage;
	
	/**
	 * Replaced by setCancelButtonListener, and a replacement must dismiss on its own if that is
	 * needed.
	 */
	private View.OnClickListener mCancelButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private View.OnClickListener mConfirmButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	private String title;
	private String message;
	private String text1;
	private String text2;
	
	public ShareDialogSend(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share_sned);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Overrides the layout width so the dialog spans the screen.
		layoutParams.width =WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Resolves to the String overload below, which returns on null and leaves the stored title
		// alone.
		setTitle(null);
		this.contentTitle = (TextView) findViewById(R.id.share_send_title);
		this.contentMessage = (EditText) findViewById(R.id.share_sned_edittext);
		this.contenttext1 = (TextView) findViewById(R.id.share_sned_title);
		this.contenttext2 = (TextView) findViewById(R.id.share_sned_title2);
		this.contentimage = (ImageView) findViewById(R.id.share_sned_image);
		if (title == null || title.length() == 0) {
			this.contentTitle.setVisibility(View.GONE);
		} else {
			this.contentTitle.setText(title);
		}
		
		this.contentTitle.setText(title);
		this.contentMessage.setText(message);
		// Puts the cursor after the prefilled message, for example at index 5 for "hello".
		this.contentMessage.setSelection(contentMessage.length());
		this.contentMessage.setFocusable(true);
		this.contenttext1.setText(text1);
		this.contenttext2.setText(text2);
		findViewById(R.id.share_sned_cancel).setOnClickListener(mCancelButtonListener);
		findViewById(R.id.share_sned_confirm).setOnClickListener(mConfirmButtonListener);
		
		setCanceledOnTouchOutside(true);
		
		// OPEN SOFT INPUT KEYBOARD
		
		Handler handler = new Handler();
		// The handler is created on the thread running onCreate, so the keyboard request runs on
		// that thread's looper 100 ms later.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputMgr = (InputMethodManager) mContext
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(contentMessage, 0);
			}
		}, 100);
		
	}
	
	private void setImageDownload(String url) {
		// A null url becomes an empty string before it is passed to the image loader.
		if (url == null) {
			url = "";
		}
		
		VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError e) {
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						contentimage.setImageResource(R.drawable.default_thumbnail_list);
					}
				}, 100);
			}
			
			@Override
			public void onResponse(final ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
				
				// Volley also calls onResponse before the download ends, with no bitmap yet; those
				// calls are skipped and a later call sets the image.
				if (imageContainer == null || imageContainer.getBitmap() == null) {
					return;
				}
				
				// A recycled bitmap cannot be drawn, so it is ignored.
				if (imageContainer.getBitmap().isRecycled()) {
					return;
				}
				
				// Both callbacks use contentimage, which is set only in onCreate, so the dialog
				// needs to have been created by the time a result arrives.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						contentimage.setImageBitmap(imageContainer.getBitmap());
					}
				}, 100);
			}
		});
	}
	
	public void setCancelButtonListener(View.OnClickListener listener) {
		this.mCancelButtonListener = listener;
	}
	
	public void setConfirmButtonListener(View.OnClickListener listener) {
		this.mConfirmButtonListener = listener;
	}
	
	public void setTitle(String title) {
		if (title == null || title.length() == 0) {
			return;
		}
		this.title = title;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setText1(String text1) {
		this.text1 = text1;
	}
	
	public void setText2(String text2) {
		this.text2 = text2;
	}
	
	/**
	 * Starts the download right away instead of storing the url for onCreate.
	 */
	public void setImage(String image) {
		this.setImageDownload(image);
	}
	
	/**
	 * Reads the live field, so it works only after onCreate has bound contentMessage.
	 */
	public String getMessage() {
		return contentMessage.getText().toString();
	}
	
}
