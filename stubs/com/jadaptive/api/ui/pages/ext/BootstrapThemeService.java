/* Stand-in for the host platform: the UI theme in use. */
package com.jadaptive.api.ui.pages.ext;

import org.springframework.stereotype.Service;

@Service
public class BootstrapThemeService {

	private BootstrapTheme theme = BootstrapTheme.LIGHT;

	public BootstrapTheme getTheme() {
		return theme;
	}

	public void setTheme(BootstrapTheme theme) {
		this.theme = theme;
	}
}
