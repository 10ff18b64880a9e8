// Stand-in for the Facebook Android SDK 3.x AccessToken (com.facebook.AccessToken), which no Maven
// registry serves in this form. Holds the token it is given; nothing is checked with Facebook.
package com.facebook;

import java.util.Date;
import java.util.List;

public class AccessToken {
	final String token;

	private AccessToken(String token) {
		this.token = token;
	}

	public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
			Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
		return new AccessToken(accessToken);
	}
}
