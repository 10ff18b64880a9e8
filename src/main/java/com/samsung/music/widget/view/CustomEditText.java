/*
 * An EditText that passes every key event seen before the input method to an optional listener,
 * then returns false so the normal key handling still runs.
 */
package com.samsung.music.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
	private OnKeyPreImeChangeListener keyPreImeChangeListener;
	
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public interface OnKeyPreImeChangeListener {
		public void onKeyPreIme(int keyCode, KeyEvent event);
	}

	/**
	 * Passing null stops the forwarding.
	 */
	public void setOnKeyImeChangeListener(OnKeyPreImeChangeListener listener) {
		keyPreImeChangeListener = listener;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		 if (keyPreImeChangeListener != null) {
			 keyPreImeChangeListener.onKeyPreIme(keyCode, event);
		 }	
		return false;
	}
}
