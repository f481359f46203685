package com.mivarex.plugins.vpn;

/** What a device presents when it acquires its configuration. */
public record ClientIdentifier(NetworkClient client, OperatingSystem os, String name, String pubkey, String instance) {
}
