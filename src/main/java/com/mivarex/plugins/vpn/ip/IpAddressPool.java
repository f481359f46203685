/*
 * Declares leasing of one address range to UUIDs. Each lease expires after a given length. The
 * static factory returns the in-memory pool.
 */
package com.mivarex.plugins.vpn.ip;

import com.github.jgonian.ipmath.AbstractIp;
import com.github.jgonian.ipmath.AbstractIpRange;

import java.time.Duration;

/**
 * Leases the addresses of one range, leaving out its first and last, to object UUIDs.
 */
public interface IpAddressPool<A extends AbstractIp<A, R>, R extends AbstractIpRange<A, R>> {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static IpAddressPool<?, ?> of(AbstractIpRange<?, ?> range) {
		// The raw construction lets the pool take its address types from the range passed in at
		// runtime.
		return new InMemoryIpAddressPool(range);
	}

	// The lowest free address; a UUID's earlier lease is given up.
	IpLease<A> newLease(String uuid, String info, Duration length);

	// The UUID's unexpired lease, or null.
	IpLease<A> get(String uuid);

	// Throws IllegalStateException when another UUID holds the address.
	IpLease<A> renewLease(String ip, String uuid, String info, Duration length);
}
