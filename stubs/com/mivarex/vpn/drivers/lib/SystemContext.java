/* Stand-in for the driver library (not the real one): the context whose queue runs driver work on one background thread. */
package com.mivarex.vpn.drivers.lib;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SystemContext {

	private final Executor queue = Executors.newSingleThreadExecutor(r -> {
		var thread = new Thread(r, "vpn-queue");
		thread.setDaemon(true);
		return thread;
	});

	public Executor queue() {
		return queue;
	}
}
