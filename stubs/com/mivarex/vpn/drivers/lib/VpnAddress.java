/* Stand-in for the driver library (not the real one): one of this machine's network interfaces. */
package com.mivarex.vpn.drivers.lib;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HexFormat;
import java.util.Optional;

public class VpnAddress {

	private final NetworkInterface nif;

	public VpnAddress(NetworkInterface nif) {
		this.nif = nif;
	}

	public String nativeName() {
		return nif.getName();
	}

	public boolean isUp() {
		try {
			return nif.isUp();
		} catch (SocketException e) {
			return false;
		}
	}

	public String getMac() {
		try {
			var mac = nif.getHardwareAddress();
			return mac == null || mac.length == 0 ? null : HexFormat.ofDelimiter(":").formatHex(mac);
		} catch (SocketException e) {
			return null;
		}
	}

	public Optional<NetworkInterface> networkInterface() {
		return Optional.of(nif);
	}
}
