/*
 * Stores one device of one user on one network client: the device's public key, tunnel address,
 * operating system, instance string and usage flag. NetworkDeviceServiceImpl.aquireDevice creates
 * or refreshes it. NetworkServiceImpl.isConnected looks up the device's peer by its public key and
 * sets used on the first valid handshake.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.user.User;

@ObjectDefinition(resourceKey = NetworkDevice.RESOURCE_KEY)
public class NetworkDevice extends AbstractUUIDEntity {

	private static final long serialVersionUID = -1838206430474626358L;

	public static final String RESOURCE_KEY = "networkDevices";

	/**
	 * Gives the device its network, its routes, its MTU and keepalive values, and its expiry rule.
	 */
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = NetworkClient.RESOURCE_KEY)
	private NetworkClient client;

	/**
	 * References the user who owns the device. listDevicesForUser and aquireDevice match devices
	 * on it.
	 */
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = "users")
	private User user;

	@ObjectField(type = FieldType.TEXT)
	private String deviceName;

	@ObjectField(type = FieldType.TEXT)
	private String publicKey;

	/**
	 * Written as the Address line of the device's [Interface] section.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String ipAddress;

	@ObjectField(type = FieldType.INTEGER)
	private int agentPort;

	/**
	 * Copied from the ClientIdentifier each time the device is acquired.
	 */
	@ObjectField(type = FieldType.ENUM)
	private OperatingSystem os;

	/**
	 * Together with the user and the client, this value finds the existing device to reuse when a
	 * device is acquired again.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String instance;

	// Set once a handshake of the device has been seen.
	@ObjectField(type = FieldType.BOOL)
	private boolean used;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	// A device is authorized once it has a public key.
	public boolean isAuthorized() {
		// An empty key counts the same as a null key.
		return publicKey != null && !publicKey.isEmpty();
	}

	public NetworkClient getClient() {
		return client;
	}

	public void setClient(NetworkClient client) {
		this.client = client;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getAgentPort() {
		return agentPort;
	}

	public void setAgentPort(int agentPort) {
		this.agentPort = agentPort;
	}

	public OperatingSystem getOs() {
		return os;
	}

	public void setOs(OperatingSystem os) {
		this.os = os;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
