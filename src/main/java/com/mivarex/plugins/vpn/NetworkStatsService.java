/*
 * Reads per-interface byte counters from /proc/net/dev on every call and adds a "*" total. Summary
 * pairs received bytes with sent bytes.
 */
package com.mivarex.plugins.vpn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Byte totals of each interface from /proc/net/dev, plus "*" for their sum.
 */
@Service
public class NetworkStatsService {

	public record Summary(long received, long sent) {
	}

	public Map<String, Summary> summaries() {
		var summaries = new LinkedHashMap<String, Summary>();
		try (var lines = Files.lines(Path.of("/proc/net/dev"))) {
			// Two header lines, then "iface: rx-bytes rx-packets ... (8 receive columns) tx-bytes ..."
			lines.skip(2).forEach(line -> {
				// For example, "eth0: 1234 10 0 0 0 0 0 0 5678 ..." gives eth0 with received 1234
				// and sent 5678, because cols[8] is the first transmit column.
				var idx = line.indexOf(':');
				var cols = line.substring(idx + 1).trim().split("\\s+");
				summaries.put(line.substring(0, idx).trim(), new Summary(Long.parseLong(cols[0]), Long.parseLong(cols[8])));
			});
		} catch (IOException e) {
			// A read failure reaches the caller as UncheckedIOException.
			throw new UncheckedIOException(e);
		}
		// The total is added after parsing, so it sums only the interfaces.
		summaries.put("*", new Summary(summaries.values().stream().mapToLong(Summary::received).sum(),
				summaries.values().stream().mapToLong(Summary::sent).sum()));
		return summaries;
	}
}
