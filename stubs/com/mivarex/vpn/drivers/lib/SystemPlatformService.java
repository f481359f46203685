/* Stand-in for the driver library (not the real one): reads this machine's interfaces, /proc/net/route and /etc/resolv.conf; a gateway set is kept in memory only, the machine's routes are never changed. */
package com.mivarex.vpn.drivers.lib;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SystemPlatformService implements PlatformService<VpnAddress> {

	private Optional<Gateway> gateway = readDefaultRoute();

	@Override
	public Optional<Gateway> defaultGateway() {
		return gateway;
	}

	@Override
	public void defaultGateway(Optional<Gateway> gateway) {
		this.gateway = gateway;
	}

	@Override
	public Optional<DNSProvider> dns() {
		return Optional.of(iface -> {
			var lines = Files.readAllLines(Path.of("/etc/resolv.conf"));
			return Optional.of(new DNSEntry(values(lines, "nameserver"), values(lines, "search")));
		});
	}

	@Override
	public List<VpnAddress> addresses() {
		try {
			return NetworkInterface.networkInterfaces().map(VpnAddress::new).toList();
		} catch (SocketException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String[] values(List<String> lines, String key) {
		return lines.stream().map(l -> l.trim().split("\\s+")).filter(f -> f[0].equals(key))
				.flatMap(f -> Arrays.stream(f, 1, f.length)).toArray(String[]::new);
	}

	/* The default route has destination 0; its gateway is a little-endian hex IPv4 address. */
	private static Optional<Gateway> readDefaultRoute() {
		try (var lines = Files.lines(Path.of("/proc/net/route"))) {
			return lines.skip(1).map(l -> l.trim().split("\\s+")).filter(f -> f[1].equals("00000000")).findFirst()
					.map(f -> new Gateway(f[0], IntStream.of(3, 2, 1, 0)
							.mapToObj(i -> String.valueOf(Integer.parseInt(f[2].substring(i * 2, i * 2 + 2), 16)))
							.collect(Collectors.joining("."))));
		} catch (IOException e) {
			return Optional.empty();
		}
	}
}
