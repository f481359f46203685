/*
 * Renders an authenticated page of the server's LAN interfaces and lets an administrator choose
 * which interfaces count as server LAN interfaces and which interface and address form the default
 * gateway. On display, generateAuthenticatedContent clones a template row for each interface and
 * fills in its status, MAC, addresses and DNS details. On submit, processPost saves the interface
 * ticks, changes the gateway only when the interface or address differs from the current one, and
 * then re-renders the page. INTERFACE_GATEWAYS remembers the last gateway address seen for each
 * interface so the page can offer it again.
 */
package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.ui.AuthenticatedPage;
import com.jadaptive.api.ui.Html;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;
import com.jadaptive.api.ui.menu.PageMenu;
import com.mivarex.plugins.vpn.NetworkInterfaceService;
import com.mivarex.plugins.vpn.VPNConfiguration;
import com.mivarex.plugins.vpn.WebIp;
import com.mivarex.plugins.vpn.ip.IpUtils;
import com.mivarex.vpn.drivers.lib.PlatformService;
import com.mivarex.vpn.drivers.lib.VpnAddress;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@RequestPage(path = "lan")
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "jadaptive-utils" })
@PageProcessors(extensions = { "help", "i18n" })
@PageMenu(parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7", icon = "fa-ethernet", weight = 1000, path = "/app/ui/lan", bundle = "lan", i18n = "lan.name", withPermission = "networks.read")
public class LANPage extends AuthenticatedPage {

	private static Logger LOG = LoggerFactory.getLogger(LANPage.class);

	// This is a per-user preferences node keyed by native interface name, so the remembered
	// gateway addresses persist outside the page's lifetime.
	private static final Preferences INTERFACE_GATEWAYS = Preferences.userNodeForPackage(LANPage.class);

	public static final String RESOURCE_KEY = "lan";

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private PlatformService<VpnAddress> platformService;

	@Autowired
	private NetworkInterfaceService networkInterfaceService;

	@Autowired
	private SingletonObjectDatabase<VPNConfiguration> config;

	@Autowired
	private WebIp webIp;

	@Override
	public String getUri() {
		return "lan";
	}

	@Override
	protected void processPost(Document document, String uri, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		try {
			var allLANInterfaceAddresses = networkInterfaceService.allLANInterfaceAddresses().toList();
			// With a single interface, its checkbox is rendered disabled, and browsers do not
			// submit disabled inputs. Applying the loop here would therefore untick the only
			// interface.
			if (allLANInterfaceAddresses.size() > 1) {
				// Mark each LAN interface as a server LAN interface or not, as ticked in the form
				allLANInterfaceAddresses.forEach(nif -> networkInterfaceService.setServerLANInterface(nif.nativeName(),
						"on".equals(request.getParameter("iface-" + nif.nativeName()))));
			} else {
				LOG.info("Single LAN interface, it will always be considered as VPN accessible");
			}


			// Set the default gateway interface address
			var currentGateway = platformService.defaultGateway();
			// A disabled or unchosen gateway radio is not submitted: the current interface stays.
			var gwIface  = Optional.ofNullable(request.getParameter("defaultGateway"))
					.orElse(currentGateway.map(PlatformService.Gateway::nativeIface).orElse(""));
			var gwAddr  = request.getParameter("gatewayAddress");

			try (var ctx = permissionService.userContext()) {
				var vpnConfig = config.getObject(VPNConfiguration.class);
				if(Objects.equals(gwIface, currentGateway.map(PlatformService.Gateway::nativeIface).orElse(""))) {
					if(!Objects.equals(gwAddr, currentGateway.map(PlatformService.Gateway::address).orElse(""))) {
						changeGateway(gwIface, gwAddr, vpnConfig);
						
					}
				}
				else {
					changeGateway(gwIface, gwAddr, vpnConfig);
				}
			}

			// The page is rebuilt after saving so the form shows the new ticks and gateway.
			showInfo(document, RESOURCE_KEY, "info.lanUpdated");
			generateAuthenticatedContent(document);
		} catch (Exception e) {
			LOG.error("Failed to update LAN interfaces.", e);
			showError(document, RESOURCE_KEY, "error.failedToUpdateLAN");
		}
	}

	void changeGateway(String gwIface, String gwAddr, VPNConfiguration vpnConfig) {
		
		// The parsed result is discarded. The call runs before anything is changed, so if it
		// throws, neither the platform nor the stored configuration is touched.
		IpUtils.of(gwAddr);
		
		vpnConfig.setGatewayInterface(gwIface);
		vpnConfig.setGatewayAddress(gwAddr);
		// The platform gateway is changed before the configuration is saved, so a failure in
		// saveObject leaves the live gateway changed but not stored.
		platformService.defaultGateway(Optional.of(new PlatformService.Gateway(gwIface, gwAddr)));
		config.saveObject(vpnConfig);
	}

	@Override
	protected void generateAuthenticatedContent(Document document) throws FileNotFoundException, IOException {
		var gatewayInterfaceEl = document.getElementById("gatewayInterface");
		var gatewayAddressEl = document.getElementById("gatewayAddress");
		var defaultGw = platformService.defaultGateway();
		try {
			document.getElementById("hostname").text("@" + InetAddress.getLocalHost().getHostName());
		} catch(Exception e) {
			// This falls back to the loopback host name, and if that fails too, the hostname
			// element keeps its template text.
			try {
				document.getElementById("hostname").text("@" + InetAddress.getLoopbackAddress().getHostName());
			} catch(Exception e2) {
			}
		}
		// Exactly one of the "wanOnline" and "wanOffline" blocks is kept, depending on whether a
		// public IP is known.
		webIp.getWebIpOr().ifPresentOrElse(ip -> {
			document.getElementById("wan").text(ip);
			document.getElementById("wanOffline").remove();
		}, () -> document.getElementById("wanOnline").remove());
		
		try (var ctx = permissionService.userContext()) {
			var lan = document.getElementById("lan");
			var lanItem = document.getElementById("lanItem");
			var dnsOr = platformService.dns();
			var idx = new AtomicInteger();
			// The template row is detached first, so only the filled clones end up in the list.
			lanItem.remove();
			var lanAdapters = networkInterfaceService.allLANInterfaceAddresses().toList();
			lanAdapters.forEach(addr -> {
				var newLanItem = lanItem.clone();
				var deviceName = newLanItem.getElementById("deviceName");
				var mac = newLanItem.getElementById("mac");
				var statusIcon = newLanItem.getElementById("statusIcon");
				var enabled = newLanItem.getElementById("enabled");
				var defaultGateway = newLanItem.getElementById("defaultGateway");

				var nativeName = addr.nativeName();
				var isLANInterface = networkInterfaceService.isServerLANInterface(nativeName);
				// jsoup's boolean attr adds "checked" when true and removes it when false.
				enabled.attr("checked", isLANInterface);
				enabled.attr("name", "iface-" + nativeName);
			
				// The status colours are success for an up LAN interface, primary for up but not
				// LAN, danger for a down LAN interface, and muted for down and not LAN.
				if(addr.isUp()) {
					if(isLANInterface)
						statusIcon.addClass("text-success");
					else
						statusIcon.addClass("text-primary");
				}
				else {
					// A down interface cannot be picked as the default gateway.
					defaultGateway.attr("disabled", "");
					if(isLANInterface)
						statusIcon.addClass("text-danger");
					else
						statusIcon.addClass("text-muted");
				}

				// Only the interface matching the current gateway gets its radio checked and fills
				// the shared address field. Its address is also recorded so it can be restored
				// when the user switches back to this interface.
				defaultGw.ifPresent(gw -> {
					if (nativeName.equals(gw.nativeIface())) {
						defaultGateway.attr("checked", "");
						gatewayAddressEl.attr("value", gw.address());
						gatewayInterfaceEl.text("@" + gw.nativeIface());
						addr.networkInterface().ifPresent(netIf -> gatewayAddressEl.attr("placeholder", getPlaceHolder(netIf)));
						INTERFACE_GATEWAYS.put(nativeName, gw.address());
					}
				});

				defaultGateway.attr("value", nativeName);
				deviceName.text(nativeName);
				// This is empty when no gateway address has ever been recorded for the interface.
				defaultGateway.dataset().put("last-set-gateway", INTERFACE_GATEWAYS.get(nativeName, ""));
				newLanItem.dataset().put("iface", nativeName);
				Optional.ofNullable(addr.getMac()).ifPresentOrElse(m -> mac.text(m), () -> {
					mac.attr("jad:bundle", RESOURCE_KEY).attr("jad:i18n", "lan.noMAC").addClass("text-muted");
				});
				addr.networkInterface().ifPresent(nif -> {
					var ipAddresses = newLanItem.getElementById("ipAddresses");
					defaultGateway.dataset().put("address-placeholder", getPlaceHolder(nif));
					nif.getInterfaceAddresses().forEach(ia -> {
						// Wildcard, link-local and loopback addresses are left out of the listed
						// addresses.
						if (!ia.getAddress().isAnyLocalAddress() && !ia.getAddress().isLinkLocalAddress()
								&& !ia.getAddress().isLoopbackAddress()) {
							var daddr = Html.div();
							daddr.text(IpUtils.removeInterfaceIfPresent(ia.getAddress().getHostAddress()));
							ipAddresses.appendChild(daddr);
						}
					});
				});

				var extra = newLanItem.getElementById("extra");
				// Each clone's collapsible block gets a distinct id (extra0, extra1, and so on)
				// that its device link targets. Without this, every row would share the template's
				// id and open the first block.
				extra.attr("id", "extra" + idx.get());
				deviceName.attr("href", "#extra" + idx.get());
				deviceName.attr("aria-controls", "#extra" + idx.get());

				var dnsEl = extra.getElementById("dnsServers");
				var domainsEl = extra.getElementById("dnsDomains");
				dnsOr.ifPresentOrElse(dns -> {
					try {
						var entry = dns.entry(nativeName);
						// A missing entry and an entry with no servers both show the "no DNS"
						// message. Domains are handled the same way below.
						if (entry.isEmpty() || entry.get().servers().length == 0) {
							dnsEl.addClass("text-muted");
							dnsEl.attr("jad:bundle", RESOURCE_KEY);
							dnsEl.attr("jad:i18n", "lan.noDNS");
						} else
							dnsEl.text(String.join(", ", entry.get().servers()));
						if (entry.isEmpty() || entry.get().domains().length == 0) {
							domainsEl.addClass("text-muted");
							domainsEl.attr("jad:bundle", RESOURCE_KEY);
							domainsEl.attr("jad:i18n", "lan.noDomains");
						} else
							domainsEl.text(String.join(", ", entry.get().domains()));
					} catch (Exception e) {
						// A lookup failure shows the exception text in place of the servers, and
						// the domains element keeps its template content.
						dnsEl.addClass("text-error");
						dnsEl.text(e.getMessage());
					}
				}, () -> {
					dnsEl.addClass("text-warning");
					dnsEl.attr("jad:bundle", RESOURCE_KEY);
					dnsEl.attr("jad:i18n", "lan.noDNSProvider");
				});
				lan.appendChild(newLanItem);
				idx.incrementAndGet();

				// With fewer than two interfaces, both controls are disabled, which matches the
				// single-interface branch in processPost.
				if (lanAdapters.size() < 2) {
					defaultGateway.attr("disabled", "");
					enabled.attr("disabled", "");
				}
			});
		}
	}

	private String getPlaceHolder(NetworkInterface ia) {
		try {
			// Use the first broadcast address found, with the trailing ".255" cut back to "."
			for (var nc : ia.getInterfaceAddresses()) {
				var bc = nc.getBroadcast();
				if (bc != null) {
					return bc.getHostAddress().replaceAll("\\.255$", ".");
				}
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

}
