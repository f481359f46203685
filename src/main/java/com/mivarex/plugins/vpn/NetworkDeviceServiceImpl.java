/*
 * Creates or refreshes devices, gives them addresses from per-network pools, and renders their
 * configuration text. aquireDevice first resolves which device record to use, then copies the
 * identifier onto it, then runs the client's lease step against the network's pool, then saves.
 * generateConfiguration combines the device, its client and its network with Driver's route list.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.user.User;
import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.vpn.drivers.lib.util.IpUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkDeviceServiceImpl implements NetworkDeviceService {

	@Autowired
	private TenantAwareObjectDatabase<NetworkDevice> deviceDatabase;

	@Autowired
	private Driver driver;

	// One address pool per network, keyed by the network's UUID.
	private final Map<String, IpAddressPool<?, ?>> pools = new ConcurrentHashMap<>();

	@Override
	public Collection<NetworkDevice> allObjects() {
		return deviceDatabase.list(NetworkDevice.class);
	}

	@Override
	public NetworkDevice getObjectByUUID(String uuid) {
		return deviceDatabase.get(uuid, NetworkDevice.class);
	}

	@Override
	public Iterable<NetworkDevice> listDevicesForUser(User user) {
		return allObjects().stream().filter(d -> user.equals(d.getUser())).toList();
	}

	@Override
	public NetworkDevice aquireDevice(ClientIdentifier identifier, User user, Optional<NetworkDevice> device) {
		var client = identifier.client();
		// A device passed in takes priority. Otherwise the first stored device with the same user,
		// client and instance is reused. Otherwise a new device is made. A null instance throws
		// NullPointerException here.
		var dev = device.or(() -> allObjects().stream().filter(d -> user.equals(d.getUser())
				&& client.equals(d.getClient()) && identifier.instance().equals(d.getInstance())).findFirst())
				.orElseGet(NetworkDevice::new);
		// Every acquire overwrites these fields, so presenting a new public key replaces the old
		// one.
		dev.setClient(client);
		dev.setUser(user);
		dev.setDeviceName(identifier.name());
		dev.setPublicKey(identifier.pubkey());
		dev.setOs(identifier.os());
		dev.setInstance(identifier.instance());
		var network = client.getNetwork();
		// The pool is built once per network UUID on first use and reused afterwards. Its leases
		// live only in memory.
		client.maybeNewLease(dev, pools.computeIfAbsent(network.getUuid(),
				k -> IpAddressPool.of(IpUtil.rangeFrom(network.getPoolRange()))));
		// The save comes after the lease step, so one write stores the device fields and anything
		// the lease step set.
		deviceDatabase.saveOrUpdate(dev);
		return dev;
	}

	@Override
	public String generateConfiguration(NetworkDevice device, boolean includeInterface) {
		var client = device.getClient();
		var network = client.getNetwork();
		var cfg = new StringBuilder();
		// When includeInterface is false, the output holds only the [Peer] section.
		if (includeInterface) {
			cfg.append("[Interface]\nAddress = ").append(device.getIpAddress()).append('\n');
			// The MTU line is written only when the MTU is above zero. The keepalive line below
			// follows the same rule.
			if (client.getMtu() > 0)
				cfg.append("MTU = ").append(client.getMtu()).append('\n');
			cfg.append('\n');
		}
		cfg.append("[Peer]\nPublicKey = ").append(network.getPublicKey()).append('\n');
		// For example, external port 51820 gives "Endpoint = <address>:51820". An unset address
		// prints "null".
		cfg.append("Endpoint = ").append(network.getExternalAddress()).append(':').append(network.getExternalPort()).append('\n');
		cfg.append("AllowedIPs = ").append(String.join(", ", driver.calculateRemoteAllowedIps(device))).append('\n');
		if (client.getKeepAlive() > 0)
			cfg.append("PersistentKeepalive = ").append(client.getKeepAlive()).append('\n');
		return cfg.toString();
	}
}
