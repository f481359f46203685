/* Stand-in for the host platform: issues bearer tokens for a scope and checks them. */
package com.jadaptive.plugins.oauth2;

import com.jadaptive.api.auth.oauth2.OAuth2ErrorResponse;
import com.jadaptive.api.user.User;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class OAuth2TokenService {

	private final Map<String, OAuth2Token> tokens = new ConcurrentHashMap<>();

	/* The host's device-authorization step, in the request whose session holds what the scope checks. */
	public OAuth2Token issue(User user, OAuth2Scope scope) {
		scope.verifyPermissions(Optional.empty(), user);
		var token = new OAuth2Token(user, UUID.randomUUID().toString(), scope.getId());
		tokens.put(token.getToken(), token);
		return token;
	}

	public OAuth2Token authenticateRequest(HttpServletRequest request, HttpServletResponse response, String authentication, OAuth2Scope scope) {
		var token = authentication != null && authentication.startsWith("Bearer ") ? tokens.get(authentication.substring(7)) : null;
		if(token == null || !token.getScope().equals(scope.getId()))
			throw new ResponseEntityException(new ResponseEntity<>(
					new OAuth2ErrorResponse("invalid_token", "The bearer token is not valid for this scope."), HttpStatus.UNAUTHORIZED));
		return token;
	}
}
