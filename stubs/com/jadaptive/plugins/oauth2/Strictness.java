/* Stand-in for the host platform: how strictly a scope's tokens are checked. */
package com.jadaptive.plugins.oauth2;

public enum Strictness {
	LAX
}
