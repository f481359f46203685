/*
 * Checks proposed network settings and hands out ports across every tenant, not only the current
 * one. Both validators switch the tenant service to each tenant in turn, scan that tenant's
 * networks, and restore the earlier tenant in a finally block, so an early return or an exception
 * leaves the caller's tenant in place. Port allocation keeps an in-memory reserved set and a
 * moving cursor, both guarded by the set's lock. A port is handed out only if no tenant's network
 * uses it and a UDP socket can bind to it.
 */
package com.mivarex.plugins.vpn;

import com.github.jgonian.ipmath.AbstractIpRange;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.tenant.Tenant;
import com.jadaptive.api.tenant.TenantAware;
import com.jadaptive.api.tenant.TenantService;
import com.mivarex.vpn.drivers.lib.util.IpUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GlobalVPNServiceImpl implements GlobalVPNService, TenantAware {
   
	@Autowired
	private TenantService tenantService; 
	
	@Autowired
	private NetworkService networkService;
	
	/**
	 * Ports handed out by reservePort and not yet released. This set's monitor also guards
	 * currentPort.
	 */
	private final Set<Integer> reserved = Collections.synchronizedSet(new HashSet<>());
	/**
	 * Cursor for the next candidate port. It is kept across calls, so each search resumes after
	 * the last port tried.
	 */
	private int currentPort = 51820;
	
	
	@Override
	public boolean validateRange(String rangeSpec, Network... exclude) {
		List<Network> excludeList = Arrays.asList(exclude);
		AbstractIpRange<?, ?> range = IpUtil.rangeFrom(rangeSpec);
		for (Tenant tenant : tenantService.allObjects()) {
			Tenant was = tenantService.getCurrentTenant();
			tenantService.setCurrentTenant(tenant);
			try {
				for(Network network : networkService.allObjects()) {
					if(excludeList.contains(network)) {
						continue;
					}
					AbstractIpRange otherRange = IpUtil.rangeFrom(network.getPoolRange());
					// Only ranges of the same class are compared, so an IPv4 range never conflicts
					// with an IPv6 one.
					if(range.getClass().equals(otherRange.getClass())) {
						if(otherRange.overlaps(range)) {
							return false;
						}
					}
						
				}
			}
			finally {
				tenantService.setCurrentTenant(was);
			}
		}
		return true;

	}
	
	@Override
	public boolean validateNetworkName(String name, Network... exclude) {
		// Names are compared by their derived interface name, so two different names that map to
		// the same interface also conflict.
		String ifaceName = Driver.networkNameToIface(name);
		List<Network> excludeList = Arrays.asList(exclude);
		for (Tenant tenant : tenantService.allObjects()) {
			Tenant was = tenantService.getCurrentTenant();
			tenantService.setCurrentTenant(tenant);
			try {
				for(Network network : networkService.allObjects()) {
					if(excludeList.contains(network)) {
						continue;
					}
					if(ifaceName.equals(network.getIface())) {
						return false;
					}
				}
			}
			finally {
				tenantService.setCurrentTenant(was);
			}
		}
		return true;
	}

	@Override
	public int reservePort() {
		synchronized (reserved) {
			// Finding and recording the port happen under one lock, so two callers cannot get the
			// same port.
			int port = nextFreePort();
			reserved.add(port);
			return port;
		}
	}

	@Override
	public void releasePort(int port) {
		synchronized (reserved) {
			// Releasing a port that was never reserved, or releasing it twice, throws.
			if(!reserved.remove(port))
				throw new IllegalStateException("Not reserved.");
		}
	}

	@Override
	public int nextFreePort() {
		synchronized (reserved) {
			while (true) {
				int start = currentPort;
				// A port counts as held if it is reserved here or any tenant has a network on it.
				// When byPort throws ObjectNotFoundException, that tenant has no such network.
				boolean held = reserved.contains(currentPort);
				for (Tenant tenant : tenantService.allObjects()) {
					Tenant was = tenantService.getCurrentTenant();
					tenantService.setCurrentTenant(tenant);
					try {
						networkService.byPort(currentPort);
						held = true;
					} catch (ObjectNotFoundException oonfe) {
					}
					finally {
						tenantService.setCurrentTenant(was);
					}
				}
				try {
					if (!held) {
						// Binding a throwaway UDP socket checks that the port is free on the host.
						// The socket is closed before the port is returned.
						try (DatagramSocket ss = new DatagramSocket(currentPort)) {
							return currentPort;
						}
						catch(IOException ioe) {
						}
					}
				}
				finally {
					// The cursor advances even after a success, so the next search starts past the
					// returned port. Past 65535 it wraps to 1025.
					currentPort++;
					if (currentPort > 65535)
						currentPort = 1025;
					else if (currentPort == start)
						throw new IllegalStateException("Failed to reserve any port.");
				}
			}
		}
	}
}
