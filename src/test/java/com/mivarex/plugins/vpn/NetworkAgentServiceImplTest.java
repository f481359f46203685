/*
 * Checks the byte format that NetworkAgentService.send writes to a device's agent port. A local
 * server socket receives the connection and the test decodes the frame field by field. The frame
 * is a length-prefixed payload followed by a length-prefixed signature over exactly those payload
 * bytes, made with the network's private key.
 */
package com.mivarex.plugins.vpn;

import static org.junit.jupiter.api.Assertions.*;

import com.jadaptive.example.ExampleHost;
import com.mivarex.vpn.drivers.lib.util.Keys;
import java.io.*;
import java.net.*;
import java.util.Base64;
import org.junit.jupiter.api.Test;

class NetworkAgentServiceImplTest {

	@Test
	void sendsSignedFrame() throws Exception {
		// Port 0 lets the OS choose a free loopback port. A backlog of 1 is enough because a
		// single connection is read.
		try (var ctx = ExampleHost.start(); var server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			var net = new Network();
			net.setPrivateKey(Keys.genkey().getBase64PrivateKey());
			var client = new MivaRexNetworkClient();
			client.setNetwork(net);
			var device = new NetworkDevice();
			device.setClient(client);
			device.setIpAddress("127.0.0.1");
			device.setAgentPort(server.getLocalPort());
			ctx.getBean(NetworkAgentService.class).send(device, NetworkAgentServiceImpl.Command.DISCONNECT, "a", "b");
			server.setSoTimeout(10000);
			try (var in = new DataInputStream(server.accept().getInputStream())) {
				var payload = new byte[in.readInt()];
				in.readFully(payload);
				var p = new DataInputStream(new ByteArrayInputStream(payload));
				assertEquals("DISCONNECT", p.readUTF());
				// A 64-byte field comes next; it is skipped without checking its content.
				assertEquals(64, p.readShort());
				p.readFully(new byte[64]);
				// Next comes the argument count, then each argument as modified UTF-8, so "a" and
				// "b" arrive in order.
				assertEquals(2, p.readShort());
				assertEquals("ab", p.readUTF() + p.readUTF());
				// End of stream here shows that nothing follows the last argument in the payload,
				// and the check on the socket below does the same after the signature.
				assertEquals(-1, p.read());
				var sig = new byte[in.readShort()];
				in.readFully(sig);
				assertArrayEquals(Keys.pubkey(Base64.getDecoder().decode(net.getPrivateKey())).sign(payload), sig);
				assertEquals(-1, in.read());
			}
		}
	}
}
