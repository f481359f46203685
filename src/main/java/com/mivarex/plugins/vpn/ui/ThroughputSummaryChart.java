/*
 * Builds a dashboard widget that only administrators see. renderWidget loads the chart and
 * throughput scripts and adds a gauge element whose data-speed comes from the subclass's getMax.
 * It also lays out a table with one empty row per interface reported by the network stats service.
 * The cells are left blank for the client-side throughput script to fill, which finds them through
 * element ids derived from the widget name and the interface names.
 */
package com.mivarex.plugins.vpn.ui;

import com.jadaptive.api.db.SingletonObjectDatabase;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.permissions.PermissionService;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.session.SessionUtils;
import com.jadaptive.api.ui.BasicDashboardTypes;
import com.jadaptive.api.ui.DashboardType;
import com.jadaptive.api.ui.PageHelper;
import com.jadaptive.api.ui.pages.ext.BootstrapThemeService;
import com.jadaptive.plugins.dashboard.DashboardWidget;
import com.mivarex.plugins.vpn.NetworkStatsService;
import com.mivarex.plugins.vpn.VPNConfiguration;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Installs the elements and scripts for a throughput gauge and a
 * per-interface summary table, filled in by JS.
 * 
 * Subclasses supply the gauge's maximum speed from the local
 * {@link VPNConfiguration}.
 */
public abstract class ThroughputSummaryChart implements DashboardWidget {
	
	@Autowired
	private SessionUtils sessionUtils;
	@Autowired
	private PermissionService permissionService; 
	@Autowired
	private BootstrapThemeService themeResolver;
	@Autowired
	private NetworkStatsService networkStatsService;
	@Autowired
	private SingletonObjectDatabase<VPNConfiguration> config;

	/**
	 * Serves as the widget name and as the gauge element's id, with "Table" appended for the
	 * table's id. Two subclasses shown on one dashboard therefore need different names to keep
	 * their ids distinct.
	 */
	private final String name;
	
	protected ThroughputSummaryChart(String name) {
		this.name = name;
	}

	@Override
	public final String getIcon() {
		return "fa-gauge-simple-high";
	}

	@Override
	public final String getBundle() {
		return "networks";
	}
	
	@Override
	public final String getName() {
		return name;
	}
	
	@Override
	public final DashboardType getType() {
		return BasicDashboardTypes.SERVER_INFORMATION;
	}

	@Override
	public final void renderWidget(Document document, Element element) {
		
		// The configuration is read on every render, so getMax sees current settings each time the
		// widget is drawn.
		VPNConfiguration vpnOptions = config.getObject(VPNConfiguration.class);
		
		PageHelper.appendHeadScript(document, "/app/content/amcharts5/index.js");
		PageHelper.appendHeadScript(document, "/app/content/amcharts5/xy.js");
		PageHelper.appendHeadScript(document, "/app/content/amcharts5/radar.js");
		PageHelper.appendHeadScript(document, "/app/content/amcharts5/themes/Animated.js");
		PageHelper.appendHeadScript(document, "/app/content/js/vpn.js");
		PageHelper.appendHeadScript(document, "/app/content/js/throughput.js");
		PageHelper.appendStylesheet(document, "/app/content/css/throughput.css");
		// The dark chart theme script is added only when the active theme reports itself as dark.
		if(themeResolver.getTheme().isDark())
			PageHelper.appendHeadScript(document, "/app/content/amcharts5/themes/Dark.js");
			
		// Adds the unsafe-inline source to the script-src directive of this response's content
		// security policy, so inline script blocks may run on the page.
		sessionUtils.addContentSecurityPolicy(Request.response(), "script-src", "unsafe-inline");
		
		/* Gauge chart */
		Element graphEl = element.appendElement("div").addClass("throughput");
		graphEl.appendChild(new Element("div")
				.attr("data-speed", String.valueOf(getMax(vpnOptions)))
			    .attr("id",name)
			    .addClass("w-100 throughput-gauge"));
		
		/* Chart table */
		Element tbl = element.appendElement("table")
			.addClass("table")
			.addClass("throughput-table")
			.addClass("w-75")
			.addClass("mt-5")
			.addClass("mx-auto")
			.attr("id",name + "Table");
        var thead = tbl.appendElement("thead");
       	var theadTr = thead.appendElement("tr");
       	theadTr.appendElement("th").attr("scope", "col").html("Iface");
       	theadTr.appendElement("th").attr("scope", "col").html("Total");
       	theadTr.appendElement("th").attr("scope", "col").html("Speed");
        
		var tbody = tbl.appendElement("tbody");
		// The summary under the key "*" is skipped, so only named interfaces get rows. Each row
		// can be found by its data-iface attribute or by an id such as iface-wg0.
		for(var entry : networkStatsService.summaries().entrySet()) {
			if(entry.getKey().equals("*"))
				continue;

			var row = tbody.appendElement("tr")
				.attr("data-iface", entry.getKey());
			row.attr("id", "iface-" + entry.getKey());
			
			var nameCol = row.appendElement("th").attr("scope", "row")
				.addClass("summary-name");
			nameCol.html(entry.getKey());
			
			// The total and speed cells start empty and carry the summary-total and summary-speed
			// classes for the script that fills them.
			row.appendElement("td")
				.addClass("summary-total");
			
			row.appendElement("td")
				.addClass("summary-speed");
		}
	}

	protected abstract long getMax(VPNConfiguration vpnOptions);

	@Override
	public final Integer weight() {
		return 10;
	}

	@Override
	public final boolean wantsDisplay() {
		try {
			// An AccessDeniedException from the administrator check hides the widget. Any other
			// exception propagates to the caller.
			permissionService.assertAdministrator();
		}
		catch(AccessDeniedException e) {
			return false;
		}
		return true;
	}
}
