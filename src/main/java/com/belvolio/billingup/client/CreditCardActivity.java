/*
 * Shows a single warning dialog when created and closes the activity once its OK button is
 * pressed; no payment work happens here.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

public class CreditCardActivity extends Activity {
	private WebView mWebView;
	/**
	 * This hides Activity.RESULT_OK (-1) within this class, so an unqualified RESULT_OK here means
	 * 1.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCELD = 2;
	public static final int RESULT_FAILURE = 3;

	private final static String CREDIT_CARD_REQUEST = "CREDIT_CARD_REQUEST";
	private final static String CREDIT_CARD_URL = "http://payment.example/up-web/disclaimer.do";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(CreditCardActivity.this)
		.setTitle("Warning")
		.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u02b4\ufffd Activity\ufffd\u0534\u03f4\ufffd.")
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		})
		.show();
	}

}
