/*
 * Declares lookups of networks by port, device connection checks, and network shutdown.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.AbstractUUIDObjectService;

public interface NetworkService extends AbstractUUIDObjectService<Network> {

	int EXPIRY_SWEEP_SECONDS = 60;

	Network byPort(int port);

	boolean isConnected(NetworkDevice device);

	void stopNetwork(Network network);
}
