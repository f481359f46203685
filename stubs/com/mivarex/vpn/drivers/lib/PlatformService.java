/* Stand-in for the driver library (not the real one): this machine's interfaces, default gateway and DNS. */
package com.mivarex.vpn.drivers.lib;

import java.util.List;
import java.util.Optional;

public interface PlatformService<A extends VpnAddress> {

	record Gateway(String nativeIface, String address) {
	}

	Optional<Gateway> defaultGateway();

	void defaultGateway(Optional<Gateway> gateway);

	Optional<DNSProvider> dns();

	List<A> addresses();
}
