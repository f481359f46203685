/*
 * Renders and posts the LAN settings page against the real network interfaces of the host, so
 * expected values are read from NetworkInterfaceService and PlatformService rather than fixed.
 * render signs in an admin and sends the default-gateway interface and address as request
 * parameters; the HTTP method decides whether the page only shows the settings or also saves them.
 * The tests need at least one LAN interface, and they set back any server-LAN flags they change.
 */
package com.mivarex.plugins.vpn.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.user.User;
import com.jadaptive.example.*;
import com.mivarex.plugins.vpn.*;
import com.mivarex.vpn.drivers.lib.*;
import com.mivarex.vpn.drivers.lib.PlatformService.Gateway;
import java.net.InetAddress;
import java.util.*;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.*;

class LANPageTest {
	static org.springframework.context.ApplicationContext ctx = ExampleHost.start();
	static NetworkInterfaceService nis = ctx.getBean(NetworkInterfaceService.class);
	static PlatformService<VpnAddress> platform = ctx.getBean(PlatformService.class);
	static List<VpnAddress> lans = nis.allLANInterfaceAddresses().toList();
	static VpnAddress lan = lans.get(0);
	static String iface = lan.nativeName();
	/**
	 * A gateway with an empty interface and address, used for plain GET renders.
	 */
	static Gateway none = new Gateway("", "");

	static Document render(String method, Gateway gw) throws Exception {
		ctx.getBean(PermissionService.class).signIn(new User("admin", "Admin", true));
		var req = new MockHttpServletRequest(method, "/app/ui/lan");
		req.addParameter("defaultGateway", gw.nativeIface());
		req.addParameter("gatewayAddress", gw.address());
		return ctx.getBean(LANPage.class).render("lan", req, new MockHttpServletResponse());
	}

	@Test
	void lanPage() throws Exception {
		// The WAN address is fetched from the URL in this property, here a local echo server, so
		// #wan shows 127.0.0.1. The property is cleared right after the render.
		System.setProperty("mivarex.vpn.webIpUrl", WebIpEchoServer.start());
		var doc = render("GET", none);
		System.clearProperty("mivarex.vpn.webIpUrl");
		assertEquals(List.of("@" + InetAddress.getLocalHost().getHostName(), "127.0.0.1"), doc.select("#hostname, #wan").eachText());
		assertNull(doc.getElementById("wanOffline"));
		var rows = doc.select("#lan > tr");
		assertEquals(lans.size(), rows.size());
		var row = rows.first();
		assertEquals(List.of(iface, Objects.requireNonNullElse(lan.getMac(), "")), row.select("#deviceName, #mac").eachText());
		var addrs = row.select("#ipAddresses div").eachText();
		// Link-local addresses need not appear on the page, and any %zone suffix is removed before
		// comparing.
		lan.networkInterface().get().inetAddresses().filter(a -> !a.isLinkLocalAddress())
				.forEach(a -> assertTrue(addrs.contains(a.getHostAddress().replaceAll("%.*", "")), addrs::toString));
		// An interface that is a server LAN shows text-success when up and text-danger when down,
		// and its enabled box is ticked.
		assertTrue(row.getElementById("statusIcon").hasClass(lan.isUp() ? "text-success" : "text-danger") && row.getElementById("enabled").hasAttr("checked"));
		assertEquals(platform.defaultGateway().map(g -> g.nativeIface().equals(iface)).orElse(false), row.getElementById("defaultGateway").hasAttr("checked"));
		// The interface's DNS servers are shown comma-separated in its extra details row.
		assertEquals(String.join(", ", platform.dns().get().entry(iface).get().servers()), row.select("[id^=extra] #dnsServers").text());

		// Offline, and not a server LAN interface
		nis.setServerLANInterface(iface, false);
		doc = render("GET", none);
		nis.setServerLANInterface(iface, true);
		assertTrue(doc.select("#wanOnline").isEmpty() && doc.getElementById("wanOffline") != null);
		// An interface that is not a server LAN uses text-primary when up and text-muted when
		// down.
		assertTrue(doc.selectFirst("#lan #statusIcon").hasClass(lan.isUp() ? "text-primary" : "text-muted"));
		assertFalse(doc.selectFirst("#lan #enabled").hasAttr("checked"));
	}

	@Test
	void saveLan() throws Exception {
		var config = (VPNConfiguration) ctx.getBean(SingletonObjectDatabase.class).getObject(VPNConfiguration.class);
		var gw = platform.defaultGateway();
		// Same gateway address, its radio not sent, nothing ticked: ticks are kept only with several interfaces
		var doc = render("POST", new Gateway(null, gw.orElse(none).address()));
		assertEquals("The LAN settings were updated.", doc.selectFirst(".alert-info").text());
		// A single interface keeps its flag and several interfaces lose theirs, so afterwards
		// every flag is set back to true.
		assertEquals(lans.size() == 1, nis.isServerLANInterface(iface));
		lans.forEach(l -> nis.setServerLANInterface(l.nativeName(), true));
		assertEquals(gw, platform.defaultGateway());
		// With no interface posted, nothing is stored as the gateway interface.
		assertNull(config.getGatewayInterface());

		var set = new Gateway(iface, "10.77.0.1");
		// A valid address is applied and stored. The address "10.77.0.x" cannot be parsed, so it
		// is refused with an error alert and the earlier gateway stays both on the platform and in
		// the configuration.
		for (var address : List.of(set.address(), "10.77.0.x")) {
			doc = render("POST", new Gateway(iface, address));
			assertEquals(Optional.of(set), platform.defaultGateway());
			assertEquals(List.of(iface, set.address()), List.of(config.getGatewayInterface(), config.getGatewayAddress()));
		}
		assertEquals("Failed to update the LAN settings.", doc.selectFirst(".alert-danger").text());
	}
}
