/* Stand-in for the host platform: a database object identified by a random UUID. */
package com.jadaptive.api.repository;

import java.io.Serializable;
import java.util.UUID;

public abstract class AbstractUUIDEntity implements UUIDEntity, Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid = UUID.randomUUID().toString();

	public String getUuid() {
		return uuid;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UUIDEntity e && uuid.equals(e.getUuid());
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
