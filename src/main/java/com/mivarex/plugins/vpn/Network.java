/*
 * Holds one stored VPN network: its interface name, its address pool, its listen port, its key
 * pair and its public endpoint. NetworkDeviceServiceImpl and Driver read the pool through
 * getPoolRange. Generated device configurations take publicKey, externalAddress and externalPort
 * from here.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

@ObjectDefinition(resourceKey = Network.RESOURCE_KEY)
public class Network extends AbstractUUIDEntity {

	private static final long serialVersionUID = 2617446384521797466L;

	public static final String RESOURCE_KEY = "networks";

	@ObjectField(type = FieldType.TEXT)
	private String name;

	@ObjectField(type = FieldType.TEXT)
	private String iface;

	/**
	 * The default is given both in the annotation and in the initializer, so a new object and a
	 * stored one without the field both read as CIDR.
	 */
	@ObjectField(type = FieldType.ENUM, defaultValue = "CIDR")
	private PoolType poolType = PoolType.CIDR;

	/**
	 * Read only when poolType is not RANGE.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String cidr;

	/**
	 * This and rangeEnd are read only when poolType is RANGE.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String rangeStart;

	@ObjectField(type = FieldType.TEXT)
	private String rangeEnd;

	/**
	 * NetworkServiceImpl.byPort matches on this value and returns the first network with it.
	 */
	@ObjectField(type = FieldType.INTEGER)
	private int bindPort;

	/**
	 * Hidden in forms. The public half below is the one sent to devices.
	 */
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String privateKey;

	@ObjectField(type = FieldType.TEXT)
	private String publicKey;

	@ObjectField(type = FieldType.BOOL)
	private boolean enabled;

	/**
	 * This field and externalPort form the Endpoint line of each device's configuration.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String externalAddress;

	@ObjectField(type = FieldType.INTEGER)
	private int externalPort;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	// The pool as IpUtil.rangeFrom reads it: the CIDR, or "start-end" for a range.
	public String getPoolRange() {
		return PoolType.RANGE.equals(poolType) ? rangeStart + "-" + rangeEnd : cidr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIface() {
		return iface;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public PoolType getPoolType() {
		return poolType;
	}

	public void setPoolType(PoolType poolType) {
		this.poolType = poolType;
	}

	public String getCidr() {
		return cidr;
	}

	public void setCidr(String cidr) {
		this.cidr = cidr;
	}

	public String getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(String rangeStart) {
		this.rangeStart = rangeStart;
	}

	public String getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public int getBindPort() {
		return bindPort;
	}

	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getExternalAddress() {
		return externalAddress;
	}

	public void setExternalAddress(String externalAddress) {
		this.externalAddress = externalAddress;
	}

	public int getExternalPort() {
		return externalPort;
	}

	public void setExternalPort(int externalPort) {
		this.externalPort = externalPort;
	}
}
