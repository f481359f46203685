/* Stand-in for the driver library (not the real one): the state of a WireGuard interface. */
package com.mivarex.vpn.drivers.lib;

import java.util.Optional;

public interface VpnInterfaceInformation {

	Optional<VpnPeerInformation> peer(String publicKey);
}
