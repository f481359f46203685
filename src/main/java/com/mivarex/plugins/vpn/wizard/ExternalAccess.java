/*
 * Form model for the wizard step that sets the public address and port devices use to reach the
 * server. It is defined at global scope as a plain object type. Its values match the
 * externalAddress and externalPort fields of Network, which generated configurations write into
 * the Endpoint line.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.entity.ObjectScope;
import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.AbstractUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

/** Form model for the wizard step giving the address and port devices reach the server on. */
@ObjectDefinition(resourceKey = ExternalAccess.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type = ObjectType.OBJECT)
public class ExternalAccess extends AbstractUUIDEntity {

	private static final long serialVersionUID = 4790622331916084213L;

	public static final String RESOURCE_KEY = "externalAccess";

	/**
	 * The host name or address that devices are told to connect to.
	 */
	@ObjectField(type = FieldType.TEXT)
	private String externalAddress;

	// Below 1 means the network's bind port.
	@ObjectField(type = FieldType.INTEGER, defaultValue = "0")
	private int externalPort;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getExternalAddress() {
		return externalAddress;
	}

	public void setExternalAddress(String externalAddress) {
		this.externalAddress = externalAddress;
	}

	/**
	 * Returned as entered. The 0 default stands for the network's bind port until a port is given.
	 */
	public int getExternalPort() {
		return externalPort;
	}

	public void setExternalPort(int externalPort) {
		this.externalPort = externalPort;
	}
}
