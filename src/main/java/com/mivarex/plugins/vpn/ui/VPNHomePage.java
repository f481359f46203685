/*
 * Chooses the landing page. Administrators get an empty result, so the default admin home page is
 * used. Everyone else is sent to YourDevicesPage, including users for whom the administrator check
 * throws AccessDeniedException. It asks for no permissions.
 */
package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.HomePageResolver;
import com.jadaptive.api.ui.Page;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VPNHomePage implements HomePageResolver {
	@Autowired
	private PermissionService permissionService;

	@Override
	public int getWeight() {
		return 2000;
	}

	@Override
	public Collection<String> getPermissions() {
		return Collections.emptyList();
	}

	@Override
	public Optional<Class<? extends Page>> resolve() {
		try {
			if(permissionService.isAdministrator()) {
				/* Use the default admin home page */
				return Optional.empty();
			}
		}
		catch(AccessDeniedException ade) {
		}
		
		return Optional.of(YourDevicesPage.class);
	}

}
