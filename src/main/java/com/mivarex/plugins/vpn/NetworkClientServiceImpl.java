/*
 * Looks up network clients in the tenant's database. Every query lists all clients and filters
 * that list in memory. It also renders the "url" and "type" table columns for a client row.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.repository.AbstractUUIDEntity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkClientServiceImpl implements NetworkClientService {

	@Autowired
	private TenantAwareObjectDatabase<NetworkClient> clientDatabase;

	@Override
	public Collection<NetworkClient> allObjects() {
		return clientDatabase.list(NetworkClient.class);
	}

	@Override
	public NetworkClient getObjectByUUID(String uuid) {
		return clientDatabase.get(uuid, NetworkClient.class);
	}

	@Override
	public Iterable<NetworkClient> listClientsForNetwork(Network network) {
		// Matching uses Network.equals on each client's network.
		return allObjects().stream().filter(c -> network.equals(c.getNetwork())).toList();
	}

	@Override
	public NetworkClient getDefaultClient() {
		// Returns the first enabled MivaRexNetworkClient in list order. Throws
		// ObjectNotFoundException when there is none.
		return allObjects().stream().filter(c -> c instanceof MivaRexNetworkClient && c.isEnabled()).findFirst()
				.orElseThrow(() -> new ObjectNotFoundException("No default network client."));
	}

	@Override
	public NetworkClient getByName(String name) {
		// Matching is exact and case-sensitive. A null name throws NullPointerException.
		return allObjects().stream().filter(c -> name.equals(c.getName())).findFirst()
				.orElseThrow(() -> new ObjectNotFoundException("No network client named " + name));
	}

	@Override
	public String renderColumn(String column, AbstractUUIDEntity row) {
		// A row that is not a NetworkClient throws ClassCastException here.
		var client = (NetworkClient) row;
		return switch (column) {
		// The name is form-encoded, so "My VPN" gives "/vpn/My+VPN".
		case "url" -> "/vpn/" + URLEncoder.encode(client.getName(), StandardCharsets.UTF_8);
		case "type" -> client.getResourceKey();
		// Any column other than "url" or "type" is rejected.
		default -> throw new IllegalArgumentException("Unknown column " + column);
		};
	}
}
