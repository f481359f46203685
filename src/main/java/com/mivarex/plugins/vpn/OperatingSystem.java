/*
 * Names the operating systems a device can report in its client identifier.
 */
package com.mivarex.plugins.vpn;

public enum OperatingSystem {
	LINUX, MAC_OS, WINDOWS
}
