/*
 * A network client type that adds a file-name pattern for downloaded configuration files. The
 * pattern defaults to "%c-%u.conf".
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;

/** A client that hands out plain WireGuard configuration files. */
@ObjectDefinition(resourceKey = WireGuardNetworkClient.RESOURCE_KEY, bundle = NetworkClient.RESOURCE_KEY)
public class WireGuardNetworkClient extends NetworkClient {

	private static final long serialVersionUID = 8114739532261630285L;

	public static final String RESOURCE_KEY = "wireguardClient";

	// %c/%C client, %u/%n/%U user, %t/%T tenant name (lower case for the small letters).
	@ObjectField(type = FieldType.TEXT, defaultValue = "%c-%u.conf")
	private String filenamePattern = "%c-%u.conf";

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getFilenamePattern() {
		return filenamePattern;
	}

	/**
	 * Stored as given. The placeholders are expanded where the file name is built.
	 */
	public void setFilenamePattern(String filenamePattern) {
		this.filenamePattern = filenamePattern;
	}
}
