/* Stand-in for the host platform: a widget on a dashboard. */
package com.jadaptive.plugins.dashboard;

import com.jadaptive.api.ui.DashboardType;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public interface DashboardWidget {
	String getIcon();
	String getBundle();
	String getName();
	DashboardType getType();
	void renderWidget(Document document, Element element);
	Integer weight();
	boolean wantsDisplay();
}
