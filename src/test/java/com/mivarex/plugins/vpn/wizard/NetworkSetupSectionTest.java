/*
 * Takes the network wizard section through its steps. beforeProcess reserves a listen port in the
 * wizard state, validate checks a NetworkSetup, processReview renders a summary, and finish
 * creates and starts the network. All tests share one host context, so networks created earlier
 * are seen by later checks. begin gives each case a new WizardState with a port already reserved.
 */
package com.mivarex.plugins.vpn.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.api.db.TransactionService;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.example.ExampleHost;
import com.mivarex.plugins.vpn.*;
import com.mivarex.vpn.drivers.lib.util.Keys;
import java.util.Base64;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class NetworkSetupSectionTest {
	static AnnotationConfigApplicationContext ctx = ExampleHost.start();
	static NetworkSetupSection section = ctx.getBean(NetworkSetupSection.class);
	static GlobalVPNService vpn = ctx.getBean(GlobalVPNService.class);

	static NetworkSetup setup(String name, PoolType type, String a, String b) {
		var s = new NetworkSetup();
		s.setName(name);
		s.setPoolType(type);
		s.setCidr(a);
		// The first address goes into both the CIDR and the range start, so one helper serves
		// either pool type. The review shows only the fields of the chosen type.
		s.setRangeStart(a);
		s.setRangeEnd(b);
		return s;
	}

	static WizardState begin() {
		var state = new WizardState();
		section.beforeProcess(null, state);
		return state;
	}

	@Test
	void setsUpNetwork() {
		var network = ExampleHost.setUpNetwork(ctx, setup("Office 1", PoolType.CIDR, "10.50.0.0/24", null), new ExternalAccess());
		// The interface name is the network name with the space removed: "Office 1" becomes
		// "Office1".
		assertEquals("Office1", network.getIface());
		assertTrue(network.isEnabled());
		assertEquals(network.getPublicKey(), Keys.pubkey(Base64.getDecoder().decode(network.getPrivateKey())).getBase64PublicKey());
		// No external port is given, so the bind port is used as the external port. That port
		// stays reserved, so releasing it throws.
		assertEquals(network.getBindPort(), network.getExternalPort());
		assertThrows(IllegalStateException.class, () -> vpn.releasePort(network.getBindPort()));
		var state = begin();
		Object port = state.getParameter(NetworkSetupSection.RESERVED);
		// Calling beforeProcess again keeps the port already reserved instead of taking another.
		section.beforeProcess(null, state);
		assertEquals(port, state.getParameter(NetworkSetupSection.RESERVED));
		assertEquals("The name 'Office-1' is already used by another network.", refuse(setup("Office-1", PoolType.CIDR, "10.51.0.0/24", null), state));
		assertEquals("The CIDR 10.50.0.128/25 of network 'Branch' overlaps another network.", refuse(setup("Branch", PoolType.CIDR, "10.50.0.128/25", null), state));
		assertEquals("The range 10.50.0.9 - 10.50.1.9 of network 'Branch' overlaps another network.", refuse(setup("Branch", PoolType.RANGE, "10.50.0.9", "10.50.1.9"), state));
	}

	static String refuse(NetworkSetup s, WizardState state) {
		return assertThrows(IllegalStateException.class, () -> section.validate(s, state)).getMessage();
	}

	@Test
	void reviewShowsOnlyTheChosenPoolType() {
		for (var type : PoolType.values()) {
			var state = begin();
			var doc = Document.createShell("");
			section.validate(setup("Review " + type, type, type == PoolType.CIDR ? "10.60.0.0/24" : "10.61.0.1", "10.61.0.9"), state);
			section.processReview(doc, state);
			assertEquals(type == PoolType.RANGE, doc.select(".summary-row-cidr").isEmpty());
			assertEquals(type == PoolType.CIDR, doc.select(".summary-row-rangeStart, .summary-row-rangeEnd").isEmpty());
			// The summary shows the interface derived from the name, "Review CIDR" giving
			// "ReviewCIDR", and the port that was reserved.
			assertEquals("iface: Review" + type, doc.select(".summary-row-iface").text());
			assertEquals("port: " + state.getParameter(NetworkSetupSection.RESERVED), doc.select(".summary-row-port").text());
		}
	}

	@Test
	void rollbackStopsNetworkAndReservesAnotherPort() {
		var state = begin();
		int port = (Integer) state.getParameter(NetworkSetupSection.RESERVED);
		var external = new ExternalAccess();
		external.setExternalAddress("vpn.example.test");
		external.setExternalPort(4000);
		section.validate(setup("Rolled", PoolType.RANGE, "10.70.0.1", "10.70.0.9"), state);
		ctx.getBean(ExternalAccessSection.class).validate(external, state);
		// finish uses up the reservation: the parameter is cleared and the port now belongs to the
		// new network.
		section.finish(state);
		assertNull(state.getParameter(NetworkSetupSection.RESERVED));
		var net = ctx.getBean(NetworkService.class).byPort(port);
		assertEquals("vpn.example.test", net.getExternalAddress());
		assertEquals(4000, net.getExternalPort());
		var states = ctx.getBean(NetworkStateService.class);
		var running = states.get(net);
		// Rolling back is expected to replace the network's running state and put a different
		// reserved port back into the wizard state.
		ctx.getBean(TransactionService.class).rollback();
		assertNotSame(running, states.get(net));
		int again = (Integer) state.getParameter(NetworkSetupSection.RESERVED);
		assertNotEquals(port, again);
		// The port is released so the new reservation does not carry over into other tests in the
		// shared context.
		vpn.releasePort(again);
	}
}
