/* Stand-in for the driver library (not the real one): the DNS settings of an interface. */
package com.mivarex.vpn.drivers.lib;

import java.io.IOException;
import java.util.Optional;

public interface DNSProvider {

	Optional<DNSEntry> entry(String iface) throws IOException;
}
