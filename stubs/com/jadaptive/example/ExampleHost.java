/* Example host: plays the host platform's part, loading the plug-in into a Spring context and running it once. */
package com.jadaptive.example;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jadaptive.api.db.AssignableObjectDatabase;
import com.jadaptive.api.db.TransactionService;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.api.user.User;
import com.jadaptive.plugins.oauth2.OAuth2TokenService;
import com.mivarex.plugins.vpn.MivaRexNetworkClient;
import com.mivarex.plugins.vpn.Network;
import com.mivarex.plugins.vpn.NetworkClient;
import com.mivarex.plugins.vpn.NetworkDeviceService;
import com.mivarex.plugins.vpn.NetworkService;
import com.mivarex.plugins.vpn.OperatingSystem;
import com.mivarex.plugins.vpn.oauth2.AcquireVPNConfiguration;
import com.mivarex.plugins.vpn.ui.StatusPage;
import com.mivarex.plugins.vpn.ui.YourDevicesPage;
import com.mivarex.plugins.vpn.wizard.ExternalAccess;
import com.mivarex.plugins.vpn.wizard.ExternalAccessSection;
import com.mivarex.plugins.vpn.wizard.NetworkSetup;
import com.mivarex.plugins.vpn.wizard.NetworkSetupSection;
import com.mivarex.vpn.drivers.lib.util.Keys;

import java.util.List;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

public class ExampleHost {

	/* Loads the plug-in as the host does: its Spring beans and pf4j extensions, beside the host's own beans. */
	public static AnnotationConfigApplicationContext start() {
		var ctx = new AnnotationConfigApplicationContext();
		var scanner = new ClassPathBeanDefinitionScanner(ctx);
		// Here every pf4j @Extension class becomes a Spring bean by a classpath scan. pf4j itself
		// finds extensions through its extension index and creates them with its own extension
		// factory, not through Spring scanning.
		scanner.addIncludeFilter(new AnnotationTypeFilter(Extension.class));
		scanner.scan("com.jadaptive.api", "com.jadaptive.plugins", "com.mivarex.plugins.vpn");
		ctx.refresh();
		return ctx;
	}

	/* The setup wizard: the network step, then the external access step, then finish. */
	public static Network setUpNetwork(AnnotationConfigApplicationContext ctx, NetworkSetup setup, ExternalAccess external) {
		var networkSection = ctx.getBean(NetworkSetupSection.class);
		var externalSection = ctx.getBean(ExternalAccessSection.class);
		var state = new WizardState();
		var document = Document.createShell("");
		networkSection.beforeProcess(document, state);
		networkSection.validate(setup, state);
		networkSection.processReview(document, state);
		externalSection.validate(external, state);
		networkSection.finish(state);
		externalSection.finish(state);
		ctx.getBean(TransactionService.class).commit();
		return ctx.getBean(NetworkService.class).allObjects().stream()
				.filter(n -> n.getName().equals(setup.getName())).findFirst().orElseThrow();
	}

	/* A client of the network assigned to the user, kept in a new HTTP session, and a token issued for it. */
	public static MockHttpSession signInClient(AnnotationConfigApplicationContext ctx, NetworkClient client, User user) {
		client.getUsers().add(user);
		ctx.getBean(AssignableObjectDatabase.class).saveOrUpdate(client);
		var session = new MockHttpSession();
		NetworkClient.set(session, client);
		var request = new MockHttpServletRequest();
		request.setSession(session);
		Request.set(request, new MockHttpServletResponse());
		try {
			session.setAttribute("token", ctx.getBean(OAuth2TokenService.class).issue(user, ctx.getBean(AcquireVPNConfiguration.class)).getToken());
		} finally {
			Request.set(null, null);
		}
		return session;
	}

	public static ResultActions acquire(AnnotationConfigApplicationContext ctx, MockHttpSession session, String token, String instance) throws Exception {
		MockMvc mvc = MockMvcBuilders.standaloneSetup(ctx.getBean(AcquireVPNConfiguration.class)).build();
		return mvc.perform(post("/acquire-vpn").session(session).header("Authentication", "Bearer " + token)
				.param("name", "laptop").param("os", OperatingSystem.LINUX.name())
				.param("pubkey", Keys.genkey().getBase64PublicKey()).param("instance", instance));
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("mivarex.vpn.webIpUrl", WebIpEchoServer.start());
		try (var ctx = start()) {
			var setup = new NetworkSetup();
			setup.setName(args.length > 0 ? args[0] : "office");
			setup.setCidr(args.length > 1 ? args[1] : "10.99.0.0/24");
			var external = new ExternalAccess();
			external.setExternalAddress("localhost");
			var network = setUpNetwork(ctx, setup, external);
			System.out.printf("Network %s: iface %s, bind port %d, pool %s, public key %s%n", network.getName(),
					network.getIface(), network.getBindPort(), network.getPoolRange(), network.getPublicKey());

			var user = new User("alice", "Alice", false);
			var client = new MivaRexNetworkClient();
			client.setName("Office VPN");
			client.setNetwork(network);
			client.setScripts(List.of());
			var session = signInClient(ctx, client, user);
			var result = acquire(ctx, session, (String) session.getAttribute("token"), "1").andReturn().getResponse();
			System.out.println("acquire-vpn: " + result.getStatus() + " " + result.getContentAsString());

			ctx.getBean(PermissionService.class).signIn(user);
			var device = ctx.getBean(NetworkDeviceService.class).listDevicesForUser(user).iterator().next();
			System.out.println(ctx.getBean(YourDevicesPage.class).render("vpn-devices",
					new MockHttpServletRequest("GET", "/app/ui/vpn-devices"), new MockHttpServletResponse()).html());
			System.out.println(ctx.getBean(StatusPage.class).render("vpn-status/" + device.getUuid(),
					new MockHttpServletRequest("GET", "/app/ui/vpn-status/" + device.getUuid()), new MockHttpServletResponse()).html());
		}
	}
}
