/*
 * Enumerates the two longevity values, EPHEMERAL and PERMANENT.
 */
package com.mivarex.plugins.vpn;

public enum Longevity {
	EPHEMERAL, PERMANENT
}
