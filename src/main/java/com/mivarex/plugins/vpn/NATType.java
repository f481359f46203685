/*
 * Modes for how traffic leaving the VPN is address-translated or routed.
 */
package com.mivarex.plugins.vpn;

public enum NATType {
	MASQUERADE, SNAT, ROUTED
}
