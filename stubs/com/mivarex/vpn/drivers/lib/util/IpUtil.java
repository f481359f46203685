/* Stand-in for the driver library (not the real one): parses address ranges with commons-ip-math. */
package com.mivarex.vpn.drivers.lib.util;

import com.github.jgonian.ipmath.AbstractIpRange;
import com.github.jgonian.ipmath.Ipv4Range;
import com.github.jgonian.ipmath.Ipv6Range;

public class IpUtil {

	/* A CIDR or a start-end range, IPv4 or IPv6. */
	public static AbstractIpRange<?, ?> rangeFrom(String range) {
		return range.contains(":") ? Ipv6Range.parse(range) : Ipv4Range.parse(range);
	}
}
