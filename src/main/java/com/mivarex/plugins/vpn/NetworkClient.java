/*
 * Persisted client settings for a network, with table, menu and view metadata: routing choices,
 * keepalive, handshake timeout, firewall mark, MTU and per-OS scripts. Longevity, multiplicity and
 * auth methods throw here and only mean something in subclasses. The class works out when a device
 * expires from its last handshake. It also wraps an IpAddressPool to create, reuse, renew or look
 * up a device's lease, keyed by the device UUID. When it takes a new or reused lease, it copies
 * the leased address onto the device.
 */
package com.mivarex.plugins.vpn;

import com.github.jgonian.ipmath.AbstractIp;
import com.github.jgonian.ipmath.AbstractIpRange;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.repository.NamedAssignableUUIDEntity;
import com.jadaptive.api.template.DynamicColumn;
import com.jadaptive.api.template.FieldRenderer;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectServiceBean;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ObjectViewDefinition;
import com.jadaptive.api.template.ObjectViews;
import com.jadaptive.api.template.TableAction;
import com.jadaptive.api.template.TableView;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;
import com.jadaptive.api.template.Validators;
import com.jadaptive.api.ui.menu.PageMenu;
import com.mivarex.plugins.vpn.ip.IpAddressPool;
import com.mivarex.plugins.vpn.ip.IpLease;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ObjectDefinition(resourceKey = NetworkClient.RESOURCE_KEY)
@TableView(defaultColumns = { "url",  "name", "type", "network" }, otherColumns = {
		@DynamicColumn(resourceKey = "url", service = NetworkClientService.class),
		@DynamicColumn(resourceKey = "type", service = NetworkClientService.class) })
@TableAction(resourceKey = "launch", icon="fa-rocket-launch", target = TableAction.Target.ROW, bundle = NetworkClient.RESOURCE_KEY, url = "/app/ui/launch-vpn/{uuid}")
@ObjectViews({ @ObjectViewDefinition(value = NetworkClient.VIEW_ROUTES, weight = 100),
		@ObjectViewDefinition(value = NetworkClient.VIEW_SCRIPTS, weight = 300),
		@ObjectViewDefinition(value = NetworkClient.VIEW_ADVANCED, weight = 400)})
@GenerateEventTemplates
@PageMenu(parent = "1ae34d5c-c6cd-4f53-be7a-3c23898390f7", icon = "fa-laptop", weight = 100, withPermission = NetworkClient.RESOURCE_KEY + ".read")
@ObjectServiceBean(bean = NetworkClientService.class)
public class NetworkClient extends NamedAssignableUUIDEntity {

	protected final static Logger LOG = LoggerFactory.getLogger(NetworkClient.class);

	// Parsed at class load from mivarex.vpn.initialTimeoutSecs with a default of 15; a
	// non-numeric value makes class initialization fail.
	private static final int INITIAL_TIMEOUT_SECONDS = Integer
			.parseInt(System.getProperty("mivarex.vpn.initialTimeoutSecs", "15"));
	private static final long serialVersionUID = 3336169323721648279L;

	public final static String RESOURCE_KEY = "networkClients"; //$NON-NLS-1$
	public final static String VIEW_ROUTES = "clientRoutesView"; //$NON-NLS-1$
	public final static String VIEW_SCRIPTS = "scriptsView"; //$NON-NLS-1$
	public final static String VIEW_ADVANCED = "advancedClientView"; //$NON-NLS-1$

	// The network whose pool supplies device leases and whose private key signs agent commands
	// sent to this client's devices.
	@ObjectField(type = FieldType.OBJECT_REFERENCE, references = "networks", meta = "selectFirst=true")
	private Network network;

	// Stores the client in the session under RESOURCE_KEY, where getOr reads it back. getOr
	// returns empty if nothing was stored.
	public static void set(HttpSession session, NetworkClient client) {
		session.setAttribute(NetworkClient.RESOURCE_KEY, client);
	}

	public static Optional<NetworkClient> getOr(HttpSession session) {
		return Optional.ofNullable((NetworkClient) session.getAttribute(NetworkClient.RESOURCE_KEY));
	}

	@ObjectField(type = FieldType.BOOL, defaultValue = "true")
	private boolean enabled = true;

	// Route choices on the routes view. serverSubnet and vpnSubnet default to true, and routeAll
	// defaults to false.
	@ObjectField(type = FieldType.BOOL)
	@ObjectView(value = VIEW_ROUTES, renderer = FieldRenderer.CHECKBOX)
	private boolean routeAll;

	@ObjectField(type = FieldType.BOOL, defaultValue = "true")
	@ObjectView(value = VIEW_ROUTES, renderer = FieldRenderer.CHECKBOX)
	private boolean serverSubnet = true;

	@ObjectField(type = FieldType.BOOL, defaultValue = "true")
	@ObjectView(value = VIEW_ROUTES, renderer = FieldRenderer.CHECKBOX)
	private boolean vpnSubnet = true;

	// Each entry must pass as either an IPv4 or an IPv6 CIDR. The collection stays null until it
	// is set.
	@ObjectField(type = FieldType.TEXT)
	@ObjectView(VIEW_ROUTES)
	@Validators({ @Validator(type = ValidationType.CIDR_V4), @Validator(type = ValidationType.CIDR_V6) })
	private Collection<String> additionalRoutes;

	// The validator limits this to 0-9999. The default of 35 is set both here and in the field
	// metadata.
	@ObjectField(type = FieldType.INTEGER, defaultValue = "35")
	@ObjectView(VIEW_ADVANCED)
	@Validator(type = ValidationType.RANGE, value = "0-9999")
	private int keepAlive = 35;

	// Stored in seconds, as calcHandshakeTimeout multiplies it by 1000. The validator sets the
	// lower bound at 180.
	@ObjectField(type = FieldType.INTEGER, defaultValue = "180")
	@Validator(type = ValidationType.RANGE, value = "180-9999")
	@ObjectView(VIEW_ADVANCED)
	private int handshakeTimeout = 180;

	@ObjectField(type = FieldType.INTEGER, defaultValue = "-1")
	@ObjectView(VIEW_ADVANCED)
	private int fwMark = -1;

	@ObjectField(type = FieldType.OBJECT_EMBEDDED)
	@ObjectView(VIEW_SCRIPTS)
	private Collection<Script> scripts;

	@ObjectField(type = FieldType.INTEGER, defaultValue = "0")
	@ObjectView(VIEW_ADVANCED)
	private int mtu;

	public int getMtu() {
		return mtu;
	}

	public void setMtu(int mtu) {
		this.mtu = mtu;
	}

	/**
	 * Get longevity. Some types of clients might be considered 'ephemeral' whereas
	 * other types are more 'permanent'.
	 * 
	 * @return longevity
	 */
	public Longevity getLongevity() {
		// Subclasses such as MivaRexNetworkClient override this. The base object always throws.
		throw new IllegalStateException("Longevity has no meaning for the generic network client object.");
	}

	public Multiplicity getMultiplicity() {
		// As with longevity, only subclasses answer this and getAuthMethods; MivaRexNetworkClient
		// returns MANY_DEVICES.
		throw new IllegalStateException("Multiplicity has no meaning for the generic network client object.");
	}

	public List<AuthMethod> getAuthMethods() {
		throw new IllegalStateException("Authenctice mode has no meaning for the generic network client object.");
	}

	public Instant getExpiryTime(NetworkDevice device, Instant lastHandshake) {
		// Expiry is the last handshake plus calcHandshakeTimeout milliseconds.
		return lastHandshake.plus(Duration.ofMillis(calcHandshakeTimeout(device)));
	}

	private int calcHandshakeTimeout(NetworkDevice device) {
		// Uses the configured handshake timeout once the device has been used, and
		// INITIAL_TIMEOUT_SECONDS before that. The result is floored at twice the sweep interval
		// and converted to milliseconds. For example, a used device with 180 gets 180000 ms, and
		// an unused one with the default 15 gets 15000 ms, unless twice EXPIRY_SWEEP_SECONDS is
		// larger.
		return Math.max(NetworkService.EXPIRY_SWEEP_SECONDS * 2,
				device.isUsed() ? getHandshakeTimeout() : INITIAL_TIMEOUT_SECONDS) * 1000;
	}

	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Collection<String> getSharedRoutes() {
		// The base client shares no routes.
		return Collections.emptyList();
	}

	public int getFwMark() {
		return fwMark;
	}

	public void setFwMark(int fwMark) {
		this.fwMark = fwMark;
	}

	public Network getNetwork() {
		return network;
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRouteAll() {
		return routeAll;
	}

	public void setRouteAll(boolean routeAll) {
		this.routeAll = routeAll;
	}

	public boolean isServerSubnet() {
		return serverSubnet;
	}

	public void setServerSubnet(boolean serverSubnet) {
		this.serverSubnet = serverSubnet;
	}

	public boolean isVpnSubnet() {
		return vpnSubnet;
	}

	public void setVpnSubnet(boolean vpnSubnet) {
		this.vpnSubnet = vpnSubnet;
	}

	public Collection<String> getAdditionalRoutes() {
		return additionalRoutes;
	}

	public void setAdditionalRoutes(Collection<String> additionalRoutes) {
		this.additionalRoutes = additionalRoutes;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getHandshakeTimeout() {
		return handshakeTimeout;
	}

	public void setHandshakeTimeout(int handshakeTimeout) {
		this.handshakeTimeout = handshakeTimeout;
	}

	public Optional<Script> getScript(OperatingSystem os) {
		// Returns the first script whose target OS equals os, or empty if none does. Scripts must
		// have been set first.
		return scripts.stream().filter(s -> s.getTargetOs().equals(os)).findFirst();
	}

	public Collection<Script> getScripts() {
		return scripts;
	}

	public void setScripts(Collection<Script> scripts) {
		this.scripts = scripts;
	}

	public IpLease<? extends AbstractIp<?, ?>> newLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		// Always takes a fresh lease for the device UUID, tagged "client", with the default
		// length. It then records the leased address on the device.
		IpLease<? extends AbstractIp<?, ? extends AbstractIpRange<?, ?>>> lease = pool.newLease(device.getUuid(), "client", NetworkServiceImpl.DEFAULT_LEASE_LENGTH);
		device.setIpAddress(lease.ipAddress().toString());
		return lease;
	}

	public IpLease<? extends AbstractIp<?, ?>> maybeNewLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		// Reuses the pool's existing lease for the device UUID when there is one, and only
		// otherwise takes a new one.
		IpLease<? extends AbstractIp<?, ?>> lease = leaseForUUID(pool, "client", device.getUuid());
		device.setIpAddress(lease.ipAddress().toString());
		return lease;
	}

	public IpLease<?> renewLease(NetworkDevice dev, IpAddressPool<?, ?> pool) {
		// Renews by the device's current IP address and UUID, so the device needs an address
		// already, for example from newLease.
		return pool.renewLease(dev.getIpAddress(), dev.getUuid(), "client",
				NetworkServiceImpl.DEFAULT_LEASE_LENGTH);
	}

	public IpLease<?> addDeviceLease(NetworkDevice dev, IpAddressPool<?, ?> pool) {
		// Adding a device lease is the same as renewing it here.
		return renewLease(dev, pool);
	}

	protected final IpLease<? extends AbstractIp<?, ?>> leaseForUUID(IpAddressPool<?, ?> pool, String info, String uuid) {
		// pool.get returns null when the UUID has no lease. A new lease is then taken with the
		// given info tag.
		IpLease<? extends AbstractIp<?, ? extends AbstractIpRange<?, ?>>> lease = pool.get(uuid);
		if (lease == null)
			lease = pool.newLease(uuid, info, NetworkServiceImpl.DEFAULT_LEASE_LENGTH);
		return lease;
	}

	public Optional<IpLease<? extends AbstractIp<?, ?>>> getLease(NetworkDevice device, IpAddressPool<?, ?> pool) {
		// Looks up without creating, so a device with no lease gives an empty Optional.
		return Optional.ofNullable(pool.get(device.getUuid()));
	}
}
