/* Stand-in for the host platform: the UI themes. */
package com.jadaptive.api.ui.pages.ext;

public enum BootstrapTheme {
	LIGHT, DARK;

	public boolean isDark() {
		return this == DARK;
	}
}
