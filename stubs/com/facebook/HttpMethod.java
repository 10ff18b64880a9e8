// Stand-in for the Facebook Android SDK 3.x HttpMethod (com.facebook.HttpMethod).
package com.facebook;

public enum HttpMethod {
	GET
}
