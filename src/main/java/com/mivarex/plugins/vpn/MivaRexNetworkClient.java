/*
 * A concrete network client type that fills in the methods the generic client rejects. It reports
 * ephemeral longevity, many devices per client, and a fixed order of authentication methods.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.template.ObjectDefinition;

import java.util.Arrays;
import java.util.List;

@ObjectDefinition(resourceKey = MivaRexNetworkClient.RESOURCE_KEY, bundle = NetworkClient.RESOURCE_KEY)
public final class MivaRexNetworkClient extends NetworkClient {

	public static final String DEVICE_IDENTIFIER = "LBVPNDID"; 
	/**
	 * If the system property mivarex.vpn.preferOAuth is true at class load, device tokens are
	 * listed before the embedded browser. Otherwise the order is reversed.
	 */
	private static final List<AuthMethod> AUTH_METHODS = Boolean.getBoolean("mivarex.vpn.preferOAuth") ? 
			Arrays.asList(AuthMethod.DEVICE_TOKEN, AuthMethod.EMBEDDED_BROWSER)
			: Arrays.asList(AuthMethod.EMBEDDED_BROWSER, AuthMethod.DEVICE_TOKEN);
	private static final long serialVersionUID = 5905082597228362004L;
	public static final String RESOURCE_KEY = "mivarexClient";

	@Override
	public Longevity getLongevity() {
		return Longevity.EPHEMERAL;
	}

	@Override
	public Multiplicity getMultiplicity() {
		return Multiplicity.MANY_DEVICES;
	}

	@Override
	public List<AuthMethod> getAuthMethods() {
		return AUTH_METHODS;
	}
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
	

}
