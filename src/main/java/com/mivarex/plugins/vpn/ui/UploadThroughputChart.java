/*
 * Upload throughput chart whose maximum is the configured upload rate converted to bytes per
 * second.
 */
package com.mivarex.plugins.vpn.ui;

import com.mivarex.plugins.vpn.VPNConfiguration;

import org.springframework.stereotype.Component;

@Component
public class UploadThroughputChart extends ThroughputSummaryChart {

	public UploadThroughputChart() {
		super("uploadThroughput");
	}

	@Override
	protected long getMax(VPNConfiguration vpnOptions) {
		// The long literals force long arithmetic, so large rates do not overflow an int.
		return vpnOptions.getUploadMbytesPerSec() * 1000l * 1000l;
	}
}
