/* Stand-in for the host platform: an OAuth2 authorization request. */
package com.jadaptive.api.auth.oauth2;

public class OAuth2Request {
}
