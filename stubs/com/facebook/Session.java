// Stand-in for the Facebook Android SDK 3.x Session (com.facebook.Session), which no Maven registry
// serves in this form. Never signed in: there is no active session, and every attempt to open one
// ends in CLOSED_LOGIN_FAILED, reported to the caller's StatusCallback.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}
	}

	private SessionState state = SessionState.CLOSED_LOGIN_FAILED;

	/** Always null: no session is ever open. */
	public static Session getActiveSession() {
		return null;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		// Unlike the SDK, which makes the opened session the active one, this session is never
		// returned by getActiveSession.
		return new Session().fail(callback);
	}

	public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken,
			StatusCallback callback) {
		return new Session().fail(callback);
	}

	private Session fail(StatusCallback callback) {
		state = SessionState.CLOSED_LOGIN_FAILED;
		if (callback != null) {
			callback.call(this, state, new Exception("Facebook sign-in is not available"));
		}
		return this;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return true;
	}

	public void openForRead(OpenRequest request) {
		fail(request.callback);
	}

	public void openForPublish(OpenRequest request) {
		fail(request.callback);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		throw new UnsupportedOperationException("Session: Attempted to request new permissions for a session that is not open.");
	}

	/**
	 * Does nothing, whereas the SDK closes the session and clears its cached token; this stub
	 * stores no token.
	 */
	public void closeAndClearTokenInformation() {
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	public String getAccessToken() {
		return null;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
