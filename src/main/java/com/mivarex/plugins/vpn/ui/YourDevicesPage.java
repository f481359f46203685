/*
 * Renders a user's own VPN overview from a template holding two lists. The first shows up to five
 * devices with their address, last handshake time and connection status. The second shows every
 * network client assigned to the user, with a type icon and a download link. Both lists are built
 * by removing an item template from the page and appending filled-in clones, all inside a user
 * permission context. With no devices, the device list is replaced by the no-devices block, which
 * links to launching the default client.
 */
package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.db.AssignableObjectDatabase;
import com.jadaptive.api.i18n.I18nService;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.tenant.TenantService;
import com.jadaptive.api.ui.AuthenticatedPage;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;
import com.jadaptive.api.ui.menu.PageMenu;
import com.jadaptive.api.user.User;
import com.mivarex.plugins.vpn.NetworkClient;
import com.mivarex.plugins.vpn.NetworkClientService;
import com.mivarex.plugins.vpn.NetworkDeviceService;
import com.mivarex.plugins.vpn.NetworkService;
import com.mivarex.plugins.vpn.NetworkStateService;
import com.mivarex.plugins.vpn.Site2SiteNetworkClient;
import com.mivarex.plugins.vpn.TimedNetworkClient;
import com.mivarex.plugins.vpn.WireGuardNetworkClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@RequestPage(path = "vpn-devices")
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "jadaptive-utils" })
@PageProcessors(extensions = { "help", "i18n" })
@PageMenu(parent = "a6355638-3ff9-4213-81e4-d193282d84bf",  weight = 5, bundle = "networkDevices", i18n = "yourDevices.name", path="/app/ui/vpn-devices", icon="fa-laptop-mobile")
public class YourDevicesPage extends AuthenticatedPage {

	@Autowired
	private NetworkDeviceService networkDeviceService;
	@Autowired
	private NetworkStateService networkStateService;
	@Autowired
	private NetworkClientService networkClientService;
	@Autowired
	private NetworkService networkService;
	@Autowired
	private TenantService tenantService;
	@Autowired
	private I18nService i18nService;
	@Autowired
	private PermissionService permissionService;
	@Autowired
	private AssignableObjectDatabase<NetworkClient> networkClientDatabase;
	
	@Override
	public String getUri() {
		return "vpn-devices";
	}

	@Override
	protected void generateAuthenticatedContent(Document document) throws FileNotFoundException, IOException {
		
		Element element = document.getElementsByTag("main").first();
		
		
		try(PermissionService.UncheckedCloseable ctx = permissionService.userContext()) {
			User user = permissionService.getCurrentUser();
			
			/* Devices */
	
			Element yourDevices = element.getElementById("yourDevices");
			Element liTemplate = yourDevices.getElementById("yourDevicesItem");
			// The template is detached before cloning so it does not itself appear in the output.
			// Each clone keeps the template's child ids, which is why the lookups below search
			// within the clone.
			liTemplate.remove();
			
			int count = 0;
			for(var dev : networkDeviceService.listDevicesForUser(permissionService.getCurrentUser())) {
				// The pre-increment breaks out on the sixth device, so at most five are shown.
				// count ends at the number of devices or at six, and only zero matters below.
				if(++count > 5) 
					break;
				var el = liTemplate.clone();
				yourDevices.appendChild(el);
				
				el.getElementById("ipAddress").html(dev.getIpAddress());
	
				networkStateService
					.get(dev.getClient().getNetwork())
					.vpn().information().peer(dev.getPublicKey()).ifPresentOrElse(peer -> {
					// The same zero-means-never rule applies here. The last-seen text is formatted
					// through the networkDevices bundle in the server's default locale.
					long timems = peer.lastHandshake().toEpochMilli();
					if(timems == 0) {
						el.getElementById("lastSeen").remove();
					}
					else {
						el.getElementById("lastSeen").html(i18nService.format(
								"networkDevices", 
								Locale.getDefault(), 
								"yourDevices.lastSeen", 
								DateFormat.getDateTimeInstance().format(new Date(timems))));
					}
				}, () -> el.getElementById("lastSeen").remove());
				el.getElementById("statusIcon").addClass(YourDevicesPage.styleForStatus(networkService.isConnected(dev)));
				el.getElementById("deviceName").text(dev.getDeviceName()).attr("href", "/app/ui/vpn-status/" + dev.getUuid());
			}
			// With no devices, the launch link points at launch-vpn/ plus the default client's
			// uuid, a path relative to the current page.
			if(count ==  0) {
				element.getElementById("launchLink").attr("href", 
						"launch-vpn/" + networkClientService.getDefaultClient().getUuid());
				yourDevices.remove();
			}
			else
				element.getElementById("noDevices").remove();
	
			/* Configurations*/
			
			Element yourConfigurations = element.getElementById("yourConfigurations");
			liTemplate = yourConfigurations.getElementById("yourConfigurationsItem");
			liTemplate.remove();
			
			var req = Request.get();
			for(NetworkClient client : networkClientDatabase.getAssignedObjects(NetworkClient.class, user)) {
				Element el = liTemplate.clone();
				yourConfigurations.appendChild(el);
				
				Element icon = el.getElementById("typeIcon");
				// The first matching type wins, so a client that is an instance of more than one
				// of these types gets the earlier icon. Any other client gets the user-shield
				// icon.
				if(client instanceof Site2SiteNetworkClient) {
					icon.addClass("fa-solid").addClass("fa-buildings");
				}
				else if(client instanceof TimedNetworkClient) {
					icon.addClass("fa-solid").addClass("fa-clock");
				}
				else if(client instanceof WireGuardNetworkClient) {
					icon.addClass("fa-solid").addClass("fa-seal");
				}
				else {
					icon.addClass("fa-solid").addClass("fa-user-shield");
				}
				
				String url;
				if(client instanceof WireGuardNetworkClient) {
					var wgNc = (WireGuardNetworkClient)client;
					// Placeholders in the filename pattern are replaced with URL-encoded values.
					// %C and %c take the client name as is and lower-cased, %n and %u the
					// lower-cased username, %U the username, and %t and %T the tenant name
					// lower-cased and as is. Because %C is substituted first, escapes such as %C3
					// in later encoded values are not expanded again. The other tokens cannot
					// arise from encoding, whose escapes use only digits and uppercase A to F.
					var fp = wgNc.getFilenamePattern().replace("%C", sanitise(client.getName())).replace("%n",
							sanitise(user.getUsername().toLowerCase())).replace("%u",
							sanitise(user.getUsername().toLowerCase())).replace("%U", sanitise(user.getUsername())).replace("%t",
							sanitise(tenantService.getCurrentTenant().getName().toLowerCase())).replace("%T",
							sanitise(tenantService.getCurrentTenant().getName())).replace("%c",
							sanitise(client.getName().toLowerCase()));
					// The absolute path is resolved against the request URL, keeping its scheme,
					// host and port and replacing its path. Encoding turns a client named My
					// Office into My+Office in the path.
					url = new URL(new URL(req.getRequestURL().toString()),
							String.format("/get-vpn/%s/%s", sanitise(client.getName()), fp)).toExternalForm();
				}
				else {
					// Clients that are not WireGuard clients get a /vpn/ path with the encoded
					// client name, resolved the same way.
					url = new URL(new URL(req.getRequestURL().toString()),
							"/vpn/" + URLEncoder.encode(client.getName(), "UTF-8")).toExternalForm();
				}
				el.getElementById("configurationName").text(client.getName());
				el.getElementById("configurationURLLink").attr("href", url);
				el.getElementById("configurationURL").text(url);
			}
		}
	}

	// Every Java runtime must support UTF-8, so the checked exception is rethrown unchecked rather
	// than declared.
	private String sanitise(String txt) {
		try {
			return URLEncoder.encode(txt, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// Both states use the same network icon. Only the colour class differs: text-success when
	// connected and text-danger otherwise.
	static String styleForStatus(boolean connected) {
		if(connected) {
			return "fa-solid fa-network-wired text-success";
		}
		else {
			return "fa-solid fa-network-wired text-danger";
		}
	}
}
