/* Stand-in for the public "what is my IP" web service: answers a GET on 127.0.0.1 with the caller's address as text. */
package com.jadaptive.example;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

public class WebIpEchoServer {

	/* Returns the server's URL, for system property mivarex.vpn.webIpUrl. */
	public static String start() throws IOException {
		var server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Reached only over loopback, it answers a loopback address, unlike the public
			// service, which gives the caller's public address.
			var body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (var out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// Started from a daemon thread, whose daemon state the server's thread inherits, so it never keeps the JVM running.
		CompletableFuture.runAsync(server::start, task -> {
			var thread = new Thread(task);
			thread.setDaemon(true);
			thread.start();
		}).join();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
