// Stand-in for the Facebook Android SDK 3.x WebDialog (com.facebook.widget.WebDialog), which no
// Maven registry serves in this form. Never signed in: show() displays nothing and reports an error
// to the listener (the SDK's FacebookException argument is a plain Exception here).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, Exception error);
	}

	private final OnCompleteListener listener;

	private WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener != null) {
			listener.onComplete(null, new Exception("Facebook is not signed in"));
		}
	}

	public static class RequestsDialogBuilder {
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public RequestsDialogBuilder setTo(String id) {
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}
}
