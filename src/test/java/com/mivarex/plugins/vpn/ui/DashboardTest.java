/*
 * Tests the VPN home page redirect, the throughput chart widgets and the download page, using one
 * shared host context. Plain users and an anonymous session are sent to YourDevicesPage and see no
 * upload chart, while an admin gets no redirect. Each throughput chart is then rendered under
 * every Bootstrap theme to check its scripts, its security header, its speed attribute and one
 * table row per interface.
 */
package com.mivarex.plugins.vpn.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.ui.pages.ext.*;
import com.jadaptive.api.user.User;
import com.jadaptive.example.ExampleHost;
import com.mivarex.plugins.vpn.*;
import java.util.*;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.*;
import org.springframework.test.util.ReflectionTestUtils;

class DashboardTest {
	static org.springframework.context.ApplicationContext ctx = ExampleHost.start();
	static PermissionService perms = ctx.getBean(PermissionService.class);

	@Test
	void homePageAndThroughputCharts() {
		// A null user signs nobody in, and that is expected to behave like a plain user here.
		for (var u : new User[] { new User("u", "U", false), null }) {
			perms.signIn(u);
			assertEquals(Optional.of(YourDevicesPage.class), ctx.getBean(VPNHomePage.class).resolve());
			assertFalse(ctx.getBean(UploadThroughputChart.class).wantsDisplay());
		}
		perms.signIn(new User("admin", "Admin", true));
		assertEquals(Optional.empty(), ctx.getBean(VPNHomePage.class).resolve());

		var cfg = ctx.getBean(SingletonObjectDatabase.class).getObject(VPNConfiguration.class);
		// Setting the private field to 3 is expected to show as data-speed 3000000 on the upload
		// chart, while the other chart keeps 100000000.
		ReflectionTestUtils.setField(cfg, "uploadMbytesPerSec", 3);
		var ifaces = new ArrayList<>(ctx.getBean(NetworkStatsService.class).summaries().keySet());
		// The "*" key gets no table row, so it is removed from the expected interface list.
		ifaces.remove("*");
		for (var t : BootstrapTheme.values()) {
			ctx.getBean(BootstrapThemeService.class).setTheme(t);
			for (var w : ctx.getBeansOfType(ThroughputSummaryChart.class).values()) {
				assertTrue(w.wantsDisplay());
				var resp = new MockHttpServletResponse();
				// renderWidget sets its Content-Security-Policy header through the current
				// Request, so a mock request is installed around each render and cleared
				// afterwards.
				Request.set(new MockHttpServletRequest(), resp);
				var doc = Document.createShell("");
				w.renderWidget(doc, doc.body());
				Request.set(null, null);
				var scripts = doc.select("head script").eachAttr("src");
				assertTrue(scripts.contains("/app/content/js/throughput.js"));
				// The dark theme script is added only when the theme is dark.
				assertEquals(t.isDark(), scripts.contains("/app/content/amcharts5/themes/Dark.js"));
				assertEquals("script-src 'unsafe-inline'", resp.getHeader("Content-Security-Policy"));
				assertEquals(w instanceof UploadThroughputChart ? "3000000" : "100000000", doc.getElementById(w.getName()).attr("data-speed"));
				assertEquals(ifaces, doc.select("#" + w.getName() + "Table tbody tr").eachAttr("data-iface"));
			}
		}
	}

	@Test
	void downloadPageAndProduct() throws Exception {
		// jsoup returns the grouped selection in document order, so the three texts must appear as
		// name, info, then update URL.
		var doc = ctx.getBean(DownloadPage.class).render("download-vpn", new MockHttpServletRequest(), new MockHttpServletResponse());
		assertEquals(List.of("Acme VPN Client", "Download the VPN client for your device, then sign in to connect.",
				"https://packages.example/vpn-client-native/continuous/updates.xml"), doc.select("#productName, #productInfo, #updateUrl").eachText());
		var p = ctx.getBean(MivaRexVPNOnPrem.class);
		assertEquals(List.of("Jadaptive VPN", "JADVPN", "/app/content/images/MivaRexVPNOnPrem.png", "JAD_VPN_ONPREM"),
				List.of(p.getName(), p.getProductCode(), p.getProductLogo(), p.getProductId().name()));
	}
}
