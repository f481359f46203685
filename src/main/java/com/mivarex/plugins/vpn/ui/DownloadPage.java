/*
 * Serves the client download page at "download-vpn", giving the base download page an update feed
 * location, a product name and a localized info text.
 */
package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.ui.PageDependencies;
import com.jadaptive.api.ui.PageProcessors;
import com.jadaptive.api.ui.RequestPage;
import com.jadaptive.plugins.jaul.ui.AbstractDownloadPage;

import java.util.Locale;

import org.springframework.stereotype.Component;

@Component
@RequestPage(path = "download-vpn")
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "jadaptive-utils" })
@PageProcessors(extensions = { "i18n" })
public class DownloadPage extends AbstractDownloadPage {

	@Override
	public String getUri() {
		return "download-vpn";
	}

	@Override
	protected String updateUrl() {
		return "https://packages.example/vpn-client-native/continuous/updates.xml";
	}

	@Override
	protected String productInfo() {
		// The info text comes from the "networkClients" bundle in the server's default locale, not
		// the visitor's.
		return i18nService.format("networkClients", Locale.getDefault(), "downloadPage.info");
	}

	@Override
	protected String productName() {
		return "Acme VPN Client";
	}
}
