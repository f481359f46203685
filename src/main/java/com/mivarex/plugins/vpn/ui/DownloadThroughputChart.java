/*
 * Download throughput chart whose maximum is the configured download rate converted to bytes per
 * second.
 */
package com.mivarex.plugins.vpn.ui;

import com.mivarex.plugins.vpn.VPNConfiguration;

import org.springframework.stereotype.Component;

@Component
public class DownloadThroughputChart extends ThroughputSummaryChart {

	public DownloadThroughputChart() {
		super("downloadThroughput");
	}

	@Override
	protected long getMax(VPNConfiguration vpnOptions) {
		// The long literals force long arithmetic. For example, 3000 MB/s gives 3,000,000,000,
		// which would overflow an int.
		return vpnOptions.getDownloadMbytesPerSec() * 1000l * 1000l;
	}
}
