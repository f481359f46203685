/*
 * Tests when a device counts as connected and how NetworkClient hands out address leases from a
 * pool. The connection test sets handshake times on the network's VPN state, then swaps in a
 * TimedNetworkClient whose expiry decides connectivity. The lease test uses a /30 pool, and the
 * assertions show it hands out only two addresses, so a third device finds it full.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.example.ExampleHost;
import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.vpn.drivers.lib.util.IpUtil;
import java.time.Instant;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

class NetworkClientLeaseTest {

	static NetworkDevice device(NetworkClient client, String ip) {
		var d = new NetworkDevice();
		d.setClient(client);
		// The device UUID also serves as its public key, so handshakes recorded by UUID match this
		// device.
		d.setPublicKey(d.getUuid());
		d.setIpAddress(ip);
		return d;
	}

	@Test
	void connectedWhileHandshakeWithinTimeout() {
		ApplicationContext ctx = ExampleHost.start();
		var service = ctx.getBean(NetworkService.class);
		var client = new NetworkClient();
		client.setNetwork(new Network());
		var vpn = ctx.getBean(NetworkStateService.class).get(client.getNetwork()).vpn();
		var d = device(client, null);
		assertFalse(service.isConnected(d));
		// Each pair is seconds since the handshake and the expected state, with 0 meaning never
		// (Instant.EPOCH). The same age of 130 s reads as disconnected at first, but as connected
		// after a 100 s handshake has been seen. 190 s is out in every case.
		for (int[] c : new int[][] { { 0, 0 }, { 130, 0 }, { 100, 1 }, { 130, 1 }, { 190, 0 } }) {
			vpn.handshake(d.getUuid(), c[0] == 0 ? Instant.EPOCH : Instant.now().minusSeconds(c[0]), null);
			assertEquals(c[1] == 1, service.isConnected(d), "handshake " + c[0] + " s ago");
		}
		// Once handshakes have been recorded, the device is expected to be marked used.
		assertTrue(d.isUsed());
		var timed = new TimedNetworkClient();
		timed.setNetwork(client.getNetwork());
		timed.setExpiry(Instant.now().plusSeconds(60));
		// With a timed client, the device counts as connected while the expiry lies ahead, even
		// though the last handshake was 190 s ago. It stops counting once the expiry is reached.
		d.setClient(timed);
		assertTrue(service.isConnected(d));
		assertEquals(timed.getExpiry(), timed.getExpiryTime(d, null));
		timed.setExpiry(Instant.now());
		assertFalse(service.isConnected(d));
	}

	@Test
	void leasesFromPool() throws Exception {
		var client = new NetworkClient();
		var pool = IpAddressPool.of(IpUtil.rangeFrom("10.9.0.0/30"));
		var first = device(client, null);
		var second = device(client, "10.9.0.2");
		var third = device(client, "10.9.0.1");
		// No lease exists before newLease, and newLease also writes the chosen address onto the
		// device.
		assertTrue(client.getLease(first, pool).isEmpty());
		var lease = client.newLease(first, pool);
		assertEquals("10.9.0.1", first.getIpAddress());
		first.setIpAddress(null);
		// maybeNewLease returns the existing lease and puts the cleared address back, instead of
		// taking a new one.
		assertEquals(lease, client.maybeNewLease(first, pool));
		assertEquals("10.9.0.1", first.getIpAddress());
		assertEquals(lease, client.getLease(first, pool).orElseThrow());
		// The sleep makes the renewed expiry measurably later than the first one.
		Thread.sleep(2);
		assertTrue(client.renewLease(first, pool).expiry().isAfter(lease.expiry()));
		assertEquals("10.9.0.2", client.addDeviceLease(second, pool).ipAddress().toString());
		assertThrows(IllegalStateException.class, () -> client.maybeNewLease(third, pool));
		assertThrows(IllegalStateException.class, () -> client.addDeviceLease(third, pool));
	}
}
