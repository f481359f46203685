/*
 * Serves an OAuth2 scope and a POST endpoint that, once a bearer token is authenticated, acquires
 * a device for the token's owner and returns its generated VPN configuration. The network client
 * stored in the HTTP session links the steps. decorateVerificationUri uses its name to build the
 * verification URI, verifyPermissions checks that the user is assigned to it, and the endpoint
 * requires it to allow device tokens. Failures inside the endpoint do not propagate. They come
 * back as a returned error entity with an OAuth2 "invalid_token" body.
 */
package com.mivarex.plugins.vpn.oauth2;

import com.jadaptive.api.app.AutowiredExtension;
import com.jadaptive.api.auth.oauth2.OAuth2AuthorizationService;
import com.jadaptive.api.auth.oauth2.OAuth2ErrorResponse;
import com.jadaptive.api.auth.oauth2.OAuth2Request;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.PluginController;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.user.User;
import com.jadaptive.plugins.oauth2.OAuth2Scope;
import com.jadaptive.plugins.oauth2.OAuth2Token;
import com.jadaptive.plugins.oauth2.OAuth2TokenService;
import com.jadaptive.plugins.oauth2.ResponseEntityException;
import com.jadaptive.plugins.oauth2.Strictness;
import com.mivarex.plugins.vpn.AuthMethod;
import com.mivarex.plugins.vpn.ClientIdentifier;
import com.mivarex.plugins.vpn.ConfigurationPayload;
import com.mivarex.plugins.vpn.NetworkClient;
import com.mivarex.plugins.vpn.NetworkDevice;
import com.mivarex.plugins.vpn.NetworkDeviceService;
import com.mivarex.plugins.vpn.OperatingSystem;

import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Extension
public class AcquireVPNConfiguration implements OAuth2Scope, PluginController {

	static Logger LOG = LoggerFactory.getLogger(AcquireVPNConfiguration.class);

	@AutowiredExtension
	private OAuth2TokenService tokenService;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private NetworkDeviceService networkDeviceService;

	@Override
	public String getId() {
		return "acquireVpn";
	}

	@Override
	public String getBundle() {
		return "vpnOAuth";
	}

	@Override
	public Strictness getStrictness() {
		return Strictness.LAX;
	}

	@Override
	public String decorateVerificationUri(OAuth2Request oauthRequest, String uri) {
		try {
			// The incoming uri is ignored and replaced by a "/vpn-auth/" path with the client name
			// form-encoded, so "My Client" becomes "/vpn-auth/My+Client". With no client in the
			// session, this throws IllegalStateException. Every Java runtime must support UTF-8.
			return OAuth2AuthorizationService.resolveUri(Request.get(), "/vpn-auth/" + URLEncoder.encode(getCurrentNetworkClient().getName(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new UncheckedIOException(e);
		}
	}

	@RequestMapping(path = { "acquire-vpn" }, method = { RequestMethod.POST }, produces = { "application/json" })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public Object aquireVpn(HttpServletRequest request, HttpServletResponse response,
			@RequestHeader(value = "Authentication", required = true) String authentication,
			@RequestParam(name = "name", required = true) String name, @RequestParam(name = "os", required = true) OperatingSystem os,
			@RequestParam(name = "pubkey", required = true) String pubkey, @RequestParam(name = "instance", required = true) String instance) throws Exception {
		LOG.info("Require OAuth authentication, checking ..");

		try {
			// A ResponseEntityException raised here skips the inner catch and is turned by the
			// outer catch into the returned response.
			var tkn = tokenService.authenticateRequest(request, response, authentication, this);

			// The device lookup and configuration run as the token's owner, and try-with-resources
			// closes that context on every path.
			try (var ctx = permissionService.userContext(tkn.getOwner())) {
				// This reads the same session attribute as getCurrentNetworkClient, but through
				// the servlet request passed in rather than Request.get().
				var nc = NetworkClient.getOr(request.getSession()).orElseThrow(() -> new IllegalStateException("NetworkClient is not known."));
				// Only clients whose auth methods include DEVICE_TOKEN may acquire a device this
				// way. Any other client goes to the IllegalArgumentException below.
				if (nc.getAuthMethods().contains(AuthMethod.DEVICE_TOKEN)) {
					LOG.info("Acquiring device {} for {} using client {}", pubkey, instance, nc.getName());
					var device = networkDeviceService.aquireDevice(new ClientIdentifier(nc, os, name, pubkey, instance), tkn.getOwner(),
							Optional.empty());
					// The payload pairs the generated configuration with the owner's username.
					return new ConfigurationPayload(networkDeviceService.generateConfiguration(device, true), tkn.getOwner().getUsername());
				} else {
					throw new IllegalArgumentException(
							MessageFormat.format("The client type ''{0}'' may not use device tokens.", nc.getName()));
				}
			} catch (Exception e) {
				// Every exception from the block above is reported the same way, including the
				// device-token refusal, the missing-client case and service failures. Each is sent
				// as "invalid_token", and the exception message goes into both the header and the
				// body.
				LOG.error("Failed to acquire VPN configuration.", e);
				response.addHeader("WWW-Authenticate",
						"Bearer error=\"invalid_token\" error_description=\"" + e.getMessage() + "\"");
				// This is thrown rather than returned so that the outer catch is the single place
				// that converts it into the method's return value.
				throw new ResponseEntityException(new ResponseEntity<Object>(
						new OAuth2ErrorResponse("invalid_token", e.getMessage()), HttpStatus.BAD_REQUEST));
			}
		} catch (ResponseEntityException ree) {
			// The entity returned here keeps the status it was built with, for example 400 from
			// the inner catch.
			return ree.getEntity();
		}
	}

	@Override
	public void verifyPermissions(Optional<OAuth2Request> request, User principal) throws AccessDeniedException {
		// The assignment check runs inside the principal's own user context, which is closed
		// afterwards whether or not the check passes.
		try (var ctx = permissionService.userContext(principal)) {
			permissionService.assertAssignment(getCurrentNetworkClient());
		}
	}

	/**
	 * The client is looked up in the session of the request that Request.get() holds for the
	 * current thread.
	 */
	private NetworkClient getCurrentNetworkClient() {
		return NetworkClient.getOr(Request.get().getSession())
				.orElseThrow(() -> new IllegalStateException("NetworkClient is not known."));
	}
}
