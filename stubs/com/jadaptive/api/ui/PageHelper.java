/* Stand-in for the host platform: adds scripts and styles to a page's head. */
package com.jadaptive.api.ui;

import org.jsoup.nodes.Document;

public final class PageHelper {

	public static void appendHeadScript(Document document, String src) {
		document.head().appendElement("script").attr("src", src);
	}

	public static void appendStylesheet(Document document, String href) {
		document.head().appendElement("link").attr("rel", "stylesheet").attr("href", href);
	}
}
