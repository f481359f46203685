/* Stand-in for the host platform: a page the host serves. */
package com.jadaptive.api.ui;

public interface Page {
	String getUri();
}
