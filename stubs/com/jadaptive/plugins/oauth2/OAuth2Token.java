/* Stand-in for the host platform: an issued bearer token. */
package com.jadaptive.plugins.oauth2;

import com.jadaptive.api.user.User;

public class OAuth2Token {

	private final User owner;
	private final String token;
	private final String scope;

	public OAuth2Token(User owner, String token, String scope) {
		this.owner = owner;
		this.token = token;
		this.scope = scope;
	}

	public User getOwner() {
		return owner;
	}

	public String getToken() {
		return token;
	}

	public String getScope() {
		return scope;
	}
}
