/* Stand-in for the host platform: a service over the current tenant's objects of one type. */
package com.jadaptive.api.entity;

import java.util.Collection;

public interface AbstractUUIDObjectService<T> {
	Collection<T> allObjects();
	T getObjectByUUID(String uuid);
}
