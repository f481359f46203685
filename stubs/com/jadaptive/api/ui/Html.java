/* Stand-in for the host platform: element builders. */
package com.jadaptive.api.ui;

import org.jsoup.nodes.Element;

public final class Html {

	public static Element div() {
		return new Element("div");
	}
}
