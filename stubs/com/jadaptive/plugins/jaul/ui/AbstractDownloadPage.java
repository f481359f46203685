/* Stand-in for the host platform: a page offering a product's client download. */
package com.jadaptive.plugins.jaul.ui;

import com.jadaptive.api.i18n.I18nService;
import com.jadaptive.api.ui.AuthenticatedPage;

import org.jsoup.nodes.Document;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractDownloadPage extends AuthenticatedPage {

	@Autowired
	protected I18nService i18nService;

	protected abstract String updateUrl();

	protected abstract String productInfo();

	protected abstract String productName();

	@Override
	protected void generateAuthenticatedContent(Document document) {
		var body = document.body();
		body.appendElement("h1").id("productName").text(productName());
		body.appendElement("p").id("productInfo").text(productInfo());
		body.appendElement("a").id("updateUrl").attr("href", updateUrl()).text(updateUrl());
	}
}
