/* Stand-in for the host platform: the tenants, and the current one per thread ("default" when unset). */
package com.jadaptive.api.tenant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

@Service
public class TenantService {

	private final List<Tenant> tenants = new CopyOnWriteArrayList<>(List.of(new Tenant("default")));
	private final ThreadLocal<Tenant> current = new ThreadLocal<>();

	public List<Tenant> allObjects() {
		return tenants;
	}

	public Tenant getCurrentTenant() {
		var tenant = current.get();
		return tenant == null ? tenants.get(0) : tenant;
	}

	public void setCurrentTenant(Tenant tenant) {
		current.set(tenant);
	}

	public Tenant createTenant(String name) {
		var tenant = new Tenant(name);
		tenants.add(tenant);
		return tenant;
	}
}
