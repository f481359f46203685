/*
 * Sends signed commands to device agents over TCP. send only queues a task on the system context's
 * queue, so it returns at once, and failures are logged rather than thrown to the caller. Each
 * task builds a payload of the command name, 64 random bytes and the arguments. It writes the
 * payload with a length prefix, then a signature over it made from the device network's private
 * key.
 */
package com.mivarex.plugins.vpn;

import com.mivarex.vpn.drivers.lib.SystemContext;
import com.mivarex.vpn.drivers.lib.util.Keys;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NetworkAgentServiceImpl implements NetworkAgentService {

	private static Logger LOG = LoggerFactory.getLogger(NetworkAgentServiceImpl.class);

	@Autowired
	private SystemContext ctx;

	public enum Command {
		DELETE, DISCONNECT, UPDATED;
	}

	private SecureRandom rnd = new SecureRandom();

	@Override
	public void send(NetworkDevice device, Command command, String... args) {
		ctx.queue().execute(new CommandTask(device, command, args));
	}

	private class CommandTask implements Runnable {

		private final NetworkDevice device;
		private final Command command;
		private final String[] args;

		CommandTask(NetworkDevice device, Command command, String... args) {
			this.device = device;
			this.command = command;
			this.args = args;
		}

		@Override
		public void run() {
			// The agent is reached at the device's IP address and agent port. A failure to connect
			// or write is logged, and the command is dropped.
			try(Socket sck = new Socket(device.getIpAddress(), device.getAgentPort())) {
				ByteArrayOutputStream payload = new ByteArrayOutputStream();
				DataOutputStream payloadWtr = new DataOutputStream(payload);
				payloadWtr.writeUTF(command.name());
				
				/* Some noise */
				byte[] noise = new byte[64];
				rnd.nextBytes(noise);
				// The noise length is written before the bytes so a reader can skip them. The
				// random bytes make identical commands give different payloads and signatures.
				payloadWtr.writeShort(64);
				payloadWtr.write(noise);
				
				// The argument count is written as a 16-bit value, then each argument in
				// writeUTF's length-prefixed modified UTF-8.
				payloadWtr.writeShort(args.length);
				for(String arg : args) {
					payloadWtr.writeUTF(arg);
				}
				
				byte[] payloadBytes = payload.toByteArray();
				try(DataOutputStream dataOut = new DataOutputStream(sck.getOutputStream())) {
					dataOut.writeInt(payloadBytes.length);
					dataOut.write(payloadBytes);
					
					// Keys.pubkey builds the key pair from the Base64-decoded network private key.
					// The signature covers the payload bytes only, not the length prefix.
					Keys.KeyPair keypair = Keys.pubkey(Base64.getDecoder().decode(
							device.getClient().getNetwork().getPrivateKey()));
							
					byte[] sig = keypair.sign(payloadBytes);
					dataOut.writeShort(sig.length);
					dataOut.write(sig);
					dataOut.flush();
					LOG.info("Sent command {} to {}", command, device.getPublicKey());
				}
			}
			catch(IOException ioe) {
				LOG.error("Failed to send command to {} @ {}", device.getIpAddress(), device.getAgentPort());
			}
		}
		
	}

}
