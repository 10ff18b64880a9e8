// Stand-in for the Facebook Android SDK 3.x SessionState (com.facebook.SessionState), which no Maven
// registry serves in this form. Only the states the stand-in Session reaches, plus the one the app checks.
package com.facebook;

public enum SessionState {
	CREATED_TOKEN_LOADED, CLOSED_LOGIN_FAILED
}
