/*
 * Holds the values a user enters on the network step of the setup wizard: a required name, and an
 * address pool given either as one CIDR block or as a start and end address, chosen by poolType.
 * The view annotations tie the CIDR field to poolType CIDR and the two range fields to poolType
 * RANGE, so the form offers one pool form at a time. The hidden port and iface fields are not
 * typed by the user; NetworkSetupSection fills them while validating, and they appear in the
 * summary.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.entity.ObjectScope;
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

@ObjectDefinition(resourceKey = NetworkSetup.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type = ObjectType.OBJECT)
public class NetworkSetup extends AbstractUUIDEntity {

	/**
	 * Serves as the object definition key, the wizard section key and the i18n bundle name for the
	 * validation messages in NetworkSetupSection.
	 */
	public final static String RESOURCE_KEY = "networkSetup";
	
	private static final long serialVersionUID = -5787732201268485137L;

	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	private String name;
	
	/**
	 * The form default and the field initialiser are both CIDR, so a new instance and a fresh form
	 * start on the same pool type.
	 */
	@ObjectField(type = FieldType.ENUM, defaultValue = "CIDR")
	@ObjectView(value = "",renderer = FieldRenderer.RADIO_BUTTON)
    private PoolType poolType = PoolType.CIDR;
	
	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.0.0/16")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "CIDR")
	@Validators({ 
		@Validator(type = ValidationType.CIDR_V4),
		@Validator(type = ValidationType.CIDR_V6),
		@Validator(type = ValidationType.REQUIRED)})
	private String cidr;
	
	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.0.1")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "RANGE")
	@Validators({ 
		@Validator(type = ValidationType.IPV4),
		@Validator(type = ValidationType.IPV6),
		@Validator(type = ValidationType.REQUIRED)})
	private String rangeStart;
	
	@ObjectField(type = FieldType.TEXT, defaultValue = "172.16.255.255")
	@ObjectView(value = "", dependsOn = "poolType", dependsValue = "RANGE")
	@Validators({ 
		@Validator(type = ValidationType.IPV4),
		@Validator(type = ValidationType.IPV6),
		@Validator(type = ValidationType.REQUIRED)})
	private String rangeEnd;
	
	/**
	 * Stays 0 until onValidate copies in the port reserved for this wizard run.
	 */
	@ObjectField(type = FieldType.INTEGER, hidden = true, summarise = true, defaultValue = "0")
	private int port = 0;

	/**
	 * Stays empty until onValidate derives it from the network name.
	 */
	@ObjectField(type = FieldType.TEXT, hidden = true, summarise = true, defaultValue = "")
	private String iface = "";

	public String getIface() {
		return iface;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String networkName) {
		this.name = networkName;
	}

	public String getCidr() {
		return cidr;
	}

	public void setCidr(String networkCidr) {
		this.cidr = networkCidr;
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public PoolType getPoolType() {
		return poolType;
	}

	public String getRangeStart() {
		return rangeStart;
	}

	public String getRangeEnd() {
		return rangeEnd;
	}

	public void setPoolType(PoolType poolType) {
		this.poolType = poolType;
	}

	public void setRangeStart(String rangeStart) {
		this.rangeStart = rangeStart;
	}

	public void setRangeEnd(String rangeEnd) {
		this.rangeEnd = rangeEnd;
	}
	

}
