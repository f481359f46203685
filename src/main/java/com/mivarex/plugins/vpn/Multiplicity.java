/*
 * Enumerates multiplicity values; MANY_DEVICES is the only one declared.
 */
package com.mivarex.plugins.vpn;

public enum Multiplicity {
	MANY_DEVICES
}
