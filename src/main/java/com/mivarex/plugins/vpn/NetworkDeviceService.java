/*
 * Lists a user's devices, creates or refreshes a device from what it presents, and renders its
 * configuration text.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.AbstractUUIDObjectService;
import com.jadaptive.api.user.User;

import java.util.Optional;

public interface NetworkDeviceService extends AbstractUUIDObjectService<NetworkDevice> {

	Iterable<NetworkDevice> listDevicesForUser(User user);

	NetworkDevice aquireDevice(ClientIdentifier identifier, User user, Optional<NetworkDevice> device);

	String generateConfiguration(NetworkDevice device, boolean includeInterface);
}
