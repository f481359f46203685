/*
 * Builds the AllowedIPs list written into a device's configuration, and registers the
 * SystemContext and PlatformService beans that other services inject. The list is drawn from the
 * client's flags, the network's pool, and the server's LAN interfaces as NetworkInterfaceService
 * reports them.
 */
package com.mivarex.plugins.vpn;

import com.mivarex.plugins.vpn.ip.IpUtils;
import com.mivarex.vpn.drivers.lib.PlatformService;
import com.mivarex.vpn.drivers.lib.SystemContext;
import com.mivarex.vpn.drivers.lib.SystemPlatformService;
import com.mivarex.vpn.drivers.lib.VpnAddress;
import com.mivarex.vpn.drivers.lib.util.IpUtil;

import java.net.InterfaceAddress;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class Driver {

	@Autowired
	private NetworkInterfaceService networkInterfaceService;

	@Bean
	public static SystemContext systemContext() {
		return new SystemContext();
	}

	@Bean
	public static PlatformService<VpnAddress> platformService() {
		return new SystemPlatformService();
	}

	// Letters and digits of the name, at most 15 characters as Linux allows.
	public static String networkNameToIface(String name) {
		// For example, "My Net-01" becomes "MyNet01". A name with no letters or digits becomes an
		// empty string.
		var iface = name.replaceAll("[^A-Za-z0-9]", "");
		return iface.length() > 15 ? iface.substring(0, 15) : iface;
	}

	// The routes the device sends into the tunnel.
	public Collection<String> calculateRemoteAllowedIps(NetworkDevice device) {
		var client = device.getClient();
		// Route-all overrides every other flag and returns both default routes, IPv4 and IPv6.
		if (client.isRouteAll())
			return List.of("0.0.0.0/0", "::/0");
		// The LinkedHashSet keeps the order in which sources are added and drops routes that
		// appear in more than one source.
		var ips = new LinkedHashSet<String>();
		if (client.isVpnSubnet())
			IpUtil.rangeFrom(client.getNetwork().getPoolRange()).splitToPrefixes()
					.forEach(prefix -> ips.add(prefix.toStringInCidrNotation()));
		// An interface with several addresses is streamed once per address, so its subnets repeat,
		// and the set collapses the repeats.
		if (client.isServerSubnet())
			networkInterfaceService.allLANInterfaceAddresses()
					.filter(addr -> networkInterfaceService.isServerLANInterface(addr.nativeName()))
					.flatMap(addr -> addr.networkInterface().stream())
					.flatMap(nif -> nif.getInterfaceAddresses().stream())
					.filter(ia -> !ia.getAddress().isLinkLocalAddress())
					.forEach(ia -> ips.add(subnet(ia)));
		// Additional routes may be null and are then skipped. Shared routes are added without a
		// null check.
		if (client.getAdditionalRoutes() != null)
			ips.addAll(client.getAdditionalRoutes());
		ips.addAll(client.getSharedRoutes());
		return ips;
	}

	private static String subnet(InterfaceAddress ia) {
		int prefix = ia.getNetworkPrefixLength();
		return IpUtils.of(IpUtils.removeInterfaceIfPresent(ia.getAddress().getHostAddress())).lowerBoundForPrefix(prefix)
				+ "/" + prefix;
	}
}
