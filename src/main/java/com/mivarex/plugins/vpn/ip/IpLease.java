/*
 * Holds one address leased to a UUID, with its info and expiry.
 */
package com.mivarex.plugins.vpn.ip;

import com.github.jgonian.ipmath.AbstractIp;

import java.time.Instant;

public record IpLease<A extends AbstractIp<A, ?>>(A ipAddress, String uuid, String info, Instant expiry) {
}
