/*
 * Answers network queries from the tenant database and from each network's live VPN state.
 * isConnected asks NetworkStateService for the network's adapter, finds the device's peer by
 * public key, checks its last handshake against the client's expiry rule, and marks the device
 * used on the first success.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.entity.ObjectNotFoundException;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkServiceImpl implements NetworkService {

	public static final Duration DEFAULT_LEASE_LENGTH = Duration.ofDays(1);

	@Autowired
	private TenantAwareObjectDatabase<Network> networkDatabase;

	@Autowired
	private TenantAwareObjectDatabase<NetworkDevice> deviceDatabase;

	@Autowired
	private NetworkStateService networkStateService;

	@Override
	public Collection<Network> allObjects() {
		return networkDatabase.list(Network.class);
	}

	@Override
	public Network getObjectByUUID(String uuid) {
		return networkDatabase.get(uuid, Network.class);
	}

	@Override
	public Network byPort(int port) {
		// The first network bound to the port wins. ObjectNotFoundException is thrown when no
		// network is bound to it.
		return allObjects().stream().filter(n -> n.getBindPort() == port).findFirst()
				.orElseThrow(() -> new ObjectNotFoundException("No network on port " + port));
	}

	@Override
	public boolean isConnected(NetworkDevice device) {
		var client = device.getClient();
		// Calling get starts an adapter for the network if it has none yet.
		var peer = networkStateService.get(client.getNetwork()).vpn().information().peer(device.getPublicKey());
		// A handshake at epoch zero means the peer has never completed a handshake.
		if (peer.isEmpty() || peer.get().lastHandshake().toEpochMilli() == 0)
			return false;
		Instant lastHandshake = peer.get().lastHandshake();
		// The device is connected only while now is strictly before the expiry. At the exact
		// expiry instant it is already reported as not connected.
		if (!Instant.now().isBefore(client.getExpiryTime(device, lastHandshake)))
			return false;
		// Saved only on the first change of the flag, so later checks cost no write.
		if (!device.isUsed()) {
			device.setUsed(true);
			deviceDatabase.saveOrUpdate(device);
		}
		return true;
	}

	@Override
	public void stopNetwork(Network network) {
		networkStateService.stop(network);
	}
}
