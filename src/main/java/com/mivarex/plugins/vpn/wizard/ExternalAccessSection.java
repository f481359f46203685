/*
 * Adds the ExternalAccess form to the setup wizard as a pf4j extension. All of its behaviour comes
 * from ObjectSection.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.setup.ObjectSection;

import org.pf4j.Extension;

/** Wizard section that collects the ExternalAccess, after the network setup. */
@Extension
public class ExternalAccessSection extends ObjectSection {

	public ExternalAccessSection() {
		super(ExternalAccess.RESOURCE_KEY, 1100);
	}
}
