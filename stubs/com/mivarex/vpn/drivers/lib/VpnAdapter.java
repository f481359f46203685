/* Stand-in for the WireGuard device of the driver library (not the real one): no interface is brought up; it reports the peers whose handshakes were recorded. */
package com.mivarex.vpn.drivers.lib;

import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class VpnAdapter {

	private final Map<String, VpnPeerInformation> peers = new ConcurrentHashMap<>();

	public VpnAdapter(String iface) {
	}

	public VpnInterfaceInformation information() {
		return publicKey -> Optional.ofNullable(peers.get(publicKey));
	}

	/* What a real device does on the wire: a peer with this public key handshook from remote. */
	public void handshake(String publicKey, Instant when, InetSocketAddress remote) {
		peers.put(publicKey, new VpnPeerInformation(when, Optional.ofNullable(remote)));
	}
}
