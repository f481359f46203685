/* Stand-in for the host platform: the host's own dashboards. */
package com.jadaptive.api.ui;

public enum BasicDashboardTypes implements DashboardType {
	SERVER_INFORMATION
}
