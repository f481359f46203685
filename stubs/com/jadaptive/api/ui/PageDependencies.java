/* Stand-in for the host platform: the script/style bundles a page needs. */
package com.jadaptive.api.ui;

public @interface PageDependencies {
	String[] extensions();
}
