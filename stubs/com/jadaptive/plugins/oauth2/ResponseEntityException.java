/* Stand-in for the host platform: carries the response an OAuth2 failure sends. */
package com.jadaptive.plugins.oauth2;

import org.springframework.http.ResponseEntity;

public class ResponseEntityException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final transient ResponseEntity<Object> entity;

	public ResponseEntityException(ResponseEntity<Object> entity) {
		this.entity = entity;
	}

	public ResponseEntity<Object> getEntity() {
		return entity;
	}
}
