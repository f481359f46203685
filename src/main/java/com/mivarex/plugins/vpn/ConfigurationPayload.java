package com.mivarex.plugins.vpn;

/** JSON body returned to a device that acquired its configuration. */
public record ConfigurationPayload(String configuration, String username) {
}
