/*
 * Enumerates the two pool types, CIDR and RANGE, as plain constants.
 */
package com.mivarex.plugins.vpn;

public enum PoolType {
	CIDR, RANGE
}
