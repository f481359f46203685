/* Stand-in for the host platform: the current tenant's objects. */
package com.jadaptive.api.db;

import com.jadaptive.api.repository.UUIDEntity;

import java.util.Collection;

public interface TenantAwareObjectDatabase<T extends UUIDEntity> {
	void saveOrUpdate(T object);
	Collection<T> list(Class<T> clz);
	T get(String uuid, Class<T> clz);
}
