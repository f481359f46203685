/*
 * Enumerates the two authentication methods, EMBEDDED_BROWSER and DEVICE_TOKEN.
 */
package com.mivarex.plugins.vpn;

public enum AuthMethod {
	EMBEDDED_BROWSER, DEVICE_TOKEN
}
