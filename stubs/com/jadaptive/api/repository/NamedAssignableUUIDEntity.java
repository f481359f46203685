/* Stand-in for the host platform: a named object assigned to users. */
package com.jadaptive.api.repository;

import com.jadaptive.api.user.User;

import java.util.ArrayList;
import java.util.Collection;

public abstract class NamedAssignableUUIDEntity extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private final Collection<User> users = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection<User> getUsers() {
		return users;
	}
}
