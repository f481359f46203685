/*
 * Keeps one running VpnAdapter per network UUID. The adapter is created on the first get and
 * dropped by stop.
 */
package com.mivarex.plugins.vpn;

import com.mivarex.vpn.drivers.lib.VpnAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class NetworkStateService {

	private final Map<String, NetworkState> states = new ConcurrentHashMap<>();

	// Started on first use, one state per network.
	public NetworkState get(Network network) {
		return states.computeIfAbsent(network.getUuid(), k -> new NetworkState(new VpnAdapter(network.getIface())));
	}

	public void stop(Network network) {
		// After removal, the next get builds a new adapter.
		states.remove(network.getUuid());
	}
}
