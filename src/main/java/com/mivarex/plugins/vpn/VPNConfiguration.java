/*
 * Holds the single server-wide settings object read through SingletonObjectDatabase. The
 * throughput charts read the rate limits. NetworkInterfaceService reads and rewrites the list of
 * LAN interfaces that are excluded from server routing.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

import java.util.ArrayList;
import java.util.Collection;

/** Server-wide VPN settings. */
@ObjectDefinition(resourceKey = VPNConfiguration.RESOURCE_KEY, type = ObjectType.SINGLETON)
public class VPNConfiguration extends AbstractUUIDEntity {

	private static final long serialVersionUID = 6302170529125874511L;

	public static final String RESOURCE_KEY = "vpnConfiguration";

	/**
	 * Megabytes per second. The upload chart multiplies by 1000 twice, so the default of 100 gives
	 * a maximum of 100,000,000 bytes.
	 */
	@ObjectField(type = FieldType.INTEGER, defaultValue = "100")
	private int uploadMbytesPerSec = 100;

	/**
	 * The same scaling applies to the download chart.
	 */
	@ObjectField(type = FieldType.INTEGER, defaultValue = "100")
	private int downloadMbytesPerSec = 100;

	@ObjectField(type = FieldType.TEXT)
	private String gatewayInterface;

	@ObjectField(type = FieldType.TEXT)
	private String gatewayAddress;

	// LAN interfaces set to not be server LAN interfaces; every other one is.
	@ObjectField(type = FieldType.TEXT)
	private Collection<String> nonServerLANInterfaces = new ArrayList<>();

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public int getUploadMbytesPerSec() {
		return uploadMbytesPerSec;
	}

	public int getDownloadMbytesPerSec() {
		return downloadMbytesPerSec;
	}

	public String getGatewayInterface() {
		return gatewayInterface;
	}

	public void setGatewayInterface(String gatewayInterface) {
		this.gatewayInterface = gatewayInterface;
	}

	public String getGatewayAddress() {
		return gatewayAddress;
	}

	public void setGatewayAddress(String gatewayAddress) {
		this.gatewayAddress = gatewayAddress;
	}

	/**
	 * Returns the stored collection itself. NetworkInterfaceService copies it before making any
	 * change.
	 */
	public Collection<String> getNonServerLANInterfaces() {
		return nonServerLANInterfaces;
	}

	/**
	 * Replaces the whole collection. The change is kept only once the object is saved.
	 */
	public void setNonServerLANInterfaces(Collection<String> nonServerLANInterfaces) {
		this.nonServerLANInterfaces = nonServerLANInterfaces;
	}
}
