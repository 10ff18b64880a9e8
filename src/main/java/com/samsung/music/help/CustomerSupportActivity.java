/*
 * Shows the customer support screen from the customer_support layout, titled as help, with its
 * email text made tappable.
 */
package com.samsung.music.help;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;

public class CustomerSupportActivity extends MusicHubActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.option_help);

		/*
		 * make the customer support email clickable
		 */
		TextView emailText = (TextView) findViewById(R.id.emailText);
		// Without a movement method, links inside the TextView's text do not respond to taps.
		emailText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.customer_support;
	}
}
