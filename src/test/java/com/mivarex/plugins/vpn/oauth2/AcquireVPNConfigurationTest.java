/*
 * Tests the device-token endpoint, which gives a signed-in client user a WireGuard configuration,
 * and the OAuth2 scope behind it. post sends one acquire request and flattens the status, body
 * fields and WWW-Authenticate header into an array, so a whole outcome can be compared at once.
 * The first test covers address assignment per instance, repeated requests, and the errors for a
 * client type that is not allowed, a missing session client and a bad token. The second covers the
 * verification URI and which users the scope lets a token be issued to.
 */
package com.mivarex.plugins.vpn.oauth2;

import static com.jadaptive.example.ExampleHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.user.User;
import com.jadaptive.plugins.oauth2.OAuth2TokenService;
import com.mivarex.plugins.vpn.*;
import com.mivarex.plugins.vpn.wizard.*;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.*;

class AcquireVPNConfigurationTest {

	static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Missing JSON fields come back as "" through path().asText(), so error cases compare against
	 * empty strings. A missing header stays null.
	 */
	static String[] post(AnnotationConfigApplicationContext ctx, MockHttpSession s, String token, String instance) throws Exception {
		var r = acquire(ctx, s, token, instance).andReturn().getResponse();
		var body = JSON.readTree(r.getContentAsString());
		return new String[] { r.getStatus() + "", body.path("configuration").asText(), body.path("username").asText(),
				body.path("error").asText(), body.path("error_description").asText(), r.getHeader("WWW-Authenticate") };
	}

	@Test
	void acquiresDeviceConfiguration() throws Exception {
		try (var ctx = start()) {
			var setup = new NetworkSetup();
			setup.setName("acq");
			setup.setCidr("10.77.0.0/24");
			var ext = new ExternalAccess();
			ext.setExternalAddress("vpn.example.com");
			ext.setExternalPort(4000);
			var net = setUpNetwork(ctx, setup, ext);
			var client = new MivaRexNetworkClient();
			client.setName("Office");
			client.setNetwork(net);
			var s = signInClient(ctx, client, new User("alice", "Alice", false));
			var token = (String) s.getAttribute("token");
			// Instance "1" is this session's first device, so it gets the first host address of
			// the /24, 10.77.0.1.
			var r = post(ctx, s, token, "1");
			assertEquals("200", r[0]);
			assertEquals("alice", r[2]);
			assertTrue(r[1].contains("Address = 10.77.0.1\n") && r[1].contains("PublicKey = " + net.getPublicKey() + "\n")
					&& r[1].contains("Endpoint = vpn.example.com:4000\n") && r[1].contains("AllowedIPs = 10.77.0.0/24"), r[1]);
			// Asking again for the same instance returns the same configuration. Instance "2" gets
			// the next address, and only two devices exist afterwards.
			assertEquals(r[1], post(ctx, s, token, "1")[1]);
			assertTrue(post(ctx, s, token, "2")[1].contains("Address = 10.77.0.2\n"));
			assertEquals(2, ctx.getBean(NetworkDeviceService.class).allObjects().size());

			// This subclass allows only the embedded browser, so the device-token path must refuse
			// it with a 400 and the same message in both the body and the header.
			var browserOnly = new NetworkClient() {
				public List<AuthMethod> getAuthMethods() { return List.of(AuthMethod.EMBEDDED_BROWSER); }
			};
			browserOnly.setName("Web");
			NetworkClient.set(s, browserOnly);
			var msg = "The client type 'Web' may not use device tokens.";
			assertArrayEquals(new String[] { "400", "", "", "invalid_token", msg,
					"Bearer error=\"invalid_token\" error_description=\"" + msg + "\"" }, post(ctx, s, token, "1"));
			// With no client in the session, the request is refused with 400, not 401.
			s.removeAttribute(NetworkClient.RESOURCE_KEY);
			r = post(ctx, s, token, "1");
			assertEquals("400 invalid_token NetworkClient is not known.", r[0] + " " + r[3] + " " + r[4]);
			assertTrue(r[5].contains("NetworkClient is not known."));
			// An unknown token gives 401 with invalid_token and no WWW-Authenticate header at all.
			r = post(ctx, s, "bad", "1");
			assertEquals("401 invalid_token null", r[0] + " " + r[3] + " " + r[5]);
		}
	}

	@Test
	void scopeChecksSessionClient() {
		try (var ctx = start()) {
			var scope = ctx.getBean(AcquireVPNConfiguration.class);
			var client = new MivaRexNetworkClient();
			client.setName("My Client");
			var alice = new User("alice", "Alice", false);
			client.getUsers().add(alice);
			var req = new MockHttpServletRequest();
			req.setScheme("https");
			req.setServerName("vpn.example.com");
			req.setServerPort(8443);
			NetworkClient.set(req.getSession(), client);
			Request.set(req, new MockHttpServletResponse());
			// The URI is built from the request's scheme, host and port plus the session client's
			// form-encoded name. The path argument is not used.
			assertEquals("https://vpn.example.com:8443/vpn-auth/My+Client", scope.decorateVerificationUri(null, "/ignored"));
			var tokens = ctx.getBean(OAuth2TokenService.class);
			// Only users assigned to the session client get a token for this scope. Others get
			// AccessDeniedException.
			assertNotNull(tokens.issue(alice, scope));
			assertThrows(AccessDeniedException.class, () -> tokens.issue(new User("bob", "Bob", false), scope));
		} finally {
			// Request.set keeps the mock request beyond this method, so the finally block clears
			// it even when an assertion fails.
			Request.set(null, null);
		}
	}
}
