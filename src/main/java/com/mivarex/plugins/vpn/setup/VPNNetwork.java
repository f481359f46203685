/*
 * Defines a persisted object that describes a VPN network's address pool and server address. The
 * pool is either a CIDR block or an explicit start–end range, chosen by poolType. The annotations
 * drive the generated form: cidr appears only when poolType is CIDR, the two range fields only
 * when it is RANGE, and each of these carries IPv4, IPv6 and REQUIRED validators. The accessors
 * are plain field reads and writes.
 */
package com.mivarex.plugins.vpn.setup;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldRenderer;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;
import com.mivarex.plugins.vpn.PoolType;

@ObjectDefinition(resourceKey = VPNNetwork.RESOURCE_KEY, type = ObjectType.OBJECT)
public class VPNNetwork extends AbstractUUIDEntity {

	private static final long serialVersionUID = -4869719558843794602L;

	public static final String RESOURCE_KEY = "vpnNetwork";

	/**
	 * The field initializer matches defaultValue, so an instance built in code starts as CIDR,
	 * just as a new form does.
	 */
	@ObjectField(type = FieldType.ENUM, defaultValue = "CIDR")
	@ObjectView(value = "", renderer = FieldRenderer.RADIO_BUTTON)
	private PoolType poolType = PoolType.CIDR;

	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.0.0/16")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "CIDR")
	@Validators({ @Validator(type = ValidationType.CIDR_V4), @Validator(type = ValidationType.CIDR_V6), @Validator(type = ValidationType.REQUIRED) })
	private String cidr;

	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.0.1")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "RANGE")
	@Validators({ @Validator(type = ValidationType.IPV4), @Validator(type = ValidationType.IPV6), @Validator(type = ValidationType.REQUIRED) })
	private String rangeStart;

	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.255.255")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "RANGE")
	@Validators({ @Validator(type = ValidationType.IPV4), @Validator(type = ValidationType.IPV6), @Validator(type = ValidationType.REQUIRED) })
	private String rangeEnd;

	/**
	 * Unlike the pool fields, serverAddress has no view dependency or validators, so it is shown
	 * for either pool type and accepts any text.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String serverAddress;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getCidr() {
		return cidr;
	}

	public void setCidr(String cidr) {
		this.cidr = cidr;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public PoolType getPoolType() {
		return poolType;
	}

	public void setPoolType(PoolType poolType) {
		this.poolType = poolType;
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

}
