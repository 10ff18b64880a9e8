// Stand-in for the Facebook Android SDK 3.x AccessTokenSource (com.facebook.AccessTokenSource).
package com.facebook;

public enum AccessTokenSource {
	CLIENT_TOKEN
}
