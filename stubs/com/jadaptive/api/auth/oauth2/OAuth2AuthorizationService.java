/* Stand-in for the host platform: OAuth2 authorization helpers. */
package com.jadaptive.api.auth.oauth2;

import javax.servlet.http.HttpServletRequest;

public interface OAuth2AuthorizationService {

	static String resolveUri(HttpServletRequest request, String path) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
	}
}
