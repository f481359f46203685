/*
 * Tests how GlobalVPNService keeps track of ports and checks ranges and names. Both tests share
 * one host context. The save helper writes networks straight into the tenant-aware database under
 * whichever tenant is current, and the service is expected to see them from any tenant. Each test
 * sets the current tenant back to null so the next test starts from the same state.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.tenant.TenantService;
import com.jadaptive.example.ExampleHost;
import java.net.DatagramSocket;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;

@SuppressWarnings("unchecked")
class GlobalVPNServiceImplTest {
	static ApplicationContext ctx = ExampleHost.start();
	static GlobalVPNService vpn = ctx.getBean(GlobalVPNService.class);
	static TenantService tenants = ctx.getBean(TenantService.class);

	/**
	 * The interface name is derived from the network name, so the stored network matches what the
	 * wizard would create.
	 */
	static Network save(String name, String cidr, int port) {
		var n = new Network();
		n.setName(name);
		n.setIface(Driver.networkNameToIface(name));
		n.setCidr(cidr);
		n.setBindPort(port);
		ctx.getBean(TenantAwareObjectDatabase.class).saveOrUpdate(n);
		return n;
	}

	@Test
	void portsAreReservedReleasedAndSkipped() throws Exception {
		int a = vpn.reservePort(), b = vpn.reservePort();
		assertNotEquals(a, b);
		vpn.releasePort(a);
		// A port can be released only once: a second release throws, and so does releasing a port
		// that was never reserved.
		assertThrows(IllegalStateException.class, () -> vpn.releasePort(a));
		assertThrows(IllegalStateException.class, () -> vpn.releasePort(b + 1000));
		// Port p+1 is taken by a network saved under another tenant, and p+2 by an open socket, so
		// the next free port is expected to skip both and be p+3.
		int p = vpn.nextFreePort();
		tenants.setCurrentTenant(tenants.createTenant("acme"));
		save("Ported", "10.8.0.0/24", p + 1);
		tenants.setCurrentTenant(null);
		try (var socket = new DatagramSocket(p + 2)) {
			assertEquals(p + 3, vpn.nextFreePort());
		}
	}

	@Test
	void rangesAndNamesAreCheckedAcrossTenants() {
		var here = tenants.createTenant("here");
		tenants.setCurrentTenant(tenants.createTenant("other"));
		var net = save("Remote Net", "10.1.0.0/16", 0);
		tenants.setCurrentTenant(here);
		assertFalse(vpn.validateRange("10.1.2.0/24"));
		assertFalse(vpn.validateRange("10.0.0.1-10.1.0.1"));
		assertTrue(vpn.validateRange("10.1.2.0/24", net));
		// An IPv6 range and a separate IPv4 /16 are both accepted.
		assertTrue(vpn.validateRange("::a01:0/120"));
		assertTrue(vpn.validateRange("10.2.0.0/16"));
		// 'Remote-Net' is expected to clash with the stored 'Remote Net' even though the strings
		// differ. Leaving net out of the check lets the name pass.
		assertFalse(vpn.validateNetworkName("Remote-Net"));
		assertTrue(vpn.validateNetworkName("Remote-Net", net));
		// The checks look at another tenant's network but must leave the current tenant as it was.
		assertSame(here, tenants.getCurrentTenant());
		tenants.setCurrentTenant(null);
	}
}
