/*
 * Fetches the address with one GET request and returns the trimmed response body. Any other
 * status, a malformed URL, a timeout or any exception gives an empty result.
 */
package com.mivarex.plugins.vpn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.time.Duration;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * The server's public address, as the web service at system property mivarex.vpn.webIpUrl reports
 * it. Empty when unset or on any failure.
 */
@Component
public class WebIp {

	/**
	 * One client is shared by all calls, with a two-second connect limit.
	 */
	private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(2)).build();

	public Optional<String> getWebIpOr() {
		var url = System.getProperty("mivarex.vpn.webIpUrl");
		if (url == null)
			return Optional.empty();
		try {
			// The whole request has a three-second limit on top of the connect limit.
			var response = http.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(3)).build(),
					BodyHandlers.ofString());
			// Only status 200 counts. A body with surrounding whitespace or a trailing newline is
			// trimmed.
			return response.statusCode() == 200 ? Optional.of(response.body().trim()) : Optional.empty();
		} catch (Exception e) {
			return Optional.empty();
		}
	}
}
