/*
 * Fixes the built-in traits of each client type and the lookups NetworkClientService offers over
 * stored clients. The first test needs no context. A plain NetworkClient has no auth methods,
 * longevity or multiplicity of its own and throws for each, while scripts are chosen by target OS.
 * The second test saves three clients across two networks, then checks the default, by-name and
 * per-network lookups and two rendered columns.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.example.ExampleHost;
import java.util.List;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class NetworkClientTypesTest {

	@Test
	void clientTypes() {
		var mivarex = new MivaRexNetworkClient();
		assertEquals(List.of(AuthMethod.EMBEDDED_BROWSER, AuthMethod.DEVICE_TOKEN), mivarex.getAuthMethods());
		assertEquals(Longevity.EPHEMERAL, mivarex.getLongevity());
		assertEquals(Multiplicity.MANY_DEVICES, mivarex.getMultiplicity());
		var generic = new NetworkClient();
		assertThrows(IllegalStateException.class, generic::getLongevity);
		assertThrows(IllegalStateException.class, generic::getMultiplicity);
		assertThrows(IllegalStateException.class, generic::getAuthMethods);
		var linux = new Script();
		linux.setTargetOs(OperatingSystem.LINUX);
		var windows = new Script();
		windows.setTargetOs(OperatingSystem.WINDOWS);
		generic.setScripts(List.of(linux, windows));
		assertEquals(Optional.of(windows), generic.getScript(OperatingSystem.WINDOWS));
		// An OS with no script gives an empty Optional, not an exception.
		assertEquals(Optional.empty(), generic.getScript(OperatingSystem.MAC_OS));
	}

	@Test
	@SuppressWarnings("unchecked")
	void clientLookUpsAndColumns() {
		try (var ctx = ExampleHost.start()) {
			var service = ctx.getBean(NetworkClientService.class);
			// When nothing is stored, there is no default and the lookup throws instead of
			// returning null.
			assertThrows(ObjectNotFoundException.class, service::getDefaultClient);
			var n1 = new Network();
			var n2 = new Network();
			var wg = client(new WireGuardNetworkClient(), "wg", n1);
			var off = client(new MivaRexNetworkClient(), "off", n1);
			off.setEnabled(false);
			var on = client(new MivaRexNetworkClient(), "My Client", n2);
			var db = ctx.getBean(TenantAwareObjectDatabase.class);
			for (var c : List.of(wg, off, on))
				db.saveOrUpdate(c);
			// Of the three clients, only on is both a MivaRex client and enabled, and on is the
			// one expected as default.
			assertSame(on, service.getDefaultClient());
			assertSame(wg, service.getByName("wg"));
			assertThrows(ObjectNotFoundException.class, () -> service.getByName("none"));
			// The per-network list keeps the order of saving and includes the disabled client.
			assertEquals(List.of(wg, off), service.listClientsForNetwork(n1));
			// The url column form-encodes the name, so "My Client" becomes My+Client.
			assertEquals("/vpn/My+Client", service.renderColumn("url", on));
			// The type column gives a key for each client class, not the class name.
			assertEquals("mivarexClient wireguardClient", service.renderColumn("type", on) + " " + service.renderColumn("type", wg));
		}
	}

	static NetworkClient client(NetworkClient c, String name, Network n) {
		c.setName(name);
		c.setNetwork(n);
		return c;
	}
}
