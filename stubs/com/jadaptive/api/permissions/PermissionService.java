/* Stand-in for the host platform: the signed-in user per thread, user contexts and permission checks. */
package com.jadaptive.api.permissions;

import com.jadaptive.api.repository.NamedAssignableUUIDEntity;
import com.jadaptive.api.user.User;

import org.springframework.stereotype.Service;

@Service
public class PermissionService {

	public interface UncheckedCloseable extends AutoCloseable {
		@Override
		void close();
	}

	private final ThreadLocal<User> current = new ThreadLocal<>();

	public void signIn(User user) {
		current.set(user);
	}

	public UncheckedCloseable userContext() {
		return userContext(getCurrentUser());
	}

	public UncheckedCloseable userContext(User user) {
		var was = current.get();
		current.set(user);
		return () -> current.set(was);
	}

	public User getCurrentUser() {
		var user = current.get();
		if(user == null)
			throw new AccessDeniedException("Nobody is signed in.");
		return user;
	}

	public boolean isAdministrator() {
		return getCurrentUser().isAdministrator();
	}

	public void assertAdministrator() {
		if(!isAdministrator())
			throw new AccessDeniedException("Administrators only.");
	}

	public void assertAssignment(NamedAssignableUUIDEntity object) {
		if(!object.getUsers().contains(getCurrentUser()))
			throw new AccessDeniedException(object.getName() + " is not assigned to " + getCurrentUser().getUsername() + ".");
	}
}
