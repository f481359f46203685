/* Stand-in for the host platform: the processors the host runs over a page. */
package com.jadaptive.api.ui;

public @interface PageProcessors {
	String[] extensions();
}
