/* Stand-in for the host platform: an OAuth2 scope a plug-in adds. */
package com.jadaptive.plugins.oauth2;

import com.jadaptive.api.auth.oauth2.OAuth2Request;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.user.User;

import java.util.Optional;

import org.pf4j.ExtensionPoint;

public interface OAuth2Scope extends ExtensionPoint {
	String getId();
	String getBundle();
	Strictness getStrictness();
	String decorateVerificationUri(OAuth2Request oauthRequest, String uri);
	void verifyPermissions(Optional<OAuth2Request> request, User principal) throws AccessDeniedException;
}
