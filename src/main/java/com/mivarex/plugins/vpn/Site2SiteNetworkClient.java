/*
 * A network client type stored in the NetworkClient bundle. It adds only its own resource key,
 * which renderColumn shows as the client's type.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.template.ObjectDefinition;

/** A client joining a whole remote site to the network. */
@ObjectDefinition(resourceKey = Site2SiteNetworkClient.RESOURCE_KEY, bundle = NetworkClient.RESOURCE_KEY)
public class Site2SiteNetworkClient extends NetworkClient {

	private static final long serialVersionUID = -2960305519723140731L;

	public static final String RESOURCE_KEY = "siteClient";

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
