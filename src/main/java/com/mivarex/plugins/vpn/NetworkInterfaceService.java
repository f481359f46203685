/*
 * Lists the server's LAN interface addresses and records which of them are routed to clients. The
 * server-LAN choice is kept in the VPNConfiguration singleton as a list of exclusions. Driver
 * reads both methods when it builds a client's server-subnet routes.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.mivarex.vpn.drivers.lib.PlatformService;
import com.mivarex.vpn.drivers.lib.VpnAddress;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.LinkedHashSet;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * LAN interfaces are neither loopback nor point-to-point (VPN tunnels). Each is a server LAN
 * interface, routed to VPN clients, until it is set otherwise.
 */
@Service
public class NetworkInterfaceService {

	@Autowired
	private PlatformService<VpnAddress> platformService;

	@Autowired
	private SingletonObjectDatabase<VPNConfiguration> config;

	public Stream<VpnAddress> allLANInterfaceAddresses() {
		// Addresses with no network interface attached are dropped.
		return platformService.addresses().stream()
				.filter(addr -> addr.networkInterface().map(NetworkInterfaceService::isLAN).orElse(false));
	}

	public boolean isServerLANInterface(String iface) {
		// Reads the singleton on every call, so a change made with setServerLANInterface applies
		// at once.
		return !config.getObject(VPNConfiguration.class).getNonServerLANInterfaces().contains(iface);
	}

	public void setServerLANInterface(String iface, boolean server) {
		var vpnConfig = config.getObject(VPNConfiguration.class);
		// Copies into a new set, which avoids changing the stored collection in place. Adding the
		// same name twice leaves one entry.
		var nonServer = new LinkedHashSet<>(vpnConfig.getNonServerLANInterfaces());
		if (server)
			nonServer.remove(iface);
		else
			nonServer.add(iface);
		vpnConfig.setNonServerLANInterfaces(nonServer);
		config.saveObject(vpnConfig);
	}

	private static boolean isLAN(NetworkInterface nif) {
		try {
			return !nif.isLoopback() && !nif.isPointToPoint();
		} catch (SocketException e) {
			return false;
		}
	}
}
