/*
 * A network client type whose devices all expire at one stored instant, however recently they made
 * a handshake. NetworkServiceImpl.isConnected compares the current time against this instant.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

import java.time.Instant;

/** A client whose devices expire at a time set on the client. */
@ObjectDefinition(resourceKey = TimedNetworkClient.RESOURCE_KEY, bundle = NetworkClient.RESOURCE_KEY)
public class TimedNetworkClient extends NetworkClient {

	private static final long serialVersionUID = -6427830155361782942L;

	public static final String RESOURCE_KEY = "timedClient";

	@ObjectField(type = FieldType.TIMESTAMP)
	private Instant expiry;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	// The set expiry, whatever the last handshake.
	@Override
	public Instant getExpiryTime(NetworkDevice device, Instant lastHandshake) {
		// An unset expiry makes isConnected's isBefore call throw NullPointerException.
		return expiry;
	}

	public Instant getExpiry() {
		return expiry;
	}

	public void setExpiry(Instant expiry) {
		this.expiry = expiry;
	}
}
