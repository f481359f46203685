/*
 * Parses IP literals and strips scope suffixes, for code that receives addresses as strings.
 */
package com.mivarex.plugins.vpn.ip;

import com.github.jgonian.ipmath.AbstractIp;
import com.github.jgonian.ipmath.Ipv4;
import com.github.jgonian.ipmath.Ipv6;

public class IpUtils {

	// Parses an IPv4 or IPv6 literal, never looking up a host name.
	public static AbstractIp<?, ?> of(String ip) {
		return ip.contains(":") ? Ipv6.of(ip) : Ipv4.of(ip);
	}

	// Drops a "%scope" suffix such as the "%eth0" of an IPv6 address.
	public static String removeInterfaceIfPresent(String ip) {
		var idx = ip.indexOf('%');
		// For example, "fe80::1%eth0" becomes "fe80::1", and a string with no "%" is returned
		// unchanged.
		return idx < 0 ? ip : ip.substring(0, idx);
	}
}
