package com.mivarex.plugins.vpn.ui;

import static com.jadaptive.example.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.api.db.AssignableObjectDatabase;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.user.User;
import com.mivarex.plugins.vpn.*;
import com.mivarex.plugins.vpn.wizard.*;
import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.time.Instant;
import java.util.*;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.*;

class DevicePagesTest {
	/**
	 * office is created before ctx so that the static block below can configure it once ctx
	 * exists. Static initialisers run in the order they appear in the text.
	 */
	static MivaRexNetworkClient office = new MivaRexNetworkClient();
	static org.springframework.context.annotation.AnnotationConfigApplicationContext ctx = start();
	static {
		var setup = new NetworkSetup();
		setup.setName("devs");
		setup.setCidr("10.98.0.0/24");
		office.setName("Office VPN");
		office.setNetwork(setUpNetwork(ctx, setup, new ExternalAccess()));
	}

	static List<NetworkDevice> devices(User user, int n) throws Exception {
		var s = signInClient(ctx, office, user);
		for (int i = 0; i < n; i++)
			acquire(ctx, s, (String) s.getAttribute("token"), "" + i);
		var devs = (List<NetworkDevice>) ctx.getBean(NetworkDeviceService.class).listDevicesForUser(user);
		ctx.getBean(NetworkStateService.class).get(office.getNetwork()).vpn().handshake(devs.get(0).getPublicKey(), Instant.now(),
				new InetSocketAddress(51820));
		return devs;
	}

	static Document render(String path, User user) throws Exception {
		ctx.getBean(PermissionService.class).signIn(user);
		return (path.startsWith("vpn-status") ? ctx.getBean(StatusPage.class) : ctx.getBean(YourDevicesPage.class)).render(path, new MockHttpServletRequest(), new MockHttpServletResponse());
	}

	@Test
	void statusPage() throws Exception {
		var alice = new User("alice", "Alice", false);
		var dev = devices(alice, 1).get(0);
		var doc = render("vpn-status/" + dev.getUuid(), alice);
		// jsoup returns grouped matches in document order, so this list also fixes the order of
		// the fields on the page.
		assertEquals(List.of("laptop", dev.getIpAddress(), "0.0.0.0:51820", "Alice", "Office VPN"),
				doc.select("#deviceName, #address, #remoteAddress, #user, #client").eachText());
		// Only "Active" is expected, so the remote address of an active device must not be an
		// i18n-keyed placeholder with text.
		assertEquals(List.of("Active"), doc.select("#statusText, #remoteAddress[jad:i18n]").eachText());
		assertEquals(List.of("/app/ui/view/adminUser/" + alice.getUuid(), "/app/ui/view/siteClient/" + office.getUuid()),
				doc.select("#user, #client").eachAttr("href"));
		var del = doc.getElementById("deleteDevice").dataset();
		assertEquals(List.of(dev.getPublicKey(), dev.getUuid()), List.of(doc.getElementById("pubkey").val(), del.get("uuid")));
		assertTrue(doc.select("#allowedIps li").eachText().contains("10.98.0.0/24") && doc.select("#lastHandshake").hasText());
		// An active device on a client without expiry shows neither the no-handshake block nor the
		// expiry block, and the delete button carries a CSRF token.
		assertTrue(doc.select("#noHandshakeContainer, #expiryContainer").isEmpty() && del.containsKey("csrftoken"));

		// A timed client's device never handshaken
		var timed = new TimedNetworkClient();
		// Markup in the client name must come out as literal text, which shows that it is escaped.
		timed.setName("<b>Guest</b>");
		timed.setNetwork(office.getNetwork());
		timed.setExpiry(Instant.now().plusSeconds(3600));
		// The device is acquired directly, without a handshake, so it reads as offline with no
		// remote address.
		dev = ctx.getBean(NetworkDeviceService.class).aquireDevice(new ClientIdentifier(timed, OperatingSystem.LINUX,
				"phone", "timedKey", "t"), alice, Optional.empty());
		doc = render("vpn-status/" + dev.getUuid(), alice);
		assertEquals(List.of("Offline", "No address", "<b>Guest</b>"), doc.select("#statusText, #remoteAddress, #client").eachText());
		// The expiry is shown in the JVM's default date-time format, and the last-handshake block
		// adds no text.
		assertEquals(DateFormat.getDateTimeInstance().format(Date.from(timed.getExpiry())), doc.select("#expiry, #lastHandshakeContainer").text());
	}

	@Test
	void yourDevicesPage() throws Exception {
		// A non-ASCII user name checks how the WireGuard download link is encoded. "Home WG" and
		// "José" become home+wg-jos%C3%A9.conf.
		var bob = new User("José", "Bob", false);
		// Six devices are acquired, and the page is expected to list the first five in listing
		// order.
		var devs = devices(bob, 6).subList(0, 5);
		var wg = new WireGuardNetworkClient();
		wg.setName("Home WG");
		wg.getUsers().add(bob);
		ctx.getBean(AssignableObjectDatabase.class).saveOrUpdate(wg);
		var doc = render("vpn-devices", bob);
		var items = doc.select("#yourDevices li");
		assertEquals(devs.stream().map(NetworkDevice::getIpAddress).toList(), items.select("#ipAddress").eachText());
		assertEquals(devs.stream().map(d -> "/app/ui/vpn-status/" + d.getUuid()).toList(), items.select("#deviceName").eachAttr("href"));
		// Only the first item, the device that made a handshake, shows last-seen text and success
		// styling.
		assertEquals(items.subList(0, 1), items.select(":has(#lastSeen), :has(.text-success)"));
		assertTrue(items.select("#lastSeen").text().startsWith("Last seen ") && doc.select("#noDevices").isEmpty());
		var confs = doc.select("#yourConfigurations li");
		// The MivaRex client links to its launch path, and the assigned WireGuard client links to
		// a .conf file named from the client and the user.
		assertEquals(List.of("http://localhost/vpn/Office+VPN", "http://localhost/get-vpn/Home+WG/home+wg-jos%C3%A9.conf"), confs.select("a").eachAttr("href"));
		assertEquals(List.of("fa-solid fa-user-shield", "fa-solid fa-seal"), confs.select("i").eachAttr("class"));

		// No devices: the launch link to the default client
		doc = render("vpn-devices", new User("carol", "Carol", false));
		// Carol has no devices, so the list is absent and the page offers a launch link to the
		// default client, office.
		assertNull(doc.getElementById("yourDevices"));
		assertEquals("launch-vpn/" + office.getUuid(), doc.getElementById("launchLink").attr("href"));
	}
}
