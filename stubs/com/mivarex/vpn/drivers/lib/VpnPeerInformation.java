/* Stand-in for the driver library (not the real one): the state of one peer of a WireGuard interface. */
package com.mivarex.vpn.drivers.lib;

import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.Optional;

public record VpnPeerInformation(Instant lastHandshake, Optional<InetSocketAddress> remoteAddress) {
}
