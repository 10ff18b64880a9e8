// Stand-in for the Facebook Android SDK 3.x Request (com.facebook.Request), which no Maven registry
// serves in this form. Never signed in, so nothing is sent: executeAsync answers the callback with
// no user and no response (the SDK's GraphUser and Response arguments are plain Objects here).
package com.facebook;

import android.os.Bundle;

public class Request {
	public interface Callback {
		void onCompleted(Object response);
	}

	public interface GraphUserCallback {
		void onCompleted(Object user, Object response);
	}

	private final Callback callback;
	private GraphUserCallback userCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, null);
		request.userCallback = callback;
		return request;
	}

	public void setParameters(Bundle parameters) {
	}

	public void executeAsync() {
		if (callback != null) {
			callback.onCompleted(null);
		}
		if (userCallback != null) {
			userCallback.onCompleted(null, null);
		}
	}
}
