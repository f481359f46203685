/* Stand-in for the host platform: the path a page is served at, with {variables}. */
package com.jadaptive.api.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RequestPage {
	String path();
}
