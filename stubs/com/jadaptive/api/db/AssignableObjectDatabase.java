/* Stand-in for the host platform: the current tenant's objects, by the users they are assigned to. */
package com.jadaptive.api.db;

import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.user.User;

import java.util.Collection;

public interface AssignableObjectDatabase<T extends UUIDEntity> extends TenantAwareObjectDatabase<T> {
	Collection<T> getAssignedObjects(Class<T> clz, User user);
}
