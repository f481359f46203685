/*
 * Renders the status page for one network device. Inside a user permission context it loads the
 * device by the page's uuid and reads the singleton VPN configuration. It then writes device facts
 * into body data attributes and into fixed-id elements of the page template, and removes whichever
 * alternative containers do not apply. Live peer details come from the network state service,
 * keyed by the device's public key, and the online or offline state comes from the network
 * service. The body data and the chart scripts appended at the end feed the client-side traffic
 * graphs.
 */
package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.session.SessionUtils;
import com.jadaptive.api.ui.AuthenticatedPage;
import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageHelper;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;
import com.mivarex.plugins.vpn.Driver;
import com.mivarex.plugins.vpn.NetworkDevice;
import com.mivarex.plugins.vpn.NetworkDeviceService;
import com.mivarex.plugins.vpn.NetworkService;
import com.mivarex.plugins.vpn.NetworkStateService;
import com.mivarex.plugins.vpn.TimedNetworkClient;
import com.mivarex.plugins.vpn.VPNConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@RequestPage(path = "vpn-status/{uuid}")
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "jadaptive-utils" })
@PageProcessors(extensions = { "i18n" })
public class StatusPage extends AuthenticatedPage {

	@Autowired
	private NetworkDeviceService networkDeviceService;
	@Autowired
	private NetworkStateService networkStateService;
	@Autowired
	private NetworkService networkService;
	@Autowired
	private PermissionService permissionService; 
	@Autowired
	private SessionUtils sessionUtils;
	@Autowired
	private Driver driver;
	@Autowired
	private SingletonObjectDatabase<VPNConfiguration> config;

	// Device identifier used to look up the device and written into the delete control's
	// data-uuid. Rendering relies on it already holding the current request's device.
	private String uuid;
	
	@Override
	public String getUri() {
		return "vpn-status";
	}

	@Override
	protected void generateAuthenticatedContent(Document document) throws FileNotFoundException, IOException {
		PageHelper.appendHeadScript(document, "/app/content/js/vpn.js");
		
		// Try-with-resources closes the user permission context when rendering ends, even if a
		// lookup throws, so every call below runs inside it.
		try(PermissionService.UncheckedCloseable ctx = permissionService.userContext()) {
			VPNConfiguration vpnOptions = config.getObject(VPNConfiguration.class);
			NetworkDevice dev = networkDeviceService.getObjectByUUID(uuid);
			Map<String, String> bodyData = document.body().dataset();
			bodyData.put("pubkey", dev.getPublicKey());
			bodyData.put("uuid", dev.getUuid());
			// Configured megabytes per second become bytes per second with decimal factors, so 10
			// gives 10000000. The long literals keep the product in at least long arithmetic.
			bodyData.put("tx-max", String.valueOf(vpnOptions.getUploadMbytesPerSec() * 1000l * 1000l));
			bodyData.put("rx-max", String.valueOf(vpnOptions.getDownloadMbytesPerSec() * 1000l * 1000l));
	
			document.getElementById("pubkey").attr("value", dev.getPublicKey());
			document.getElementById("address").html(dev.getIpAddress());
			document.getElementById("deviceName").text(dev.getDeviceName());
			Element allowedIps = document.getElementById("allowedIps");
			// Adds one list item for each address the driver calculates as allowed on the remote
			// side of this device.
			for(String ip : driver.calculateRemoteAllowedIps(dev)) {
				allowedIps.appendElement("li").html(ip).addClass("list-group-item");
			}
			Element userEl = document.getElementById("user");
			userEl.attr("href", "/app/ui/view/adminUser/" + dev.getUser().getUuid());
			userEl.text(dev.getUser().getDisplayName());
			Element clientEl = document.getElementById("client");
			clientEl.attr("href", "/app/ui/view/siteClient/" + dev.getClient().getUuid());
			clientEl.text(dev.getClient().getName());
	
			// If the network has no peer for this public key, the handshake block is dropped and
			// the remote address shows the no-address message. The no-handshake block is kept in
			// that case.
			networkStateService
			.get(dev.getClient().getNetwork())
			.vpn().information().peer(dev.getPublicKey()).ifPresentOrElse(peer -> {
				peer.remoteAddress().ifPresentOrElse(addr -> {
					// A remote address with no resolved IP gets the same localised no-address
					// message as a missing address. Otherwise it is shown as host:port.
					if(addr.getAddress() == null) {
						document.getElementById("remoteAddress").attr("jad:bundle", "networkClients").attr("jad:i18n", "statusPage.noAddress");
					}
					else {
						document.getElementById("remoteAddress").html(addr.getAddress().getHostAddress() + ":" + addr.getPort());
					}
				}, () -> document.getElementById("remoteAddress").attr("jad:bundle", "networkClients").attr("jad:i18n", 
						"statusPage.noAddress"));
				// An epoch value of zero is treated as never having completed a handshake.
				long timems = peer.lastHandshake().toEpochMilli();
				if(timems == 0) {
					document.getElementById("lastHandshakeContainer").remove();
					// For an unauthorised device the no-handshake hint is removed as well, so
					// neither handshake block shows. The no-public-key block kept further down
					// covers that case.
					if(!dev.isAuthorized())
						document.getElementById("noHandshakeContainer").remove();
				}
				else {
					document.getElementById("noHandshakeContainer").remove();
					document.getElementById("lastHandshake").html(DateFormat.getDateTimeInstance().format(new Date(timems)));
				}
			}, () -> {
				document.getElementById("lastHandshakeContainer").remove();
				document.getElementById("remoteAddress").attr("jad:bundle", "networkClients").attr("jad:i18n", "statusPage.noAddress");
			});
			
			if(dev.getClient() instanceof TimedNetworkClient) {
				TimedNetworkClient tc = (TimedNetworkClient) dev.getClient();
				// Expiry is requested with a null second argument and formatted in the server's
				// default locale and time zone.
				document.getElementById("expiry").text(DateFormat.getDateTimeInstance().format(new Date(tc.getExpiryTime(dev, null).toEpochMilli())));
			}
			else
				document.getElementById("expiryContainer").remove();
			
			Element deleteDevice = document.getElementById("deleteDevice");
			deleteDevice.dataset().put("uuid", uuid);
			// The delete control carries the uuid and a CSRF token set up for the current request,
			// both for the client-side delete call to send.
			deleteDevice.dataset().put("csrftoken", sessionUtils.setupCSRFToken(Request.get()));
	
			// Exactly one of the two public-key blocks survives, chosen by whether the device is
			// authorised.
			if(dev.isAuthorized())
				document.getElementById("noPublicKeyContainer").remove();
			else
				document.getElementById("publicKeyContainer").remove();
			
	
			if(networkService.isConnected(dev)) {
				document.getElementById("statusText").attr("jad:i18n", "status.active");
				document.getElementById("statusIcon").addClass("text-success");
			}
			else {
				// The offline case swaps the badge class from bg-success to bg-warning, so the
				// template badge is expected to start as bg-success. The active case leaves the
				// badge as the template has it.
				document.getElementById("statusText").attr("jad:i18n", "status.offline").removeClass("bg-success").addClass("bg-warning");
				document.getElementById("statusIcon").addClass("text-warning");	
			}
			
			/* Graphs */
			PageHelper.appendHeadScript(document, "/app/content/amcharts5/index.js");
			PageHelper.appendHeadScript(document, "/app/content/amcharts5/xy.js");
			PageHelper.appendHeadScript(document, "/app/content/amcharts5/radar.js");
			PageHelper.appendHeadScript(document, "/app/content/amcharts5/themes/Animated.js");
		}
	}

}
