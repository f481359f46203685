/* Stand-in for the host platform: a tenant, whose objects are kept apart from others'. */
package com.jadaptive.api.tenant;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public class Tenant extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;

	private final String name;

	public Tenant(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getResourceKey() {
		return "tenants";
	}
}
