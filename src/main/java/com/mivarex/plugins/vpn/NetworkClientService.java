/*
 * Stores network clients and feeds their dynamic table columns. It finds clients by network, by
 * name, or the default one.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.AbstractUUIDObjectService;
import com.jadaptive.api.template.DynamicColumnService;

public interface NetworkClientService extends AbstractUUIDObjectService<NetworkClient>, DynamicColumnService {

	Iterable<NetworkClient> listClientsForNetwork(Network network);

	NetworkClient getDefaultClient();

	NetworkClient getByName(String name);
}
