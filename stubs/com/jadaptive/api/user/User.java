/* Stand-in for the host platform: a user account (the admin flag stands in for roles). */
package com.jadaptive.api.user;

import com.jadaptive.api.repository.AbstractUUIDEntity;

public class User extends AbstractUUIDEntity {

	private static final long serialVersionUID = 1L;

	private final String username;
	private final String displayName;
	private final boolean administrator;

	public User(String username, String displayName, boolean administrator) {
		this.username = username;
		this.displayName = displayName;
		this.administrator = administrator;
	}

	public String getUsername() {
		return username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isAdministrator() {
		return administrator;
	}

	@Override
	public String getResourceKey() {
		return "users";
	}
}
