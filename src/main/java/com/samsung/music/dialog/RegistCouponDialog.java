/*
 * Shows a one-field dialog for entering a code of at most 16 characters, with the confirm button
 * enabled only while the field has text. Callers supply the title and button listeners through the
 * setters. onCreate, which runs on the first show, reads them once to wire the views, so values
 * set after that reach neither the buttons nor the title. The soft keyboard is asked to stay
 * visible while the dialog is up.
 */
package com.samsung.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.music.R;

public class RegistCouponDialog extends Dialog {
	
	private Context mContext;
	private TextView contentTitle;
	private TextView contentView;
	public EditText editText;
	
	/**
	 * The default handlers do nothing, so unless a setter is called before show, the buttons do
	 * not even close the dialog.
	 */
	private View.OnClickListener mCancelButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {}
	};
	
	private View.OnClickListener mConfirmButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {}
	};
	
	private String title;
	
	public RegistCouponDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_title);
		
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = (int) getContext().getResources()
		        .getDimension(R.dimen.custom_popup_width);
		
		getWindow().setAttributes(layoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Resolves to the String overload below, which ignores null, so the stored title is kept.
		setTitle(null);
		this.contentTitle = (TextView) findViewById(R.id.tv_dialog_title);
		this.contentView = (TextView) findViewById(R.id.tv_dialog_content);
		this.contentView.setVisibility(View.GONE);
		
		// Starts disabled because the field is empty, and the watcher below toggles it.
		findViewById(R.id.btn_dialog_ok).setEnabled(false);
		editText = (EditText) findViewById(R.id.dialog_title_dialog_update_edittext);
		editText.setVisibility(View.VISIBLE);
		editText.setHint(R.string.setting_regist_coupon_contents);
		// Input beyond 16 characters is rejected, pasted text included.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Checked after every edit: typing one character enables confirm, and deleting it
				// disables confirm again.
				if (s.length() == 0) {
					findViewById(R.id.btn_dialog_ok).setEnabled(false);
				} else {
					findViewById(R.id.btn_dialog_ok).setEnabled(true);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// An empty or unset title hides the header view instead of showing blank text.
		if (title == null || title.length() == 0) {
			this.contentTitle.setVisibility(View.GONE);
		} else {
			this.contentTitle.setText(title);
		}
		
		((Button) findViewById(R.id.btn_dialog_ok))
		        .setText(R.string.setting_regist_coupon_title);
		findViewById(R.id.btn_dialog_ok).setOnClickListener(mConfirmButtonListener);
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(mCancelButtonListener);
		setCanceledOnTouchOutside(false);
		
		InputMethodManager mInputMethodManager = (InputMethodManager) mContext
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.showSoftInputFromInputMethod(editText.getWindowToken(), InputMethodManager.SHOW_FORCED);
		
		// Keeps the keyboard shown whenever the window takes focus.
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	public void setCancelButtonListener(View.OnClickListener listener) {
		this.mCancelButtonListener = listener;
	}
	
	public void setConfirmButtonListener(View.OnClickListener listener) {
		this.mConfirmButtonListener = listener;
	}
	
	/**
	 * Null or empty titles are ignored, so a previous title cannot be cleared through this method.
	 */
	public void setTitle(String title) {
		if (title == null || title.length() == 0) {
			return;
		}
		this.title = title;
	}
	
}
