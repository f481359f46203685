/*
 * Sends a command with string arguments to a network device's agent.
 */
package com.mivarex.plugins.vpn;

public interface NetworkAgentService {
	void send(NetworkDevice device, NetworkAgentServiceImpl.Command command, String... params);
}
