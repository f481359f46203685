/*
 * Declares the server-wide checks on ranges and network names, and port reservation and release.
 */
package com.mivarex.plugins.vpn;

public interface GlobalVPNService {

	boolean validateRange(String rangeSpec, Network... exclude);

	boolean validateNetworkName(String name, Network... exclude);

	int reservePort();

	void releasePort(int port);

	int nextFreePort();
}
