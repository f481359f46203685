/* Stand-in for the driver library (not the real one): DNS servers and search domains. */
package com.mivarex.vpn.drivers.lib;

public record DNSEntry(String[] servers, String[] domains) {
}
