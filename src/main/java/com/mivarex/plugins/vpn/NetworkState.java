package com.mivarex.plugins.vpn;

import com.mivarex.vpn.drivers.lib.VpnAdapter;

/** The running state of one network. */
public record NetworkState(VpnAdapter vpn) {
}
