/* Stand-in for the host platform: no object matches a lookup. */
package com.jadaptive.api.entity;

public class ObjectNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
