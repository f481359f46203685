/*
 * Drives the network step of the setup wizard and turns its NetworkSetup form into a stored
 * Network. beforeProcess reserves a port once per wizard state under the reserved parameter.
 * onValidate rejects a name or pool already in use, then copies the derived interface and the
 * reserved port into the form object, and processReview hides the summary rows of the pool form
 * not chosen. finish builds and saves the Network with a new key pair, registers a rollback step,
 * then releases the reservation and clears the parameter. finish also reads the ExternalAccess
 * object from the same state.
 */
package com.mivarex.plugins.vpn.wizard;

import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.db.TransactionService;
import com.jadaptive.api.i18n.I18nService;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.setup.ObjectSection;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.utils.ObjectUtils;
import com.mivarex.plugins.vpn.Driver;
import com.mivarex.plugins.vpn.GlobalVPNService;
import com.mivarex.plugins.vpn.Network;
import com.mivarex.plugins.vpn.NetworkService;
import com.mivarex.plugins.vpn.PoolType;
import com.mivarex.vpn.drivers.lib.util.Keys;

import java.util.Locale;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class NetworkSetupSection extends ObjectSection {

	/**
	 * WizardState parameter name under which the reserved port is kept as an Integer.
	 */
	public final static String RESERVED = "reserved";
	
	@Autowired
	private TenantAwareObjectDatabase<Network> networkDatabase;
	
	@Autowired
	private GlobalVPNService globalVPNService;
	
	@Autowired
	private NetworkService networkService;
	
	@Autowired
	private I18nService i18nService;
	
	@Autowired
	private TransactionService transactionService;
	
	public NetworkSetupSection() {
		super(NetworkSetup.RESOURCE_KEY, 1000);
	}

	@Override
	public void beforeProcess(Document document, WizardState state) {
		// Reserving only when the parameter is absent keeps one port across repeated renders of
		// the step, rather than taking a new one on each visit.
		if(state.getParameter(RESERVED) == null) {
			state.setParameter(RESERVED, globalVPNService.reservePort());
		}
	}

	@Override
	protected void onValidate(UUIDEntity object, WizardState state) {
		NetworkSetup network = (NetworkSetup) object;
		
		if(!globalVPNService.validateNetworkName(network.getName())) {
			throw new IllegalStateException(
					i18nService.format(NetworkSetup.RESOURCE_KEY, Locale.getDefault(), "validation.nameInUse", network.getName()));
		}
		
		if(PoolType.RANGE.equals(network.getPoolType())) {
			if(!globalVPNService.validateRange(network.getRangeStart() + "-" + network.getRangeEnd())) {
				throw new IllegalStateException(
						i18nService.format(NetworkSetup.RESOURCE_KEY, Locale.getDefault(), "validation.rangeInUse", network.getName(), network.getRangeStart(), network.getRangeEnd()));
			}
		} else if(PoolType.CIDR.equals(network.getPoolType())) {
			if(!globalVPNService.validateRange(network.getCidr())) {
				throw new IllegalStateException(
						i18nService.format(NetworkSetup.RESOURCE_KEY, Locale.getDefault(), "validation.cidrInUse", network.getName(), network.getCidr()));
			}
		}
		
		// The interface name and port are filled only after every in-use check passes. The port
		// relies on beforeProcess having stored it, since unboxing a missing parameter into
		// setPort would throw NullPointerException.
		network.setIface(Driver.networkNameToIface(network.getName()));
		network.setPort((Integer) state.getParameter(RESERVED));
	}

	@Override
	public void processReview(Document document, WizardState state) {
		super.processReview(document, state);
		
        NetworkSetup network = ObjectUtils.assertObject(state.getObject(this), NetworkSetup.class);
        // Removing the rows of the unused pool form leaves the review showing only the addresses
        // that apply.
        if(PoolType.RANGE.equals(network.getPoolType())) {
			document.getElementsByClass("summary-row-cidr").remove();
        } else if(PoolType.CIDR.equals(network.getPoolType())) {
        	document.getElementsByClass("summary-row-rangeStart").remove();
        	document.getElementsByClass("summary-row-rangeEnd").remove();
        }
	}

	@Override
	public void afterProcess(Document document, WizardState state) {
	}

	@Override
	public void finish(WizardState state) {
		
		NetworkSetup network = ObjectUtils.assertObject(state.getObject(this), NetworkSetup.class);
		ExternalAccess external = state.getObject(ExternalAccess.class);
		var net = new Network();
		net.setIface(network.getIface());
		net.setName(network.getName());
		net.setCidr(network.getCidr());
		net.setPoolType(network.getPoolType());
		net.setRangeStart(network.getRangeStart());
		net.setRangeEnd(network.getRangeEnd());
		// The port reserved in beforeProcess becomes the network's bind port.
		var port = (Integer) state.getParameter(RESERVED);
		net.setBindPort(port);
		var pair = Keys.genkey();
		net.setPrivateKey(pair.getBase64PrivateKey());
		net.setPublicKey(pair.getBase64PublicKey());
		net.setEnabled(true);
		net.setExternalAddress(external.getExternalAddress());
		// An external port below 1 falls back to the bind port; for example, an external port of 0
		// with bind port 40000 stores 40000.
		net.setExternalPort(external.getExternalPort() < 1 ? port : external.getExternalPort());
		networkDatabase.saveOrUpdate(net);
		/* On rollback, stop the network and reserve a fresh port for the wizard */
		transactionService.tx().undoable(() -> {
			try {
				networkService.stopNetwork(net);
			}
			finally {
				// Running this in finally reserves a new port even when stopNetwork throws, so the
				// wizard can be finished again.
				state.setParameter(RESERVED, globalVPNService.reservePort());
			}
		});
		// The reservation is released once the port is stored on the saved network. The parameter
		// is removed so that a later beforeProcess reserves a fresh port.
		globalVPNService.releasePort(port);
		state.removeParameter(RESERVED);
	}

}
