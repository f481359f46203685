/* Stand-in for the host platform: the object database, kept in memory per tenant. */
package com.jadaptive.api.db;

import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.repository.NamedAssignableUUIDEntity;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.tenant.TenantService;
import com.jadaptive.api.user.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InMemoryObjectDatabase<T extends UUIDEntity> implements AssignableObjectDatabase<T>, SingletonObjectDatabase<T> {

	@Autowired
	private TenantService tenantService;

	/* Tenant UUID to objects by UUID, and singletons by class name. */
	private final Map<String, Map<String, Object>> tenants = new HashMap<>();

	private Map<String, Object> objects() {
		return tenants.computeIfAbsent(tenantService.getCurrentTenant().getUuid(), k -> new LinkedHashMap<>());
	}

	@Override
	public synchronized void saveOrUpdate(T object) {
		objects().put(object.getUuid(), object);
	}

	@Override
	public synchronized Collection<T> list(Class<T> clz) {
		return objects().values().stream().filter(clz::isInstance).map(clz::cast).toList();
	}

	@Override
	public synchronized T get(String uuid, Class<T> clz) {
		var object = objects().get(uuid);
		if(!clz.isInstance(object))
			throw new ObjectNotFoundException(clz.getSimpleName() + " " + uuid + " not found.");
		return clz.cast(object);
	}

	@Override
	public synchronized Collection<T> getAssignedObjects(Class<T> clz, User user) {
		return list(clz).stream().filter(o -> o instanceof NamedAssignableUUIDEntity n && n.getUsers().contains(user)).toList();
	}

	@Override
	public synchronized T getObject(Class<T> clz) {
		return clz.cast(objects().computeIfAbsent(clz.getName(), k -> {
			try {
				return clz.getConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	@Override
	public synchronized void saveObject(T object) {
		objects().put(object.getClass().getName(), object);
	}
}
