/*
 * An EditText that calls the registered ISorftKeyBoardsetHide's hideKeyBoard when the back key
 * arrives before the input method, then leaves the event to the default pre-IME handling.
 */
package com.samsung.music.widget.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.samsung.music.fragment.search.ISorftKeyBoardsetHide;

public class CustomIMEObserverEditTextView extends EditText {
	private ISorftKeyBoardsetHide iSorftKeyBoardsetHide;

	public CustomIMEObserverEditTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomIMEObserverEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomIMEObserverEditTextView(Context context) {
		super(context);
	}

	public void setOnKeyPreImeListener(ISorftKeyBoardsetHide iSorftKeyBoardsetHide) {
		this.iSorftKeyBoardsetHide = iSorftKeyBoardsetHide;
			
	}

	@Override
	public Editable getText() {
		return super.getText();
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		// Both the down and up events of one back press match, so hideKeyBoard runs twice per
		// press; a listener has to be set before the view gets a back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			iSorftKeyBoardsetHide.hideKeyBoard();
		}

		return super.onKeyPreIme(keyCode, event);
	}
}
