/* Stand-in for the host platform: a dashboard a widget belongs on. */
package com.jadaptive.api.ui;

public interface DashboardType {
}
