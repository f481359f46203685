/*
 * Leases a range's addresses to UUIDs in memory. Every public method is synchronized on the pool.
 * New leases take the lowest address in the range that no unexpired lease holds. Renewals let a
 * UUID keep a chosen address unless another UUID's unexpired lease has it. Expired leases stay in
 * the map but are ignored.
 */
package com.mivarex.plugins.vpn.ip;

import com.github.jgonian.ipmath.AbstractIp;
import com.github.jgonian.ipmath.AbstractIpRange;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

class InMemoryIpAddressPool<A extends AbstractIp<A, R>, R extends AbstractIpRange<A, R>> implements IpAddressPool<A, R> {

	private final R range;
	/**
	 * Keyed by UUID, so each UUID holds at most one lease and a new lease replaces the old one.
	 */
	private final Map<String, IpLease<A>> leases = new HashMap<>();

	InMemoryIpAddressPool(R range) {
		this.range = range;
	}

	@Override
	public synchronized IpLease<A> newLease(String uuid, String info, Duration length) {
		for (A ip = range.start().next(); ip.compareTo(range.end()) < 0; ip = ip.next()) {
			var address = ip;
			// Each candidate address scans every live lease.
			if (live().noneMatch(l -> l.ipAddress().equals(address)))
				return lease(ip, uuid, info, length);
		}
		// Thrown when every inner address has an unexpired lease.
		throw new IllegalStateException("No free address in " + range);
	}

	@Override
	public synchronized IpLease<A> get(String uuid) {
		return live().filter(l -> l.uuid().equals(uuid)).findFirst().orElse(null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized IpLease<A> renewLease(String ip, String uuid, String info, Duration length) {
		var address = (A) IpUtils.of(ip);
		// An expired lease held by another UUID does not block the address, and the same UUID may
		// renew its own address.
		if (live().anyMatch(l -> l.ipAddress().equals(address) && !l.uuid().equals(uuid)))
			throw new IllegalStateException(ip + " is leased to another.");
		return lease(address, uuid, info, length);
	}

	private Stream<IpLease<A>> live() {
		var now = Instant.now();
		// Expiry is checked against one instant taken per call.
		return leases.values().stream().filter(l -> l.expiry().isAfter(now));
	}

	private IpLease<A> lease(A ip, String uuid, String info, Duration length) {
		var lease = new IpLease<>(ip, uuid, info, Instant.now().plus(length));
		leases.put(uuid, lease);
		return lease;
	}
}
